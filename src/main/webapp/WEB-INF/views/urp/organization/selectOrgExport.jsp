<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>导出机构</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>导出机构</h3>
<form action="${ctx}/urp/organization/exportOrganization" method="get" onsubmit="return this.oid.value != '' || (alert('请先在树中点击要导出的机构'), false)">
	导出机构：<input type="hidden" name="oid" id="oid"/><input type="text" name="oname" id="oname" readonly="readonly"/>（含全部下级）
	<button type="submit">导出Excel</button>
</form>
<p>在树中点击要导出的机构<c:if test="${pageContext.request.remoteUser == 'root'}">，或 <a href="#" onclick="return clickTreeNode('root', '全部机构')">全部机构</a></c:if>：</p>
<div id="tree"></div>
<script>window.pickerFields = { id: 'oid', name: 'oname' };
renderTree('tree', ${fn:replace(treeNodes, '</', '<\\/')});</script>
</body>
</html>
