<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>${empty menuConfig.id ? '新增' : '修改'}菜单</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>${empty menuConfig.id ? '新增' : '修改'}菜单</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:set var="action" value="${not empty url ? url : (empty menuConfig.id ? 'add' : menuConfig.id += '/update')}"/>
<form:form modelAttribute="menuConfig" action="${ctx}/urp/menuconfig/${action}" method="post">
	<input type="hidden" name="parentId" value="${fn:escapeXml(empty menuConfig.parentId ? param.parentId : menuConfig.parentId)}"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/><input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>名称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>资源：<form:hidden path="resourceId"/><input type="text" name="resourceName" value="${fn:escapeXml(empty param.resourceName ? resource.name : param.resourceName)}" readonly="readonly"/>
		<a href="#" onclick="return openPicker('${ctx}/urp/menuconfig/selectResource', function (id, name) { setField('resourceId', id); setField('resourceName', name); })">选择</a>
		<a href="#" onclick="setField('resourceId', ''); setField('resourceName', ''); return false;">清除</a></p>
	<p>图标：<form:input path="icon" readonly="true"/>
		<a href="#" onclick="return openPicker('${ctx}/urp/menuconfig/icons', function (id) { setField('icon', id); })">选择</a></p>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form:form>
</body>
</html>
