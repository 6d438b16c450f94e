<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>资源</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>资源：${fn:escapeXml(resourcegroup.name)}</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="q" value=""><c:param name="pid" value="${param.pid}"/><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${page.curPage}"/></c:url>
<form action="${ctx}/urp/resource/list" method="get">
	<input type="hidden" name="pid" value="${fn:escapeXml(param.pid)}"/>
	名称：<input type="text" name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<shiro:hasPermission name="resource:add"><a href="${ctx}/urp/resource/add${q}">新增资源</a></shiro:hasPermission>
</form>
<table>
	<tr><th>名称</th><th>编码</th><th>图标</th><th>背景图</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="r">
	<tr><td>${fn:escapeXml(r.name)}</td><td>${fn:escapeXml(r.code)}</td>
		<td><c:if test="${not empty r.picLogo}"><a href="${fn:escapeXml(r.picLogo)}" target="_blank">查看</a></c:if></td>
		<td><c:if test="${not empty r.picBg}"><a href="${fn:escapeXml(r.picBg)}" target="_blank">查看</a></c:if></td>
		<td><shiro:hasPermission name="resource:update"><a href="${ctx}/urp/resource/${r.id}/update${q}">修改</a></shiro:hasPermission>
			<shiro:hasPermission name="resource:delete"><a href="${ctx}/urp/resource/${r.id}/delete${q}" onclick="return confirm('确定删除该资源？')">删除</a></shiro:hasPermission></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
