/*
 * Drives the anonymous /httpService endpoints through MockMvc and checks the JSON each one
 * returns. The visit counters are checked only for being numbers, and the daily user count by how
 * much it rises after login rows are inserted. The SQL endpoint is checked for answering a select
 * and refusing a delete. Every request goes through call, which builds the path and parses the
 * body with the inherited json helper.
 */
package com.solvitro.urp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.alibaba.fastjson.JSONObject;
import com.solvitro.urp.Constants;

/** The anonymous JSON interface for other systems; visit counters are checked for their shape only. */
public class UrpHttpServiceTest extends RootWebTest {

	/**
	 * Performs a GET on /httpService/ plus the given path and query string, adds no cookie of its
	 * own, and returns the parsed body.
	 */
	private JSONObject call(String url) throws Exception {
		return json(mvc.perform(MockMvcRequestBuilders.get("/httpService/" + url)));
	}

	@Test
	public void visitCountsAnswerTheirJson() throws Exception {
		JSONObject info = call("getWebInfo.json");
		assertEquals(Constants.VERSION, info.get("version"));
		assertTrue(info.get("webCountToday") instanceof Number);
		// The counters sit under obj in these answers, while getWebInfo puts its fields at the top
		// level.
		assertTrue(call("getWebDailyCount.json").getJSONObject("obj").get("webDailyCount") instanceof Number);
		assertTrue(call("webDailyValidCount.json?time=2020-01-01").getJSONObject("obj").get("webDailyValidCount") instanceof Number);
		// A code of "1", held as a string, marks success; the refused SQL below gets "0".
		assertEquals("1", call("getWebAddress.json").get("code"));
		assertTrue(call("getWebAddress.json").getJSONObject("obj").getString("address").startsWith("http://"));
	}

	@Test
	public void dailyUsersCountTodaysDistinctLoginUsers() throws Exception {
		// The count is read first, so rows already in the table don't matter; only the increase is
		// asserted.
		long before = call("getWebUserDailyCount.json?type=1").getJSONObject("obj").getLongValue("webUserDailyCount");
		long now = System.currentTimeMillis();
		// Three login rows stamped with the current time, for two distinct user ids: t9u1 twice
		// and t9u2 once.
		jdbc.update("insert into urp_log_login (id, user_id, name, logintime) values ('t9l1', 't9u1', 'a', ?), ('t9l2', 't9u1', 'a', ?), ('t9l3', 't9u2', 'b', ?)", now, now, now);
		// The count rises by 2, not 3, because the repeated t9u1 login is counted once.
		assertEquals(before + 2, call("getWebUserDailyCount.json?type=1").getJSONObject("obj").getLongValue("webUserDailyCount"));
	}

	@Test
	public void resultBySqlRunsOnlySelects() throws Exception {
		// The select yields one row with column x as long as the root user exists; obj holds the
		// rows as a JSON array string.
		JSONObject rows = call("getResultBySQL.json?sql=select 1 as x from urp_user where id = 'root'");
		assertEquals("1", rows.get("code"));
		assertEquals("[{\"x\":1}]", rows.getString("obj"));
		// A non-select statement gets no rows back, only code 0 and the failure message.
		JSONObject refused = call("getResultBySQL.json?sql=delete from urp_log_login where id = 'none'");
		assertEquals("0", refused.get("code"));
		assertEquals("failure:查询失败", refused.get("msg"));
	}
}
