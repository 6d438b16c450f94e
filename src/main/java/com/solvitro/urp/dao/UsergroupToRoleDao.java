package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.UsergroupToRole;

import org.springframework.stereotype.Repository;

/**
 * 用户组角色关系DAO接口
 *
 */
@Repository
public interface UsergroupToRoleDao extends BaseDao<UsergroupToRole> {

}
