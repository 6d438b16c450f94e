<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>编辑用户组成员</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<h3>编辑用户组成员</h3>
<p>点击树中的用户加入成员，点击成员后的“移除”去掉，保存后替换原有成员。</p>
<input type="hidden" id="oid" value="${fn:escapeXml(param.oid)}"/><input type="hidden" id="ids" value="${fn:escapeXml(ids)}"/><input type="hidden" id="names" value="${fn:escapeXml(names)}"/>
<ul id="members"></ul>
<p><button type="button" onclick="saveMembers()">保存</button> <a href="${ctx}/urp/user/userListByUserGroup?oid=${fn:escapeXml(param.oid)}">返回</a> <span id="result" class="msg"></span></p>
<div id="tree"></div>
<script>
var oid = document.getElementById('oid').value, members = [], ids = document.getElementById('ids').value, names = document.getElementById('names').value;
if (ids) { ids = ids.split(','); names = names.split(','); for (var i = 0; i < ids.length; i++) members.push({ id: ids[i], name: names[i] }); }
function showMembers() {
	var ul = document.getElementById('members');
	ul.innerHTML = '';
	members.forEach(function (m, i) {
		var li = document.createElement('li'), a = document.createElement('a');
		li.textContent = m.name + ' ';
		a.href = '#'; a.textContent = '移除';
		a.onclick = function () { members.splice(i, 1); showMembers(); return false; };
		li.appendChild(a); ul.appendChild(li);
	});
}
/* 树中用户节点的点击 */
function clickTreeNodeByGroup(id, name) {
	if (!members.some(function (m) { return m.id == id; })) { members.push({ id: id, name: name }); showMembers(); }
	return false;
}
function saveMembers() {
	var params = new URLSearchParams({ oid: oid, ids: members.map(function (m) { return m.id; }).join(',') });
	fetch('${ctx}/urp/user/addUserForGroup.json?' + params.toString()).then(function (r) { return r.json(); }).then(function (d) {
		if (d.rkey) location.href = '${ctx}/urp/user/userListByUserGroup?' + new URLSearchParams({ oid: oid, rkey: d.rkey }).toString();
	}, function () { document.getElementById('result').textContent = '保存失败'; });
}
showMembers();
renderTree('tree', ${fn:replace(treeNodes, '</', '<\\/')});
</script>
</body>
</html>
