package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.apache.shiro.crypto.hash.Md5Hash;
import org.apache.shiro.session.mgt.DefaultSessionKey;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvitro.trundle.crypt.DES;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.urp.WebTestBase;
import com.solvitro.urp.pojo.SystemDatasync;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.service.SystemDatasyncService;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;
import com.sun.net.httpserver.HttpServer;

/** Token links, single sign-on, platform login, kick-out, online users, captcha, counters and the login log. */
@Transactional
public class SingleSignOnTest extends WebTestBase {

	@Autowired
	private UserService userService;
	/**
	 * Used only by the captcha test, to read the code the server stored in the session named by
	 * the JSESSIONID cookie.
	 */
	@Autowired
	private DefaultWebSessionManager sessionManager;
	/**
	 * Registers sync targets; a registered address is what the sign-on routes accept as a
	 * destination.
	 */
	@Autowired
	private SystemDatasyncService systemDatasyncService;
	/**
	 * Called directly by the bind-user test to check the outbound request, bypassing MockMvc.
	 */
	@Autowired
	private UrpService urpService;

	/**
	 * Recreated before every test, so tests never share a user or its token.
	 */
	private User user;

	/**
	 * Null unless the test called stub; a second call in one test would overwrite it and leave the
	 * first server running.
	 */
	private HttpServer stub;

	/** What the stub received: method, address and body of each request. */
	private final List<String> calls = new ArrayList<String>();

	/** A new user, and http://sub.test registered as a sub-system (data-sync target). */
	@Before
	public void newUser() {
		user = new User();
		// nanoTime keeps the username unique against seed rows and earlier runs.
		user.setUsername("sso" + System.nanoTime());
		// Two MD5 iterations over "secret" with the salt HESC-SALT, which is what login(username,
		// "secret") must match; the captcha test sends the same salt and password in its form
		// field.
		user.setPassword(new Md5Hash("secret", "HESC-SALT", 2).toHex());
		userService.insert(user);
		// Without this registration, every redirect or token hand-off to sub.test would fall back
		// to /main.
		register("http://sub.test");
	}

	@After
	public void stopStub() {
		// Only tests that called stub have a server to stop.
		if (stub != null) {
			// A delay of 0 stops at once and frees the port before the next test.
			stub.stop(0);
		}
	}

	private void register(String address) {
		SystemDatasync system = new SystemDatasync();
		system.setName("测试子系统");
		system.setAddress(address);
		// State "1" marks an active target, and only active targets count as registered.
		system.setState("1");
		systemDatasyncService.insert(system);
	}

	/** A server on a free loopback port that answers body; returns its address. */
	private String stub(String body) throws Exception {
		// Port 0 lets the system choose a free port, and backlog 0 takes the default queue length.
		stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.createContext("/", exchange -> {
			// Each request is recorded as "METHOD URI BODY", so assertions can match a prefix such
			// as "POST /path " and search the form body for parameters.
			calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is known up front, so the response is sent with a fixed Content-Length
			// instead of chunked.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			// Closing the exchange ends the response; without it the application's HTTP call would
			// wait.
			exchange.close();
		});
		stub.start();
		// No trailing slash, so callers append paths that begin with "/".
		return "http://127.0.0.1:" + stub.getAddress().getPort();
	}

	private String tokenLink(Cookie root, String limittime) throws Exception {
		// Root creates the link for the test user; limittime is read as "yyyy-MM-dd HH:mm".
		String json = mvc.perform(get("/urp/user/createToken.json").cookie(root).param("userId", user.getId()).param("limittime", limittime))
				.andReturn().getResponse().getContentAsString();
		// The token field holds a full link; cutting it at "/urplogin/" leaves a path MockMvc can
		// request against this application.
		String link = JSON.parseObject(json).getString("token");
		return link.substring(link.indexOf("/urplogin/"));
	}

	@Test
	public void tokenLinkLogsInUntilExpiredAlteredOrReplaced() throws Exception {
		Cookie root = loginRoot();
		String link = tokenLink(root, "2099-01-01 00:00");
		// An unregistered redirect host is ignored and the login lands on /main.
		mvc.perform(get(link).param("redirect_url", "http://elsewhere.test/page")).andExpect(redirectedUrl("/main"));
		// A local path is honoured as the redirect.
		mvc.perform(get(link).param("redirect_url", "/urp/user/userinfo")).andExpect(redirectedUrl("/urp/user/userinfo"));
		// Appending "00" changes the token, so it no longer matches and the check error comes back
		// rather than the expiry error.
		mvc.perform(get(link + "00")).andExpect(model().attribute("rkey", "e.login.check"));
		// Creating a new token replaces the stored one, so the earlier link is refused from now
		// on.
		tokenLink(root, "2098-01-01 00:00");
		mvc.perform(get(link)).andExpect(model().attribute("rkey", "e.login.check"));
		// A limit in the past gives its own key, e.limittime, not the generic check error.
		mvc.perform(get(tokenLink(root, "2020-01-01 00:00"))).andExpect(model().attribute("rkey", "e.login.limittime"));
	}

	@Test
	public void loginSystemHandsAnAccessTokenThatLogsIn() throws Exception {
		Cookie c = login(user.getUsername(), "secret");
		// loginSystem answers with a redirect to the given URL plus
		// /urplogin/loginByAccessToken?token=...
		String target = mvc.perform(get("/urplogin/loginSystem").cookie(c).param("url", "http://sub.test/urp"))
				.andReturn().getResponse().getRedirectedUrl();
		assertTrue(target.startsWith("http://sub.test/urp/urplogin/loginByAccessToken?token="));
		mvc.perform(get(target.substring("http://sub.test/urp".length())).param("redirect_url", "http://elsewhere.test/page")).andExpect(redirectedUrl("/main"));

		String handed = mvc.perform(get("/urplogin/redirectSystem").cookie(c).param("url", "http://sub.test/page"))
				.andReturn().getResponse().getRedirectedUrl();
		// For "...?token=ABC&mainurl=..." indexOf("token=") + 6 points at A, and the end index
		// stops before "&mainurl=", giving ABC.
		String token = handed.substring(handed.indexOf("token=") + 6, handed.indexOf("&mainurl="));
		JSONObject msg = JSON.parseObject(mvc.perform(get("/urplogin/getUserMsgByToken.json").param("token", token)).andReturn().getResponse().getContentAsString());
		assertEquals("1", msg.getString("code"));
		assertEquals(user.getUsername(), msg.getJSONObject("obj").getString("username"));
		// get returns null whether the key is absent or null, so this asserts no password value
		// comes back.
		assertEquals(null, msg.getJSONObject("obj").get("password"));
		// All three hand-off routes refuse both an unregistered url and a missing url by sending
		// the user to /main.
		for (String route : new String[] {"/urplogin/loginSystem", "/urplogin/redirectSystem", "/urplogin/auth/loginSystem"}) {
			mvc.perform(get(route).cookie(c).param("url", "http://elsewhere.test/urp")).andExpect(redirectedUrl("/main"));
			mvc.perform(get(route).cookie(c)).andExpect(redirectedUrl("/main"));
		}
		// Expiry one second in the past, so the user lookup answers code 0.
		String expired = new DES().encrypt((System.currentTimeMillis() - 1000) + user.getId());
		mvc.perform(get("/urplogin/getUserMsgByToken.json").param("token", expired)).andExpect(content().string(containsString("\"code\":\"0\"")));
	}

	@Test
	public void platformLogin() throws Exception {
		// A GET shows the platform login form and keeps redirect_url for the POST.
		mvc.perform(get("/urplogin/loginPlatform").param("redirect_url", "http://sub.test/back")).andExpect(view().name("/loginPlatform"));
		String back = mvc.perform(post("/urplogin/loginPlatform").param("username", user.getUsername()).param("password", "secret").param("redirect_url", "http://sub.test/back"))
				.andReturn().getResponse().getRedirectedUrl();
		// A registered redirect_url receives the token as its first query parameter.
		assertTrue(back.startsWith("http://sub.test/back?token="));
		// An unregistered redirect_url and, next, a missing one both fall back to /main after a
		// successful login.
		mvc.perform(post("/urplogin/loginPlatform").param("username", user.getUsername()).param("password", "secret").param("redirect_url", "http://elsewhere.test/back"))
				.andExpect(redirectedUrl("/main"));
		mvc.perform(post("/urplogin/loginPlatform").param("username", user.getUsername()).param("password", "secret"))
				.andExpect(redirectedUrl("/main"));
		// A wrong password shows the form again with the credentials error.
		mvc.perform(post("/urplogin/loginPlatform").param("username", user.getUsername()).param("password", "bad"))
				.andExpect(view().name("/loginPlatform")).andExpect(model().attribute("rkey", "e.login.usernameorpassword"));
	}

	@Test
	public void internalPermissionSignOn() throws Exception {
		// Valid for one more minute.
		String token = new DES().encrypt((System.currentTimeMillis() + 60000) + user.getId());
		mvc.perform(post("/urplogin/auth/getUserMsg").param("token", token))
				.andExpect(content().string(containsString("\"code\":\"1\""))).andExpect(content().string(not(containsString("password"))));
		// The fresh user has no user:list permission, so asking for it fails with code 0.
		mvc.perform(post("/urplogin/auth/getUserMsg").param("token", token).param("permission", "user:list"))
				.andExpect(content().string(containsString("\"code\":\"0\"")));
		// The seed root account with password root123 holds user:list, and the reply names that
		// permission.
		mvc.perform(post("/urplogin/auth/getUserMsgByLogin").param("username", "root").param("password", "root123").param("permission", "user:list"))
				.andExpect(content().string(containsString("\"code\":\"1\""))).andExpect(content().string(containsString("user:list")));
		Cookie c = login(user.getUsername(), "secret");
		String target = mvc.perform(get("/urplogin/auth/loginSystem").cookie(c).param("url", "http://sub.test/urp"))
				.andReturn().getResponse().getRedirectedUrl();
		// The auth variant sends the token to the auth path and also passes &mainurl= so the
		// target knows where to ask about it.
		assertTrue(target.startsWith("http://sub.test/urp/urplogin/auth/loginByAccessToken?token="));
		assertTrue(target.contains("&mainurl="));
	}

	@Test
	public void mainSystemIsAskedOnlyWhenRegistered() throws Exception {
		// The stub answers like a main system returning this user, but it is not registered yet.
		String main = stub("{\"code\":\"1\",\"obj\":{\"username\":\"" + user.getUsername() + "\"}}");
		String token = new DES().encrypt((System.currentTimeMillis() + 60000) + user.getId());
		// An unregistered mainurl is refused with e.login on the login page.
		mvc.perform(get("/urplogin/auth/loginByAccessToken").param("token", token).param("mainurl", main))
				.andExpect(view().name("/login")).andExpect(model().attribute("rkey", "e.login"));
		mvc.perform(get("/urplogin/getSendToken.json").param("token", token).param("mainurl", main)).andExpect(content().string(containsString("\"code\":\"0\"")));
		// No call reached the stub, so neither route contacted the unregistered address.
		assertEquals(0, calls.size());

		// Registered now, the same mainurl is asked about the token.
		register(main);
		mvc.perform(get("/urplogin/auth/loginByAccessToken").param("token", token).param("mainurl", main).param("redirect_url", "/urp/user/userinfo"))
				.andExpect(redirectedUrl("/urp/user/userinfo"));
		// Exactly one POST carried the token in its form body; the message argument prints the
		// recorded call if the check fails.
		assertTrue(calls.get(0), calls.get(0).startsWith("POST /urplogin/auth/getUserMsg ") && calls.get(0).contains("token=" + token));
	}

	@Test
	public void bindUserPostsThePassword() throws Exception {
		String remote = stub("bound");
		// getBindUser returns the stub's body unchanged.
		assertEquals("bound", urpService.getBindUser(remote + "/urplogin/auth/getUserMsgByLogin", "u1", "p1"));
		assertEquals(1, calls.size());
		assertTrue(calls.get(0), calls.get(0).startsWith("POST /urplogin/auth/getUserMsgByLogin "));
		// The password travels in the POST body, not in the query string.
		assertTrue(calls.get(0), calls.get(0).contains("password=p1"));
	}

	@Test
	public void secondLoginKicksOutTheFirstAndAdminCanKickOut() throws Exception {
		Cookie first = login(user.getUsername(), "secret");
		mvc.perform(get("/main").cookie(first)).andExpect(status().isOk());
		// A second login of the same user ends the first session.
		Cookie second = login(user.getUsername(), "secret");
		mvc.perform(get("/main").cookie(second)).andExpect(status().isOk());
		// The old session is sent to the login page with kickout=1, which the page shows as
		// e.login.kickout.
		mvc.perform(get("/main").cookie(first)).andExpect(redirectedUrl("/login?kickout=1"));
		mvc.perform(get("/login").param("kickout", "1")).andExpect(model().attribute("rkey", "e.login.kickout"));

		Cookie root = loginRoot();
		// Filtered by this username, the online list holds one session, because the first one is
		// gone.
		Page<?> online = (Page<?>) mvc.perform(get("/urp/useronline/list").cookie(root).param("username", user.getUsername()))
				.andExpect(view().name("/urp/useronline/list")).andReturn().getModelAndView().getModel().get("page");
		assertEquals(1L, online.getCount());
		// The cookie value is the session id that the kickout route takes in its path.
		mvc.perform(get("/urp/useronline/" + second.getValue() + "/kickout").cookie(root)).andExpect(redirectedUrl("/urp/useronline/list?rkey=s.update.success"));
		// An admin kickout gives kickoutbyuser=1, not the kickout=1 of a second login.
		mvc.perform(get("/main").cookie(second)).andExpect(redirectedUrl("/login?kickoutbyuser=1"));

		Cookie third = login(user.getUsername(), "secret");
		// The kickoutuser result is not checked; only the effect is, a plain redirect to /login
		// without a flag.
		mvc.perform(get("/urp/useronline/" + third.getValue() + "/kickoutuser").cookie(root));
		mvc.perform(get("/main").cookie(third)).andExpect(redirectedUrl("/login"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void captchaIsCheckedWhenSwitchedOn() throws Exception {
		// The settings map lives in the servlet context, so a change applies to the next request
		// and is not rolled back with the transaction.
		Map<String, String> settings = (Map<String, String>) wac.getServletContext().getAttribute("systemManageMap");
		settings.put("vcodeDisplay", "1");
		try {
			// Requesting the image creates the session, and the JSESSIONID cookie names it.
			Cookie c = mvc.perform(get("/urplogin/vcode")).andExpect(content().contentType("image/png")).andReturn().getResponse().getCookie("JSESSIONID");
			String code = (String) sessionManager.getSession(new DefaultSessionKey(c.getValue())).getAttribute("randomcode");
			// The login form field carries Base64 of the salt followed by the plain password, not
			// the password itself.
			String password = java.util.Base64.getEncoder().encodeToString("HESC-SALTsecret".getBytes("UTF-8"));
			// A wrong code, no code, and (two steps on) no session cookie all give e.login.vcode.
			mvc.perform(post("/login").cookie(c).param("username", user.getUsername()).param("password", password).param("vcode", "wrong"))
					.andExpect(model().attribute("rkey", "e.login.vcode"));
			mvc.perform(post("/login").cookie(c).param("username", user.getUsername()).param("password", password))
					.andExpect(model().attribute("rkey", "e.login.vcode"));
			mvc.perform(post("/login").param("username", user.getUsername()).param("password", password).param("vcode", "x"))
					.andExpect(model().attribute("rkey", "e.login.vcode"));
			// The stored code in lower case is accepted, so the comparison ignores case.
			mvc.perform(post("/login").cookie(c).param("username", user.getUsername()).param("password", password).param("vcode", code.toLowerCase()))
					.andExpect(redirectedUrl("/main"));
		} finally {
			// Restored so later tests that share the application context log in without a captcha.
			settings.put("vcodeDisplay", "0");
		}
	}

	@Test
	public void countersAndLoginLog() throws Exception {
		// Baselines are read first because earlier activity already counts toward today's totals.
		long visits = count("/httpService/getWebDailyCount.json", "webDailyCount");
		long users = count("/httpService/getWebUserDailyCount.json?type=1", "webUserDailyCount");
		Cookie c = login(user.getUsername(), "secret");
		mvc.perform(get("/main").cookie(c));
		// "At least three more" allows for other requests being counted too; the distinct-user
		// counter below must rise by exactly one, for the one new user.
		assertTrue(count("/httpService/getWebDailyCount.json", "webDailyCount") >= visits + 3);
		assertEquals(users + 1, count("/httpService/getWebUserDailyCount.json?type=1", "webUserDailyCount"));
		// The login log holds at least this login.
		assertTrue(count("/httpService/webDailyValidCount.json", "webDailyValidCount") >= 1);
	}

	private long count(String url, String key) throws Exception {
		String json = mvc.perform(get(url)).andReturn().getResponse().getContentAsString();
		// getLongValue gives 0 when the key is missing, so a misnamed key shows up as a count of
		// 0, not an exception.
		return JSON.parseObject(json).getJSONObject("obj").getLongValue(key);
	}
}
