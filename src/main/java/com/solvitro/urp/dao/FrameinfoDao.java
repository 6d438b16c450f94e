package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.Frameinfo;

import org.springframework.stereotype.Repository;

/**
 * 诊断DAO接口
 *
 */
@Repository
public interface FrameinfoDao extends BaseDao<Frameinfo> {

}
