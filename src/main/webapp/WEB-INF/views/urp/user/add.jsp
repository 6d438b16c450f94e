<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>新增用户</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>新增用户</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form:form modelAttribute="user" action="${ctx}/urp/user/add" method="post">
	<input type="hidden" name="pid" value="${fn:escapeXml(param.pid)}"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>用 户 名：<form:input path="username" onchange="checkRemote(this, '${ctx}/urp/user/checkusername', {id: ''})"/> <span id="usernameTip" class="err"></span><form:errors path="username" cssClass="err"/></p>
	<p>密　　码：<form:password path="password"/> <form:errors path="password" cssClass="err"/></p>
	<p>所属机构：<input type="hidden" name="oids" id="oids" value="${fn:escapeXml(empty param.oids ? organization.id : param.oids)}"/><input type="text" name="onames" id="onames" size="40" readonly="readonly" value="${fn:escapeXml(empty param.onames ? organization.name : param.onames)}"/>
		<a href="#" onclick="return openPicker('${ctx}/urp/user/selectOrg', 'oids', 'onames', true)">选择</a> <a href="#" onclick="return clearPicker('oids', 'onames')">清空</a>（第一个为首要机构）</p>
	<p>帐号过期时间：<form:input path="overtime" placeholder="yyyy-MM-dd HH:mm"/></p>
	<p>每页行数：<form:input path="pagesize" size="4"/></p>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form:form>
</body>
</html>
