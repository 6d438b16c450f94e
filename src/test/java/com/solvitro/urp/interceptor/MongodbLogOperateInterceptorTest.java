/*
 * Checks that a handled request produces exactly one operation-log entry, posted as JSON to the
 * address kept under mongodbLogAddress in the servlet context's systemManageMap, and that login
 * still redirects when that address does not answer. The first test collects entries with a JDK
 * HttpServer on a free loopback port; the second points the setting at port 9. Each test keeps the
 * previous address in saved, and restore puts it back afterwards, because the map lives in the
 * servlet context shared by later tests.
 */
package com.solvitro.urp.interceptor;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.transaction.annotation.Transactional;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvitro.urp.WebTestBase;
import com.solvitro.urp.controller.BaseController;
import com.sun.net.httpserver.HttpServer;

/** The operation log posted to the log server, and requests that go on when it is down. */
@Transactional
public class MongodbLogOperateInterceptorTest extends WebTestBase {

	/**
	 * Address that was set before the test, as returned by Map.put.
	 */
	private String saved;

	@SuppressWarnings("unchecked")
	private Map<String, String> settings() {
		// The live map is returned, so a put here changes the setting the application reads.
		return (Map<String, String>) wac.getServletContext().getAttribute("systemManageMap");
	}

	@After
	public void restore() {
		settings().put("mongodbLogAddress", saved);
	}

	@Test
	public void postsTheHandlersLogEntry() throws Exception {
		List<String> received = new ArrayList<String>();
		// Port 0 makes the system pick a free port, read back with getAddress() when building the
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/mongo/insertLog", ex -> {
			received.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends the 200 status with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		saved = settings().put("mongodbLogAddress", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			mvc.perform(MockMvcRequestBuilders.post("/login").param("username", "root")
					.param("password", Base64.getEncoder().encodeToString("HESC-SALTroot123".getBytes("UTF-8")))
					.with(request -> { request.setRemoteAddr("10.1.2.3"); return request; }))
					.andExpect(redirectedUrl("/main"));
		} finally {
			// Stopped in finally so a failed login does not leave the port bound.
			server.stop(0);
		}
		// Checked right after perform, so the entry must already have been received by then.
		assertEquals(1, received.size());
		JSONObject log = JSON.parseObject(received.get(0));
		assertEquals("/login", log.getString("operatecode"));
		assertEquals("com.solvitro.urp", log.getString("packagename"));
		assertEquals(BaseController.class.getName(), log.getString("classname"));
		assertEquals("login", log.getString("methodname"));
		assertEquals("登陆", log.getString("remark"));
		assertEquals("10.1.2.3", log.getString("ipaddr"));
		assertEquals("root", log.getString("userName"));
		assertEquals("root", log.getString("userId"));
	}

	@Test
	public void requestSucceedsWithTheLogServerDown() throws Exception {
		// Nothing is expected to listen on loopback port 9, so posting the entry fails while login
		// must still redirect to /main.
		saved = settings().put("mongodbLogAddress", "http://127.0.0.1:9");
		assertEquals("/main", postLogin("root", "root123").getResponse().getRedirectedUrl());
	}
}
