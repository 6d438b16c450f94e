<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>数据监控</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:set var="o" value="${databaseInfo}"/>
<h3>${empty o.id ? '新增' : '修改'}数据监控</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form:form modelAttribute="databaseInfo" action="${ctx}/urp/databaseinfo/${not empty url ? url : (empty o.id ? 'add' : o.id += '/update')}" method="post">
	<c:if test="${not empty o.id}"><form:hidden path="id"/></c:if>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>名　　称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>编　　码：<form:input path="code" onchange="checkRemote(this, '${ctx}/urp/databaseinfo/checkcode', {id: '${o.id}'})"/> <span id="codeTip" class="err"></span> <form:errors path="code" cssClass="err"/></p>
	<p>数据库类型：<c:choose><c:when test="${not empty DATABASEINFOMAP}"><form:select path="dbtype" items="${DATABASEINFOMAP}"/></c:when><c:otherwise><form:input path="dbtype"/></c:otherwise></c:choose>
		驱　　动：<c:choose><c:when test="${not empty DATABASEDRIVERMAP}"><form:select path="driver"><c:forEach items="${DATABASEDRIVERMAP}" var="d"><form:option value="${d.value}">${d.key}：${d.value}</form:option></c:forEach></form:select></c:when><c:otherwise><form:input path="driver"/></c:otherwise></c:choose></p>
	<p>主　　机：<form:input path="ip"/> 端口：<form:input path="port" size="6"/> <form:errors path="port" cssClass="err"/> 数据库名：<form:input path="dbname"/></p>
	<p>用 户 名：<form:input path="username"/> 密码：<form:password path="password" showPassword="true"/>
		<button type="button" onclick="testConnection(this.form)">测试连接</button> <span id="connTip" class="err"></span></p>
	<p>SQL类型：<c:choose><c:when test="${not empty SQLORPRATEMAP}"><form:select path="type" items="${SQLORPRATEMAP}"/></c:when><c:otherwise><form:input path="type"/></c:otherwise></c:choose></p>
	<p>SQL语句：<br/><form:textarea path="statement" rows="4" cols="80"/></p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/databaseinfo/list${st}">返回</a></p>
</form:form>
<script>
function testConnection(f) {
	var q = new URLSearchParams({db: f.dbtype.value, ip: f.ip.value, port: f.port.value, dbname: f.dbname.value, username: f.username.value, password: f.password.value});
	fetch('${ctx}/urp/databaseinfo/validConnection.json?' + q).then(function (r) { return r.json(); }).then(function (m) {
		document.getElementById('connTip').textContent = m.msg;
	});
}
</script>
</body>
</html>
