<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>机构列表</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:set var="sortOn" value="${applicationScope.systemManageMap.organizationSortKey == '1'}"/>
<c:url var="q" value=""><c:param name="pid" value="${param.pid}"/><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form action="${ctx}/urp/organization/list" method="get">
	<input type="hidden" name="pid" value="${fn:escapeXml(param.pid)}"/>
	机构名称：<input type="text" name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<shiro:hasPermission name="organization:add"><a href="${ctx}/urp/organization/add${q}">新增下级机构</a></shiro:hasPermission>
	<a href="${ctx}/urp/organization/refresh${q}">刷新并同步</a>
</form>
<table>
	<tr><th>机构名称</th><th>编码</th><th>电话</th><th>地址</th><th>类型</th><c:if test="${sortOn}"><th>排序</th></c:if><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr>
		<td><a href="${ctx}/urp/organization/list?pid=${o.id}">${fn:escapeXml(o.name)}</a></td>
		<td>${fn:escapeXml(o.placecode)}</td><td>${fn:escapeXml(o.tel)}</td><td>${fn:escapeXml(o.address)}</td><td>${fn:escapeXml(o.type)}</td>
		<c:if test="${sortOn}"><td>${o.sort}</td></c:if>
		<td>
			<shiro:hasPermission name="organization:update"><a href="${ctx}/urp/organization/${o.id}/update${q}">修改</a></shiro:hasPermission>
			<shiro:hasPermission name="organization:delete"><a href="${ctx}/urp/organization/${o.id}/delete${q}" onclick="return confirm('确定删除该机构？')">删除</a></shiro:hasPermission>
			<shiro:hasPermission name="user:selectRole"><a href="${ctx}/urp/organization/${o.id}/selectRole${q}">分配角色</a></shiro:hasPermission>
		</td>
	</tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
<c:if test="${not empty param.nodeid or param.isRefresh == 'true'}"><script>reloadTree();</script></c:if>
</body>
</html>
