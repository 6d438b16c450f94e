<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>权限范围</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>权限范围</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="q" value=""><c:param name="sname" value="${sname}"/><c:param name="curpage" value="${curpage}"/></c:url>
<form action="${ctx}/urp/permissiontree/list" method="get">
	授权对象名称：<input type="text" name="sname" value="${fn:escapeXml(sname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/permissiontree/add${q}">新增</a>
</form>
<table>
	<tr><th>持有者ID（oid）</th><th>授权对象ID（rid）</th><th>授权对象名称</th><th>角色编码</th><th>状态</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="p">
	<tr><td>${fn:escapeXml(p.oid)}</td><td>${fn:escapeXml(p.rid)}</td><td>${fn:escapeXml(p.rname)}</td><td>${fn:escapeXml(p.rolecode)}</td><td>${p.state == '1' ? '有效' : '无效'}</td>
		<td><a href="${ctx}/urp/permissiontree/${p.id}/update${q}">修改</a>
			<a href="${ctx}/urp/permissiontree/${p.id}/delete${q}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
