/*
 * Spring service registered as logOperateService for LogOperate records; it declares no methods
 * and only supplies the injected LogOperateDao to the inherited BaseServiceImpl through
 * getBaseDao.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.LogOperateDao;
import com.solvitro.urp.pojo.LogOperate;
import com.solvitro.urp.service.LogOperateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 操作日志服务实现
 */
@Service("logOperateService")
public class LogOperateServiceImpl extends BaseServiceImpl<LogOperate> implements LogOperateService {

	@Autowired
	private LogOperateDao logOperateDao;
	
	protected BaseDao<LogOperate> getBaseDao() {
		return logOperateDao;
	}

}
