/*
 * Spring service registered as framelogService for Framelog records; it declares no methods and
 * only supplies the injected FramelogDao to the inherited BaseServiceImpl through getBaseDao.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.FramelogDao;
import com.solvitro.urp.pojo.Framelog;
import com.solvitro.urp.service.FramelogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 软件框架日志服务实现
 */
@Service("framelogService")
public class FramelogServiceImpl extends BaseServiceImpl<Framelog> implements FramelogService {

	@Autowired
	private FramelogDao framelogDao;
	
	protected BaseDao<Framelog> getBaseDao() {
		return framelogDao;
	}

}
