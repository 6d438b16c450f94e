<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>数据同步</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:set var="o" value="${systemDatasync}"/>
<h3>${empty o.id ? '新增' : '修改'}同步子系统</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form:form modelAttribute="systemDatasync" action="${ctx}/urp/systemdatasync/${not empty url ? url : (empty o.id ? 'add' : o.id += '/update')}" method="post">
	<c:if test="${not empty o.id}"><form:hidden path="id"/></c:if>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>名　　称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>地　　址：<form:input path="address" size="60"/>（如 http://127.0.0.1:8080/urp） <form:errors path="address" cssClass="err"/></p>
	<p>同步地址：<form:select path="text1"><form:option value="">地址 + /urpbasic/datasync</form:option><form:option value="1">地址即完整的同步地址</form:option></form:select></p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/systemdatasync/list${st}">返回</a></p>
</form:form>
</body>
</html>
