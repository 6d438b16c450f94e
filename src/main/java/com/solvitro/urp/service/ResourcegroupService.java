/*
 * Resourcegroup data service whose one extra method returns ztree JSON for a given path.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.Resourcegroup;

public interface ResourcegroupService extends BaseService<Resourcegroup> {

    String getResourceGroupsZtreeJson(String path);

}
