<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>角色</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>角色</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="q" value=""><c:param name="pid" value="${pid}"/><c:param name="sname" value="${sname}"/><c:param name="curpage" value="${curpage}"/></c:url>
<form action="${ctx}/urp/role/list" method="get">
	<input type="hidden" name="pid" value="${fn:escapeXml(pid)}"/>
	名称：<input type="text" name="sname" value="${fn:escapeXml(sname)}"/> <button type="submit">查询</button>
	<shiro:hasPermission name="role:add"><a href="${ctx}/urp/role/add${q}">新增角色</a></shiro:hasPermission>
</form>
<table>
	<tr><th>名称</th><th>编码</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="r">
	<tr><td>${fn:escapeXml(r.name)}</td><td>${fn:escapeXml(r.code)}</td>
		<td><shiro:hasPermission name="role:update"><a href="${ctx}/urp/role/${r.id}/update${q}">修改</a></shiro:hasPermission>
			<shiro:hasPermission name="role:select"><a href="${ctx}/urp/role/${r.id}/selectResource${q}">分配资源</a></shiro:hasPermission>
			<shiro:hasPermission name="role:delete"><a href="${ctx}/urp/role/${r.id}/delete${q}" onclick="return confirm('确定删除该角色？')">删除</a></shiro:hasPermission></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
