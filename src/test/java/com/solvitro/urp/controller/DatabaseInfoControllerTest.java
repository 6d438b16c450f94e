/*
 * Drives the database-monitor pages through RootWebTest's get, post and redirect helpers and
 * checks each step in urp_database_info and in the JSON that /httpService/getDataBaseInfo.json
 * returns for code tdb. One monitor is added, edited to point at a missing database and then
 * deleted, and the served answer changes from the query result to a failure code and then to a
 * failure message.
 */
package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

/** Database monitors on this machine's MariaDB, and the query they serve to other systems. */
public class DatabaseInfoControllerTest extends RootWebTest {

	private static final String DB = "/urp/databaseinfo/";

	/**
	 * Form fields as name/value pairs in order; the value of dbname sits at index 11.
	 */
	private static final String[] MONITOR = {"name", "测试监控", "code", "tdb", "dbtype", "mysql", "ip", "127.0.0.1", "port", "3306",
			"dbname", "urp", "username", "urp", "password", "urp", "driver", "org.mariadb.jdbc.Driver", "statement", "select 1 as x", "type", "select"};

	private JSONObject served() throws Exception {
		return json(get("/httpService/getDataBaseInfo.json?code=tdb"));
	}

	@Test
	public void monitorsAddEditDeleteAndServeTheirQuery() throws Exception {
		get(DB + "add").andExpect(view().name(DB + "addOrUpdate"))
				.andExpect(model().attributeExists("SQLORPRATEMAP", "DATABASEINFOMAP", "DATABASEDRIVERMAP"));
		post(DB + "add", MONITOR).andExpect(redirect(DB + "list", "rkey=s.add.success"));
		String id = one("select id from urp_database_info where code = 'tdb' and state = '1'");
		assertEquals("jdbc:mariadb://127.0.0.1:3306/urp", one("select url from urp_database_info where id = ?", id));
		get(DB + "list?sname=测试监控").andExpect(view().name(DB + "list")).andExpect(listed("code", "tdb"));
		assertEquals("[{\"x\":1}]", served().getString("obj"));

		get(DB + id + "/update").andExpect(view().name(DB + "addOrUpdate")).andExpect(model().attribute("url", id + "/update"));
		// Cloned so the shared MONITOR array keeps dbname "urp" for the other tests.
		String[] edited = MONITOR.clone();
		edited[11] = "tnosuchdb";
		post(DB + id + "/update", edited).andExpect(redirect(DB + "list", "rkey=s.update.success"));
		assertEquals("jdbc:mariadb://127.0.0.1:3306/tnosuchdb", one("select url from urp_database_info where id = ?", id));
		assertEquals("0", served().get("code"));

		get(DB + id + "/delete").andExpect(redirect(DB + "list", "rkey=s.delete.success"));
		// Deleting only sets state to "0"; the row stays.
		assertEquals("0", one("select state from urp_database_info where id = ?", id));
		assertEquals("获取数据库信息失败", served().get("msg"));
	}

	@Test
	public void duplicateCodeIsRefused() throws Exception {
		post(DB + "add", MONITOR);
		post(DB + "checkcode", "code", "tdb").andExpect(content().string(containsString("false")));
		post(DB + "add", MONITOR).andExpect(view().name(DB + "addOrUpdate"))
				.andExpect(model().attributeHasFieldErrors("databaseInfo", "code"));
	}

	@Test
	public void connectionTest() throws Exception {
		// The password is appended last, so the two calls differ only in it: "urp" connects and
		// gives code "1", "wrong" gives "0".
		String url = DB + "validConnection.json?db=mysql&ip=127.0.0.1&port=3306&dbname=urp&username=urp&password=";
		assertEquals("1", json(get(url + "urp")).get("code"));
		assertEquals("0", json(get(url + "wrong")).get("code"));
	}
}
