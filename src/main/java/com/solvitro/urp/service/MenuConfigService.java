package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.MenuConfig;

public interface MenuConfigService extends BaseService<MenuConfig> {
    
    /**
     * Builds the menu tree JSON, its links under the given context path.
     */
    String getMenuZtreeJson(String path);
}
