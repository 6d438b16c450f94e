/*
 * Plugs the user table into Shiro: doGetAuthenticationInfo loads the stored hash by username, and
 * the overridden assertCredentialsMatch takes the place of the usual credentials matcher, counting
 * failures per username in a Shiro cache and writing a login log on success. The current Spring
 * request, read from RequestContextHolder, decides whether a token-login path is in use and gives
 * the client IP for the log. doGetAuthorizationInfo turns the permissions UrpService returns for
 * the user into Shiro string permissions.
 */
package com.solvitro.urp.shiro;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import com.solvitro.trundle.common.IPUtils;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.LogLogin;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.service.LogLoginService;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.crypto.hash.Md5Hash;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 用户认证和授权：密码为Md5Hash(密码, "HESC-SALT", 2)，连续5次错误后锁定；每次登录成功记一条登录日志
 */
public class UrpRealm extends AuthorizingRealm {

	@Autowired
	private UserService userService;

	@Autowired
	private UrpService urpService;

	@Autowired
	private LogLoginService logLoginService;

	/**
	 * Matched exactly against the request URI with the context path cut off; the URI carries no
	 * query string, but a trailing slash would not match.
	 */
	private static final List<String> TOKEN_LOGINS = Arrays.asList("/urplogin/loginByToken",
			"/urplogin/loginByAccessToken", "/urplogin/auth/loginByAccessToken");

	public UrpRealm() {
		// Permissions are rebuilt from the database on every check, so a role granted to a
		// logged-in user takes effect on the next request.
		setAuthorizationCachingEnabled(false);
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
		String username = (String) token.getPrincipal();
		User user = userService.selectUserByUsername(username);
		// An unknown name is refused before the retry count is touched, so it never builds a
		// count.
		if (user == null) {
			throw new UnknownAccountException(username);
		}
		return new SimpleAuthenticationInfo(username, user.getPassword(), getName());
	}

	/**
	 * 接受明文密码；令牌登录的入口另接受已加密的密码和Constants.ACCESSTOKENVERIFY（子系统已验证的登录）
	 */
	@Override
	protected void assertCredentialsMatch(AuthenticationToken token, AuthenticationInfo info) throws AuthenticationException {
		String key = Constants.CACHE_PASSWORDRETRY_PREFIX + token.getPrincipal();
		Cache<Object, Object> retryCache = getCacheManager().getCache(Constants.CACHE_PASSWORDRETRY);
		Integer retry = (Integer) retryCache.get(key);
		// Checked before the password, so a locked name is refused even with the right password:
		// five failures leave the count at 5 and the sixth attempt stops here.
		if (retry != null && retry >= 5) {
			throw new ExcessiveAttemptsException(String.valueOf(token.getPrincipal()));
		}
		String password = new String(((UsernamePasswordToken) token).getPassword());
		String stored = String.valueOf(info.getCredentials());
		// isTokenLogin is consulted first; if the token-path checks fail, the salted two-round hex
		// hash of the plain password is still compared, so token paths accept the ordinary
		// password too.
		if ((isTokenLogin() && (stored.equals(password) || Constants.ACCESSTOKENVERIFY.equals(password)))
				|| stored.equals(new Md5Hash(password, Constants.HESCSALT, 2).toHex())) {
			retryCache.remove(key);
			logLogin(userService.selectUserByUsername((String) token.getPrincipal()));
			return;
		}
		// Failures count 1, 2, 3 and so on under the same key; only a success clears it.
		retryCache.put(key, retry == null ? 1 : retry + 1);
		throw new IncorrectCredentialsException(String.valueOf(token.getPrincipal()));
	}

	/**
	 * 只有令牌登录的三个入口在验证令牌后以已加密的密码或Constants.ACCESSTOKENVERIFY登录
	 */
	private boolean isTokenLogin() {
		if (!(RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes)) {
			return false;
		}
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		// With context path "/app", the URI "/app/urplogin/loginByToken" becomes
		// "/urplogin/loginByToken" and matches.
		return TOKEN_LOGINS.contains(request.getRequestURI().substring(request.getContextPath().length()));
	}

	private void logLogin(User user) {
		LogLogin log = new LogLogin();
		log.setUserId(user.getId());
		log.setName(user.getUsername());
		log.setLogintime(System.currentTimeMillis());
		log.setState("1");
		// Outside a servlet request the log is still written, only without an IP address.
		if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes) {
			log.setIpaddr(IPUtils.getIpAddress(((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest()));
		}
		logLoginService.insert(log);
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		User user = userService.selectUserByUsername((String) getAvailablePrincipal(principals));
		// If the username no longer resolves to a user, the info stays empty and every permission
		// check fails.
		if (user != null) {
			info.addStringPermissions(urpService.getUserPermissions(user));
		}
		return info;
	}
}
