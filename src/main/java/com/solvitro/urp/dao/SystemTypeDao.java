package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.SystemType;

import org.springframework.stereotype.Repository;

/**
 * 系统类型DAO接口
 *
 */
@Repository
public interface SystemTypeDao extends BaseDao<SystemType> {

}
