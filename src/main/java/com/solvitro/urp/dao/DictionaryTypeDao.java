package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.DictionaryType;

import org.springframework.stereotype.Repository;

/**
 * 字典类型DAO接口
 *
 */
@Repository
public interface DictionaryTypeDao extends BaseDao<DictionaryType> {
}
