<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>组织机构</title><%@ include file="/WEB-INF/views/include/head.jsp"%>
<style>#tree{float:left;width:240px;overflow:auto}#right{margin-left:250px}</style></head>
<body>
<div id="tree"></div>
<div id="right"><iframe name="divrightcontent" style="width:100%;height:620px;border:0"></iframe></div>
<script>var treeNodes = ${fn:replace(treeNodes, '</', '<\\/')};
renderTree('tree', treeNodes);
openRight('${ctx}', treeNodes);</script>
</body>
</html>
