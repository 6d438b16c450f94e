<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>设置分组</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:set var="o" value="${systemType}"/>
<h3>${empty o.id ? '新增' : '修改'}设置分组</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form:form modelAttribute="systemType" action="${ctx}/urp/systemtype/${not empty url ? url : (empty o.id ? 'add' : o.id += '/update')}" method="post">
	<c:if test="${not empty o.id}"><form:hidden path="id"/></c:if>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>名　　称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>类型编码：<form:input path="type" readonly="${not empty o.id}" onchange="checkRemote(this, '${ctx}/urp/systemtype/checkType', {id: '${o.id}'})"/> <span id="typeTip" class="err"></span> <form:errors path="type" cssClass="err"/></p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/systemtype/list${st}">返回</a></p>
</form:form>
</body>
</html>
