<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>系统设置</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>系统设置</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/><c:param name="type" value="${param.type}"/></c:url>
<form action="${ctx}/urp/systemmanage/list" method="get">
	<input type="hidden" name="type" value="${fn:escapeXml(param.type)}"/>
	名称：<input name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/systemmanage/add${st}">新增</a>
	<a href="${ctx}/urp/systemmanage/refresh${st}">数据同步</a>
</form>
<table>
	<tr><th>名称</th><th>键</th><th>值</th><th>分组</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td>${fn:escapeXml(o.name)}</td><td>${fn:escapeXml(o.manageKey)}</td><td>${fn:escapeXml(o.manageValue)}</td>
		<td>${fn:escapeXml(o.type)}</td>
		<td><a href="${ctx}/urp/systemmanage/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/systemmanage/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
