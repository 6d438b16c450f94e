<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>框架版本</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:set var="o" value="${frameversion}"/>
<c:set var="frameId" value="${empty o.frameId ? param.frameId : o.frameId}"/>
<h3>${empty o.id ? '新增' : '修改'}框架版本</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="frameId" value="${frameId}"/><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/><c:param name="secondname" value="${param.secondname}"/><c:param name="secondpage" value="${param.secondpage}"/></c:url>
<form:form modelAttribute="frameversion" action="${ctx}/urp/frameversion/${not empty url ? url : (empty o.id ? 'add' : o.id += '/update')}" method="post">
	<c:if test="${not empty o.id}"><form:hidden path="id"/></c:if>
	<input type="hidden" name="frameId" value="${fn:escapeXml(frameId)}"/>
	<c:forEach items="sname,curpage,secondname,secondpage" var="n"><input type="hidden" name="${n}" value="${fn:escapeXml(param[n])}"/></c:forEach>
	<p>版　　本：<form:input path="version"/> <form:errors path="version" cssClass="err"/></p>
	<p>安装包：<input type="file" onchange="uploadFile(this, '${fn:escapeXml(not empty fileUploadUrl ? fileUploadUrl : applicationScope.systemManageMap.fileservice)}', 'fileUrl')"/>
		地址：<form:input path="fileUrl" size="50"/> <span id="fileUrlTip" class="err"></span></p>
	<p>说　　明：<br/><form:textarea path="remark" rows="6" cols="80"/></p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/frameversion/list${st}">返回</a></p>
</form:form>
</body>
</html>
