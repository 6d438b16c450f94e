/*
 * Declares the user repository on top of the shared BaseDao, adding user queries by organization,
 * user group and token, paged member lists with matching counts, placecode updates on
 * user-organization links, and a login count.
 */
package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.pojo.UserToOrganization;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 用户DAO接口
 *
 */
@Repository
public interface UserDao extends BaseDao<User> {

	/**
	 * 查询指定机构下的用户列表
	 */
	List<User> selectPageListByOrg(Page<User> page);
	
	/**
	 * Paged members of one user group, taking the same Page wrapper as selectPageListByOrg.
	 */
	List<User> selectPageListByUsergroupId(Page<User> page);

	/**
	 * Counts users for one organization id, returned as a boxed Long.
	 */
	Long selectCountByOrg(String orgId);
	
	/**
	 * Counts users for one user group id, also as a boxed Long.
	 */
	Long selectCountByUsergroupId(String groupId);

	/**
	 * 获取用户组成员列表
	 */
	List<User> selectUserByUsergroupId(String id);
	/**
	 * 按机构查询用户信息
	 */
	List<Map> getuserByOrganization();
	/**
	 * Like getuserByOrganization, but for one organization id, with each row returned as a raw
	 * Map.
	 */
	List<Map> getuserByOrganizationid(String organizationId);
	
	/**
	 * 查询所有用户并根据所属机构id排序
	 */
	List<User> getAllUsersOrderbyOrg(@Param("placecode") String placeCode);

	/**
	 * 查询所有用户并按用户分组
	 */
	List<User> getAllUsersGroupByUser(@Param("placecode") String placeCode);

	/**
	 * 查询某机构下用户数量
	 */
	Long selectUserCount(String pid);
	/**
	 * 用户权限验证接口 通过token查询用户
	 */
	User selectByToken(String token);

	/**
	 * 更新用户机构关系的placecode
	 */
	void updatePlacecode(@Param("placecode") String placecode, @Param("utoList") List<UserToOrganization> utoList);

	/**
	 * 查询登陆次数
	 */
	Long selectLoginnums();
	
	/**
	 * 查询机构管理员
	 */
	List<User> getOrgManagers(UserToOrganization uto);

}
