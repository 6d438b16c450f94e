package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.LogLogin;

public interface LogLoginService extends BaseService<LogLogin> {
    
    /**
     * Counts the logins of one day (empty means today): type "1" the whole day, "2" working hours.
     * With groupByUser each user counts once.
     */
    Long getWebUserDailyCount(String time, String type, boolean groupByUser);
}
