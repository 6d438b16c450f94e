<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>统一权限管理平台 - 登录</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h2>统一权限管理平台</h2>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form action="${ctx}/login" method="post" onsubmit="this.password.value=btoa(unescape(encodeURIComponent('${empty HESCSALT ? "HESC-SALT" : HESCSALT}'+document.getElementById('pwd').value)));">
	<p>用户名：<input type="text" name="username" value="${fn:escapeXml(user.username)}"/></p>
	<p>密　码：<input type="password" id="pwd"/><input type="hidden" name="password"/></p>
	<c:if test="${applicationScope.systemManageMap.vcodeDisplay == '1'}">
	<p>验证码：<input type="text" name="vcode" size="6"/> <img src="${ctx}/urplogin/vcode" onclick="this.src='${ctx}/urplogin/vcode?'+Date.now()" alt="验证码"/></p>
	</c:if>
	<input type="hidden" name="callback_url" value="${fn:escapeXml(callback_url)}"/>
	<p><button type="submit">登录</button></p>
</form>
</body>
</html>
