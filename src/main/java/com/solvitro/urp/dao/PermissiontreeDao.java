package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.Permissiontree;

import org.springframework.stereotype.Repository;

/**
 * 菜单DAO接口
 *
 */
@Repository
public interface PermissiontreeDao extends BaseDao<Permissiontree> {

}
