<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>选择图标</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>选择图标</h3>
<c:forEach items="folderNode,home,user,users,group,lock,key,cog,list,file,folder,search,chart,calendar,envelope,bell" var="icon">
	<a href="#" onclick="return clickTreeNode('${icon}', '${icon}', 'icon')">${icon}</a>
</c:forEach>
</body>
</html>
