/*
 * Spring service registered as frameversionService for Frameversion records; it declares no
 * methods and only supplies the injected FrameversionDao to the inherited BaseServiceImpl through
 * getBaseDao. The frame tree's child nodes link to version lists filtered by frameId.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.FrameversionDao;
import com.solvitro.urp.pojo.Frameversion;
import com.solvitro.urp.service.FrameversionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 软件框架版本服务实现
 */
@Service("frameversionService")
public class FrameversionServiceImpl extends BaseServiceImpl<Frameversion> implements FrameversionService {

	@Autowired
	private FrameversionDao frameversionDao;
	
	protected BaseDao<Frameversion> getBaseDao() {
		return frameversionDao;
	}

}
