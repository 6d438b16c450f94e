package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.LogOperate;

import org.springframework.stereotype.Repository;

/**
 * 操作日志DAO接口
 *
 */
@Repository
public interface LogOperateDao extends BaseDao<LogOperate> {

}
