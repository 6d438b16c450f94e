package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.Resourcegroup;

import org.springframework.stereotype.Repository;

/**
 * 资源组DAO接口
 *
 */
@Repository
public interface ResourcegroupDao extends BaseDao<Resourcegroup> {

}
