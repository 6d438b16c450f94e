<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>选择权限范围</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>权限范围：${fn:escapeXml(param.rolecode)}</h3>
<p>继承的范围（来自所属机构、上级机构或用户组）：<span id="parents"></span></p>
<p>已选范围：<span id="chosen"></span></p>
<p><button type="button" onclick="opener.setPermission(rolecode, chosen); window.close();">确定</button> <button type="button" onclick="window.close()">取消</button></p>
<p>点击下面的节点加入已选范围：</p>
<div id="tree"></div>
<script>
var rolecode = '<spring:escapeBody javaScriptEscape="true">${param.rolecode}</spring:escapeBody>', chosen = ${ownPts}, parents = ${parentPts};
var permission = opener && opener.document.getElementsByName('permission')[0];
if (permission && permission.value && JSON.parse(permission.value)[rolecode]) chosen = JSON.parse(permission.value)[rolecode];
function show() {
	var span = document.getElementById('chosen');
	span.innerHTML = '';
	chosen.forEach(function (p, i) {
		var a = document.createElement('a');
		a.href = '#'; a.title = '点击移除'; a.textContent = p.name + ' ×';
		a.onclick = function () { chosen.splice(i, 1); show(); return false; };
		span.appendChild(a); span.appendChild(document.createTextNode(' '));
	});
	if (!chosen.length) span.textContent = '无';
}
function onPick(id, name) {
	if (!chosen.some(function (p) { return p.id === id; })) chosen.push({ id: id, name: name });
	show();
}
document.getElementById('parents').textContent = parents.map(function (p) { return p.name; }).join('，') || '无';
show();
fetch('${ctx}/urp/permissiontree/getPermissionTree?rolecode=' + encodeURIComponent(rolecode), { credentials: 'same-origin' })
	.then(function (r) { return r.json(); }).then(function (msg) {
		var nodes = JSON.parse(msg.obj);
		if (nodes.length) renderTree('tree', nodes); else document.getElementById('tree').textContent = '（该角色编码没有可选的权限范围）';
	});
</script>
</body>
</html>
