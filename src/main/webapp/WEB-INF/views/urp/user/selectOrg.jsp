<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>选择所属机构</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>选择所属机构</h3>
<p>点击机构即加入所属机构，可多选；第一个为首要机构。</p>
<p><a href="javascript:window.close()">完成</a></p>
<div id="tree"></div>
<script>renderTree('tree', ${fn:replace(treeNodes, '</', '<\\/')});</script>
</body>
</html>
