<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>平台登录</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h2>平台登录</h2>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form action="${ctx}/urplogin/loginPlatform" method="post">
	<input type="hidden" name="redirect_url" value="${fn:escapeXml(redirect_url)}"/>
	<p>用户名：<input type="text" name="username" value="${fn:escapeXml(user.username)}"/></p>
	<p>密　码：<input type="password" name="password"/></p>
	<p><button type="submit">登录</button></p>
</form>
</body>
</html>
