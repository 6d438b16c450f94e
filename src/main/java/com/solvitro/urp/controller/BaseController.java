/*
 * Handles the web entry points around signing in: it shows the login form, checks an optional
 * captcha, unwraps the submitted password, authenticates through Shiro, and then records the login
 * on the user record, the session and the active-user cache before redirecting. The home and skin
 * endpoints choose which view to render from a request value or from the logged-in user's stored
 * skin, and the skin POST saves that choice. The login POST must authenticate before anything
 * else, because the later steps read the Shiro principal and session that authentication sets up.
 * getCacheUser reads back the cache entry that login wrote under the same prefixed-username key.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.common.DateUtils;
import com.solvitro.trundle.message.Message;
import com.solvitro.urp.Constants;
import com.solvitro.urp.cacheManager.UrpCacheManager;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;

import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.session.Session;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * springMVC实现，包括用户登陆，主页，换肤，获取缓存的登陆用户等基本功能
 * 
 */
@Controller
public class BaseController  {

	@Autowired
	private UserService userService;
	
	@Autowired
	private UrpService urpService;
	
	@Autowired
	private ShiroFilterFactoryBean shiroFilterFactoryBean; 

	@Autowired
	private UrpCacheManager urpCacheManager; 
	
	private Logger logger=Logger.getLogger(BaseController.class);
	
	/**
	 * 登陆界面
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/login",method = RequestMethod.GET)
	public String login(HttpServletRequest request,Model model) {
		model.addAttribute("user", new User());
		// The POST handler below expects the password as Base64 of this salt followed by the plain
		// password, so the form needs the salt.
		model.addAttribute("HESCSALT", Constants.HESCSALT);
		String kickout=request.getParameter("kickout");
		String kickoutbyuser=request.getParameter("kickoutbyuser");
		String callback_url=request.getParameter("callback_url");
		// The kickout flags take priority over the callback: when either flag is "1" the matching
		// message key is shown and callback_url is not put into the model.
		if("1".equals(kickout)){
			model.addAttribute("rkey", "e.login.kickout");
			return "/login";
		}
		if("1".equals(kickoutbyuser)){
			model.addAttribute("rkey", "e.login.kickoutbyuser");
			return "/login";
		}
		if(StringUtils.isNotEmpty(callback_url)){
			model.addAttribute("callback_url", callback_url);
		}
		return "/login";
	}
	
	/**
	 * 登陆
	 * @param user
	 * @param request
	 * @param model
	 * @return
	 */
	@LogMsg("登陆")
	@RequestMapping(value="/login",method = RequestMethod.POST)
	public String login(@Valid User user,HttpServletRequest request,Model model,RedirectAttributes attr) {
		// The captcha applies only when the system setting vcodeDisplay is "1". The comparison
		// ignores case, and a session with no stored code counts as a mismatch.
		if(("1").equals(urpService.getSystemValueByKey("vcodeDisplay"))){
			//判断验证码是否错误
			HttpSession httpSession = request.getSession();
			System.out.println(httpSession.getAttribute("randomcode"));
			if(httpSession.getAttribute("randomcode")==null||!httpSession.getAttribute("randomcode").toString().equalsIgnoreCase(user.getVcode())){
				logger.error(Message.getMessage("e.login")+": "+user.getUsername()+"登录验证码错误");
				model.addAttribute("rkey", "e.login.vcode");
				return "/login";
			}
		}
		String password=user.getPassword();
		//密码经过base64编码且带有盐前缀，解码后去掉盐
		Base64.Decoder decoder = Base64.getDecoder();
		try {
			// Malformed Base64 throws IllegalArgumentException, which is caught below, and a
			// decoded value without the salt prefix is rejected the same way. Example: with salt S
			// the form sends Base64(S+"secret"); decoding gives S+"secret", and cutting S.length()
			// characters leaves "secret".
			byte[] bytes = decoder.decode(password);  
			password = new String(bytes);
			if(!password.startsWith(Constants.HESCSALT)){
				logger.error(Message.getMessage("e.login")+": "+user.getUsername()+"登录密码加密错误");
				model.addAttribute("rkey", "e.login");
				return "/login";
			}
			password=password.substring(Constants.HESCSALT.length(),password.length());
		} catch (IllegalArgumentException e) {
			logger.error(Message.getMessage("e.login")+": "+user.getUsername()+"登录密码加密错误",e);
			model.addAttribute("rkey", "e.login");
			return "/login";
		}
		
		
		UsernamePasswordToken token = new UsernamePasswordToken(user.getUsername(), password);
		// Every login through this handler asks Shiro to remember the user.
		token.setRememberMe(true);
		try{
			Subject currentUser = SecurityUtils.getSubject();
			// 登陆
			currentUser.login(token); 
		}catch(UnknownAccountException e){//用户名错误
			// The specific Shiro exceptions must stay ahead of the generic Exception catch. An
			// unknown account and a wrong password both map to the same rkey, so the page shows
			// the same message for either.
			logger.error(Message.getMessage("e.login.usernameorpassword")+": "+user.getUsername(),e);
			model.addAttribute("rkey", "e.login.usernameorpassword");
			return "/login";
		}catch(IncorrectCredentialsException e){//密码错误
			logger.error(Message.getMessage("e.login.usernameorpassword")+": "+user.getUsername(),e);
			model.addAttribute("rkey", "e.login.usernameorpassword");
			return "/login";
		}catch(LockedAccountException e){//锁定
			logger.error(Message.getMessage("e.login.locked")+": "+user.getUsername(),e);
			model.addAttribute("rkey", "e.login.locked");
			return "/login";
		}catch(ExcessiveAttemptsException e){//最多登陆次数
			logger.error(Message.getMessage("e.login.passwordretry")+": "+user.getUsername(),e);
			model.addAttribute("rkey", "e.login.passwordretry");
			return "/login";
		}catch(Exception e){
			logger.error(Message.getMessage("e.login")+": "+user.getUsername(),e);
			model.addAttribute("rkey", "e.login");
			return "/login";
		}
		// The cast assumes the Shiro principal is the username string. That username is used to
		// reload the full user record.
		String username=(String)SecurityUtils.getSubject().getPrincipal();		
		User updateUser=userService.selectUserByUsername(username);
		updateUser.setLogintime(System.currentTimeMillis());
		// A null login count is treated as zero, so the first recorded login stores 1.
		updateUser.setLoginnums(updateUser.getLoginnums()==null?1L:updateUser.getLoginnums()+1L);
		userService.update(updateUser);
		//判断帐号是否过期
		Subject subject=SecurityUtils.getSubject();
		// The login time and count are saved before this expiry check. An expired account is
		// therefore counted and then logged out again. The stored overtime value has ":00"
		// appended before it is converted to milliseconds.
		if(StringUtils.isNotEmpty(updateUser.getOvertime())){
			String overtime=updateUser.getOvertime()+":00";
			if(System.currentTimeMillis()>DateUtils.getLongFromDateTime(overtime)){
				subject.logout();
				model.addAttribute("rkey", "e.login.overtime");
				return "/login";
			}
		}
		//取主页
		String skins="index";
		if(StringUtils.isNotEmpty(updateUser.getSkins()) ){
			skins=updateUser.getSkins();
		}
		// As a flash attribute, the skin survives only the next redirect.
		attr.addFlashAttribute("skin", skins);
		
		Session session=subject.getSession();
		session.setAttribute("subjectUser", updateUser);		
		session.setAttribute("systemVersion", Constants.VERSION);
		
		// The cache key is the prefix plus the username from the form, which matches the key
		// getCacheUser builds from the logged-in username.
		urpCacheManager.put(Constants.CACHE_ACTIVEUSER,Constants.CACHE_ACTIVEUSER_PREFIX+user.getUsername(), updateUser);
		
		//返回原来想访问的地址
		String callback_url=request.getParameter("callback_url");
		// A callback is followed only if isLocalPath accepts it; anything else falls back to
		// Shiro's configured success URL.
		if(StringUtils.isNotEmpty(callback_url)&&isLocalPath(callback_url)){
			return "redirect:"+callback_url;
		}
		return "redirect:"+shiroFilterFactoryBean.getSuccessUrl();
	}
	
	/**
	 * 判断是否为本应用内的相对路径
	 * @param url
	 * @return
	 */
	private boolean isLocalPath(String url){
		// Only a path that starts with exactly one slash is accepted. A leading "//" or any
		// backslash is refused, and so is any control or whitespace character anywhere in the URL.
		// Example: "/main?x=1" passes, while "//other/x" and "/a b" fail.
		if(!url.startsWith("/")||url.startsWith("//")||url.indexOf('\\')>=0){
			return false;
		}
		for(int i=0;i<url.length();i++){
			if(Character.isISOControl(url.charAt(i))||Character.isWhitespace(url.charAt(i))){
				return false;
			}
		}
		return true;
	}
	

	
	
	/**
	 * 主页
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/main",method = RequestMethod.GET)
	public String index(String skin,Model model,HttpServletRequest request) {
		String params=request.getParameter("params");
		//皮肤只取views下的页面名，不含路径
		if(StringUtils.isEmpty(skin)||!StringUtils.isAlphanumeric(skin)){
			User user=urpService.getLoginUser();
			if(user!=null&&StringUtils.isNotEmpty(user.getSkins())&&StringUtils.isAlphanumeric(user.getSkins())){
				skin=user.getSkins();
			}else{
				skin="main";
			}			
		}		
		if(StringUtils.isNotEmpty(params)){
			model.addAttribute("params", params);
		}
		return "/"+skin;
	}
	
	/**
	 * 改变肤色
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/changeSkin",method = RequestMethod.GET)
	public String changeSkin(Model model) {
		String skin="index";
		User user=urpService.getLoginUser();
		// The skin is "index" when no user is logged in or the user has no stored skin.
		if(user!=null&&StringUtils.isNotEmpty(user.getSkins())){
			skin=user.getSkins();
		}
		model.addAttribute("skin", skin);
		return "/include/changeSkin";
	}
	
	/**
	 * 改变肤色
	 * @param skin
	 * @param attr
	 * @return
	 */
	@RequestMapping(value="/changeSkin",method = RequestMethod.POST)
	public String changeSkin( String skin,RedirectAttributes attr) {
		User user=urpService.getLoginUser();
		// The update receives a new User carrying only the id and the skin. An empty skin or no
		// login leaves storage untouched and flashes "index". The saved value is not checked here;
		// index applies its alphanumeric check when the page is rendered.
		if(StringUtils.isNotEmpty(skin)&&user!=null){
			User updateUser=new User();
			updateUser.setId(user.getId());
			updateUser.setSkins(skin);
			userService.update(updateUser);
		}else{
			skin="index";
		}
		attr.addFlashAttribute("skin", skin);
		return "redirect:/main";
	}
	
	
	@RequestMapping(value="/getCacheUser", method = RequestMethod.GET, produces="application/json; charset=utf-8")
    @ResponseBody
	public String getCacheUser(HttpServletRequest request, Model model) {
		// Returns as JSON whatever the login POST cached for the current username.
		return JSON.toJSONString(urpCacheManager.get(Constants.CACHE_ACTIVEUSER, Constants.CACHE_ACTIVEUSER_PREFIX+urpService.getLoginUsername()));
	}
}
