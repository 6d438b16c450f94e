<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>选择资源</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>选择资源</h3>
<c:forEach items="${resourcegroupMap}" var="g">
	<h4>${fn:escapeXml(g.value.name)}</h4>
	<c:forEach items="${resourceMap[g.key]}" var="r">
		<a href="#" data-id="${r.id}" data-name="${fn:escapeXml(r.name)}" onclick="return clickTreeNode(this.dataset.id, this.dataset.name)">${fn:escapeXml(r.name)}（${fn:escapeXml(r.code)}）</a><br/>
	</c:forEach>
</c:forEach>
</body>
</html>
