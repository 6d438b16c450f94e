/*
 * Checks the operation-log interceptor in two ways. Called directly inside a Shiro subject, it
 * must post one JSON entry about the handler and request to a local HttpServer the test starts. A
 * real login request must still redirect to /main when the log address has no server behind it.
 * Both tests replace mongodbLogAddress in the servlet context's systemManageMap, keep the old
 * value in saved, and restore puts it back after each test.
 */
package com.solvitro.urp.interceptor;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvitro.urp.WebTestBase;
import com.solvitro.urp.controller.BaseController;
import com.solvitro.urp.pojo.User;
import com.sun.net.httpserver.HttpServer;

/** The operation log posted to the log server, and requests that go on when it is down. */
@Transactional
public class MongodbLogOperateInterceptorTest extends WebTestBase {

	/**
	 * Previous mongodbLogAddress, as returned by put, which restore writes back after the test.
	 */
	private String saved;

	/**
	 * The live settings map held in the servlet context; the interceptor and every request in this
	 * context see changes to it, so restore must undo them.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, String> settings() {
		return (Map<String, String>) wac.getServletContext().getAttribute("systemManageMap");
	}

	@After
	public void restore() {
		settings().put("mongodbLogAddress", saved);
	}

	@Test
	public void postsTheHandlersLogEntry() throws Exception {
		List<String> received = new ArrayList<String>();
		// Port 0 lets the system choose a free port, which is read back to build the log address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records each posted body as UTF-8 text and replies 200 with no body.
		server.createContext("/mongo/insertLog", ex -> {
			received.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		saved = settings().put("mongodbLogAddress", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// createBean builds the interceptor with its dependencies injected, without going
			// through a request.
			MongodbLogOperateInterceptor interceptor = wac.getAutowireCapableBeanFactory().createBean(MongodbLogOperateInterceptor.class);
			// A HandlerMethod for BaseController.login supplies the package, class, method name
			// and remark the entry records.
			HandlerMethod handler = new HandlerMethod(new BaseController(), BaseController.class.getMethod("login",
					User.class, HttpServletRequest.class, Model.class, RedirectAttributes.class));
			// The ;JSESSIONID path parameter must not appear in operatecode, which is asserted as
			// plain /urp/login.
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/urp/login;JSESSIONID=abc");
			request.setRemoteAddr("10.1.2.3");
			// The subject comes from the application's SecurityManager with no login, so the entry
			// carries the name given to an unauthenticated user.
			Subject subject = new Subject.Builder(wac.getBean(SecurityManager.class)).buildSubject();
			subject.execute(() -> {
				interceptor.postHandle(request, new MockHttpServletResponse(), handler, null);
				return null;
			});
		} finally {
			// Stopping in finally frees the port even if postHandle throws; the body must already
			// have arrived, since exactly one is asserted afterwards.
			server.stop(0);
		}
		assertEquals(1, received.size());
		JSONObject log = JSON.parseObject(received.get(0));
		assertEquals("/urp/login", log.getString("operatecode"));
		assertEquals("com.solvitro.urp", log.getString("packagename"));
		assertEquals(BaseController.class.getName(), log.getString("classname"));
		assertEquals("login", log.getString("methodname"));
		assertEquals("登陆", log.getString("remark"));
		assertEquals("10.1.2.3", log.getString("ipaddr"));
		assertEquals("匿名", log.getString("userName"));
	}

	@Test
	public void requestSucceedsWithTheLogServerDown() throws Exception {
		// The test starts no server on this local port, so the log post cannot succeed, yet the
		// login must still redirect to /main.
		saved = settings().put("mongodbLogAddress", "http://127.0.0.1:9");
		mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post("/login").param("username", "root")
				.param("password", java.util.Base64.getEncoder().encodeToString("HESC-SALTroot123".getBytes("UTF-8"))))
				.andExpect(redirectedUrl("/main"));
	}
}
