package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.Framelog;

import org.springframework.stereotype.Repository;

/**
 * 日志DAO接口
 *
 */
@Repository
public interface FramelogDao extends BaseDao<Framelog> {

}
