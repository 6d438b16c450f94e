<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>字典数据</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:set var="o" value="${dictionaryContent}"/>
<c:set var="code" value="${empty o.code ? param.code : o.code}"/>
<h3>${empty o.id ? '新增' : '修改'}字典数据：${fn:escapeXml(applicationScope.dictionaryTypeMap[code].name)}（${fn:escapeXml(code)}）</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="code" value="${code}"/><c:param name="isstandard" value="${param.isstandard}"/><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/><c:param name="secondname" value="${param.secondname}"/><c:param name="secondpage" value="${param.secondpage}"/><c:param name="searchname" value="${param.searchname}"/></c:url>
<form:form modelAttribute="dictionaryContent" action="${ctx}/urp/dictionarycontent/${not empty url ? url : (empty o.id ? 'add' : o.id += '/update')}" method="post">
	<c:if test="${not empty o.id}"><form:hidden path="id"/></c:if>
	<input type="hidden" name="code" value="${fn:escapeXml(code)}"/>
	<c:forEach items="isstandard,sname,curpage,secondname,secondpage,searchname" var="n"><input type="hidden" name="${n}" value="${fn:escapeXml(param[n])}"/></c:forEach>
	<form:errors path="code" cssClass="err"/>
	<p>键：<form:input path="dictionaryKey" onchange="checkRemote(this, '${ctx}/urp/dictionarycontent/checkkey', {code: this.form.code.value, id: '${o.id}'})"/> <span id="dictionaryKeyTip" class="err"></span> <form:errors path="dictionaryKey" cssClass="err"/></p>
	<p>值：<form:input path="dictionaryValue"/> <form:errors path="dictionaryValue" cssClass="err"/></p>
	<p>显示：<form:select path="isdisplay"><form:option value="1">是</form:option><form:option value="0">否</form:option></form:select></p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/dictionarycontent/list${st}">返回</a></p>
</form:form>
</body>
</html>
