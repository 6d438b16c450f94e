<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>修改角色组</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>修改角色组</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form:form modelAttribute="rolegroup" action="${ctx}/urp/rolegroup/${rolegroup.id}/update" method="post">
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/><input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>名称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form:form>
</body>
</html>
