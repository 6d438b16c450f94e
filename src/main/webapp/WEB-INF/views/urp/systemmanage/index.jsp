<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>系统设置</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<div id="tree" style="float:left;width:220px"></div>
<div style="margin-left:230px"><iframe name="divrightcontent" src="${ctx}/urp/systemmanage/list" style="width:100%;height:600px;border:0"></iframe></div>
<script>renderTree('tree', ${treeNodes});</script>
</body>
</html>
