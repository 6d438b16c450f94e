<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>用户列表</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="q" value=""><c:param name="pid" value="${param.pid}"/><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form action="${ctx}/urp/user/list" method="get">
	<input type="hidden" name="pid" value="${fn:escapeXml(param.pid)}"/>
	用户名：<input type="text" name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<shiro:hasPermission name="user:add"><a href="${ctx}/urp/user/add${q}">新增用户</a></shiro:hasPermission>
</form>
<table>
	<tr><th>用户名</th><th>机构编码</th><th>帐号过期时间</th><th>每页行数</th><th>登录次数</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="u">
	<tr>
		<td>${fn:escapeXml(u.username)}</td><td>${fn:escapeXml(u.placecode)}</td><td>${fn:escapeXml(u.overtime)}</td><td>${fn:escapeXml(u.pagesize)}</td><td>${u.loginnums}</td>
		<td>
			<shiro:hasPermission name="user:update"><a href="${ctx}/urp/user/${u.id}/update${q}">修改</a></shiro:hasPermission>
			<shiro:hasPermission name="user:delete"><a href="${ctx}/urp/user/${u.id}/delete${q}" onclick="return confirm('确定删除该用户？')">删除</a></shiro:hasPermission>
			<shiro:hasPermission name="user:selectRole"><a href="${ctx}/urp/user/${u.id}/selectRole${q}">分配角色</a></shiro:hasPermission>
			<shiro:hasPermission name="user:update"><a href="${ctx}/urp/user/${u.id}/updateManager${q}&type=1">设为本机构管理员</a>
			<a href="${ctx}/urp/user/${u.id}/updateManager${q}&type=0">取消管理员</a></shiro:hasPermission>
		</td>
	</tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
<c:if test="${param.isRefresh == 'true'}"><script>reloadTree();</script></c:if>
</body>
</html>
