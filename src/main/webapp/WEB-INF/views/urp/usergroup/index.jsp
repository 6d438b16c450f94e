<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>用户组管理</title><%@ include file="/WEB-INF/views/include/head.jsp"%>
<style>#tree{float:left;width:200px}#right{margin-left:210px}</style></head>
<body>
<div id="tree"></div>
<div id="right"><iframe name="divrightcontent" style="width:100%;height:600px;border:0"></iframe></div>
<script>var treeNodes = ${treeNodes}; renderTree('tree', treeNodes); openRight('${ctx}', treeNodes);</script>
</body>
</html>
