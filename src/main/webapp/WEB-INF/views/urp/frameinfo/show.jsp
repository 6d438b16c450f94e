<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>框架展示</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>框架展示</h3>
<c:forEach items="java框架:javaFrameList,gis框架:gisFrameList,前端框架:frontendFrameList,终端框架:terminalFrameList,数据库框架:databaseFrameList,其他框架:othersFrameList" var="group">
	<c:set var="list" value="${requestScope[fn:substringAfter(group, ':')]}"/>
	<h4>${fn:substringBefore(group, ':')}（${fn:length(list)}）</h4>
	<ul>
	<c:forEach items="${list}" var="o">
		<li><a href="${ctx}/urp/frameinfo/${o.id}/remark">${fn:escapeXml(o.name)}</a> 下载${o.downloadnum}次
		<c:forEach items="${o.frameversionList}" var="v"> <a href="${ctx}/urp/frameversion/${v.id}/remarkanddownload">${fn:escapeXml(v.version)}</a></c:forEach></li>
	</c:forEach>
	</ul>
</c:forEach>
</body>
</html>
