<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>登录日志</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>修改登录日志</h3>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form:form modelAttribute="logLogin" action="${ctx}/urp/loglogin/${logLogin.id}/update" method="post">
	<form:hidden path="id"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>用户名：<form:input path="name"/> 用户ID：<form:input path="userId"/></p>
	<p>IP：<form:input path="ipaddr"/> 登录时间（毫秒）：<form:input path="logintime"/> <form:errors path="logintime" cssClass="err"/></p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/loglogin/list${st}">返回</a></p>
</form:form>
</body>
</html>
