package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.OrganizationToRole;

import org.springframework.stereotype.Repository;

/**
 * 机构角色关系DAO接口
 */
@Repository
public interface OrganizationToRoleDao extends BaseDao<OrganizationToRole> {

}
