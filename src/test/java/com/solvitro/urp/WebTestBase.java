package com.solvitro.urp;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Base64;

import javax.servlet.Filter;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.solvitro.trundle.funmonitor.MonitorFilter;
import com.solvitro.urp.listener.UrpInitListener;

/**
 * MockMvc on the application's own configuration, with the filters of web.xml (Shiro, then the
 * visit counter) in front and the startup listener run once, against the MariaDB of setup-db.sh.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class WebTestBase {

	@Autowired
	protected WebApplicationContext wac;

	protected MockMvc mvc;

	private static final MonitorFilter monitorFilter = new MonitorFilter();

	@Before
	public void setUpMvc() {
		if (wac.getServletContext().getAttribute("systemManageMap") == null) {
			new UrpInitListener().contextInitialized(new ServletContextEvent(wac.getServletContext()));
		}
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(wac.getBean("shiroFilter", Filter.class), monitorFilter).build();
	}

	/** Posts the login form as the login page sends it; returns the result, whose cookies carry the session. */
	protected MvcResult postLogin(String username, String password) throws Exception {
		String encoded = Base64.getEncoder().encodeToString(("HESC-SALT" + password).getBytes("UTF-8"));
		return mvc.perform(post("/login").param("username", username).param("password", encoded)).andReturn();
	}

	/** Logs in and returns the session cookie for later requests. */
	protected Cookie login(String username, String password) throws Exception {
		return postLogin(username, password).getResponse().getCookie("JSESSIONID");
	}

	protected Cookie loginRoot() throws Exception {
		return login("root", "root123");
	}
}
