/*
 * Calls the anonymous /httpService JSON routes without a session: they report the version and an
 * http address, and run SQL only when it is a select, refusing other statements with code 0 and a
 * fixed message.
 */
package com.solvitro.urp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.alibaba.fastjson.JSONObject;
import com.solvitro.urp.Constants;

/** The anonymous JSON interface for other systems (its visit counters are checked in SingleSignOnTest). */
public class UrpHttpServiceTest extends RootWebTest {

	/**
	 * Sends a plain GET with no session cookie and parses the reply as JSON.
	 */
	private JSONObject call(String url) throws Exception {
		return json(mvc.perform(MockMvcRequestBuilders.get("/httpService/" + url)));
	}

	@Test
	public void webInfoAndAddressAnswerTheVersionAndTheAddress() throws Exception {
		assertEquals(Constants.VERSION, call("getWebInfo.json").get("version"));
		assertEquals("1", call("getWebAddress.json").get("code"));
		assertTrue(call("getWebAddress.json").getJSONObject("obj").getString("address").startsWith("http://"));
	}

	@Test
	public void resultBySqlRunsOnlySelects() throws Exception {
		JSONObject rows = call("getResultBySQL.json?sql=select 1 as x from urp_user where id = 'root'");
		assertEquals("1", rows.get("code"));
		// The obj field holds the rows as a JSON array of column maps.
		assertEquals("[{\"x\":1}]", rows.getString("obj"));
		JSONObject refused = call("getResultBySQL.json?sql=delete from urp_log_login where id = 'none'");
		assertEquals("0", refused.get("code"));
		assertEquals("failure:查询失败", refused.get("msg"));
		// The word select inside a string literal does not let a delete through.
		assertEquals("failure:查询失败", call("getResultBySQL.json?sql=delete from urp_log_login where id = 'select'").get("msg"));
	}
}
