/*
 * Sends real requests through MockMvc and WebTestBase's login helpers to check logins, the retry
 * lock, role-based permissions, logout, skins and the startup listener. The class is
 * @Transactional, so rows a test inserts, such as newUser's, roll back afterwards; the listener
 * test opts out because it must change and restore tables for real. A session is carried between
 * requests by passing back the JSESSIONID cookie from a login.
 */
package com.solvitro.urp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.Cookie;
import javax.sql.DataSource;

import org.apache.shiro.crypto.hash.Md5Hash;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import com.solvitro.urp.WebTestBase;
import com.solvitro.urp.listener.UrpInitListener;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.RoleToResource;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.pojo.UserToRole;
import com.solvitro.urp.service.RoleService;
import com.solvitro.urp.service.RoleToResourceService;
import com.solvitro.urp.service.UserService;
import com.solvitro.urp.service.UserToRoleService;

/** Login, the realm's rules, permissions, main page, skins and the startup listener. */
@Transactional
public class LoginAndMainTest extends WebTestBase {

	@Autowired
	private UserService userService;
	@Autowired
	private RoleService roleService;
	@Autowired
	private RoleToResourceService roleToResourceService;
	@Autowired
	private UserToRoleService userToRoleService;
	@Autowired
	private DataSource dataSource;

	/**
	 * Makes a user with a unique name whose stored password is the same salted two-round hex hash
	 * the realm computes, so "secret" logs in and the hash itself does not on the login form.
	 */
	private User newUser() {
		User user = new User();
		user.setUsername("t" + System.nanoTime());
		user.setPassword(new Md5Hash("secret", "HESC-SALT", 2).toHex());
		userService.insert(user);
		return user;
	}

	@Test
	public void rootLogsInAndLandsOnMain() throws Exception {
		MvcResult result = postLogin("root", "root123");
		assertEquals("/main", result.getResponse().getRedirectedUrl());
		// Reusing the session cookie keeps the next requests logged in as root.
		Cookie c = result.getResponse().getCookie("JSESSIONID");
		mvc.perform(get("/main").cookie(c)).andExpect(view().name("/main"));
		mvc.perform(get("/getCacheUser").cookie(c)).andExpect(content().string(org.hamcrest.CoreMatchers.containsString("\"username\":\"root\"")));
	}

	@Test
	public void wrongPasswordAndRetryLimit() throws Exception {
		User user = newUser();
		// Each refused attempt below adds one to the user's retry count: this makes 1.
		assertEquals("e.login.usernameorpassword", postLogin(user.getUsername(), "wrong").getModelAndView().getModel().get("rkey"));
		// the token logins' passwords count as wrong on the login form
		assertEquals("e.login.usernameorpassword", postLogin(user.getUsername(), "access_token_verify").getModelAndView().getModel().get("rkey"));
		// Posting the stored hash is the third failure, since the login form is not a token path.
		assertEquals("e.login.usernameorpassword", postLogin(user.getUsername(), user.getPassword()).getModelAndView().getModel().get("rkey"));
		// Two more failures bring the count to 5.
		for (int i = 0; i < 2; i++) {
			postLogin(user.getUsername(), "wrong");
		}
		// With the count at 5 even the right password is refused with the retry key.
		assertEquals("e.login.passwordretry", postLogin(user.getUsername(), "secret").getModelAndView().getModel().get("rkey"));
		// An unknown user gets the same key as a wrong password.
		assertEquals("e.login.usernameorpassword", postLogin("nobody-" + System.nanoTime(), "x").getModelAndView().getModel().get("rkey"));
		// A raw password that is not Base64 gets the generic e.login key instead of a credentials
		// key.
		mvc.perform(post("/login").param("username", user.getUsername()).param("password", "not base64!"))
				.andExpect(view().name("/login")).andExpect(model().attribute("rkey", "e.login"));
	}

	@Test
	public void permissionComesFromRoles() throws Exception {
		User user = newUser();
		Cookie c = login(user.getUsername(), "secret");
		mvc.perform(get("/urp/user/list").cookie(c)).andExpect(status().isForbidden());
		Role role = new Role();
		role.setName("t-role");
		roleService.insert(role);
		RoleToResource rtr = new RoleToResource();
		rtr.setRoleId(role.getId());
		rtr.setResourceId("res-user-list");
		roleToResourceService.insert(rtr);
		UserToRole utr = new UserToRole();
		utr.setUserId(user.getId());
		utr.setRoleId(role.getId());
		userToRoleService.insert(utr);
		// The same cookie now gets through: the realm does not cache authorization, so the new
		// role counts without logging in again.
		mvc.perform(get("/urp/user/list").cookie(c)).andExpect(status().isOk());
	}

	@Test
	public void logoutPrintsSessionStopped() throws Exception {
		Cookie c = loginRoot();
		// System.out is swapped for a buffer to catch what the logout prints, and put back in
		// finally so a failed request does not leave later tests writing into it.
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true, "UTF-8"));
		try {
			mvc.perform(get("/logout").cookie(c));
		} finally {
			System.setOut(out);
		}
		String printed = captured.toString("UTF-8");
		// Logout ends the session and prints the stop line with its id, not the expiry line.
		assertTrue(printed, printed.contains("会话停止：" + c.getValue()));
		assertFalse(printed, printed.contains("会话过期："));
	}

	@Test
	public void anonymousIsSentToLogin() throws Exception {
		mvc.perform(get("/main")).andExpect(redirectedUrl("/login"));
	}

	@Test
	public void changeSkin() throws Exception {
		Cookie c = loginRoot();
		mvc.perform(get("/changeSkin").cookie(c)).andExpect(view().name("/include/changeSkin")).andExpect(model().attributeExists("skin"));
		mvc.perform(post("/changeSkin").cookie(c).param("skin", "main")).andExpect(redirectedUrl("/main"));
		mvc.perform(get("/main").cookie(c).param("skin", "urp/user/list")).andExpect(view().name("/main"));
		// The skin parameter on /main did not replace the saved skin, which is still "main".
		assertEquals("main", userService.selectById("root").getSkins());
	}

	/**
	 * NOT_SUPPORTED runs the test outside the rollback transaction, so the listener's changes are
	 * committed and the finally block must undo the table rename.
	 */
	@Test
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@SuppressWarnings("unchecked")
	public void listenerPublishesCachesAndUpgradesFrom17() {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		ServletContext context = wac.getServletContext();
		new UrpInitListener().contextInitialized(new ServletContextEvent(context)); // a new database gets its version row
		// Marking the stored version as 1.7 makes the next listener start run the upgrade.
		jdbc.update("update urp_system_manage set manage_value = '1.7' where manage_key = 'urp_version'");
		// Moving urp_framelog aside lets the test see whether the upgrade creates it again.
		jdbc.execute("rename table urp_framelog to urp_framelog_kept");
		try {
			new UrpInitListener().contextInitialized(new ServletContextEvent(context));
			assertEquals(1, jdbc.queryForList("show tables like 'urp_framelog'").size());
		} finally {
			// Whatever the upgrade created is dropped and the original table put back, even if the
			// check failed.
			jdbc.execute("drop table if exists urp_framelog");
			jdbc.execute("rename table urp_framelog_kept to urp_framelog");
		}
		assertEquals("2.0-RELEASE", jdbc.queryForObject("select manage_value from urp_system_manage where manage_key = 'urp_version'", String.class));
		// The listener publishes systemManageMap, dictionaryTypeMap and the organization tree as
		// application attributes that pages and tests read.
		assertEquals("0", ((Map<String, String>) context.getAttribute("systemManageMap")).get("vcodeDisplay"));
		assertTrue(context.getAttribute("dictionaryTypeMap") instanceof Map);
		assertTrue(((String) context.getAttribute("organizationTreeNodes")).contains("\"id\":\"root\""));
	}
}
