<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>框架管理</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>框架管理</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form action="${ctx}/urp/frameinfo/list" method="get">
	名称：<input name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/frameinfo/add${st}">新增</a>
	<a href="${ctx}/urp/frameinfo/show">框架展示</a>
</form>
<table>
	<tr><th>名称</th><th>类别</th><th>最新版本</th><th>下载次数</th><th>文件</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td><a href="${ctx}/urp/frameinfo/${o.id}/remark">${fn:escapeXml(o.name)}</a></td><td>${fn:escapeXml(o.type)}</td>
		<td><c:if test="${not empty o.frameversion}"><a href="${ctx}/urp/frameversion/${o.frameversion.id}/remarkanddownload">${fn:escapeXml(o.frameversion.version)}</a></c:if></td>
		<td>${o.downloadnum}</td><td><c:if test="${not empty o.fileUrl}"><a href="${fn:escapeXml(o.fileUrl)}" target="_blank">查看</a></c:if></td>
		<td><a href="${ctx}/urp/frameversion/list${st}&frameId=${o.id}">版本</a>
		<a href="${ctx}/urp/frameinfo/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/frameinfo/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
