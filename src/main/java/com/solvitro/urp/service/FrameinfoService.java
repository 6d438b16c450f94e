/*
 * Frameinfo data service whose one extra method returns ztree JSON for a context path.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.Frameinfo;

public interface FrameinfoService extends BaseService<Frameinfo> {

    String getFrameinfoZtreeJson(String contextPath);

}
