<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>分配资源</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>给角色“${fn:escapeXml(role.name)}”分配资源</h3>
<form action="${ctx}/urp/role/${role.id}/selectResource" method="post">
	<input type="hidden" name="pid" value="${fn:escapeXml(param.pid)}"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/><input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<c:forEach items="${resources}" var="r" varStatus="s">
		<c:if test="${s.first or r.resourcegroupId != resources[s.index - 1].resourcegroupId}"><h4>${fn:escapeXml(resourcegroups[r.resourcegroupId])}</h4></c:if>
		<label><input type="checkbox" name="resources" value="${r.id}" ${r.state == '1' ? 'checked="checked"' : ''} ${r.state == '2' ? 'checked="checked" disabled="disabled"' : ''}/>
			${fn:escapeXml(r.name)}（${fn:escapeXml(r.code)}）${r.state == '2' ? '［继承自上级角色］' : ''}</label><br/>
	</c:forEach>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form>
</body>
</html>
