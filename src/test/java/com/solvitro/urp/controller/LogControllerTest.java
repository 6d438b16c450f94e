/*
 * Adds, lists, edits and deletes login and operation log rows through their forms, reading each
 * result back from urp_log_login and urp_log_operate. Unlike the other pages tested here, deletion
 * removes the row outright, so count(*) drops to 0 instead of a state turning to "0".
 */
package com.solvitro.urp.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.Test;

/** Login and operation logs kept by hand. */
public class LogControllerTest extends RootWebTest {

	private static final String LL = "/urp/loglogin/", LO = "/urp/logoperate/";

	@Test
	public void loginLogsListAddEditDelete() throws Exception {
		get(LL + "add").andExpect(view().name(LL + "add"));
		// logintime is milliseconds since the epoch, posted as text.
		post(LL + "add", "name", "tuser", "userId", "tu", "ipaddr", "10.0.0.9", "logintime", "1700000000000")
				.andExpect(redirect(LL + "list", "logLoginID=", "rkey=s.add.success"));
		String id = one("select id from urp_log_login where name = 'tuser'");
		get(LL + "list?sname=tuser").andExpect(view().name(LL + "list"))
				.andExpect(model().attribute("sname", "tuser")).andExpect(model().attribute("curpage", "1")).andExpect(listed("id", id));
		get(LL + id + "/update").andExpect(view().name(LL + "update")).andExpect(model().attributeExists("logLogin"));
		// A logintime that is not a number fails binding and returns the update view with the
		// error.
		post(LL + id + "/update", "id", id, "logintime", "x").andExpect(view().name(LL + "update"))
				.andExpect(model().attributeHasFieldErrors("logLogin", "logintime"));
		// Posting only ipaddr still redirects with success; the new address is read back below.
		post(LL + id + "/update", "id", id, "ipaddr", "10.0.0.10").andExpect(redirect(LL + "list", "rkey=s.update.success"));
		assertEquals("10.0.0.10", one("select ipaddr from urp_log_login where id = ?", id));
		get(LL + id + "/delete").andExpect(redirect(LL + "list", "id=" + id, "rkey=s.delete.success"));
		// A hard delete: the row count for the id is 0.
		assertEquals("0", one("select count(*) from urp_log_login where id = ?", id));
	}

	@Test
	public void operationLogsListAddEditDelete() throws Exception {
		get(LO + "add").andExpect(view().name(LO + "add"));
		post(LO + "add", "userName", "tuser", "operatecode", "/urp/x", "remark", "测试操作")
				.andExpect(redirect(LO + "list", "logOperateID=", "rkey=s.add.success"));
		// The row is found by user_name, the column behind userName.
		String id = one("select id from urp_log_operate where user_name = 'tuser'");
		get(LO + "list?sname=tuser").andExpect(view().name(LO + "list")).andExpect(listed("id", id));
		get(LO + id + "/update").andExpect(view().name(LO + "update")).andExpect(model().attributeExists("logOperate"));
		post(LO + id + "/update", "id", id, "remark", "测试操作2").andExpect(redirect(LO + "list", "rkey=s.update.success"));
		assertEquals("测试操作2", one("select remark from urp_log_operate where id = ?", id));
		get(LO + id + "/delete").andExpect(redirect(LO + "list", "rkey=s.delete.success"));
		// Deleted rows vanish here too, rather than being marked.
		assertEquals("0", one("select count(*) from urp_log_operate where id = ?", id));
	}
}
