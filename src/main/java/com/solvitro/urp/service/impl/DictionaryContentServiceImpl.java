/*
 * Spring service registered as dictionaryContentService for DictionaryContent records; it adds no
 * methods and relies on the inherited BaseServiceImpl, which receives the injected
 * DictionaryContentDao through getBaseDao. The dictionary type tree builds the URLs that open
 * lists of these records.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.DictionaryContentDao;
import com.solvitro.urp.pojo.DictionaryContent;
import com.solvitro.urp.service.DictionaryContentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 支持定义各种基础数据定义
 */
@Service("dictionaryContentService")
public class DictionaryContentServiceImpl extends BaseServiceImpl<DictionaryContent> implements DictionaryContentService {

	@Autowired
	private DictionaryContentDao dictionaryContentDao;
	
	protected BaseDao<DictionaryContent> getBaseDao() {
		return dictionaryContentDao;
	}

}
