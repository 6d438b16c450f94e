<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>修改机构</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>修改机构</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form:form modelAttribute="organization" action="${ctx}/urp/organization/${organization.id}/update" method="post">
	<input type="hidden" name="pid" value="${fn:escapeXml(param.pid)}"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>上级机构：<input type="hidden" name="oids" id="oids" value="${fn:escapeXml(empty param.oids ? organization.parentId : param.oids)}"/><input type="text" id="onames" name="onames" readonly="readonly" value="${fn:escapeXml(empty param.onames ? parentOrganization.name : param.onames)}"/>
		<a href="#" onclick="return openPicker('${ctx}/urp/organization/selectOrg?oid=${organization.id}', 'oids', 'onames', false)">选择上级机构</a>（更换上级后按新上级重新编码）</p>
	<p>机构编码：${fn:escapeXml(parentOrganization.placecode)}<form:input path="placecode" size="6"/> <form:errors path="placecode" cssClass="err"/></p>
	<p>机构名称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>电　　话：<form:input path="tel"/> <form:errors path="tel" cssClass="err"/></p>
	<p>地　　址：<form:input path="address" size="40"/> <form:errors path="address" cssClass="err"/></p>
	<p>类　　型：<form:input path="type"/>　子类型：<form:input path="subtype"/></p>
	<p>排　　序：<form:input path="sort" size="6"/> <form:errors path="sort" cssClass="err"/></p>
	<p>冗余字段：<form:input path="text1"/> <form:input path="text2"/> <form:input path="text3"/></p>
	<p>备　　注：<form:textarea path="remark" rows="3" cols="40"/></p>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form:form>
</body>
</html>
