/* 公共脚本：树的渲染、分页、选择框回填 */

/* 按simpleData(id/pId)把树节点渲染为嵌套链接，链接在节点的target（divrightcontent）中打开；
   同一id只渲染一次（根机构会出现两次），后出现的同id同名节点只补充前者缺少的链接和点击 */
function renderTree(containerId, nodes) {
	var byParent = {}, ids = {}, list = [];
	for (var i = 0; i < nodes.length; i++) {
		var n = nodes[i], first = n.id == null ? null : ids[n.id];
		if (first) {
			if (first.name == n.name) { first.url = first.url || n.url; first.target = first.target || n.target; first.click = first.click || n.click; }
			continue;
		}
		if (n.id != null) ids[n.id] = n;
		list.push(n);
	}
	for (var i = 0; i < list.length; i++) {
		var p = ids[list[i].pId] && list[i].pId !== list[i].id ? list[i].pId : '';
		(byParent[p] = byParent[p] || []).push(list[i]);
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

/* 树节点的默认点击：本页有名为target的iframe时在其中打开（外层框架同名），否则按链接打开 */
function getPageBtn(a) {
	var f = a.target ? document.getElementsByName(a.target)[0] : null;
	if (f && f.tagName == 'IFRAME') { f.src = a.href; return false; }
	return true;
}

/* 列表页数据变化后重新加载所在的树页面，右侧仍打开当前列表（去掉触发刷新的参数） */
function reloadTree() {
	var params = new URLSearchParams(window.location.search);
	params.delete('nodeid'); params.delete('isRefresh');
	var url = window.location.pathname + '?' + params.toString();
	for (var w = window.parent; w && w !== window; w = w.parent === w ? null : w.parent) {
		if (w.document.getElementById('tree')) { w.location.search = 'open=' + encodeURIComponent(url); return; }
	}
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

/* 树页面：右侧iframe打开参数open给出的本应用页面，没有时打开第一个节点的链接 */
function openRight(ctx, nodes) {
	var url = new URLSearchParams(window.location.search).get('open');
	if (!url || url.indexOf(ctx + '/') != 0 || url.indexOf('//') >= 0) url = nodes.length && nodes[0].url;
	if (url) document.getElementsByName('divrightcontent')[0].src = url;
}

/* 打开选择窗口：第二个参数为函数时，点选的节点交给它onPick(id, name, type)；
   否则选中的id、名称写回本页的idField、nameField输入框，multi时逗号追加，type限定可选节点类型（如user） */
function openPicker(url, idField, nameField, multi, type) {
	window.onPick = typeof idField == 'function' ? idField : null;
	window.pickerFields = window.onPick ? null : { id: idField, name: nameField, multi: multi, type: type };
	window.open(url, 'picker', 'width=480,height=560,scrollbars=yes');
	return false;
}

/* 选择窗口中树节点的点击：本页定义了onPick（多选）就交给它，打开者给了onPick就交给打开者并关闭窗口；
   否则回填打开者（或本页）的pickerFields，单选后关闭窗口 */
function clickTreeNode(id, name, type) {
	if (window.onPick) { window.onPick(id, name, type); return false; }
	if (window.opener && window.opener.onPick) { window.opener.onPick(id, name, type); window.close(); return false; }
	var w = window.opener && window.opener.pickerFields ? window.opener : window, f = w.pickerFields;
	if (!f || (f.type && type && type.indexOf(f.type) != 0)) return false;
	var ids = w.document.getElementById(f.id), names = w.document.getElementById(f.name);
	if (f.multi) {
		var list = ids.value ? ids.value.split(',') : [];
		if (list.indexOf(id) < 0) {
			ids.value = list.concat(id).join(',');
			names.value = (names.value ? names.value + ',' : '') + name;
		}
	} else {
		ids.value = id;
		names.value = name;
		if (w !== window) window.close();
	}
	return false;
}

/* 清空选择框回填的两个输入框 */
function clearPicker(idField, nameField) {
	document.getElementById(idField).value = '';
	document.getElementById(nameField).value = '';
	return false;
}

/* 生成（给出过期时间yyyy-MM-dd HH:mm）或清除用户的登录链接，结果写入id为token的链接 */
function createToken(url, userId, limittime) {
	var params = new URLSearchParams({ userId: userId });
	if (limittime) params.set('limittime', limittime.replace('T', ' '));
	fetch(url + '?' + params.toString()).then(function (r) { return r.json(); }).then(function (d) {
		var a = document.getElementById('token');
		a.textContent = d.rkey == 'success' ? (d.token || '已清除') : '操作失败';
		a.href = d.token || '#';
	});
	return false;
}

/* 分配角色页：打开角色的权限范围选择窗口，该角色的范围在保存时替换原有范围 */
function pickScope(fieldId, url) {
	document.getElementById(fieldId).setAttribute('data-touched', '1');
	return openPicker(url, fieldId, fieldId + '_names', true);
}

/* 分配角色页提交前：勾选的角色（不含继承的）写入roles，选过范围的角色编码（连同setPermission写入的）组成permission JSON */
function submitRoles(form) {
	var ids = [], perm = form.permission.value ? JSON.parse(form.permission.value) : {}, touched = !!form.permission.value;
	document.querySelectorAll('input.role').forEach(function (c) { if (c.checked && !c.disabled) ids.push(c.value); });
	document.querySelectorAll('input.scope[data-touched]').forEach(function (h) {
		var names = document.getElementById(h.id + '_names').value.split(','), list = perm[h.getAttribute('data-code')] || [];
		if (h.value) h.value.split(',').forEach(function (id, i) { list.push({ id: id, name: names[i] }); });
		perm[h.getAttribute('data-code')] = list;
		touched = true;
	});
	form.roles.value = ids.join(',');
	form.permission.value = touched ? JSON.stringify(perm) : '';
	return true;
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

/* 跳到第n页，保留其余查询参数；页面可用 var pageParam='secondpage' 改用别的页码参数 */
function gotoPage(n) {
	var params = new URLSearchParams(window.location.search);
	params.set(window.pageParam || 'curpage', n);
	window.location.search = params.toString();
}

/* 远程校验：把输入框的值（及params）POST到url，返回valid为false时在id为“字段名Tip”的元素里提示 */
function checkRemote(input, url, params) {
	var body = new URLSearchParams(params || {});
	body.set(input.name, input.value);
	fetch(url, {method: 'POST', body: body}).then(function (r) { return r.json(); }).then(function (d) {
		document.getElementById(input.name + 'Tip').textContent = d.valid ? '' : '已存在';
	});
}

/* 上传：把选中的文件（multipart，字段file）POST到文件服务url，返回的newPath写入表单字段target */
function uploadFile(input, url, target) {
	var tip = document.getElementById(target + 'Tip');
	if (!url) { tip.textContent = '未配置文件服务（系统设置fileservice）'; return; }
	var data = new FormData();
	data.append('file', input.files[0]);
	tip.textContent = '上传中…';
	fetch(url, {method: 'POST', body: data}).then(function (r) { return r.json(); }).then(function (d) {
		input.form.elements[target].value = d[0].newPath;
		tip.textContent = '上传成功';
	}).catch(function (e) { tip.textContent = '上传失败：' + e; });
}
