/*
 * Exercises the system settings, setting groups and data-sync target screens through RootWebTest's
 * helpers (get, post, redirect, listed, one, app). Each test checks both the database rows and the
 * application-scope maps systemManageMap and systemTypeMap, which the controllers keep in step
 * with the tables. Deletes are soft: state drops to "0" and the cache entry goes. For the refresh
 * tests, stubTarget makes a loopback stub the only active sync target, and calls records which
 * paths the application requested.
 */
package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

/** System settings, setting groups, data-sync targets, the refreshes and the inbound data sync. */
public class SystemManageControllerTest extends RootWebTest {

	/**
	 * URL prefixes of the three controllers; every one ends with "/" so ids and actions append
	 * directly.
	 */
	private static final String SM = "/urp/systemmanage/", ST = "/urp/systemtype/", SD = "/urp/systemdatasync/";

	private HttpServer stub;

	/**
	 * Only paths are recorded, so assertions compare exact lists in call order.
	 */
	private final List<String> calls = new ArrayList<String>();

	@After
	public void stopStub() {
		if (stub != null) {
			stub.stop(0);
		}
	}

	/** The only active sync target: a stub on a free loopback port that answers body. */
	private String stubTarget(String body) throws Exception {
		stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.createContext("/", exchange -> {
			calls.add(exchange.getRequestURI().getPath());
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		stub.start();
		// Deactivates every existing target so each refresh reaches the stub alone.
		jdbc.update("update urp_system_datasync set state = '0' where state = '1'");
		// No state is given, so the column default applies; the refresh tests show the row is then
		// active.
		jdbc.update("insert into urp_system_datasync (id, name, address) values ('tsync', '测试目标', ?)",
				"http://127.0.0.1:" + stub.getAddress().getPort() + "/sub");
		return "tsync";
	}

	@Test
	public void settingsTreeListAddEditDelete() throws Exception {
		get(SM + "index").andExpect(view().name(SM + "index"))
				.andExpect(model().attribute("treeNodes", containsString("/urp/systemmanage/list?type=2")));
		// An empty name redisplays the form with url "add" and the data-type map it needs to
		// render.
		post(SM + "add", "name", "", "manageKey", "tkey", "type", "tt").andExpect(view().name(SM + "addOrUpdate"))
				.andExpect(model().attribute("url", "add")).andExpect(model().attributeExists("DATATYPEMAP"));
		// The redirect keeps type so the list opens on the same group.
		post(SM + "add", "name", "测试设置", "manageKey", "tkey", "manageValue", "v1", "type", "tt")
				.andExpect(redirect(SM + "list", "rkey=s.add.success", "type=tt"));
		// Adding writes to the cached map at once, not only to the table.
		assertEquals("v1", app("systemManageMap").get("tkey"));
		get(SM + "list?type=tt&sname=测试").andExpect(view().name(SM + "list")).andExpect(listed("manageKey", "tkey"))
				.andExpect(model().attributeExists("DATATYPEMAP"));

		String id = one("select id from urp_system_manage where manage_key = 'tkey' and state = '1'");
		// A failed update posts back to "<id>/update", so the form resubmits to the same row.
		post(SM + id + "/update", "id", id, "name", "", "manageKey", "tkey").andExpect(view().name(SM + "addOrUpdate"))
				.andExpect(model().attribute("url", id + "/update")).andExpect(model().attributeExists("DATATYPEMAP"));
		// The type posted here is 2, yet the stored type stays "tt" below: update does not move a
		// setting between groups. Renaming the key removes the old key from the cache.
		post(SM + id + "/update", "id", id, "name", "测试设置", "manageKey", "tkey2", "manageValue", "v2", "type", "2")
				.andExpect(redirect(SM + "list", "rkey=s.update.success"));
		assertEquals("tt", one("select type from urp_system_manage where id = ?", id));
		assertFalse(app("systemManageMap").containsKey("tkey"));
		assertEquals("v2", app("systemManageMap").get("tkey2"));

		get(SM + id + "/delete?type=tt").andExpect(redirect(SM + "list", "rkey=s.delete.success", "type=tt"));
		// Deleting only sets state to "0" and also drops the key from the cache.
		assertEquals("0", one("select state from urp_system_manage where id = ?", id));
		assertFalse(app("systemManageMap").containsKey("tkey2"));
	}

	@Test
	public void groupsListAddEditDelete() throws Exception {
		get(ST + "add").andExpect(view().name(ST + "addOrUpdate"));
		post(ST + "add", "name", "测试分组", "type", "tgrp").andExpect(redirect(ST + "list", "rkey=s.add.success"));
		// The group cache maps the type code to the display name.
		assertEquals("测试分组", app("systemTypeMap").get("tgrp"));
		get(ST + "index").andExpect(model().attribute("treeNodes", containsString("/urp/systemmanage/list?type=tgrp")));
		get(ST + "list?sname=测试").andExpect(view().name(ST + "list")).andExpect(listed("type", "tgrp"));

		String id = one("select id from urp_system_type where type = 'tgrp' and state = '1'");
		// The group delete on the next lines redirects with nodeid so the tree reselects the node.
		post(ST + id + "/update", "id", id, "name", "测试分组2", "type", "tgrp")
				.andExpect(redirect(ST + "list", "rkey=s.update.success"));
		assertEquals("测试分组2", one("select name from urp_system_type where id = ?", id));
		get(ST + id + "/delete").andExpect(redirect(ST + "list", "rkey=s.delete.success", "nodeid=" + id));
		assertEquals("0", one("select state from urp_system_type where id = ?", id));
	}

	@Test
	public void duplicateKeysAndAGroupInUseAreRefused() throws Exception {
		// fileservice already exists, so the check says false and the add shows a field error
		// instead of saving.
		post(SM + "checkManageKey", "manageKey", "fileservice").andExpect(content().string(containsString("false")));
		post(SM + "add", "name", "重复", "manageKey", "fileservice", "type", "1").andExpect(model().attributeHasFieldErrors("systemManage", "manageKey"));
		// The same duplicate rule holds for group type "1". The seed group systype-urp is in use,
		// so its delete answers e.delete.exist and its state stays "1".
		post(ST + "checkType", "type", "1").andExpect(content().string(containsString("false")));
		post(ST + "add", "name", "重复", "type", "1").andExpect(model().attributeHasFieldErrors("systemType", "type"));
		get(ST + "systype-urp/delete").andExpect(redirect(ST + "list", "rkey=e.delete.exist"));
		assertEquals("1", one("select state from urp_system_type where id = 'systype-urp'"));
	}

	@Test
	public void syncTargetsListAddEditDelete() throws Exception {
		// Port 1 is only stored text here; nothing calls it in this test.
		post(SD + "add", "name", "测试目标", "address", "http://127.0.0.1:1/a", "text1", "")
				.andExpect(redirect(SD + "list", "rkey=s.add.success"));
		get(SD + "list?sname=测试目标").andExpect(listed("address", "http://127.0.0.1:1/a"));
		String id = one("select id from urp_system_datasync where name = '测试目标' and state = '1'");
		post(SD + id + "/update", "id", id, "name", "测试目标", "address", "http://127.0.0.1:1/b", "text1", "1")
				.andExpect(redirect(SD + "list", "rkey=s.update.success"));
		assertEquals("http://127.0.0.1:1/b", one("select address from urp_system_datasync where id = ?", id));
		get(SD + id + "/delete").andExpect(redirect(SD + "list", "rkey=s.delete.success"));
		assertEquals("0", one("select state from urp_system_datasync where id = ?", id));
	}

	@Test
	public void refreshesCallEachTargetsDatasync() throws Exception {
		// Each of the four refresh routes (all targets, one target, dictionaries, settings) posts
		// one datasync to every active target, so the stub sees exactly four calls.
		String id = stubTarget("{\"code\":\"1\",\"msg\":\"datasync success\"}");
		get(SD + "refresh").andExpect(redirect(SD + "list", "rkey=s.refresh.success"));
		get(SD + id + "/singleRefresh").andExpect(redirect(SD + "list", "rkey=s.refresh.success"));
		get("/urp/dictionarytype/refresh").andExpect(redirect("/urp/dictionarytype/list", "rkey=s.refresh.success"));
		get(SM + "refresh").andExpect(redirect(SM + "list", "rkey=s.refresh.success"));
		assertEquals(Arrays.asList("/sub/urpbasic/datasync", "/sub/urpbasic/datasync", "/sub/urpbasic/datasync", "/sub/urpbasic/datasync"), calls);
	}

	@Test
	public void refreshReportsATargetAnsweringZeroOrUnreachable() throws Exception {
		// A target answering code "0" makes the refreshes report e.refresh.error.
		String id = stubTarget("{\"code\":\"0\"}");
		get(SD + "refresh").andExpect(redirect(SD + "list", "rkey=e.refresh.error"));
		get("/urp/dictionarytype/refresh").andExpect(redirect("/urp/dictionarytype/list", "rkey=e.refresh.error"));
		// Port 1 on loopback refuses connections, so an unreachable target gives the same error.
		jdbc.update("update urp_system_datasync set address = 'http://127.0.0.1:1/sub' where id = ?", id);
		get(SD + id + "/singleRefresh").andExpect(redirect(SD + "list", "rkey=e.refresh.error"));
		get(SM + "refresh").andExpect(redirect(SM + "list", "rkey=e.refresh.error"));
	}

	@Test
	public void datasyncReloadsTheCachesAnonymously() throws Exception {
		String original = app("systemManageMap").get("fileservice").toString();
		// Changing the row directly leaves the cache stale until datasync reloads it.
		jdbc.update("update urp_system_manage set manage_value = 'tchanged' where manage_key = 'fileservice' and state = '1'");
		// MockMvcRequestBuilders.get is used instead of the helper so the request carries no
		// session, showing the route needs no login.
		JSONObject reply = json(mvc.perform(MockMvcRequestBuilders.get("/urpbasic/datasync")));
		assertEquals("1", reply.get("code"));
		assertEquals("datasync success", reply.get("msg"));
		get("/urp/frameinfo/add").andExpect(model().attribute("fileUploadUrl", "tchanged"));
		// Restored by hand because the servlet-context map is not rolled back.
		app("systemManageMap").put("fileservice", original);
	}
}
