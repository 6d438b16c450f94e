package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.Role;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 角色DAO接口
 *
 */
@Repository
public interface RoleDao extends BaseDao<Role> {

	/**
	 * 查询按组处理后列表
	 */
	List<Role> selectListOrderByGroup();

	/**
	 * 查询角色组IDs指定的角色组下所有角色，拼接返回
	 */
	List<Role> selectListByGroupIdsOrderByGroup(List<String> roleGroupIds);

	/**
	 * 根据用户ID查询直接或间接拥有的角色
	 */
	List<Role> getRolesByUser(String userId);

	/**
	 * 根据机构ID获取关联角色List
	 */
	List<Role> getRolesByOrg(String orgId);
	
	/**
	 * 根据用户组ID查询拥有的角色
	 */
	List<Role> getRolesByUsergroup(String userGroupId);
}
