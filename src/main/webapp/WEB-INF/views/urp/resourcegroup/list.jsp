<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>资源组</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>${param.searchtype == '1' ? '系统资源组' : (param.searchtype == '0' ? '普通资源组' : '资源组')}</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="q" value=""><c:param name="searchtype" value="${param.searchtype}"/><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${page.curPage}"/></c:url>
<form action="${ctx}/urp/resourcegroup/list" method="get">
	<input type="hidden" name="searchtype" value="${fn:escapeXml(param.searchtype)}"/>
	名称：<input type="text" name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<shiro:hasPermission name="resourcegroup:add"><a href="${ctx}/urp/resourcegroup/add${q}">新增资源组</a></shiro:hasPermission>
</form>
<table>
	<tr><th>名称</th><th>编码</th><th>类型</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="g">
	<tr><td><a href="${ctx}/urp/resource/list?pid=${g.id}">${fn:escapeXml(g.name)}</a></td><td>${fn:escapeXml(g.code)}</td><td>${g.type == '1' ? '系统资源组' : '普通资源组'}</td>
		<td><shiro:hasPermission name="resourcegroup:update"><a href="${ctx}/urp/resourcegroup/${g.id}/update${q}">修改</a></shiro:hasPermission>
			<shiro:hasPermission name="resourcegroup:delete"><a href="${ctx}/urp/resourcegroup/${g.id}/delete${q}" onclick="return confirm('确定删除该资源组？')">删除</a></shiro:hasPermission></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
<script>syncTree('${param.searchtype == '1' ? 'root2' : 'root'}', '${ctx}/urp/resource/list?pid=');</script>
</body>
</html>
