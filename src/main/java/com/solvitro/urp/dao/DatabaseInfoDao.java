package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.DatabaseInfo;

import org.springframework.stereotype.Repository;

/**
 * 数据库连接信息DAO接口
 */
@Repository
public interface DatabaseInfoDao extends BaseDao<DatabaseInfo> {

}
