<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>操作日志</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>修改操作日志</h3>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form:form modelAttribute="logOperate" action="${ctx}/urp/logoperate/${logOperate.id}/update" method="post">
	<form:hidden path="id"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>用户名：<form:input path="userName"/> 用户ID：<form:input path="userId"/> IP：<form:input path="ipaddr"/></p>
	<p>请求地址：<form:input path="operatecode" size="50"/> 操作说明：<form:input path="remark"/></p>
	<p>包名：<form:input path="packagename"/> 类名：<form:input path="classname"/> 方法名：<form:input path="methodname"/></p>
	<p>级别：<form:input path="level" size="8"/> 视图：<form:input path="view"/></p>
	<p>日志信息：<br/><form:textarea path="message" rows="4" cols="80"/></p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/logoperate/list${st}">返回</a></p>
</form:form>
</body>
</html>
