<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>下载日志</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>下载日志</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form action="${ctx}/urp/framelog/list" method="get">
	说明：<input name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<a href="${ctx}/urp/framelog/add${st}">新增</a>
</form>
<jsp:useBean id="time" class="java.util.Date"/>
<table>
	<tr><th>说明</th><th>用户</th><th>时间</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="o">
	<tr><td>${fn:escapeXml(o.remark)}</td><td>${fn:escapeXml(o.userName)}</td>
		<td><c:if test="${not empty o.createtime}"><c:set target="${time}" property="time" value="${o.createtime}"/><fmt:formatDate value="${time}" pattern="yyyy-MM-dd HH:mm"/></c:if></td>
		<td><a href="${ctx}/urp/framelog/${o.id}/update${st}">修改</a>
		<a href="${ctx}/urp/framelog/${o.id}/delete${st}" onclick="return confirm('确定删除？')">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
