<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>版本说明与下载</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:set var="o" value="${frameversion}"/>
<h3>版本 ${fn:escapeXml(o.version)}</h3>
<p>下载次数：${o.downloadnum}　上传者：${fn:escapeXml(o.userId)}
<c:if test="${not empty o.fileUrl}">　<a href="${ctx}/urp/frameversion/getDownloadNum?frameId=${o.frameId}&versionId=${o.id}" data-file="${fn:escapeXml(o.fileUrl)}" onclick="window.open(this.dataset.file)">下载</a></c:if></p>
<pre>${fn:escapeXml(o.remark)}</pre>
<p><a href="${ctx}/urp/frameversion/list?frameId=${o.frameId}">返回</a></p>
</body>
</html>
