package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.RoleToResource;

import org.springframework.stereotype.Repository;

/**
 * 角色资源关系DAO接口
 *
 */
@Repository
public interface RoleToResourceDao extends BaseDao<RoleToResource> {

}
