<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>选择上级角色</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>选择上级角色</h3>
<div id="tree"></div>
<script>renderTree('tree', ${treeNodes});</script>
</body>
</html>
