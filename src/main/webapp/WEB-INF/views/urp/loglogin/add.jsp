<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>登录日志</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>新增登录日志</h3>
<form:form modelAttribute="logLogin" action="${ctx}/urp/loglogin/add" method="post">
	<p>用户名：<form:input path="name"/> 用户ID：<form:input path="userId"/></p>
	<p>IP：<form:input path="ipaddr"/> 登录时间（毫秒）：<form:input path="logintime"/> <form:errors path="logintime" cssClass="err"/></p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/loglogin/list">返回</a></p>
</form:form>
</body>
</html>
