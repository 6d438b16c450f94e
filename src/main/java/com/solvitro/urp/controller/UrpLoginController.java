/*
 * Handles single sign-on between this platform and its subsystems by passing short-lived tokens in
 * redirect URLs. The outbound endpoints (loginSystem, redirectSystem and the platform POST login)
 * check the target with urpService.isSystemUrl and append a token. The inbound endpoints
 * (loginByToken, loginByAccessToken and getUserMsgByToken) decrypt a token with the DES helper and
 * read a 13-character expiry in milliseconds followed by a user id. They then either log the user
 * into Shiro or return the user as JSON. A successful Shiro login updates login time and count,
 * enforces the account's overtime cutoff, and stores the user in the session and the active-user
 * cache.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.common.DateUtils;
import com.solvitro.trundle.crypt.DES;
import com.solvitro.trundle.http.HttpGet;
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
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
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
 * Every endpoint sits under /urplogin. Failed logins render a login view and pass the message key
 * in the "rkey" model attribute; the JSON endpoints report their own failures as a Msg with code
 * "0".
 */
@Controller
@RequestMapping("/urplogin")
public class UrpLoginController {
    /**
     * Used to look up users by id or username and to save the updated login time and count.
     */
    @Autowired
    private UserService userService;
    /**
     * Supplies the current user, the isSystemUrl check that guards every outbound redirect, and
     * createLimitToken for redirectSystem and the platform login.
     */
    @Autowired
    private UrpService urpService;
    /**
     * Used only for getSuccessUrl, which is the fallback redirect whenever a target URL fails
     * isSystemUrl or is absent.
     */
    @Autowired
    private ShiroFilterFactoryBean shiroFilterFactoryBean;
    /**
     * Holds logged-in users under CACHE_ACTIVEUSER, keyed by CACHE_ACTIVEUSER_PREFIX plus the
     * username.
     */
    @Autowired
    private UrpCacheManager urpCacheManager;
    private Logger logger = Logger.getLogger(UrpLoginController.class);

    /**
     * 
     * 功能描述:统一身份认证的登录方法（子系统）
     * 
     * @param request
     * @param model
     * @return
     *
     */
    @RequestMapping(value = "/loginSystem", method = RequestMethod.GET)
    public String loginSystem(HttpServletRequest request, Model model) {
        // url is the subsystem base address, and the token path is appended to it below. An
        // unrecognised url sends the caller to the platform's success page instead.
        String url = request.getParameter("url");
        String redirect_url = request.getParameter("redirect_url");
        String params = request.getParameter("params");
        String token = "";
        if (!urpService.isSystemUrl(url)) {
            return "redirect:" + shiroFilterFactoryBean.getSuccessUrl();
        }
        DES des = new DES();
        try {
            // The expiry is now plus 300000 ms. For example, now 1700000000000 gives
            // 1700000300000, which is 13 digits, the fixed width the decoding methods cut off with
            // substring(0, 13).
            Long time = System.currentTimeMillis() + 5 * 60 * 1000;// token的过期时间5分钟过期
            User user = urpService.getLoginUser();
            // For user id "42", the plaintext is "170000030000042". The receiving
            // loginByAccessToken splits it back into the expiry "1700000300000" and the id "42".
            token = des.encrypt(time + user.getId());
            url = url + "/urplogin/loginByAccessToken?token=" + token;
            if (StringUtils.isNotEmpty(redirect_url)) {
                // The optional values are URL-encoded so that their own '&' or '=' characters
                // cannot break the outer query string.
                url += "&redirect_url=" + URLEncoder.encode(redirect_url, StandardCharsets.UTF_8);
            }
            if (StringUtils.isNotEmpty(params)) {
                url += "&params=" + URLEncoder.encode(params, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // A failure here is only logged. The redirect still goes to whatever url holds at this
            // point, which may be the bare subsystem address without a token.
            logger.error("error:" + request.getRequestURI() + ":", e);
        }
        return "redirect:" + url;

    }

    /**
     * 
     * 功能描述:统一身份认证的登录方法（urp）
     * 
     * @param request
     * @param model
     * @return
     *
     */
    @LogMsg("登陆")
    @RequestMapping(value = "/loginByToken", method = RequestMethod.GET)
    public String loginByToken(HttpServletRequest request, Model model, RedirectAttributes attr) {
        String redirect_url = request.getParameter("redirect_url");
        String reqtoken = request.getParameter("token");
        DES des = new DES();
        User user = new User();
        String decryptStr = "";
        UsernamePasswordToken token = new UsernamePasswordToken();
        try {
            // Any failure in decrypting, in parsing the first 13 characters as a long, or in
            // substring on a plaintext shorter than 13 characters falls through to the catch below
            // with e.login.check.
            decryptStr = des.decrypt(reqtoken);
            // 过期时间控制
            Long expireTime = Long.valueOf(decryptStr.substring(0, 13));
            // The token counts as expired once its expiry is at or before the current time, so it
            // is valid only strictly before that moment.
            if (expireTime <= System.currentTimeMillis()) {
                model.addAttribute("rkey", "e.login.limittime");
                model.addAttribute("user", user);
                return "/login";
            }
            String userId = decryptStr.substring(13, decryptStr.length());
            user = userService.selectById(userId);
            // Only users whose state is "1" may log in. A null lookup result also ends here and
            // puts a null user into the model.
            if (null == user || !"1".equals(user.getState())) {
                model.addAttribute("rkey", "e.getuser.none");
                model.addAttribute("user", user);
                return "/login";
            }
            // The Shiro credentials come from the stored record, not from the request, so the
            // token alone identifies the user.
            token = new UsernamePasswordToken(user.getUsername(), user.getPassword());
            token.setRememberMe(true);
            // Unlike loginByAccessToken, this entry point also requires the raw request token to
            // equal the token stored on the user record.
            if (!(reqtoken.equals(user.getToken()))) {
                model.addAttribute("rkey", "e.login.check");
                model.addAttribute("user", user);
                return "/login";
            }
        } catch (Exception e) {
            model.addAttribute("rkey", "e.login.check");
            model.addAttribute("user", new User());
            return "/login";
        }

        try {
            Subject currentUser = SecurityUtils.getSubject();
            currentUser.login(token);
        } catch (UnknownAccountException e) {
            // These handlers map Shiro's specific authentication exceptions to their own message
            // keys. Unlike the checks above, they do not set a "user" model attribute.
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

        // Assumes the realm stores the username string as the principal, which is then used to
        // reload a fresh record for the update.
        String username = (String) SecurityUtils.getSubject().getPrincipal();
        User updateUser = userService.selectUserByUsername(username);
        updateUser.setLogintime(System.currentTimeMillis());
        // A null login count is treated as the first login. For example, null becomes 1 and 4
        // becomes 5.
        updateUser.setLoginnums(updateUser.getLoginnums() == null ? 1L : updateUser.getLoginnums() + 1);
        // The update is saved before the overtime check, so a login that is rejected as expired is
        // still counted and timestamped.
        userService.update(updateUser);

        // 判断用户是否超过有效期
        Subject subject = SecurityUtils.getSubject();
        if (StringUtils.isNotEmpty(updateUser.getOvertime())) {
            // The stored overtime has no seconds, so ":00" completes it before
            // DateUtils.getLongFromDateTime converts it to milliseconds.
            String overtime = updateUser.getOvertime() + ":00";
            if (System.currentTimeMillis() > DateUtils.getLongFromDateTime(overtime)) {
                model.addAttribute("rkey", "e.login.overtime");
                // Logging out here undoes the Shiro login that already succeeded, so an expired
                // account does not stay authenticated.
                subject.logout();
                return "/login";
            }
        }

        // "index" is the default skin when the user has none stored.
        String skins = "index";
        if (StringUtils.isNotEmpty(updateUser.getSkins())) {
            skins = updateUser.getSkins();
        }

        // 保存一次性数据到session
        attr.addFlashAttribute("skin", skins);

        Session session = subject.getSession();
        session.setAttribute("subjectUser", updateUser);
        session.setAttribute("systemVersion", Constants.VERSION);
        // The cache key uses the username from the token-decoded record, and the value is the
        // freshly updated record.
        urpCacheManager.put(Constants.CACHE_ACTIVEUSER, Constants.CACHE_ACTIVEUSER_PREFIX + user.getUsername(), updateUser);
        String params = request.getParameter("params");
        if (StringUtils.isNotEmpty(params)) {
            // A plain redirect attribute is appended to the redirect URL as a query parameter,
            // which forwards params to the target.
            attr.addAttribute("params", params);
        }
        // redirect_url is followed only when it passes isSystemUrl; otherwise the user lands on
        // the configured success URL.
        if (StringUtils.isNotEmpty(redirect_url) && urpService.isSystemUrl(redirect_url)) {
            return "redirect:" + redirect_url;
        } else {
            return "redirect:" + shiroFilterFactoryBean.getSuccessUrl();
        }
    }

    /**
     * 
     * 功能描述:统一身份认证的登录方法（urp，提供给外部系统使用）
     * 
     * @param request
     * @param model
     * @return
     *
     */
    @LogMsg("登陆")
    @RequestMapping(value = "/loginByAccessToken", method = RequestMethod.GET)
    public String loginByAccessToken(HttpServletRequest request, Model model, RedirectAttributes attr) {
        // This method repeats the loginByToken flow except for the stored-token match. Any token
        // that decrypts to an unexpired time and an active user id is accepted.
        String redirect_url = request.getParameter("redirect_url");
        String reqtoken = request.getParameter("token");
        DES des = new DES();
        User user = new User();
        String decryptStr = "";
        UsernamePasswordToken token = new UsernamePasswordToken();
        try {
            decryptStr = des.decrypt(reqtoken);
            // 过期时间控制
            Long expireTime = Long.valueOf(decryptStr.substring(0, 13));
            // The token is expired when its time is less than or equal to now, which is the same
            // rule as in loginByToken.
            if (expireTime <= System.currentTimeMillis()) {
                model.addAttribute("rkey", "e.login.limittime");
                model.addAttribute("user", user);
                return "/login";
            }
            String userId = decryptStr.substring(13, decryptStr.length());
            user = userService.selectById(userId);
            if (null == user || !"1".equals(user.getState())) {
                model.addAttribute("rkey", "e.getuser.none");
                model.addAttribute("user", user);
                return "/login";
            }
            // The credentials come from the stored record. No comparison is made against
            // user.getToken() before the Shiro login.
            token = new UsernamePasswordToken(user.getUsername(), user.getPassword());
            token.setRememberMe(true);
        } catch (Exception e) {
            model.addAttribute("rkey", "e.login.check");
            model.addAttribute("user", new User());
            return "/login";
        }
        try {
            Subject currentUser = SecurityUtils.getSubject();
            currentUser.login(token);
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

        // From here the steps match loginByToken: update the login time and count, check overtime,
        // set the skin flash, fill the session and cache, then redirect.
        String username = (String) SecurityUtils.getSubject().getPrincipal();
        User updateUser = userService.selectUserByUsername(username);
        updateUser.setLogintime(System.currentTimeMillis());
        updateUser.setLoginnums(updateUser.getLoginnums() == null ? 1L : updateUser.getLoginnums() + 1);
        userService.update(updateUser);

        // 判断用户是否超过有效期
        Subject subject = SecurityUtils.getSubject();
        if (StringUtils.isNotEmpty(updateUser.getOvertime())) {
            String overtime = updateUser.getOvertime() + ":00";
            // A non-empty overtime that is already in the past logs the subject out again and
            // shows e.login.overtime.
            if (System.currentTimeMillis() > DateUtils.getLongFromDateTime(overtime)) {
                model.addAttribute("rkey", "e.login.overtime");
                subject.logout();
                return "/login";
            }
        }

        String skins = "index";
        if (StringUtils.isNotEmpty(updateUser.getSkins())) {
            skins = updateUser.getSkins();
        }

        // 保存一次性数据到session
        attr.addFlashAttribute("skin", skins);

        Session session = subject.getSession();
        session.setAttribute("subjectUser", updateUser);
        session.setAttribute("systemVersion", Constants.VERSION);
        // The cache entry lets other parts of the platform find this user among the active users.
        urpCacheManager.put(Constants.CACHE_ACTIVEUSER, Constants.CACHE_ACTIVEUSER_PREFIX + user.getUsername(), updateUser);
        String params = request.getParameter("params");
        if (StringUtils.isNotEmpty(params)) {
            attr.addAttribute("params", params);
        }
        // An unrecognised or empty redirect_url falls back to the success URL.
        if (StringUtils.isNotEmpty(redirect_url) && urpService.isSystemUrl(redirect_url)) {
            return "redirect:" + redirect_url;
        } else {
            return "redirect:" + shiroFilterFactoryBean.getSuccessUrl();
        }
    }

    /**
     * 跳转到子系统携带临时token
     * 
     * @param request
     * @return
     */
    @RequestMapping(value = "/redirectSystem", method = RequestMethod.GET)
    public String redirectSystem(HttpServletRequest request) {
        // mainurl is the callback address the subsystem uses to exchange the token for user
        // details.
        String url = request.getParameter("url");
        String mainurl = request.getParameter("mainurl");
        String params = request.getParameter("params");
        String redirect_url = request.getParameter("redirect_url");
        if (!urpService.isSystemUrl(url)) {
            return "redirect:" + shiroFilterFactoryBean.getSuccessUrl();
        }
        if (StringUtils.isEmpty(mainurl)) {
            // The default callback is built from this server's local address, port and context
            // path and points at getUserMsgByToken.json in this controller.
            mainurl = request.getScheme() + "://" + request.getLocalAddr() + ":" + request.getLocalPort() + request.getContextPath()
                    + "/urplogin/getUserMsgByToken.json";
        }
        User user = urpService.getLoginUser();
        // The token format comes from urpService.createLimitToken, not from the DES layout that
        // loginSystem builds directly.
        String token = urpService.createLimitToken(user);
        // "?" is appended directly, so url is expected to carry no query string of its own.
        url += "?token=" + token + "&mainurl=" + URLEncoder.encode(mainurl, StandardCharsets.UTF_8);
        if (StringUtils.isNotEmpty(params)) {
            url += "&params=" + URLEncoder.encode(params, StandardCharsets.UTF_8);
        }
        if (StringUtils.isNotEmpty(redirect_url)) {
            url += "&redirect_url=" + URLEncoder.encode(redirect_url, StandardCharsets.UTF_8);
        }
        return "redirect:" + url;
    }

    // 应用跳转时获取用户信息（一种方式）
    @ResponseBody
    @RequestMapping("/getSendToken.json")
    public String getSendToken(HttpServletRequest request) {
        String token = request.getParameter("token");
        String mainurl = request.getParameter("mainurl");
        // A mainurl that fails isSystemUrl is refused with code "0", so the request below is only
        // ever sent to a recognised system address.
        if (!urpService.isSystemUrl(mainurl)) {
            Msg msg = new Msg();
            msg.setCode("0");
            msg.setMsg(Message.getMessage("e.getuser.failure"));
            return JSON.toJSONString(msg);
        }
        // The token lookup path is appended to the given base address, and the token is sent as a
        // GET parameter.
        mainurl += "/urplogin/getUserMsgByToken.json";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        HttpGet httpGet = new HttpGet();
        // The remote response body is returned as is, so the caller receives whatever JSON the
        // main system's getUserMsgByToken.json produces.
        return httpGet.get(mainurl, map);
    }

    // 获取当前登录用户
    @ResponseBody
    @RequestMapping("/getUserMsgByToken.json")
    public String getUserMsgByToken(HttpServletRequest request) {
        String reqtoken = request.getParameter("token");
        DES des = new DES();
        String decryptStr = "";
        Msg msg = new Msg();
        try {
            decryptStr = des.decrypt(reqtoken);
            // 过期时间控制
            Long expireTime = Long.valueOf(decryptStr.substring(0, 13));
            // The token is accepted only while its expiry is strictly after now, the mirror of the
            // `<=` rejection in the login methods.
            if (expireTime > System.currentTimeMillis()) {
                String userId = decryptStr.substring(13, decryptStr.length());
                User user = userService.selectById(userId);
                if (null != user && "1".equals(user.getState())) {
                    // The password and stored token are cleared on the loaded object before it is
                    // serialised, so neither appears in the JSON reply.
                    user.setPassword(null);
                    user.setToken(null);
                    // Code "1" marks success with the user in obj. Every other branch returns code
                    // "0" with a message from Message.getMessage.
                    msg.setCode("1");
                    msg.setObj(user);
                } else {
                    msg.setCode("0");
                    msg.setMsg(Message.getMessage("e.getuser.none"));
                }
            } else {
                msg.setCode("0");
                msg.setMsg(Message.getMessage("e.getuser.limittime"));
            }
        } catch (Exception e) {
            // Decryption, parsing and lookup errors all collapse into one generic failure message.
            msg.setCode("0");
            msg.setMsg(Message.getMessage("e.getuser.failure"));
        }
        return JSON.toJSONString(msg);
    }

    /*
     * 平台登录
     */
    @RequestMapping(value = "/loginPlatform", method = RequestMethod.GET)
    public String loginPlatform(HttpServletRequest request, Model model) {
        String redirectUrl = request.getParameter("redirect_url");
        // redirect_url is carried into the form so that the POST handler receives it back as a
        // request parameter.
        model.addAttribute("redirect_url", redirectUrl);
        model.addAttribute("user", new User());
        return "/loginPlatform";
    }

    /**
     * The form POST authenticates with the submitted username and password, unlike the token
     * methods, which use stored credentials.
     */
    @RequestMapping(value = "/loginPlatform", method = RequestMethod.POST)
    public String loginPlatform(@Valid User user, Model model, RedirectAttributes attr, HttpServletRequest request) {
        String redirectUrl = request.getParameter("redirect_url");
        UsernamePasswordToken token = new UsernamePasswordToken(user.getUsername(), user.getPassword());
        token.setRememberMe(true);
        try {
            Subject currentUser = SecurityUtils.getSubject();
            currentUser.login(token);
        } catch (UnknownAccountException e) {
            // Each failure re-renders the platform form with the message key, the preserved
            // redirect_url and an empty User, so the entered values are not echoed back.
            logger.error(Message.getMessage("e.login.usernameorpassword") + ": " + user.getUsername(), e);
            model.addAttribute("rkey", "e.login.usernameorpassword");
            model.addAttribute("redirect_url", redirectUrl);
            model.addAttribute("user", new User());
            return "/loginPlatform";
        } catch (IncorrectCredentialsException e) {
            logger.error(Message.getMessage("e.login.usernameorpassword") + ": " + user.getUsername(), e);
            model.addAttribute("rkey", "e.login.usernameorpassword");
            model.addAttribute("redirect_url", redirectUrl);
            model.addAttribute("user", new User());
            return "/loginPlatform";
        } catch (LockedAccountException e) {
            logger.error(Message.getMessage("e.login.locked") + ": " + user.getUsername(), e);
            model.addAttribute("rkey", "e.login.locked");
            model.addAttribute("redirect_url", redirectUrl);
            model.addAttribute("user", new User());
            return "/loginPlatform";
        } catch (ExcessiveAttemptsException e) {
            logger.error(Message.getMessage("e.login.passwordretry") + ": " + user.getUsername(), e);
            model.addAttribute("rkey", "e.login.passwordretry");
            model.addAttribute("redirect_url", redirectUrl);
            model.addAttribute("user", new User());
            return "/loginPlatform";
        } catch (Exception e) {
            logger.error(Message.getMessage("e.login") + ": " + user.getUsername(), e);
            model.addAttribute("rkey", "e.login");
            model.addAttribute("redirect_url", redirectUrl);
            model.addAttribute("user", new User());
            return "/loginPlatform";
        }
        String username = (String) SecurityUtils.getSubject().getPrincipal();
        User updateUser = userService.selectUserByUsername(username);
        // Without a recognised system redirect_url, the user simply stays on this platform's
        // success page.
        if (!urpService.isSystemUrl(redirectUrl)) {
            return "redirect:" + shiroFilterFactoryBean.getSuccessUrl();
        }

        String currenttoken = urpService.createLimitToken(updateUser);
        // The limited token is appended with "?", so the target receives it as its first query
        // parameter.
        redirectUrl += "?token=" + currenttoken;
        return "redirect:" + redirectUrl;
    }

}
