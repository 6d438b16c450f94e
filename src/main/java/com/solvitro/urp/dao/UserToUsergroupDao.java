package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.UserToUsergroup;

import org.springframework.stereotype.Repository;

/**
 * 用户用户组关系DAO接口
 *
 */
@Repository
public interface UserToUsergroupDao extends BaseDao<UserToUsergroup> {

	/**
	 * 修改一个用户的用户组
	 */
	void updateUserToUsergroup(UserToUsergroup userToUserGroups);
}
