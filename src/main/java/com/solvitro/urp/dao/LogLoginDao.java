package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.LogLogin;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 登入日志DAO接口
 *
 */
@Repository
public interface LogLoginDao extends BaseDao<LogLogin> {

	/**
	 * 分组查询登入日志列表
	 */
	List<LogLogin> selectListGroupByUser(LogLogin logLogin);
}
