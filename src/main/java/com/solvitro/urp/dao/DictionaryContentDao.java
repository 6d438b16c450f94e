package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.DictionaryContent;

import org.springframework.stereotype.Repository;

/**
 * 字典内容DAO接口
 *
 */
@Repository
public interface DictionaryContentDao extends BaseDao<DictionaryContent> {
}
