<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>数据字典类型</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:set var="o" value="${dictionaryType}"/>
<h3>${empty o.id ? '新增' : '修改'}数据字典类型</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/><c:param name="isstandard" value="${param.isstandard}"/></c:url>
<form:form modelAttribute="dictionaryType" action="${ctx}/urp/dictionarytype/${not empty url ? url : (empty o.id ? 'add' : o.id += '/update')}" method="post">
	<c:if test="${not empty o.id}"><form:hidden path="id"/></c:if>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<input type="hidden" name="isstandard" value="${fn:escapeXml(param.isstandard)}"/>
	<p>名　　称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>编　　码：<form:input path="code" onchange="checkRemote(this, '${ctx}/urp/dictionarytype/checkcode', {id: '${o.id}'})"/> <span id="codeTip" class="err"></span> <form:errors path="code" cssClass="err"/></p>
	<p>国标编码：<form:input path="standard"/>（填写即为国标数据）</p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/dictionarytype/list${st}">返回</a></p>
</form:form>
</body>
</html>
