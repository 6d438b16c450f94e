<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>系统设置</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:set var="o" value="${systemManage}"/>
<h3>${empty o.id ? '新增' : '修改'}系统设置</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/><c:param name="type" value="${param.type}"/></c:url>
<form:form modelAttribute="systemManage" action="${ctx}/urp/systemmanage/${not empty url ? url : (empty o.id ? 'add' : o.id += '/update')}" method="post">
	<c:if test="${not empty o.id}"><form:hidden path="id"/></c:if>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>名　　称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>键　　　：<form:input path="manageKey" onchange="checkRemote(this, '${ctx}/urp/systemmanage/checkManageKey', {id: '${o.id}'})"/> <span id="manageKeyTip" class="err"></span> <form:errors path="manageKey" cssClass="err"/></p>
	<c:if test="${not empty DATATYPEMAP}"><p>值的类型：<select onchange="this.form.manageValue.type = this.value == '3' ? 'number' : 'text'"><c:forEach items="${DATATYPEMAP}" var="d"><option value="${d.value}">${d.key}</option></c:forEach></select>（只用于输入）</p></c:if>
	<p>值　　　：<form:input path="manageValue" size="60"/></p>
	<c:choose>
	<c:when test="${empty o.id}"><p>分　　组：<input name="type" value="${fn:escapeXml(empty o.type ? param.type : o.type)}"/>（1：URP系统配置，2：普通系统配置，或设置分组的类型编码）</p></c:when>
	<c:otherwise><p>分　　组：${fn:escapeXml(o.type)}<input type="hidden" name="type" value="${fn:escapeXml(param.type)}"/></p></c:otherwise>
	</c:choose>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/systemmanage/list${st}">返回</a></p>
</form:form>
</body>
</html>
