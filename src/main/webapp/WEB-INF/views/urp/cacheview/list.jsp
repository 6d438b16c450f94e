<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>缓存内容</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>缓存：${fn:escapeXml(param.cacheName)}</h3>
<form action="${ctx}/urp/cacheview/list" method="get">
	<input type="hidden" name="cacheName" value="${fn:escapeXml(param.cacheName)}"/>
	键：<input name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
</form>
<table>
	<tr><th>键</th><th>内容</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td>${fn:escapeXml(o.key)}</td><td>${fn:escapeXml(o.cache)}</td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
