/*
 * Gives controller tests a root login and helpers for requests, SQL and result checks;
 * @Transactional rolls each test back. Before every test it builds a JdbcTemplate over the
 * injected DataSource and logs in root, keeping the cookie in root. get and post always send
 * whatever root holds, so reassigning it, as loginAdmin's callers do, switches the identity for
 * every later call in that test. mvc, wac and the login methods come from WebTestBase.
 */
package com.solvitro.urp.controller;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.sql.DataSource;

import org.apache.shiro.crypto.hash.Md5Hash;
import org.junit.Before;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.transaction.annotation.Transactional;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.urp.WebTestBase;

/** Web tests logged in as root, each rolled back; rows are read through the test's transaction. */
@Transactional
public abstract class RootWebTest extends WebTestBase {

	@Autowired
	private DataSource dataSource;

	protected JdbcTemplate jdbc;

	/**
	 * Session cookie sent by get and post; protected and reassignable.
	 */
	protected Cookie root;

	@Before
	public void logInRoot() throws Exception {
		jdbc = new JdbcTemplate(dataSource);
		root = loginRoot();
	}

	/** Logs in a new non-root administrator (password secret) whose role has every resource and this role code. */
	protected Cookie loginAdmin(String userId, String rolecode) throws Exception {
		// The user id doubles as username, role id, role name and link id, so each call needs a
		// fresh id.
		jdbc.update("insert into urp_user (id, username, password) values (?, ?, ?)", userId, userId, new Md5Hash("secret", "HESC-SALT", 2).toHex());
		jdbc.update("insert into urp_role (id, name, code) values (?, ?, ?)", userId, userId, rolecode);
		// Grants every resource in urp_resource; each link id is the user id followed by the
		// resource id, keeping ids unique.
		jdbc.update("insert into urp_role_to_resource (id, role_id, resource_id) select concat(?, id), ?, id from urp_resource", userId, userId);
		jdbc.update("insert into urp_user_to_role (id, user_id, role_id) values (?, ?, ?)", userId, userId, userId);
		return login(userId, "secret");
	}

	protected ResultActions get(String url) throws Exception {
		return mvc.perform(MockMvcRequestBuilders.get(url).cookie(root));
	}

	/** POSTs name/value pairs. */
	protected ResultActions post(String url, String... params) throws Exception {
		// params alternate name and value; an odd count fails with an index error on the last
		// name.
		MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url).cookie(root);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request);
	}

	protected static JSONObject json(ResultActions actions) throws Exception {
		// Decodes the body as UTF-8 explicitly so Chinese text parses.
		return JSON.parseObject(actions.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
	}

	protected String one(String sql, Object... args) {
		// Spring's queryForObject throws unless exactly one row matches; a null column comes back
		// as null.
		return jdbc.queryForObject(sql, String.class, args);
	}

	@SuppressWarnings("unchecked")
	protected <V> Map<String, V> app(String name) {
		// Unchecked cast of a servlet-context attribute; returns null when it is missing.
		return (Map<String, V>) wac.getServletContext().getAttribute(name);
	}

	/** The redirect goes to path and its query holds every part. */
	protected static ResultMatcher redirect(String path, String... parts) {
		return result -> {
			String url = result.getResponse().getRedirectedUrl();
			// Checks a prefix only, then each part as a plain substring anywhere in the URL, so
			// part order does not matter.
			assertTrue(String.valueOf(url), url != null && url.startsWith(path));
			for (String part : parts) {
				assertTrue(url, url.contains(part));
			}
		};
	}

	/** The model's page lists a row whose property has this value. */
	protected static ResultMatcher listed(String property, Object value) {
		return result -> {
			// The model must hold a Page under "page"; each row's property is read through its
			// getter and compared with value.equals.
			Page<?> page = (Page<?>) result.getModelAndView().getModel().get("page");
			assertTrue(property + "=" + value, page.getQueryList().stream()
					.anyMatch(row -> value.equals(new BeanWrapperImpl(row).getPropertyValue(property))));
		};
	}
}
