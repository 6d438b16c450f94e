<%@ include file="/WEB-INF/views/include/taglib.jsp"%>
<shiro:hasPermission name="organization:list"><a href="${ctx}/urp/organization/index" target="divrightcontent">机构管理</a></shiro:hasPermission>
<shiro:hasPermission name="user:list"><a href="${ctx}/urp/user/index" target="divrightcontent">用户管理</a></shiro:hasPermission>
<shiro:hasPermission name="usergroup:list"><a href="${ctx}/urp/usergroup/index" target="divrightcontent">用户组管理</a></shiro:hasPermission>
<shiro:hasPermission name="role:list"><a href="${ctx}/urp/role/index" target="divrightcontent">角色管理</a></shiro:hasPermission>
<shiro:hasPermission name="resource:list"><a href="${ctx}/urp/resource/index" target="divrightcontent">资源管理</a></shiro:hasPermission>
<shiro:hasPermission name="resourcegroup:list"><a href="${ctx}/urp/resourcegroup/list" target="divrightcontent">资源组</a></shiro:hasPermission>
<shiro:hasPermission name="rolegroup:list"><a href="${ctx}/urp/rolegroup/list" target="divrightcontent">角色组</a></shiro:hasPermission>
<a href="${ctx}/urp/permissiontree/list" target="divrightcontent">权限范围</a>
<a href="${ctx}/urp/menuconfig/index" target="divrightcontent">菜单配置</a>
<a href="${ctx}/urp/dictionarytype/index" target="divrightcontent">数据字典</a>
<a href="${ctx}/urp/systemmanage/index" target="divrightcontent">系统设置</a>
<a href="${ctx}/urp/systemtype/index" target="divrightcontent">设置分组</a>
<a href="${ctx}/urp/systemdatasync/list" target="divrightcontent">数据同步</a>
<a href="${ctx}/urp/databaseinfo/list" target="divrightcontent">数据库监控</a>
<a href="${ctx}/urp/frameinfo/index" target="divrightcontent">框架管理</a>
<a href="${ctx}/urp/framelog/list" target="divrightcontent">下载日志</a>
<a href="${ctx}/urp/loglogin/list" target="divrightcontent">登录日志</a>
<a href="${ctx}/urp/logoperate/list" target="divrightcontent">操作日志</a>
<a href="${ctx}/urp/cacheview/index" target="divrightcontent">缓存查看</a>
<a href="${ctx}/urp/useronline/list" target="divrightcontent">在线用户</a>
