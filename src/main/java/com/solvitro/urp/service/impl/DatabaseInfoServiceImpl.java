/*
 * Spring service registered as databaseInfoService for DatabaseInfo records; it declares no
 * operations of its own and only hands the injected DatabaseInfoDao to the inherited
 * BaseServiceImpl through the getBaseDao override.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.DatabaseInfoDao;
import com.solvitro.urp.pojo.DatabaseInfo;
import com.solvitro.urp.service.DatabaseInfoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("databaseInfoService")
public class DatabaseInfoServiceImpl extends BaseServiceImpl<DatabaseInfo> implements DatabaseInfoService {

	@Autowired
	private DatabaseInfoDao databaseInfoDao;
	
	@Override
	protected BaseDao<DatabaseInfo> getBaseDao() {
		return databaseInfoDao;
	}

}
