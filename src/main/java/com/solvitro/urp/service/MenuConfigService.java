/*
 * MenuConfig service contract: generic BaseService operations plus a menu ztree JSON builder for a
 * user id.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.MenuConfig;

public interface MenuConfigService extends BaseService<MenuConfig> {
    
    String getMenuZtreeJson(String userId);
}
