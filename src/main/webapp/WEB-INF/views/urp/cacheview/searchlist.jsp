<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>缓存查找</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>缓存查找</h3>
<form action="${ctx}/urp/cacheview/list" method="get">键：<input name="searchname" value="${fn:escapeXml(param.searchname)}"/> <button type="submit">查找</button></form>
<table>
	<tr><th>缓存</th><th>键</th><th>内容</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td><a href="${ctx}/urp/cacheview/list?cacheName=${fn:escapeXml(o.cacheName)}">${fn:escapeXml(o.cacheName)}</a></td><td>${fn:escapeXml(o.key)}</td><td>${fn:escapeXml(o.cache)}</td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
