/*
 * Builds an operation-log record after each controller method annotated with a non-empty LogMsg
 * and posts it as JSON to a log service. Only postHandle does work, so a handler that throws
 * before postHandle is not logged. The record combines the Shiro principal (resolved through
 * UrpService's user cache), the client IP, the trimmed URI, the handler class and method, optional
 * request attributes and the view name.
 */
package com.solvitro.urp.interceptor;

import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.common.IPUtils;
import com.solvitro.trundle.http.HttpPost;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.LogOperate;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.service.UrpService;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 记录操作日志拦截器
 *
 */
public class MongodbLogOperateInterceptor implements HandlerInterceptor {

	/**
	 * Used both for the user lookup and for reading the log-service address.
	 */
	@Autowired
	private UrpService urpService;

	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {
		// Always true, so this interceptor never blocks a request.
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest request,
                           HttpServletResponse response, Object handler, ModelAndView modelAndView)
			throws Exception {
		// Other handler types, such as static resource handlers, carry no LogMsg annotation and
		// are skipped.
		if (!(handler instanceof HandlerMethod)) {
			return;
		}
		HandlerMethod handlerMethod = (HandlerMethod)handler;
		LogMsg logMsg = handlerMethod.getMethodAnnotation(LogMsg.class);
		if (logMsg == null || StringUtils.isEmpty(logMsg.value())) {
			return;
		}
		//获取当前登录用户是否为空，有登录用户则记录登录用户信息，否则为无名用户。
		String userid = "";
		String userName = "匿名";
		String username = (String)SecurityUtils.getSubject().getPrincipal();
		if (StringUtils.isNotEmpty(username)) {
			User user = urpService.getUserInCacheByUsername(username);
			// A principal with no cached user is still logged by name, with an empty id.
			userid = user == null ? "" : user.getId();
			userName = username;
		}
		//获取当前请求的客户端ip
		String ip = IPUtils.getIpAddress(request);
		String uri = request.getRequestURI();
		// Cuts at the first "?" or ";JSESSIONID", so /user/edit;JSESSIONID=abc is recorded as
		// /user/edit.
		if (uri.indexOf("?") > -1) {
			uri = uri.substring(0, uri.indexOf("?"));
		}
		if (uri.indexOf(";JSESSIONID") > -1) {
			uri = uri.substring(0, uri.indexOf(";JSESSIONID"));
		}
		LogOperate log = new LogOperate();
		log.setUserId(userid);
		log.setUserName(userName);
		log.setIpaddr(ip);
		log.setOperatecode(uri);
		log.setCreatetime(System.currentTimeMillis());
		log.setRemark(logMsg.value());
		Class<?> c = handlerMethod.getBeanType();
		String classname = c.getName();
		log.setClassname(classname);
		if (classname.indexOf(".") > -1) {
			log.setPackagename(classname.substring(0, classname.lastIndexOf(".")));
			// Drops the last two name segments, e.g. com.solvitro.urp.controller.UserController gives
			// com.solvitro.urp.
			log.setPackagename(log.getPackagename().substring(0,log.getPackagename().lastIndexOf(".")));
		}
		Method m = handlerMethod.getMethod();
		log.setMethodname(m.getName());
		// The handler can attach a message and a level during the request; absent attributes leave
		// these fields unset.
		if (null != request.getAttribute(Constants.LOGMESSAGEKEY)) {
			log.setMessage(request.getAttribute(Constants.LOGMESSAGEKEY).toString());
		}
		if (null != request.getAttribute(Constants.LOGLEVELKEY)) {
			log.setLevel(request.getAttribute(Constants.LOGLEVELKEY) + "");
		}
		if (null != modelAndView) {
			log.setView(modelAndView.getViewName());
		}
		// The 500 ms connect, connection-request and socket timeouts limit how long logging can
		// delay the response.
		HttpPost post = new HttpPost();
		post.setTimeoutConnect(500);
		post.setTimeoutConnectionRequest(500);
		post.setTimeoutSocketTimeout(500);
		post.postJson(urpService.getSystemValueByKey("mongodbLogAddress") + "/mongo/insertLog", log);
	}

	/**
	 * Empty: all logging happens in postHandle.
	 */
	@Override
	public void afterCompletion(HttpServletRequest request,
                                HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
	}
}
