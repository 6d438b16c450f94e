<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>分配角色</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>给用户组“${fn:escapeXml(usergroup.name)}”分配角色</h3>
<form action="${ctx}/urp/usergroup/${usergroup.id}/selectRole" method="post">
	<input type="hidden" name="permission" value=""/><input type="hidden" name="userId" value="${fn:escapeXml(param.userId)}"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/><input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<c:forEach items="${roles}" var="r" varStatus="s">
		<c:if test="${s.first or r.rolegroupId != roles[s.index - 1].rolegroupId}"><h4>${fn:escapeXml(rolegroupNames[r.rolegroupId])}</h4></c:if>
		<label><input type="checkbox" name="roles" value="${r.id}" ${r.state == '1' ? 'checked="checked"' : ''}/>${fn:escapeXml(r.name)}</label>
		<c:if test="${not empty r.code}"><a href="#" onclick="return openPermission('${ctx}', '${fn:escapeXml(r.code)}', '${usergroup.id}', 'usergroup')">权限范围</a></c:if><br/>
	</c:forEach>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form>
</body>
</html>
