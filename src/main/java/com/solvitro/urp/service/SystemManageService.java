/*
 * SystemManage data service that adds a value lookup by key and a ztree JSON builder for a path.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.SystemManage;

public interface SystemManageService extends BaseService<SystemManage> {

    String getSystemValueByKey(String key);
    String getSystemManageZtreeJson(String path);


}
