<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>新增机构</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>新增机构</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form:form modelAttribute="organization" action="${ctx}/urp/organization/add" method="post">
	<form:hidden path="parentId"/>
	<input type="hidden" name="pid" value="${fn:escapeXml(organization.parentId)}"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>上级机构：${fn:escapeXml(parentOrganization.name)}</p>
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
