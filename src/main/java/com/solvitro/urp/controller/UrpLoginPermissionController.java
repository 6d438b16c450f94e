/*
 * Implements a token handoff that logs a user from one system into another. loginSystem, on the
 * issuing side, DES-encrypts an expiry time plus the current user's id and redirects to the
 * target's loginByAccessToken. That endpoint posts the token back to the issuer's getUserMsg,
 * which decrypts it, checks expiry, user state and an optional permission, and returns the user as
 * JSON. The receiver then logs the user into Shiro with a fixed credential, stores the user in the
 * session and the active-user cache, and redirects. getUserMsgByLogin returns the same JSON shape
 * from a username and password, with code "1" for success and "0" otherwise.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvitro.trundle.crypt.DES;
import com.solvitro.trundle.http.HttpPost;
import com.solvitro.trundle.message.Message;
import com.solvitro.trundle.pojo.Msg;
import com.solvitro.urp.Constants;
import com.solvitro.urp.cacheManager.UrpCacheManager;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.crypto.hash.Md5Hash;
import org.apache.shiro.session.Session;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ByteSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * @Description: urp内部权限控制
 */
@Controller
@RequestMapping("/urplogin/auth/")
public class UrpLoginPermissionController {

	@Autowired
	private UserService userService;
	
	@Autowired
	private UrpService urpService;
	
	/**
	 * Only its success URL is used, as the fallback redirect when a target or redirect address is
	 * refused or missing.
	 */
	@Autowired
    private ShiroFilterFactoryBean shiroFilterFactoryBean;
	
	/**
	 * Holds the active-user cache that a successful token login writes into.
	 */
	@Autowired
	private UrpCacheManager urpCacheManager;

	private Logger logger = Logger.getLogger(UrpLoginPermissionController.class);
	
	/**
	 * @describe: description(根据url进行跳转：所有功能子系统内部权限控制)
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/loginSystem", method = RequestMethod.GET)
	public String loginSystem(HttpServletRequest request, Model model) {
		String url = request.getParameter("url");
		String params = request.getParameter("params");
		String mainurl = request.getParameter("mainurl");
		String token = "";
		// Only addresses accepted by isSystemUrl get a token; any other url goes to the Shiro
		// success page without one.
		if (!urpService.isSystemUrl(url)) {
			return "redirect:" + shiroFilterFactoryBean.getSuccessUrl();
		}
		DES des = new DES();
		try {
			// 获取当前用户，并加密后传递
			Long time = System.currentTimeMillis() + 300000;
			User user = urpService.getLoginUser();
			// The expiry is 300000 ms (five minutes) ahead; getUserMsgByToken reads the first 13
			// characters of the decrypted text as this expiry and the rest as the user id.
			token = des.encrypt(time + user.getId());
			url += "/urplogin/auth/loginByAccessToken?token=" + token;
			// Without a mainurl, this server's own scheme, local address, port and context path
			// become the address the target calls back for user data.
			if(StringUtils.isEmpty(mainurl)){
				mainurl = request.getScheme()+"://" +  request.getLocalAddr() + ":" + request.getLocalPort()
						+ request.getContextPath();
			}
			// Encoding keeps any ?, & or = inside mainurl and params from being read as separate
			// query parameters of the target URL.
			url += "&mainurl=" + URLEncoder.encode(mainurl, StandardCharsets.UTF_8);
			if(StringUtils.isNotEmpty(params)){
				url += "&params=" + URLEncoder.encode(params, StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			// Errors are only logged; the redirect below still runs with whatever part of the
			// query was built before the failure.
			logger.error("error:" + request.getRequestURI() + ":", e);
		}
		return "redirect:" + url;
	}

	//内部权限验证token,自动登录
	@RequestMapping(value = "/loginByAccessToken", method = RequestMethod.GET)
	public String getAccessToken(HttpServletRequest request, Model model, RedirectAttributes attr) {
		String redirect_url = request.getParameter("redirect_url");
		String token = request.getParameter("token");
		String mainurl = request.getParameter("mainurl");
		String params = request.getParameter("params");
		try {
			// mainurl is where the token will be posted, so it must pass isSystemUrl before
			// anything is sent there.
			if (!urpService.isSystemUrl(mainurl)) {
				model.addAttribute("rkey", "e.login");
				return "/login";
			}
			String url = mainurl + "/urplogin/auth/getUserMsg";
			Map<String,String> map = new HashMap<String,String>();
			map.put("token", token);
			// This system's configured permission name, defaulting to empty, which the issuer
			// treats as no permission check.
			map.put("permission", Message.getConfig("permission", ""));
			HttpPost httpPost = new HttpPost();
			String returnMsg = httpPost.post(url, map);
			Msg msg = JSON.parseObject(returnMsg, Msg.class);
			
			// Code "0" covers an expired token, an unknown or inactive user, a missing permission,
			// or a failure on the issuer side.
			if("0".equals(msg.getCode())){
				logger.error(Message.getMessage("e.login") + ":" + request.getRequestURI() + ":" + msg);
				model.addAttribute("rkey", "e.login");
				return "/login";
			}

			// fastjson leaves the untyped obj field as a JSONObject, so it is converted to User
			// explicitly.
			JSONObject jsonobj = (JSONObject)msg.getObj();
			User user = JSON.toJavaObject(jsonobj, User.class);
			
			// 进行登录
			UsernamePasswordToken usertoken = new UsernamePasswordToken(user.getUsername(), Constants.ACCESSTOKENVERIFY);
			usertoken.setRememberMe(true);
			try {
				// 放入shiro.写入登录状态
				Subject currentUser = SecurityUtils.getSubject();
				// The real password is never transferred (the issuer nulls it), so the login uses
				// the fixed Constants.ACCESSTOKENVERIFY as the credential; each Shiro failure type
				// below maps to its own message key on the login page.
				currentUser.login(usertoken);
			} catch (UnknownAccountException e) {
				logger.error(Message.getMessage("e.login.usernameorpassword") + ": " + user.getUsername(), e);
				model.addAttribute("rkey", "e.login.usernameorpassword");
				return "/login";
			} catch (IncorrectCredentialsException e) {
				logger.error(Message.getMessage("e.login.usernameorpassword") + ": " + user.getUsername(), e);
				model.addAttribute("rkey", "e.login.usernameorpassword");
				return "/login";
			} catch (LockedAccountException e) {
				logger.error(Message.getMessage("e.login.locked") + ": " + user.getUsername(), e);
				model.addAttribute("rkey", "e.login.locked");
				return "/login";
			} catch (ExcessiveAttemptsException e) {
				logger.error(Message.getMessage("e.login.passwordretry") + ": " + user.getUsername(), e);
				model.addAttribute("rkey", "e.login.passwordretry");
				return "/login";
			} catch (Exception e) {
				logger.error(Message.getMessage("e.login") + ": " + user.getUsername(), e);
				model.addAttribute("rkey", "e.login");
				return "/login";
			}

			// Login time is stamped only after Shiro accepts the login; the user is then stored in
			// the session and in the active-user cache under the prefix plus username.
			user.setLogintime(System.currentTimeMillis() );
			Subject subject = SecurityUtils.getSubject();
			Session session = subject.getSession();
			session.setAttribute("subjectUser", user);
			// 系统版本
			session.setAttribute("systemVersion", Constants.VERSION);
			urpCacheManager.put(Constants.CACHE_ACTIVEUSER, Constants.CACHE_ACTIVEUSER_PREFIX + user.getUsername(), user);
			if (StringUtils.isNotEmpty(params)) {
				// Added through RedirectAttributes, params is appended as a query parameter to
				// whichever redirect follows.
				attr.addAttribute("params", params);
			}
			// redirect_url is followed only when present and accepted by isSystemUrl; otherwise
			// the Shiro success page is used.
			if (StringUtils.isNotEmpty(redirect_url) && urpService.isSystemUrl(redirect_url)) {
				return "redirect:" + redirect_url;
			} else {
				return "redirect:" + shiroFilterFactoryBean.getSuccessUrl();
			}
		} catch (Exception e) {
			// Any failure in the callback, the JSON parsing or the session setup ends here on the
			// login page.
			logger.error(Message.getMessage("e.login") + ":" + request.getRequestURI(), e);
			model.addAttribute("rkey", "e.login");
			model.addAttribute("user", new User());
			return "/login";
		}
	}

	// 根据token获取用户消息,主要用于web sso认证(参数permission是由系统在configure中统一配置名称)
	@ResponseBody
	@RequestMapping(value = "/getUserMsg", produces = "application/json;charset=UTF-8")
	public String getUserMsgByToken(HttpServletRequest request) {
		String reqtoken = request.getParameter("token");
		String permission = request.getParameter("permission");
		DES des = new DES();
		Msg msg = new Msg();
		
		try {
			String decryptStr = des.decrypt(reqtoken); // decrypt
			// A plaintext shorter than 13 characters or with a non-numeric prefix throws here and
			// falls to the catch, giving code "0".
			Long expireTime = Long.valueOf(decryptStr.substring(0, 13));
			// 验证时间(token:时效为5分钟)
			if (expireTime < System.currentTimeMillis()) {
				msg.setCode("0");
				msg.setMsg(Message.getMessage("e.getuser.limittime"));
				return JSON.toJSONString(msg);
			}
			// If the decrypted text is a 13-digit expiry followed by 42, userId becomes "42".
			String userId = decryptStr.substring(13, decryptStr.length());
			User user = userService.selectById(userId);
			// Only users whose state is "1" are returned.
			if (null == user || !"1".equals(user.getState())) {
				msg.setCode("0");
				msg.setMsg(Message.getMessage("e.getuser.none"));
				return JSON.toJSONString(msg);
			}
			// 获得所有权限
			List<String> permissions = urpService.getUserPermissions(user);
			// 检测是否有访问该子系统的权限
			if (!permissions.contains(permission) && !StringUtils.isEmpty(permission)) {
				// An empty or missing permission skips this check, so any user passing the state
				// test succeeds.
				msg.setCode("0");
				msg.setMsg("该用户没有此权限");
			} else {
				// Password and token are cleared so they are not serialized into the reply; the
				// full permission list is sent instead.
				user.setPassword(null);
				user.setToken(null);
				//用户权限全部返回
				user.setPermissions(permissions);
				msg.setCode("1");
				msg.setObj(user);
			}
		} catch (Exception e) {
			msg.setCode("0");
			msg.setMsg(Message.getMessage("e.getuser.failure"));
			// The exception object itself is placed in obj and serialized with the reply.
			msg.setObj(e);
		}
		return JSON.toJSONString(msg);
	}

	// 根据用户名密码获得用户消息(参数permission是由系统在configure中统一配置名称)
	@ResponseBody
	@RequestMapping(value = "/getUserMsgByLogin", produces = "application/json;charset=UTF-8")
	public String loginByUser(HttpServletRequest request) {
		String username = request.getParameter("username");
		String password = request.getParameter("password");
		String permission = request.getParameter("permission");
		Msg msg = new Msg();
		
		try {
			//加密后密码
			Md5Hash md5 = new Md5Hash(password, ByteSource.Util.bytes(Constants.HESCSALT), 2);
			// The password is hashed as MD5 with the Constants.HESCSALT salt and 2 iterations,
			// then hex-encoded; the query-by-example below matches on username, this hex string
			// and state "1".
			password = md5.toHex();
			//查询用户
			User user = new User();
			user.setState("1");
			user.setUsername(username);
			user.setPassword(password);
			user = userService.selectOne(user);
			// null means no user matched all three fields.
			if (null == user) {
				msg.setCode("0");
				msg.setMsg(Message.getMessage("e.getuser.none"));
				return JSON.toJSONString(msg);
			}
			// 获得所有权限
			List<String> permissions = urpService.getUserPermissions(user);
			// 检测是否有访问该子系统的权限
			if (!permissions.contains(permission) && !StringUtils.isEmpty(permission)) {
				// As in the token path, an empty permission skips the check.
				msg.setCode("0");
				msg.setMsg("该用户没有此权限");
			} else {
				user.setPassword(null);
				user.setToken(null);
				//用户权限全部返回
				user.setPermissions(permissions);
				msg.setCode("1");
				msg.setObj(user);
			}
		} catch (Exception e) {
			msg.setCode("0");
			msg.setMsg(Message.getMessage("e.getuser.failure"));
			msg.setObj(e);
		}
		return JSON.toJSONString(msg);
	}
}
