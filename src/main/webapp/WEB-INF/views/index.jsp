<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>统一权限管理平台</title><%@ include file="/WEB-INF/views/include/head.jsp"%>
<style>#menu a{margin-right:10px}</style></head>
<body>
<div>统一权限管理平台 ${sessionScope.systemVersion}　当前用户：<shiro:principal/>　
<a href="${ctx}/urp/user/userinfo" target="divrightcontent">个人设置</a>
<a href="${ctx}/changeSkin" target="divrightcontent">更换皮肤</a>
<a href="${ctx}/logout">退出</a></div>
<div id="menu"><%@ include file="/WEB-INF/views/include/menu.jsp"%></div>
<hr/>
<iframe name="divrightcontent" src="${ctx}/urp/user/userinfo" style="width:100%;height:640px;border:0"></iframe>
</body>
</html>
