<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<!DOCTYPE html>
<html>
<head><title>组织机构管理</title><%@ include file="/WEB-INF/views/include/head.jsp"%></head>
<body>
<c:url var="listUrl" value="/urp/organization/list"><c:param name="pid" value="${pid}"/></c:url>
<div>
<a href="${listUrl}" target="orgframe">下级机构</a>
<a href="${ctx}/urp/organization/selectOrgExport?rolecode=usermanager" target="orgframe">导出</a>
<a href="${ctx}/urp/organization/selectOrgImport?rolecode=usermanager" target="orgframe">导入</a>
<a href="${ctx}/urp/organization/importOrgTemplate">下载导入模板</a>
</div>
<iframe name="orgframe" src="${listUrl}" style="width:100%;height:580px;border:0"></iframe>
</body>
</html>
