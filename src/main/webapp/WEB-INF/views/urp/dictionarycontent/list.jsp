<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>字典数据</title><%@ include file="/WEB-INF/views/include/head.jsp"%><script>var pageParam = 'secondpage';</script></head>
<body>
<h3>字典数据：${fn:escapeXml(applicationScope.dictionaryTypeMap[param.code].name)}（${fn:escapeXml(param.code)}）</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="code" value="${param.code}"/><c:param name="isstandard" value="${param.isstandard}"/><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/><c:param name="secondname" value="${param.secondname}"/><c:param name="secondpage" value="${param.secondpage}"/></c:url>
<form action="${ctx}/urp/dictionarycontent/list" method="get">
	<input type="hidden" name="code" value="${fn:escapeXml(param.code)}"/>
	<input type="hidden" name="isstandard" value="${fn:escapeXml(param.isstandard)}"/>
	值：<input name="secondname" value="${fn:escapeXml(param.secondname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/dictionarycontent/add${st}">新增</a>
</form>
<form action="${ctx}/urp/dictionarycontent/list" method="get">全部类型中查找值：<input name="searchname"/> <button type="submit">搜索</button></form>
<table>
	<tr><th>键</th><th>值</th><th>显示</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td>${fn:escapeXml(o.dictionaryKey)}</td><td>${fn:escapeXml(o.dictionaryValue)}</td><td>${o.isdisplay == '1' ? '是' : '否'}</td>
		<td><a href="${ctx}/urp/dictionarycontent/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/dictionarycontent/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
