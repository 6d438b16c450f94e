package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.Rolegroup;

import org.springframework.stereotype.Repository;

/**
 * 角色组DAO接口
 */
@Repository
public interface RolegroupDao extends BaseDao<Rolegroup> {

}
