<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>修改用户</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>修改用户</h3>
<%@ include file="/WEB-INF/views/include/message.jsp"%>
<form:form modelAttribute="user" action="${ctx}/urp/user/${user.id}/update" method="post">
	<input type="hidden" name="pid" value="${fn:escapeXml(param.pid)}"/>
	<input type="hidden" name="sname" value="${fn:escapeXml(param.sname)}"/>
	<input type="hidden" name="curpage" value="${fn:escapeXml(param.curpage)}"/>
	<p>用 户 名：<form:input path="username" onchange="checkRemote(this, '${ctx}/urp/user/checkusername', {id: '${user.id}'})"/> <span id="usernameTip" class="err"></span><form:errors path="username" cssClass="err"/></p>
	<p>密　　码：<form:password path="password"/>（不修改请留空） <form:errors path="password" cssClass="err"/></p>
	<p>所属机构：<input type="hidden" name="oids" id="oids" value="${fn:escapeXml(empty oids ? param.oids : oids)}"/><input type="text" name="onames" id="onames" size="40" readonly="readonly" value="${fn:escapeXml(empty onames ? param.onames : onames)}"/>
		<a href="#" onclick="return openPicker('${ctx}/urp/user/selectOrg', 'oids', 'onames', true)">选择</a> <a href="#" onclick="return clearPicker('oids', 'onames')">清空</a>（第一个为首要机构<c:if test="${not empty topOrg}">，当前为${fn:escapeXml(topOrg.name)}</c:if>）</p>
	<p>帐号过期时间：<form:input path="overtime" placeholder="yyyy-MM-dd HH:mm"/></p>
	<p>每页行数：<form:input path="pagesize" size="4"/></p>
	<p><button type="submit">保存</button> <a href="javascript:history.back()">返回</a></p>
</form:form>
<h4>登录链接</h4>
<p><a id="token" href="${empty user.token ? '#' : fn:escapeXml(user.token)}">${empty user.token ? '未生成' : fn:escapeXml(user.token)}</a><c:if test="${not empty user.limittime}">（有效期至${fn:escapeXml(user.limittime)}）</c:if></p>
<p>有效期至：<input type="datetime-local" id="limittime"/>
	<button type="button" onclick="createToken('${ctx}/urp/user/createToken.json', '${user.id}', document.getElementById('limittime').value)">生成链接</button>
	<button type="button" onclick="createToken('${ctx}/urp/user/createToken.json', '${user.id}', '')">清除链接</button></p>
</body>
</html>
