<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>框架管理</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:set var="o" value="${frameinfo}"/>
<h3>${empty o.id ? '新增' : '修改'}框架</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form:form modelAttribute="frameinfo" action="${ctx}/urp/frameinfo/${not empty url ? url : (empty o.id ? 'add' : o.id += '/update')}" method="post">
	<c:if test="${not empty o.id}"><form:hidden path="id"/></c:if>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>名　　称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>类　　别：<form:select path="type"><form:option value="java">java框架</form:option><form:option value="gis">gis框架</form:option><form:option value="frontend">前端框架</form:option><form:option value="terminal">终端框架</form:option><form:option value="database">数据库框架</form:option><form:option value="others">其他框架</form:option></form:select></p>
	<p>安装包或图片：<input type="file" onchange="uploadFile(this, '${fn:escapeXml(not empty fileUploadUrl ? fileUploadUrl : applicationScope.systemManageMap.fileservice)}', 'fileUrl')"/>
		地址：<form:input path="fileUrl" size="50"/> <span id="fileUrlTip" class="err"></span></p>
	<p>说　　明：<br/><form:textarea path="remark" rows="6" cols="80"/></p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/frameinfo/list${st}">返回</a></p>
</form:form>
</body>
</html>
