package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.Usergroup;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 用户组DAO接口
 *
 */
@Repository
public interface UsergroupDao extends BaseDao<Usergroup> {

	/**
	 * 查询用户拥有的用户组List
	 */
	List<Usergroup> getUserGroupByUser(String userId);
}
