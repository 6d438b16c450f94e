<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>登录日志</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>登录日志</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${sname}"/><c:param name="curpage" value="${curpage}"/></c:url>
<form action="${ctx}/urp/loglogin/list" method="get">
	用户名：<input name="sname" value="${fn:escapeXml(sname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/loglogin/add">新增</a>
</form>
<jsp:useBean id="time" class="java.util.Date"/>
<table>
	<tr><th>用户名</th><th>用户ID</th><th>IP</th><th>登录时间</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td>${fn:escapeXml(o.name)}</td><td>${fn:escapeXml(o.userId)}</td><td>${fn:escapeXml(o.ipaddr)}</td>
		<td><c:if test="${not empty o.logintime}"><c:set target="${time}" property="time" value="${o.logintime}"/><fmt:formatDate value="${time}" pattern="yyyy-MM-dd HH:mm"/></c:if></td>
		<td><a href="${ctx}/urp/loglogin/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/loglogin/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
