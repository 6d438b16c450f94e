<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>新增权限范围</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>新增权限范围</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form:form modelAttribute="permissiontree" action="${ctx}/urp/permissiontree/add" method="post">
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/><input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>持有者ID（用户、机构或用户组）：<form:input path="oid"/> <form:errors path="oid" cssClass="err"/></p>
	<p>角色编码：<form:input path="rolecode"/> <form:errors path="rolecode" cssClass="err"/></p>
	<p>授权对象ID（机构或角色组）：<form:input path="rid"/> <form:errors path="rid" cssClass="err"/></p>
	<p>授权对象名称：<form:input path="rname"/> <form:errors path="rname" cssClass="err"/></p>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form:form>
</body>
</html>
