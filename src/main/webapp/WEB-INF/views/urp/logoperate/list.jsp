<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>操作日志</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>操作日志</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${sname}"/><c:param name="curpage" value="${curpage}"/></c:url>
<form action="${ctx}/urp/logoperate/list" method="get">
	用户名：<input name="sname" value="${fn:escapeXml(sname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/logoperate/add">新增</a>
</form>
<jsp:useBean id="time" class="java.util.Date"/>
<table>
	<tr><th>用户名</th><th>IP</th><th>请求地址</th><th>操作说明</th><th>级别</th><th>时间</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td>${fn:escapeXml(o.userName)}</td><td>${fn:escapeXml(o.ipaddr)}</td><td>${fn:escapeXml(o.operatecode)}</td><td>${fn:escapeXml(o.remark)}</td><td>${fn:escapeXml(o.level)}</td>
		<td><c:if test="${not empty o.createtime}"><c:set target="${time}" property="time" value="${o.createtime}"/><fmt:formatDate value="${time}" pattern="yyyy-MM-dd HH:mm"/></c:if></td>
		<td><a href="${ctx}/urp/logoperate/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/logoperate/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
