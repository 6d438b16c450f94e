package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.Organization;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 组织机构DAO接口
 *
 */
@Repository
public interface OrganizationDao extends BaseDao<Organization> {

	/**
	 * 获取指定用户所拥有的机构列表
	 */
	List<Organization> getOrgsByUser(String userId);
	/**
	 * 获取指定父机构下最大的机构placecode
	 */
	String getMaxPlaceCodeByPid(String pid);
	/**
	 * 查询指定id机构的placecode
	 */
	String getPlaceCodeById(String id);
	/**
	 * 获取当前机构下的所有子孙机构
	 */
	List<Organization> getAllSubOrgsByCode(String id);
	/**
	 * 根据id集合查询机构
	 */
	List<Organization> selectOrgsByIdList(List<String> idList);
}
