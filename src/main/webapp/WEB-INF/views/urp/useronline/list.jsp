<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>在线用户</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>在线用户</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<p>当前用户：${fn:escapeXml(currentUser.username)}　累计登录次数：${loginnums}</p>
<form action="${ctx}/urp/useronline/list" method="get">
	用户名：<input type="text" name="username" value="${fn:escapeXml(param.username)}"/> <button type="submit">查询</button>
</form>
<table>
	<tr><th>用户名</th><th>会话</th><th>主机</th><th>会话开始</th><th>最后访问</th><th>登录时间</th><th>登录次数</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="uo">
	<jsp:useBean id="time" class="java.util.Date"/>
	<tr>
		<td>${fn:escapeXml(uo.username)}</td>
		<td>${uo.sessionId}</td>
		<td>${fn:escapeXml(uo.host)}</td>
		<td><jsp:setProperty name="time" property="time" value="${uo.startTime}"/><fmt:formatDate value="${time}" pattern="yyyy-MM-dd HH:mm"/></td>
		<td><jsp:setProperty name="time" property="time" value="${uo.lastAccessTime}"/><fmt:formatDate value="${time}" pattern="yyyy-MM-dd HH:mm"/></td>
		<td><c:if test="${not empty uo.logintime}"><jsp:setProperty name="time" property="time" value="${uo.logintime}"/><fmt:formatDate value="${time}" pattern="yyyy-MM-dd HH:mm"/></c:if></td>
		<td>${uo.loginnums}</td>
		<td><a href="${ctx}/urp/useronline/${uo.sessionId}/kickout?username=${fn:escapeXml(param.username)}&curpage=${page.curPage}">强制下线</a>
			<a href="${ctx}/urp/useronline/${uo.sessionId}/kickoutuser?username=${fn:escapeXml(param.username)}&curpage=${page.curPage}">删除会话</a></td>
	</tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
