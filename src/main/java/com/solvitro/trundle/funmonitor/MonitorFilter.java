/*
 * Servlet filter that counts each request under today's date in Monitor's shared maps. It counts
 * each session once per day as a valid visit, then passes the request on.
 */
package com.solvitro.trundle.funmonitor;

import com.solvitro.trundle.common.DateUtils;
import com.solvitro.trundle.funmonitor.pojo.Monitor;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 访问统计：按日期(yyyy-MM-dd)累计每次请求，并按会话去重累计有效访问
 */
public class MonitorFilter implements Filter {
	private String day;
	private final Set<String> sessionIds = new HashSet<String>();

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		String today = DateUtils.getCurFormatDate();
		// getSession(false) never creates a session, so requests without one add only to the total
		// count.
		HttpSession session = ((HttpServletRequest) request).getSession(false);
		synchronized (this) {
			// When the date changes, the seen-session set is emptied, so a session counts once
			// again on the new day.
			if (!today.equals(day)) {
				day = today;
				sessionIds.clear();
			}
			Monitor.getAllCountDayMap().merge(today, 1, Integer::sum);
			// add returns false for an id already seen today, so repeats add nothing.
			if (session != null && sessionIds.add(session.getId())) {
				Monitor.getValidCountDayMap().merge(today, 1, Integer::sum);
			}
		}
		chain.doFilter(request, response);
	}

	public void init(FilterConfig filterConfig) {
	}

	public void destroy() {
	}
}
