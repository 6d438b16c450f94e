/*
 * LogLogin service contract: generic BaseService operations plus a web-user count between two date
 * strings, with a validLogin flag.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.LogLogin;

public interface LogLoginService extends BaseService<LogLogin> {
    
    Long getWebUserDailyCount(String startDate, String endDate, boolean validLogin);
}
