/*
 * SystemType data service whose one extra method returns ztree JSON for a context path.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.SystemType;

public interface SystemTypeService extends BaseService<SystemType> {

    String getSystemTypeZtreeJson(String contextPath);

}
