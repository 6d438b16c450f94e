package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.MenuConfig;

import org.springframework.stereotype.Repository;

/**
 * 菜单配置DAO接口
 *
 */
@Repository
public interface MenuConfigDao extends BaseDao<MenuConfig> {

}
