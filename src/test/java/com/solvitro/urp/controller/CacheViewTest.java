/*
 * Checks the cache viewer as root. The index tree links each cache's list page and includes the
 * password-retry cache. Listing shiro-activeUser shows root's entry. Adding a search term switches
 * to the search-list view, which reports the cache where the match was found.
 */
package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.Test;

/** The cache viewer on the default EhCache; logging in puts root into shiro-activeUser. */
public class CacheViewTest extends RootWebTest {

	/**
	 * The search term activeUser:roo is only part of the key shiro-activeUser:root, so it still
	 * matches under the search-list view.
	 */
	@Test
	public void treeListAndSearch() throws Exception {
		get("/urp/cacheview/index").andExpect(view().name("/urp/cacheview/index"))
				.andExpect(model().attribute("treeNodes", containsString("/urp/cacheview/list?cacheName=shiro-activeUser")))
				.andExpect(model().attribute("treeNodes", containsString("passwordRetryCache")));
		get("/urp/cacheview/list?cacheName=shiro-activeUser").andExpect(view().name("/urp/cacheview/list"))
				.andExpect(listed("key", "shiro-activeUser:root"));
		get("/urp/cacheview/list?cacheName=shiro-activeUser&searchname=activeUser:roo").andExpect(view().name("/urp/cacheview/searchlist"))
				.andExpect(listed("cacheName", "shiro-activeUser"));
	}
}
