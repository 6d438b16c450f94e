<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>选择上级机构</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>选择上级机构</h3>
<p>点击机构即选定（本机构及其下级不可选）。</p>
<div id="tree"></div>
<script>renderTree('tree', ${fn:replace(treeNodes, '</', '<\\/')});</script>
</body>
</html>
