package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.SystemManage;

import org.springframework.stereotype.Repository;

/**
 * 系统DAO接口
 *
 */
@Repository
public interface SystemManageDao extends BaseDao<SystemManage> {

}
