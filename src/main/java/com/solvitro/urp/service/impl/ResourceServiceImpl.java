/*
 * Spring service registered as resourceService for Resource records. Besides the inherited
 * BaseServiceImpl operations fed by getBaseDao, it exposes two queries that pass straight through
 * to ResourceDao with no further processing.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.ResourceDao;
import com.solvitro.urp.pojo.Resource;
import com.solvitro.urp.service.ResourceService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 资源服务实现
 */
@Service("resourceService")
public class ResourceServiceImpl extends BaseServiceImpl<Resource> implements ResourceService {

	@Autowired
	private ResourceDao resourceDao;
	
	protected BaseDao<Resource> getBaseDao() {
		return resourceDao;
	}

	/**
	 * Ordering by group is done entirely by the DAO query.
	 */
	@Override
	public List<Resource> selectListOrderByGroup() {
		return resourceDao.selectListOrderByGroup();
	}

	/**
	 * The role id list is handed to the DAO unchanged; any handling of an empty or null list
	 * happens there.
	 */
	@Override
	public List<Resource> selectListByRoleIds(List<String> roleIds) {
		return resourceDao.selectListByRoleIds(roleIds);
	}

}
