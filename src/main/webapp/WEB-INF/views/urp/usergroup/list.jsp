<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>用户组</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>用户组</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="q" value=""><c:param name="userId" value="${userId}"/><c:param name="sname" value="${sname}"/><c:param name="curpage" value="${curpage}"/></c:url>
<form action="${ctx}/urp/usergroup/list" method="get">
	<input type="hidden" name="userId" value="${fn:escapeXml(userId)}"/>
	名称：<input type="text" name="sname" value="${fn:escapeXml(sname)}"/> <button type="submit">查询</button>
	<shiro:hasPermission name="usergroup:add"><a href="${ctx}/urp/usergroup/add${q}">新增用户组</a></shiro:hasPermission>
</form>
<table>
	<tr><th>名称</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="g">
	<tr><td><a href="${ctx}/urp/user/userListByUserGroup?oid=${g.id}">${fn:escapeXml(g.name)}</a></td>
		<td><shiro:hasPermission name="usergroup:update"><a href="${ctx}/urp/usergroup/${g.id}/update${q}">修改</a></shiro:hasPermission>
			<shiro:hasPermission name="usergroup:select"><a href="${ctx}/urp/usergroup/${g.id}/selectRole${q}">分配角色</a></shiro:hasPermission>
			<shiro:hasPermission name="usergroup:delete"><a href="${ctx}/urp/usergroup/${g.id}/delete${q}" onclick="return confirm('确定删除该用户组？')">删除</a></shiro:hasPermission></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
<script>syncTree('root', '${ctx}/urp/user/userListByUserGroup?oid=');</script>
</body>
</html>
