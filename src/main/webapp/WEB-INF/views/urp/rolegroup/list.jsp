<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>角色组</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>角色组</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="q" value=""><c:param name="sname" value="${sname}"/><c:param name="curpage" value="${curpage}"/></c:url>
<form action="${ctx}/urp/rolegroup/list" method="get">
	名称：<input type="text" name="sname" value="${fn:escapeXml(sname)}"/> <button type="submit">查询</button>
	<shiro:hasPermission name="rolegroup:add"><a href="${ctx}/urp/rolegroup/add${q}">新增角色组</a></shiro:hasPermission>
</form>
<table>
	<tr><th>名称</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="g">
	<tr><td><a href="${ctx}/urp/role/list?pid=${g.id}">${fn:escapeXml(g.name)}</a></td>
		<td><shiro:hasPermission name="rolegroup:update"><a href="${ctx}/urp/rolegroup/${g.id}/update${q}">修改</a></shiro:hasPermission>
			<shiro:hasPermission name="rolegroup:delete"><a href="${ctx}/urp/rolegroup/${g.id}/delete${q}" onclick="return confirm('确定删除该角色组？')">删除</a></shiro:hasPermission></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
<script>syncTree('root', '${ctx}/urp/role/list?pid=');</script>
</body>
</html>
