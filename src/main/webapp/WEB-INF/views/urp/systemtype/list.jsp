<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>设置分组</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>设置分组</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form action="${ctx}/urp/systemtype/list" method="get">
	名称：<input name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/systemtype/add${st}">新增</a>
</form>
<table>
	<tr><th>名称</th><th>类型编码</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td>${fn:escapeXml(o.name)}</td><td>${fn:escapeXml(o.type)}</td>
		<td><a href="${ctx}/urp/systemmanage/list?type=${fn:escapeXml(o.type)}">系统设置</a>
		<a href="${ctx}/urp/systemtype/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/systemtype/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
