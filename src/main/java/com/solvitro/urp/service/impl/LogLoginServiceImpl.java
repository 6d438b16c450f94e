/*
 * Counts login log records with state "1" inside a time window on one day. The window is either
 * the whole day or 08:30 to 17:30, on a given date or, when none is given, today. The result is
 * either a count of raw records or one count per user, taken from a grouped dao query.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.common.DateUtils;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.LogLoginDao;
import com.solvitro.urp.pojo.LogLogin;
import com.solvitro.urp.service.LogLoginService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 登录日志服务实现
 */
@Service("logLoginService")
public class LogLoginServiceImpl extends BaseServiceImpl<LogLogin> implements LogLoginService {

	@Autowired
	private LogLoginDao logLoginDao;
	
	protected BaseDao<LogLogin> getBaseDao() {
		return logLoginDao;
	}

	@Override
	public Long getWebUserDailyCount(String time,String type,boolean groupByUser) {
		// Both bounds stay 0 when type is neither "1" nor "2", so the query then runs with a
		// zero-to-zero window.
		Long starttime = 0L;
		Long endtime = 0L;
		// A null or empty time falls back to DateUtils.getCurFormatDate(). In both cases the date
		// string gets a clock time appended, so time is expected to be a date without a time part,
		// in a form getLongFromDateTime can parse.
		if(StringUtils.isNotEmpty(time)) {
			// Type "1" spans 00:00:00 to 23:59:59 of the day; type "2" spans 08:30:00 to 17:30:00.
			if("1".equals(type)) {
				starttime = DateUtils.getLongFromDateTime(time + " 00:00:00");
				endtime = DateUtils.getLongFromDateTime(time + " 23:59:59");
			}else if("2".equals(type)) {
				starttime = DateUtils.getLongFromDateTime(time + " 08:30:00");
				endtime = DateUtils.getLongFromDateTime(time + " 17:30:00");
			}
		}else {
			if("1".equals(type)) {
				starttime = DateUtils.getLongFromDateTime(DateUtils.getCurFormatDate() + " 00:00:00");
				endtime = DateUtils.getLongFromDateTime(DateUtils.getCurFormatDate() + " 23:59:59");
			}else if("2".equals(type)) {
				starttime = DateUtils.getLongFromDateTime(DateUtils.getCurFormatDate() + " 08:30:00");
				endtime = DateUtils.getLongFromDateTime(DateUtils.getCurFormatDate() + " 17:30:00");
			}
		}
		Long dailyCount = 0L;
		LogLogin queryLog = new LogLogin();
		queryLog.setStarttime(starttime);
		queryLog.setEndtime(endtime);
		queryLog.setState("1");
		// With groupByUser set, the rows are grouped by user, so each user counts once. Without it,
		// every login record with state "1" is counted.
		if(groupByUser) {
			queryLog.setIsgroup("1");
			List<LogLogin> logList = logLoginDao.selectListGroupByUser(queryLog);
			// The count is the size of the grouped list, so every grouped row is loaded into
			// memory rather than counted in the database.
			dailyCount = (long) logList.size();
		}else {
			// Uses the inherited selectCount with the same window and state filters.
			dailyCount = this.selectCount(queryLog);
		}
		return dailyCount;
	}

}
