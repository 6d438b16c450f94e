<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>字典数据查找</title><%@ include file="/WEB-INF/views/include/head.jsp"%><script>var pageParam = 'secondpage';</script></head>
<body>
<h3>字典数据查找</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form action="${ctx}/urp/dictionarycontent/list" method="get">值：<input name="searchname" value="${fn:escapeXml(param.searchname)}"/> <button type="submit">搜索</button></form>
<table>
	<tr><th>类型</th><th>键</th><th>值</th><th>显示</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<c:url var="st" value=""><c:param name="code" value="${o.code}"/><c:param name="searchname" value="${param.searchname}"/><c:param name="secondpage" value="${param.secondpage}"/></c:url>
	<tr><td><a href="${ctx}/urp/dictionarycontent/list?code=${fn:escapeXml(o.code)}">${fn:escapeXml(applicationScope.dictionaryTypeMap[o.code].name)}（${fn:escapeXml(o.code)}）</a></td>
		<td>${fn:escapeXml(o.dictionaryKey)}</td><td>${fn:escapeXml(o.dictionaryValue)}</td><td>${o.isdisplay == '1' ? '是' : '否'}</td>
		<td><a href="${ctx}/urp/dictionarycontent/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/dictionarycontent/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
