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

/* 登录：密码以Base64("HESC-SALT"+密码)提交 */
function encodePassword(form, salt) {
	var input = form.elements['password'];
	input.value = btoa(unescape(encodeURIComponent(salt + input.value)));
	return true;
}
