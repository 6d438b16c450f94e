<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>数据字典类型</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>数据字典类型</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/><c:param name="isstandard" value="${param.isstandard}"/></c:url>
<form action="${ctx}/urp/dictionarytype/list" method="get">
	<input type="hidden" name="isstandard" value="${fn:escapeXml(param.isstandard)}"/>
	名称：<input name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/dictionarytype/add${st}">新增</a>
	<a href="${ctx}/urp/dictionarytype/refresh${st}">数据同步</a>
</form>
<table>
	<tr><th>名称</th><th>编码</th><th>国标编码</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td>${fn:escapeXml(o.name)}</td><td>${fn:escapeXml(o.code)}</td><td>${fn:escapeXml(o.standard)}</td>
		<td><a href="${ctx}/urp/dictionarycontent/list?isstandard=${empty o.standard ? 0 : 1}&code=${fn:escapeXml(o.code)}">字典数据</a>
		<a href="${ctx}/urp/dictionarytype/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/dictionarytype/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
