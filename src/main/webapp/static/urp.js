/* 公共脚本：树的渲染、分页、选择框回填、登录密码编码 */

/* 按simpleData(id/pId)把树节点渲染为嵌套链接，链接在节点的target（divrightcontent）中打开 */
function renderTree(containerId, nodes) {
	var byParent = {}, ids = {};
	for (var i = 0; i < nodes.length; i++) { ids[nodes[i].id] = true; }
	for (var i = 0; i < nodes.length; i++) {
		var p = ids[nodes[i].pId] && nodes[i].pId !== nodes[i].id ? nodes[i].pId : '';
		(byParent[p] = byParent[p] || []).push(nodes[i]);
	}
	function build(pid) {
		var list = byParent[pid];
		if (!list) return null;
		var ul = document.createElement('ul');
		ul.className = 'tree';
		for (var i = 0; i < list.length; i++) {
			var n = list[i], li = document.createElement('li'), a = document.createElement('a');
			a.textContent = n.name == null ? '' : n.name;
			a.href = n.url || 'javascript:void(0)';
			if (n.target) a.target = n.target;
			if (n.click) a.setAttribute('onclick', n.click);
			li.appendChild(a);
			var sub = n.id == null ? null : build(n.id);
			if (sub) li.appendChild(sub);
			ul.appendChild(li);
		}
		return ul;
	}
	var root = build('');
	if (root) document.getElementById(containerId).appendChild(root);
}

/* 树节点的默认点击：按链接打开 */
function getPageBtn(a) { return true; }

/* 跳到第n页，保留其余查询参数 */
function gotoPage(n) {
	var params = new URLSearchParams(window.location.search);
	params.set('curpage', n);
	window.location.search = params.toString();
}

/* 登录：密码以Base64("HESC-SALT"+密码)提交 */
function encodePassword(form, salt) {
	var input = form.elements['password'];
	input.value = btoa(unescape(encodeURIComponent(salt + input.value)));
	return true;
}
