<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>数据监控</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>数据监控</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form action="${ctx}/urp/databaseinfo/list" method="get">
	名称：<input name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/databaseinfo/add${st}">新增</a>
</form>
<table>
	<tr><th>名称</th><th>编码</th><th>数据库类型</th><th>JDBC地址</th><th>用户名</th><th>SQL</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td>${fn:escapeXml(o.name)}</td><td>${fn:escapeXml(o.code)}</td><td>${fn:escapeXml(o.dbtype)}</td><td>${fn:escapeXml(o.url)}</td>
		<td>${fn:escapeXml(o.username)}</td><td>${fn:escapeXml(o.statement)}</td>
		<td><a href="${ctx}/httpService/getDataBaseInfo.json?code=${fn:escapeXml(o.code)}" target="_blank">查询结果</a>
		<a href="${ctx}/urp/databaseinfo/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/databaseinfo/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
