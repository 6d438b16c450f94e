<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>机构用户</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:url var="listUrl" value="/urp/user/list"><c:param name="pid" value="${pid}"/></c:url>
<form action="${ctx}/urp/user/list" method="get" target="userframe">
	<a href="${listUrl}" target="userframe">本机构用户</a>　
	全部机构中查找用户名：<input type="text" name="searchname"/> <button type="submit">查找</button>
</form>
<iframe name="userframe" src="${listUrl}" style="width:100%;height:580px;border:0"></iframe>
</body>
</html>
