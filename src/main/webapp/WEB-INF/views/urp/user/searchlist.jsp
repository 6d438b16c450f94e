<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>查找用户</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form action="${ctx}/urp/user/list" method="get">
	全部机构中查找用户名：<input type="text" name="searchname" value="${fn:escapeXml(param.searchname)}"/> <button type="submit">查找</button>
</form>
<table>
	<tr><th>用户名</th><th>机构编码</th><th>帐号过期时间</th><th>登录次数</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="u">
	<tr>
		<td>${fn:escapeXml(u.username)}</td><td>${fn:escapeXml(u.placecode)}</td><td>${fn:escapeXml(u.overtime)}</td><td>${u.loginnums}</td>
		<td>
			<shiro:hasPermission name="user:update"><a href="${ctx}/urp/user/${u.id}/update?pid=${u.toporgid}">修改</a></shiro:hasPermission>
			<shiro:hasPermission name="user:selectRole"><a href="${ctx}/urp/user/${u.id}/selectRole?pid=${u.toporgid}">分配角色</a></shiro:hasPermission>
		</td>
	</tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
