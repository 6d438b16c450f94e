/*
 * Lists and ends live Shiro web sessions. allOnline reads the active sessions from the session
 * manager's DAO, turns each authenticated, not-kicked-out one into a UserOnline through
 * getUserOnline, filters by a username substring and pages the result. kickout only flags a
 * session with Constants.KICKOUTBYUSER, which makes getUserOnline skip it; kickoutuser deletes the
 * session from the DAO and clears that user's cache. Both redirect back to the list with the
 * username filter and page number so the same view is restored.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.pojo.UserOnline;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * @Description: 在线用户列表
 */
@Controller
@RequestMapping("/urp/useronline")
public class UserOnlineController {

	/**
	 * Source of active sessions for the list and of the sessions that both kick-out endpoints
	 * read, flag or delete.
	 */
	@Autowired
	private DefaultWebSessionManager sessionManager;

	@Autowired
	private UrpService urpService;

	@Autowired
	private UserService userService;

	@RequestMapping("/list")
	public String allOnline(Model model, HttpServletRequest request) {
		String username = request.getParameter("username");
		// curpage is normalized by PageHtml.checkCurPage, then parsed with Integer.valueOf for the
		// page bounds.
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		Page<UserOnline> page = new Page<UserOnline>();
		int pagesize = urpService.getUserPageSize();
		Collection<Session> sessions = sessionManager.getSessionDAO().getActiveSessions();
		List<UserOnline> list = new ArrayList<UserOnline>();
		for (Session session : sessions) {
			if (null == session) {
				continue;
			}
			UserOnline uo = getUserOnline(session);
			if (null == uo) {
				continue;
			}
			// The filter is a case-sensitive substring match; for example "adm" matches "admin"
			// but not "Admin".
			if (StringUtils.isNotEmpty(username)) {
				if (uo.getUsername().indexOf(username) > -1) {
					list.add(uo);
				}
			} else {
				list.add(uo);
			}
			// 前台显示所需列表
			List<UserOnline> userlist = new ArrayList<UserOnline>(0);
			// The slice runs from index (curpage-1)*pagesize up to curpage*pagesize, clipped to
			// the list size; with curpage 2 and pagesize 10 that is indices 10 to 19.
			for (int i = (Integer.valueOf(curpage) - 1) * pagesize; i < list.size()
					&& i < Integer.valueOf(curpage) * pagesize; i++) {
				userlist.add(list.get(i));
			}
			// count is the filtered total, not the size of the current slice.
			page.setCount(list.size());
			page.setCurPage(Integer.valueOf(curpage));
			page.setQueryList(userlist);
		}
		model.addAttribute("page", page);
		model.addAttribute("currentUser", urpService.getLoginUser());
		model.addAttribute("loginnums", userService.selectLoginnums());
		return "/urp/useronline/list";
	}

	// 过滤数据
	private UserOnline getUserOnline(Session session) {
		UserOnline useronline = null;
		// A session counts as online only if it has principals, is marked authenticated, and
		// carries neither kick-out flag; otherwise null is returned and the caller skips it.
		if (null == session.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY)
				|| !Boolean.TRUE.equals(session.getAttribute(DefaultSubjectContext.AUTHENTICATED_SESSION_KEY))
				|| Boolean.TRUE.equals(session.getAttribute(Constants.KICKOUT))
				|| Boolean.TRUE.equals(session.getAttribute(Constants.KICKOUTBYUSER))) {
			return useronline;
		}
		// The principals' toString is used as the username; the "null" check rejects a principal
		// that prints as that text.
		String username = session.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY).toString();
		if (StringUtils.isNotEmpty(username) && !"null".equals(username)) {
			useronline = new UserOnline();
			useronline.setUsername(username);
			useronline.setSessionId(session.getId().toString());
			useronline.setLastAccessTime(session.getLastAccessTime().getTime());
			useronline.setHost(session.getHost());
			useronline.setTimeout(session.getTimeout());
			useronline.setStartTime(session.getStartTimestamp().getTime());
			
			// Login time, login count and the User come from getUserByUsername; they stay unset
			// when no user is found by that name.
			User user = urpService.getUserByUsername(username);
			if (user != null) { // 已删除的用户仍可能在线
				useronline.setLogintime(user.getLogintime());
				useronline.setLoginnums(user.getLoginnums());
				useronline.setUser(user);
			}
		}
		return useronline;
	}

	@RequestMapping(value = "/{id}/kickout", method = RequestMethod.GET)
	public String kickout(@PathVariable String id, HttpServletRequest request, RedirectAttributes attr) {
		attr.addAttribute("username", request.getParameter("username"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// The success key is set before the lookup, so it is shown even when the session no longer
		// exists.
		attr.addAttribute("rkey", "s.update.success");
		try {
			// A missing or expired id makes readSession throw UnknownSessionException, which is
			// swallowed so the list just reloads.
			Session session = sessionManager.getSessionDAO().readSession(id);
			// 标记会话已被踢出
			session.setAttribute(Constants.KICKOUTBYUSER, true);
		} catch (UnknownSessionException e) {
			// 会话已过期或已被删除
		}
		return "redirect:/urp/useronline/list";
	}

	@RequestMapping(value = "/{id}/kickoutuser", method = RequestMethod.GET)
	public String delete(@PathVariable String id, HttpServletRequest request, RedirectAttributes attr) {
		attr.addAttribute("username", request.getParameter("username"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("rkey", "s.update.success");
		try {
			Session session = sessionManager.getSessionDAO().readSession(id);
			// The username is read before the delete because the session is gone afterwards;
			// String.valueOf turns a missing principal into "null".
			String username = String.valueOf(session.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY));
			sessionManager.getSessionDAO().delete(session);
			// 清除缓存
			urpService.removeUserCache(username);
		} catch (UnknownSessionException e) {
			// 会话已过期或已被删除
		}
		return "redirect:/urp/useronline/list";
	}
}
