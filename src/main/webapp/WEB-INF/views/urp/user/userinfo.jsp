<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>个人设置</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>个人设置</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form:form modelAttribute="user" action="${ctx}/urp/user/${user.id}/userinfo" method="post">
	<p>用 户 名：${fn:escapeXml(user.username)}</p>
	<p>新 密 码：<form:password path="password"/>（不修改请留空） <form:errors path="password" cssClass="err"/></p>
	<p>每页行数：<form:input path="pagesize" size="4"/> <form:errors path="pagesize" cssClass="err"/></p>
	<p><button type="submit">保存</button></p>
</form:form>
<h4>登录链接</h4>
<p><a id="token" href="${empty user.token ? '#' : fn:escapeXml(user.token)}">${empty user.token ? '未生成' : fn:escapeXml(user.token)}</a><c:if test="${not empty user.limittime}">（有效期至${fn:escapeXml(user.limittime)}）</c:if></p>
<p>有效期至：<input type="datetime-local" id="limittime"/>
	<button type="button" onclick="createToken('${ctx}/urp/user/createToken.json', '', document.getElementById('limittime').value)">生成链接</button>
	<button type="button" onclick="createToken('${ctx}/urp/user/createToken.json', '', '')">清除链接</button></p>
</body>
</html>
