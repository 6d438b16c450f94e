<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>修改资源</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>修改资源</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form:form modelAttribute="resource" action="${ctx}/urp/resource/${resource.id}/update" method="post">
	<input type="hidden" name="pid" value="${fn:escapeXml(resourcegroup.id)}"/><form:hidden path="resourcegroupId"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/><input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>资源组：${fn:escapeXml(resourcegroup.name)}</p>
	<p>名称：<form:input path="name"/> <form:errors path="name" cssClass="err"/></p>
	<p>编码：<form:input path="code"/> <form:errors path="code" cssClass="err"/></p>
	<c:forEach items="picLogo:图标,picBg:背景图" var="pic"><c:set var="f" value="${fn:substringBefore(pic, ':')}"/><c:set var="info" value="${f == 'picLogo' ? picLogoInfo : picBgInfo}"/>
	<p>${fn:substringAfter(pic, ':')}：<input type="hidden" name="${f}" value="${fn:escapeXml(empty info ? resource[f] : info)}"/><span id="${f}Path"></span>
		<input type="file" id="${f}File" accept="image/*"/> <button type="button" onclick="uploadPic('${f}', '${fn:escapeXml(fileservice)}')">上传</button>
		<button type="button" onclick="removePic('${f}')">移除</button> <form:errors path="${f}" cssClass="err"/></p>
	<script>showPic('${f}');</script></c:forEach>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form:form>
</body>
</html>
