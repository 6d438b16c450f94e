package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.SystemDatasync;

import org.springframework.stereotype.Repository;

/**
 * 数据同步数据库信息DAO接口
 */
@Repository
public interface SystemDatasyncDao extends BaseDao<SystemDatasync> {

}
