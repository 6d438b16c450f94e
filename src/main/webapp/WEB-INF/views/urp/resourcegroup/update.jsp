<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>修改资源组</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>修改资源组</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form:form modelAttribute="resourcegroup" action="${ctx}/urp/resourcegroup/${resourcegroup.id}/update" method="post">
	<input type="hidden" name="searchtype" value="${fn:escapeXml(param.searchtype)}"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/><input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>名称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>编码：<form:input path="code" onchange="checkRemote(this, '${ctx}/urp/resourcegroup/checkcode', {id: '${resourcegroup.id}'})"/> <span id="codeTip" class="err"></span> <form:errors path="code" cssClass="err"/></p>
	<c:set var="t" value="${empty resourcegroup.type ? (param.searchtype == '1' ? '1' : '0') : resourcegroup.type}"/>
	<p>类型：<label><input type="radio" name="type" value="0" ${t == '1' ? '' : 'checked="checked"'}/>普通资源组</label>
		<label><input type="radio" name="type" value="1" ${t == '1' ? 'checked="checked"' : ''}/>系统资源组</label> <form:errors path="type" cssClass="err"/></p>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form:form>
</body>
</html>
