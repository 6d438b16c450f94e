-- URP upgrade 1.8-2.0: creates every 2.0 table that is missing, one per entity in com.solvitro.urp.pojo
-- (columns are the snake_case of the properties). setup-db.sh loads it as the schema too.
-- UrpInitListener splits the scripts on semicolons and runs each piece in one JDBC batch.
-- Never put a semicolon inside a statement or a comment, and keep a comment after the last
-- semicolon: a blank piece fails (Query was empty), a comment-only piece runs.

CREATE TABLE IF NOT EXISTS urp_database_info (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  code VARCHAR(255),
  dbtype VARCHAR(255),
  ip VARCHAR(255),
  port INT,
  dbname VARCHAR(255),
  url VARCHAR(1000),
  driver VARCHAR(255),
  username VARCHAR(255),
  password VARCHAR(255),
  statement TEXT,
  type VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_dictionary_content (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  code VARCHAR(255),
  dictionary_key VARCHAR(255),
  dictionary_value VARCHAR(255),
  isdisplay VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_dictionary_content_code (code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_dictionary_type (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  code VARCHAR(255),
  standard VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_frameinfo (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  type VARCHAR(255),
  downloadnum BIGINT DEFAULT 0,
  remark VARCHAR(2000),
  file_url VARCHAR(1000),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_framelog (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  frame_id VARCHAR(255),
  version_id VARCHAR(255),
  user_id VARCHAR(255),
  user_name VARCHAR(255),
  remark VARCHAR(1000),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_frameversion (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  frame_id VARCHAR(255),
  version VARCHAR(255),
  user_id VARCHAR(255),
  downloadnum BIGINT DEFAULT 0,
  remark VARCHAR(2000),
  file_url VARCHAR(1000),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_frameversion_frame_id (frame_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_log_login (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_id VARCHAR(255),
  name VARCHAR(255),
  ipaddr VARCHAR(255),
  logintime BIGINT,
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_log_operate (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_id VARCHAR(255),
  user_name VARCHAR(255),
  ipaddr VARCHAR(255),
  operatecode VARCHAR(1000),
  remark VARCHAR(1000),
  classname VARCHAR(255),
  packagename VARCHAR(255),
  methodname VARCHAR(255),
  message TEXT,
  level VARCHAR(255),
  view VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_menu_config (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  parent_id VARCHAR(255),
  level VARCHAR(255),
  resource_id VARCHAR(255),
  icon VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;
ALTER TABLE urp_menu_config ADD COLUMN IF NOT EXISTS icon VARCHAR(255) AFTER resource_id;

CREATE TABLE IF NOT EXISTS urp_organization (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  parent_id VARCHAR(255),
  placecode VARCHAR(255),
  tel VARCHAR(255),
  address VARCHAR(1000),
  remark VARCHAR(1000),
  type VARCHAR(255),
  subtype VARCHAR(255),
  text1 VARCHAR(255),
  text2 VARCHAR(255),
  text3 VARCHAR(255),
  sort INT DEFAULT 0,
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_organization_parent_id (parent_id),
  KEY idx_organization_placecode (placecode)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_organization_to_role (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  organization_id VARCHAR(255),
  role_id VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_organization_to_role_organization_id (organization_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_permissiontree (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  oid VARCHAR(255),
  rid VARCHAR(255),
  rname VARCHAR(255),
  rolecode VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_permissiontree_oid_rolecode (oid, rolecode)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_resource (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  code VARCHAR(255),
  type VARCHAR(255),
  pic_logo VARCHAR(1000),
  pic_bg VARCHAR(1000),
  resourcegroup_id VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_resourcegroup (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  code VARCHAR(255),
  type VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_role (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  code VARCHAR(255),
  parent_id VARCHAR(255),
  rolegroup_id VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_role_to_resource (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  role_id VARCHAR(255),
  resource_id VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_role_to_resource_role_id (role_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_rolegroup (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_system_datasync (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  address VARCHAR(1000),
  text1 VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_system_manage (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  type VARCHAR(255),
  manage_key VARCHAR(255),
  manage_value VARCHAR(1000),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_system_type (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  type VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_user (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  username VARCHAR(255),
  password VARCHAR(255),
  logintime BIGINT,
  loginnums BIGINT,
  overtime VARCHAR(255),
  skins VARCHAR(255),
  pagesize VARCHAR(255),
  limittime VARCHAR(255),
  token VARCHAR(1000),
  toporgid VARCHAR(255),
  placecode VARCHAR(255),
  text1 VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_user_username (username)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_user_to_organization (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_id VARCHAR(255),
  organization_id VARCHAR(255),
  ismanager VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_user_to_organization_user_id (user_id),
  KEY idx_user_to_organization_organization_id (organization_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_user_to_role (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_id VARCHAR(255),
  role_id VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_user_to_role_user_id (user_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_user_to_usergroup (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_id VARCHAR(255),
  usergroup_id VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_user_to_usergroup_user_id (user_id),
  KEY idx_user_to_usergroup_usergroup_id (usergroup_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_usergroup (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  user_id VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS urp_usergroup_to_role (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  usergroup_id VARCHAR(255),
  role_id VARCHAR(255),
  state VARCHAR(2) NOT NULL DEFAULT '1',
  createtime BIGINT DEFAULT (UNIX_TIMESTAMP(NOW(3))*1000),
  KEY idx_usergroup_to_role_usergroup_id (usergroup_id)
) DEFAULT CHARSET=utf8mb4;
-- end of 1.8-2.0
