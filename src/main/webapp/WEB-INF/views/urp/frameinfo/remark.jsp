<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>框架说明</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>${fn:escapeXml(frameinfo.name)}</h3>
<p>类别：${fn:escapeXml(frameinfo.type)}　下载次数：${frameinfo.downloadnum}
<c:if test="${not empty frameinfo.fileUrl}">　<a href="${fn:escapeXml(frameinfo.fileUrl)}" target="_blank">安装包或图片</a></c:if></p>
<pre>${fn:escapeXml(frameinfo.remark)}</pre>
<p><a href="${ctx}/urp/frameversion/list?frameId=${frameinfo.id}">版本</a> <a href="${ctx}/urp/frameinfo/list">返回</a></p>
</body>
</html>
