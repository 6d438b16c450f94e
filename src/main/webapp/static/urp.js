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
			a.setAttribute('data-id', n.id);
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

/* 树节点的默认点击：按链接打开；树页面自身就在同名框架里时（浏览器会先匹配自身），改在页内的同名iframe中打开 */
function getPageBtn(a) {
	var f = a.target && document.querySelector('iframe[name="' + a.target + '"]');
	if (f && window.name === a.target) { f.src = a.href; return false; }
	return true;
}

/* 列表页增删改后（地址带nodeid和nodename）同步父窗口树中的节点：没有nodename则删除，已有则改名，否则以链接url+nodeid加到pid节点下 */
function syncTree(pid, url) {
	var q = new URLSearchParams(location.search), id = q.get('nodeid'), name = q.get('nodename');
	if (!id || window.parent === window) return;
	var doc = window.parent.document, a = doc.querySelector('a[data-id="' + id + '"]'), p;
	if (!name) { if (a) a.parentNode.parentNode.removeChild(a.parentNode); return; }
	if (a) { a.textContent = name; return; }
	if (!(p = doc.querySelector('a[data-id="' + pid + '"]'))) return;
	var ul = p.parentNode.querySelector('ul') || p.parentNode.appendChild(doc.createElement('ul'));
	var li = doc.createElement('li'), n = doc.createElement('a');
	ul.className = 'tree';
	n.textContent = name; n.href = url + encodeURIComponent(id); n.target = 'divrightcontent';
	n.setAttribute('data-id', id); n.setAttribute('onclick', 'return getPageBtn(this);');
	li.appendChild(n); ul.appendChild(li);
}

/* 打开选择窗口；窗口中点选的节点交给onPick(id, name, type) */
function openPicker(url, onPick) {
	window.onPick = onPick;
	window.open(url, 'picker', 'width=480,height=560,scrollbars=yes');
	return false;
}

/* 选择树节点的点击：本页定义了onPick（多选）就交给它，否则交给打开者的onPick并关闭窗口 */
function clickTreeNode(id, name, type) {
	if (window.onPick) { window.onPick(id, name, type); }
	else if (window.opener && window.opener.onPick) { window.opener.onPick(id, name, type); window.close(); }
	return false;
}

/* 给表单字段name赋值（如选择器回填的id和名称） */
function setField(name, value) {
	var f = document.getElementsByName(name);
	for (var i = 0; i < f.length; i++) { f[i].value = value; }
}

/* 角色的权限范围：打开选择窗口，选定后由setPermission写回本页 */
function openPermission(ctx, rolecode, oid, otype) {
	window.open(ctx + '/urp/permissiontree/selectPermission?rolecode=' + encodeURIComponent(rolecode) + '&oid=' + encodeURIComponent(oid)
		+ '&otype=' + otype, 'permission', 'width=520,height=600,scrollbars=yes');
	return false;
}

/* 把某角色编码的已选范围[{id,name}]并入表单字段permission（JSON：{"角色编码":[{id,name}]}） */
function setPermission(rolecode, list) {
	var input = document.getElementsByName('permission')[0], map = input.value ? JSON.parse(input.value) : {};
	map[rolecode] = list;
	input.value = JSON.stringify(map);
}

/* 编码唯一性检查：把code（和id）POST到url，按{valid}在input后显示提示 */
function checkCode(input, url, id) {
	var tip = input.nextElementSibling, body = new URLSearchParams({ code: input.value, id: id || '' });
	fetch(url, { method: 'POST', body: body, credentials: 'same-origin' }).then(function (r) { return r.json(); })
		.then(function (d) { tip.textContent = d.valid ? '' : '编码已存在'; });
}

/* 上传图片：把所选文件（multipart字段file）POST到文件服务，返回的JSON数组[{newPath}]放进表单字段field */
function uploadPic(field, address) {
	var input = document.getElementById(field + 'File'), data = new FormData();
	if (!input.files.length) { alert('请先选择图片'); return false; }
	data.append('file', input.files[0]);
	fetch(address, { method: 'POST', body: data }).then(function (r) { return r.text(); }).then(function (text) {
		if (!JSON.parse(text)[0].newPath) throw new Error(text);
		setField(field, text);
		showPic(field);
	}).catch(function (e) { alert('上传失败：' + e.message); });
	return false;
}

/* 显示字段field中图片的地址；removePic清空为[] */
function showPic(field) {
	var v = document.getElementsByName(field)[0].value, list = v ? JSON.parse(v) : [];
	document.getElementById(field + 'Path').textContent = list.length ? list[0].newPath : '无';
}
function removePic(field) { setField(field, '[]'); showPic(field); return false; }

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
