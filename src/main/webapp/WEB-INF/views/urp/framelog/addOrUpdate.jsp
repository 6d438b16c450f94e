<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>下载日志</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:set var="o" value="${framelog}"/>
<h3>${empty o.id ? '新增' : '修改'}下载日志</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<c:url var="st" value=""><c:param name="sname" value="${param.sname}"/><c:param name="curpage" value="${param.curpage}"/></c:url>
<form:form modelAttribute="framelog" action="${ctx}/urp/framelog/${not empty url ? url : (empty o.id ? 'add' : o.id += '/update')}" method="post">
	<c:if test="${not empty o.id}"><form:hidden path="id"/></c:if>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>框架ID：<form:input path="frameId"/> 版本ID：<form:input path="versionId"/></p>
	<p>用户ID：<form:input path="userId"/> 用户名：<form:input path="userName"/></p>
	<p>说　明：<form:input path="remark" size="80"/> <form:errors path="remark" cssClass="err"/></p>
	<p><button type="submit">保存</button> <a href="${ctx}/urp/framelog/list${st}">返回</a></p>
</form:form>
</body>
</html>
