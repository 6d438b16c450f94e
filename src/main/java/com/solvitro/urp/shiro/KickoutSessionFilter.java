/*
 * A Shiro access filter that runs on every request and keeps one live session per principal. For
 * each principal it stores a deque of session ids in a cache: the current session is pushed at the
 * head, and older ids are taken off the tail and marked with the KICKOUT attribute through the
 * session manager. A session that carries either mark is logged out and redirected to the login
 * page, with the mark as a query flag. Both cacheManager and sessionManager must be injected
 * before the filter is used.
 */
package com.solvitro.urp.shiro;

import com.solvitro.urp.Constants;

import java.io.Serializable;
import java.util.Deque;
import java.util.LinkedList;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheManager;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.DefaultSessionKey;
import org.apache.shiro.session.mgt.SessionManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.AccessControlFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * 同一帐号只保留最新的会话：会话id按用户记入缓存shiro-kickout-session，
 * 用户再次登录时旧会话标记为kickout；标记为kickout或kickoutbyuser（管理员踢出）的会话在下次请求时退出并转到登录页
 */
public class KickoutSessionFilter extends AccessControlFilter {

	private CacheManager cacheManager;

	private SessionManager sessionManager;

	/**
	 * Always false, so Shiro calls onAccessDenied on every request and the bookkeeping below runs
	 * each time.
	 */
	@Override
	protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
		return false;
	}

	@Override
	protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
		Subject subject = getSubject(request, response);
		// Anonymous requests pass through untouched and never enter the deque.
		if (!subject.isAuthenticated() && !subject.isRemembered()) {
			return true;
		}
		Session session = subject.getSession();
		Serializable sessionId = session.getId();
		String key = Constants.CACHE_KICKOUT_PREFIX + subject.getPrincipal();
		Cache<String, Deque<Serializable>> cache = cacheManager.getCache(Constants.CACHE_KICKOUT);
		Deque<Serializable> deque = cache.get(key);
		if (deque == null) {
			deque = new LinkedList<Serializable>();
		}
		// A session already marked for kickout is not pushed again, so it cannot displace the
		// newer session that replaced it.
		if (!deque.contains(sessionId) && session.getAttribute(Constants.KICKOUT) == null) {
			deque.push(sessionId);
		}
		// push adds at the head and removeLast takes the oldest. For example, with A already
		// stored, a login as B gives [B, A]; A is removed and marked, leaving [B].
		while (deque.size() > 1) {
			Serializable oldId = deque.removeLast();
			try {
				// getSession throws for an expired or unknown id; that case is swallowed because
				// there is nothing left to mark.
				sessionManager.getSession(new DefaultSessionKey(oldId)).setAttribute(Constants.KICKOUT, Boolean.TRUE);
			} catch (Exception e) {
				// 旧会话已失效
			}
		}
		// The deque is written back so the changes are stored in the cache, not only in the local
		// object.
		cache.put(key, deque);
		// KICKOUTBYUSER is checked first, so when both marks are present the redirect reports the
		// administrator kickout.
		for (String mark : new String[] { Constants.KICKOUTBYUSER, Constants.KICKOUT }) {
			if (session.getAttribute(mark) != null) {
				subject.logout();
				WebUtils.issueRedirect(request, response, "/login?" + mark + "=1");
				// Returning false stops the filter chain after the redirect.
				return false;
			}
		}
		return true;
	}

	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
}
