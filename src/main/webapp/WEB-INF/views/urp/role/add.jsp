<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>新增角色</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>新增角色</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form:form modelAttribute="role" action="${ctx}/urp/role/add" method="post">
	<input type="hidden" name="pid" value="${fn:escapeXml(rolegroup.id)}"/><input type="hidden" name="rolegroupId" value="${fn:escapeXml(rolegroup.id)}"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/><input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>角色组：${fn:escapeXml(rolegroup.name)}</p>
	<p>名称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>编码：<form:input path="code" onchange="checkRemote(this, '${ctx}/urp/role/checkrolecode', {id: ''})"/> <span id="codeTip" class="err"></span> <form:errors path="code" cssClass="err"/></p>
	<p>上级角色：<form:hidden path="parentId"/><input type="text" name="parentName" value="${fn:escapeXml(param.parentName)}" readonly="readonly"/>
		<a href="#" onclick="return openPicker('${ctx}/urp/role/selectRole', function (id, name) { setField('parentId', id); setField('parentName', name); })">选择</a>
		<a href="#" onclick="setField('parentId', ''); setField('parentName', ''); return false;">清除</a></p>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form:form>
</body>
</html>
