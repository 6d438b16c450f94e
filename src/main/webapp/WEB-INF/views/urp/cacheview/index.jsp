<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>缓存查看</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<div id="tree" style="float:left;width:220px"></div>
<div style="margin-left:230px">
	<form action="${ctx}/urp/cacheview/list" method="get" target="divrightcontent">在全部缓存中查找键：<input name="searchname"/> <button type="submit">查找</button></form>
	<iframe name="divrightcontent" style="width:100%;height:600px;border:0"></iframe>
</div>
<script>renderTree('tree', ${treeNodes});</script>
</body>
</html>
