<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>框架版本</title><%@ include file="/WEB-INF/views/include/head.jsp"%><script>var pageParam = 'secondpage';</script></head>
<body>
<h3>框架版本</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="frameId" value="${param.frameId}"/><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/><c:param name="secondname" value="${param.secondname}"/><c:param name="secondpage" value="${param.secondpage}"/></c:url>
<form action="${ctx}/urp/frameversion/list" method="get">
	<c:forEach items="frameId,sname,curpage" var="n"><input type="hidden" name="${n}" value="${fn:escapeXml(param[n])}"/></c:forEach>
	版本：<input name="secondname" value="${fn:escapeXml(param.secondname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/frameversion/add${st}">新增</a>
	<a href="${ctx}/urp/frameinfo/${fn:escapeXml(param.frameId)}/remark">框架说明</a>
	<c:url var="back" value="/urp/frameinfo/list"><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url><a href="${back}">返回框架列表</a>
</form>
<table>
	<tr><th>版本</th><th>下载次数</th><th>上传者</th><th>文件</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td><a href="${ctx}/urp/frameversion/${o.id}/remarkanddownload">${fn:escapeXml(o.version)}</a></td><td>${o.downloadnum}</td><td>${fn:escapeXml(o.userId)}</td>
		<td><c:if test="${not empty o.fileUrl}"><a href="${ctx}/urp/frameversion/getDownloadNum?frameId=${o.frameId}&versionId=${o.id}" data-file="${fn:escapeXml(o.fileUrl)}" onclick="window.open(this.dataset.file)">下载</a></c:if></td>
		<td><a href="${ctx}/urp/frameversion/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/frameversion/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
