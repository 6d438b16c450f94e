<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>导入机构</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>导入机构</h3>
<p>按<a href="${ctx}/urp/organization/importOrgTemplate">导入模板</a>或导出的文件填写（.xls）；已存在的机构ID跳过，上级不存在的机构挂到根机构下。</p>
<form id="importForm" onsubmit="return importOrgs(this)">
	<input type="file" name="file" accept=".xls"/> <button type="submit">导入</button>
</form>
<div id="result" class="msg"></div>
<h4>现有机构</h4>
<div id="tree"></div>
<script>renderTree('tree', ${fn:replace(treeNodes, '</', '<\\/')});
function importOrgs(form) {
	if (!form.file.value) { alert('请选择文件'); return false; }
	fetch('${ctx}/urp/organization/importOrganization', { method: 'POST', body: new FormData(form) })
		.then(function (r) { return r.ok ? r.json() : { flag: false }; })
		.then(function (d) { document.getElementById('result').textContent = d.flag ? '导入成功' : '导入失败'; });
	return false;
}</script>
</body>
</html>
