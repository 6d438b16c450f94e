package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.Resource;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 资源DAO接口
 *
 */
@Repository
public interface ResourceDao extends BaseDao<Resource> {

	/**
	 * 查询按组处理后列表
	 */
	List<Resource> selectListOrderByGroup();

	/**
	 * 查询拥有任一角色IDs对应角色的被授权资源List
	 */
	List<Resource> selectListByRoleIds(List<String> roleIds);
}
