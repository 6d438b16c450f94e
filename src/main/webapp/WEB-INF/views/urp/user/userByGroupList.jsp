<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>用户组成员</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="q" value=""><c:param name="oid" value="${param.oid}"/><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form action="${ctx}/urp/user/userListByUserGroup" method="get">
	<input type="hidden" name="oid" value="${fn:escapeXml(param.oid)}"/>
	用户名：<input type="text" name="sname" value="${fn:escapeXml(param.sname)}"/> <button type="submit">查询</button>
	<c:set var="canEdit"><shiro:hasPermission name="usergroup:add">1</shiro:hasPermission><shiro:hasPermission name="usergroup:update">1</shiro:hasPermission></c:set>
	<c:if test="${not empty canEdit}"><a href="${ctx}/urp/user/selectOrgByGroup${q}">编辑成员</a></c:if>
</form>
<table>
	<tr><th>用户名</th><th>机构编码</th><th>操作</th></tr>
	<c:forEach items="${page.queryList}" var="u">
	<tr>
		<td>${fn:escapeXml(u.username)}</td><td>${fn:escapeXml(u.placecode)}</td>
		<td><shiro:hasPermission name="usergroup:delete"><a href="${ctx}/urp/user/${u.id}/deleteUserByGroupList${q}" onclick="return confirm('确定从用户组中移除该用户？')">移除</a></shiro:hasPermission></td>
	</tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/views/include/pager.jsp"%>
</body>
</html>
