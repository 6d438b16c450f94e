<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>数据同步</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>数据同步（需要刷新缓存的子系统）</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form action="${ctx}/urp/systemdatasync/list" method="get">
	名称：<input name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/systemdatasync/add${st}">新增</a>
	<a href="${ctx}/urp/systemdatasync/refresh${st}">全部同步</a>
</form>
<table>
	<tr><th>名称</th><th>地址</th><th>同步地址</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td>${fn:escapeXml(o.name)}</td><td>${fn:escapeXml(o.address)}</td><td>${o.text1 == '1' ? '即地址' : '地址 + /urpbasic/datasync'}</td>
		<td><a href="${ctx}/urp/systemdatasync/${o.id}/singleRefresh${st}">同步</a>
		<a href="${ctx}/urp/systemdatasync/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/systemdatasync/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
