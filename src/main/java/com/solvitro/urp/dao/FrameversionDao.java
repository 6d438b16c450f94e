package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.Frameversion;

import org.springframework.stereotype.Repository;

/**
 * framework版本信息
 *
 */
@Repository
public interface FrameversionDao extends BaseDao<Frameversion> {

}
