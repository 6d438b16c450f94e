package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.UserToRole;

import org.springframework.stereotype.Repository;

/**
 * 用户角色关系DAO接口
 *
 */
@Repository
public interface UserToRoleDao extends BaseDao<UserToRole> {

}
