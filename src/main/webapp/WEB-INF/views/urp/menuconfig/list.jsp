<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>菜单配置</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>菜单配置</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="q" value=""><c:param name="parentId" value="${param.parentId}"/><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${page.curPage}"/></c:url>
<form action="${ctx}/urp/menuconfig/list" method="get">
	<input type="hidden" name="parentId" value="${fn:escapeXml(param.parentId)}"/>
	名称：<input type="text" name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<c:if test="${addMenu == '1'}"><a href="${ctx}/urp/menuconfig/add${q}">新增菜单</a></c:if>
</form>
<table>
	<tr><th>名称</th><th>级别</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="m">
	<tr><td><a href="${ctx}/urp/menuconfig/list?parentId=${m.id}">${fn:escapeXml(m.name)}</a></td><td>${m.level}</td>
		<td><a href="${ctx}/urp/menuconfig/${m.id}/update${q}">修改</a>
			<a href="${ctx}/urp/menuconfig/${m.id}/delete${q}" onclick="return confirm('确定删除该菜单？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
<script>syncTree('<spring:escapeBody javaScriptEscape="true">${param.parentId}</spring:escapeBody>', '${ctx}/urp/menuconfig/list?parentId=');</script>
</body>
</html>
