<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>选择</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>选择机构或人员</h3>
<p>点击节点即选定；多选时可连续点击。 <a href="javascript:window.close()">完成</a></p>
<div id="tree"></div>
<script>renderTree('tree', ${fn:replace(treeNodes, '</', '<\\/')});</script>
</body>
</html>
