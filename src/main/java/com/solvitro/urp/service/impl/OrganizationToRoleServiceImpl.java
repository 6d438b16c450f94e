/*
 * Spring service registered as organizationToRoleService for OrganizationToRole link records; it
 * declares no methods and relies on the inherited BaseServiceImpl, which gets the injected
 * OrganizationToRoleDao through getBaseDao.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.OrganizationToRoleDao;
import com.solvitro.urp.pojo.OrganizationToRole;
import com.solvitro.urp.service.OrganizationToRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 组织与角色的服务实现
 */
@Service("organizationToRoleService")
public class OrganizationToRoleServiceImpl extends BaseServiceImpl<OrganizationToRole> implements OrganizationToRoleService {

	@Autowired
	private OrganizationToRoleDao organizationToRoleDao;
	
	protected BaseDao<OrganizationToRole> getBaseDao() {
		return organizationToRoleDao;
	}

}
