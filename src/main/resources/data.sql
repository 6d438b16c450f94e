-- URP seed data. Fixed ids and INSERT IGNORE, so loading it again changes nothing.
-- The urp_version row of urp_system_manage is not seeded: UrpInitListener writes it on first start.

-- Root organization. Children of root get placecode '001', '002', ... so root's placecode is ''.
-- parent_id is '' (not '0'): OrganizationServiceImpl.getAllParentOrgs climbs parents until the
-- parent is empty or 'root', and a parent id with no row ends in a NullPointerException.
INSERT IGNORE INTO urp_organization (id, name, parent_id, placecode, sort, state) VALUES
('root', '组织机构', '', '', 0, '1');

-- Super user root, password root123: Md5Hash("root123", "HESC-SALT", 2).toHex().
INSERT IGNORE INTO urp_user (id, username, password, loginnums, toporgid, placecode, state) VALUES
('root', 'root', '519622a66fb85e43f947c6243684f540', 0, 'root', '', '1');

INSERT IGNORE INTO urp_user_to_organization (id, user_id, organization_id, ismanager, state) VALUES
('root', 'root', 'root', '0', '1');

-- Resource group of the URP permissions. type '1' is a system resource group ('0' ordinary).
INSERT IGNORE INTO urp_resourcegroup (id, name, code, type, state) VALUES
('urp', '统一权限', 'urp', '1', '1');

-- One resource per @RequiresPermissions code. type is copied from the group.
INSERT IGNORE INTO urp_resource (id, name, code, type, resourcegroup_id, state) VALUES
('res-organization-list', '组织机构查询', 'organization:list', '1', 'urp', '1'),
('res-organization-add', '组织机构新增', 'organization:add', '1', 'urp', '1'),
('res-organization-update', '组织机构修改', 'organization:update', '1', 'urp', '1'),
('res-organization-delete', '组织机构删除', 'organization:delete', '1', 'urp', '1'),
('res-user-list', '用户查询', 'user:list', '1', 'urp', '1'),
('res-user-add', '用户新增', 'user:add', '1', 'urp', '1'),
('res-user-update', '用户修改', 'user:update', '1', 'urp', '1'),
('res-user-delete', '用户删除', 'user:delete', '1', 'urp', '1'),
('res-user-selectRole', '用户分配角色', 'user:selectRole', '1', 'urp', '1'),
('res-usergroup-list', '用户组查询', 'usergroup:list', '1', 'urp', '1'),
('res-usergroup-add', '用户组新增', 'usergroup:add', '1', 'urp', '1'),
('res-usergroup-update', '用户组修改', 'usergroup:update', '1', 'urp', '1'),
('res-usergroup-delete', '用户组删除', 'usergroup:delete', '1', 'urp', '1'),
('res-usergroup-select', '用户组分配角色', 'usergroup:select', '1', 'urp', '1'),
('res-role-list', '角色查询', 'role:list', '1', 'urp', '1'),
('res-role-add', '角色新增', 'role:add', '1', 'urp', '1'),
('res-role-update', '角色修改', 'role:update', '1', 'urp', '1'),
('res-role-delete', '角色删除', 'role:delete', '1', 'urp', '1'),
('res-role-select', '角色分配资源', 'role:select', '1', 'urp', '1'),
('res-rolegroup-list', '角色组查询', 'rolegroup:list', '1', 'urp', '1'),
('res-rolegroup-add', '角色组新增', 'rolegroup:add', '1', 'urp', '1'),
('res-rolegroup-update', '角色组修改', 'rolegroup:update', '1', 'urp', '1'),
('res-rolegroup-delete', '角色组删除', 'rolegroup:delete', '1', 'urp', '1'),
('res-resource-list', '资源查询', 'resource:list', '1', 'urp', '1'),
('res-resource-add', '资源新增', 'resource:add', '1', 'urp', '1'),
('res-resource-update', '资源修改', 'resource:update', '1', 'urp', '1'),
('res-resource-delete', '资源删除', 'resource:delete', '1', 'urp', '1'),
('res-resourcegroup-list', '资源组查询', 'resourcegroup:list', '1', 'urp', '1'),
('res-resourcegroup-add', '资源组新增', 'resourcegroup:add', '1', 'urp', '1'),
('res-resourcegroup-update', '资源组修改', 'resourcegroup:update', '1', 'urp', '1'),
('res-resourcegroup-delete', '资源组删除', 'resourcegroup:delete', '1', 'urp', '1');

-- Settings group: urp_system_manage.type refers to urp_system_type.type ('1' = URP settings).
INSERT IGNORE INTO urp_system_type (id, name, type, state) VALUES
('systype-urp', 'URP系统配置', '1', '1');

-- Settings: key in manage_key, value in manage_value. '1' switches a flag on.
INSERT IGNORE INTO urp_system_manage (id, name, type, manage_key, manage_value, state) VALUES
('sm-vcodeDisplay', '登录验证码', '1', 'vcodeDisplay', '0', '1'),
('sm-organizationSortKey', '组织机构按排序号排列', '1', 'organizationSortKey', '0', '1'),
('sm-userNumberKey', '组织机构显示用户数', '1', 'userNumberKey', '0', '1'),
('sm-fileservice', '文件服务地址', '1', 'fileservice', 'http://127.0.0.1:8090/file/upload', '1'),
('sm-mongodbLogAddress', '日志服务地址', '1', 'mongodbLogAddress', 'http://127.0.0.1:8090', '1');
