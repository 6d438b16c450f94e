<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>分配角色</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>给用户 ${fn:escapeXml(user.username)} 分配角色</h3>
<c:set var="ptypes" value="<%=com.solvitro.urp.Constants.PERMISSIONTYPE%>"/>
<form action="${ctx}/urp/user/${user.id}/selectRole" method="post" onsubmit="return submitRoles(this)">
	<input type="hidden" name="roles"/><input type="hidden" name="permission"/>
	<input type="hidden" name="pid" value="${fn:escapeXml(param.pid)}"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<c:forEach items="${roles}" var="r" varStatus="s">
		<c:if test="${s.first or r.rolegroupId != roles[s.index - 1].rolegroupId}"><h4>${fn:escapeXml(rolegroupNames[r.rolegroupId])}</h4></c:if>
		<p><label><input type="checkbox" class="role" value="${r.id}" ${r.state != '0' ? 'checked="checked"' : ''} ${r.state == '2' ? 'disabled="disabled"' : ''}/>${fn:escapeXml(r.name)}</label><c:if test="${r.state == '2'}">（继承）</c:if>
		<c:if test="${not empty r.code}">　权限范围：<input type="hidden" class="scope" id="pt_${r.id}" data-code="${fn:escapeXml(r.code)}"/><input type="text" id="pt_${r.id}_names" readonly="readonly" placeholder="未修改"/>
			<c:url var="scopeUrl" value="${ptypes[r.code] == 'organization' ? '/urp/urp/selectOrg' : '/urp/permissiontree/selectPermission'}"><c:param name="rolecode" value="${r.code}"/><c:param name="oid" value="${user.id}"/><c:param name="otype" value="user"/></c:url>
			<a href="#" onclick="return pickScope('pt_${r.id}', '${scopeUrl}')">重新选择</a> <a href="#" onclick="document.getElementById('pt_${r.id}').setAttribute('data-touched', '1'); return clearPicker('pt_${r.id}', 'pt_${r.id}_names')">清空</a></c:if></p>
	</c:forEach>
	<c:if test="${empty roles}"><p>没有可分配的角色。</p></c:if>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form>
</body>
</html>
