package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

import com.solvitro.trundle.db.page.Page;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.User;

/** User jobs and the organization pickers through the real configuration; every test rolls back. */
public class UserControllerTest extends RootWebTest {

	/** id of the user added in setUp under t7u-a and t7u-b (in that order), password 123456 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		jdbc.update("insert into urp_organization (id, name, parent_id, placecode, state) values "
				+ "('t7u-a', 'T7用户机构甲', 'root', '986', '1'), ('t7u-b', 'T7用户机构乙', 'root', '985', '1')");
		String url = post("/urp/user/add", "username", "t7u-user", "password", "123456", "pid", "t7u-a", "oids", "t7u-a,t7u-b")
				.andExpect(redirect("/urp/user/list", "rkey=s.add.success")).andReturn().getResponse().getRedirectedUrl();
		uid = url.replaceAll(".*userID=([^&]*).*", "$1");
	}

	private Object attr(MvcResult r, String name) {
		return r.getModelAndView().getModel().get(name);
	}

	private Map<String, Object> user() {
		return jdbc.queryForMap("select * from urp_user where id = ?", uid);
	}

	private List<String> orgsOfUser() {
		return jdbc.queryForList("select organization_id from urp_user_to_organization where user_id = ? order by organization_id desc", String.class, uid);
	}

	@Test
	public void addStoresHashAndOrgsAndRefusesDuplicateOrNoOrg() throws Exception {
		Map<String, Object> u = user();
		assertEquals("3f2c147e52c4069193f0d6374d6a8fc7", u.get("password"));
		assertEquals("t7u-a", u.get("toporgid"));
		assertEquals("986", u.get("placecode"));
		assertEquals(java.util.Arrays.asList("t7u-b", "t7u-a"), orgsOfUser());
		get("/urp/user/add?pid=t7u-a").andExpect(forwardedUrl("/WEB-INF/views/urp/user/add.jsp"))
				.andExpect(model().attributeExists("organization", "user"));
		post("/urp/user/add", "username", "t7u-user", "password", "x", "pid", "t7u-a", "oids", "t7u-a")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/user/add.jsp")).andExpect(model().attributeHasFieldErrors("user", "username"));
		post("/urp/user/add", "username", "t7u-other", "password", "x", "pid", "t7u-a", "oids", "")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/user/add.jsp")).andExpect(model().attributeHasFieldErrors("user", "password"));
		post("/urp/user/add", "username", "t7u-other", "password", "x", "oids", "")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/user/add.jsp")).andExpect(model().attributeHasFieldErrors("user", "password"));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from urp_user where username = 't7u-other'", Integer.class));
		post("/urp/user/checkusername", "username", "t7u-user").andExpect(content().string("{\"valid\":false}"));
		post("/urp/user/checkusername", "username", "t7u-user", "id", uid).andExpect(content().string("{\"valid\":true}"));
	}

	@Test
	public void browsesAndSearchesUsers() throws Exception {
		get("/urp/user/index").andExpect(forwardedUrl("/WEB-INF/views/urp/user/index.jsp"))
				.andExpect(model().attribute("treeNodes", containsString("/urp/organization/orgUserList?pid=t7u-b")));
		get("/urp/organization/orgUserList?pid=t7u-b").andExpect(model().attribute("pid", "t7u-b"));
		MvcResult r = get("/urp/user/list?pid=t7u-b").andReturn();
		assertEquals("/urp/user/list", r.getModelAndView().getViewName());
		assertEquals(uid, ((User) ((Page<?>) attr(r, "page")).getQueryList().get(0)).getId());
		r = get("/urp/user/list?searchname=t7u-us").andReturn();
		assertEquals("/urp/user/searchlist", r.getModelAndView().getViewName());
		assertEquals(1, ((Page<?>) attr(r, "page")).getQueryList().size());
	}

	@Test
	public void editKeepsTopOrgAndPasswordAndRefusesNoOrg() throws Exception {
		MvcResult r = get("/urp/user/" + uid + "/update?pid=t7u-a").andReturn();
		assertEquals("t7u-a,t7u-b", attr(r, "oids"));
		assertEquals("T7用户机构甲,T7用户机构乙", attr(r, "onames"));
		post("/urp/user/" + uid + "/update", "username", "t7u-user", "password", "", "pagesize", "7", "pid", "t7u-a", "oids", (String) attr(r, "oids"))
				.andExpect(redirect("/urp/user/list", "rkey=s.update.success"));
		Map<String, Object> u = user();
		assertEquals("t7u-a", u.get("toporgid"));
		assertEquals("3f2c147e52c4069193f0d6374d6a8fc7", u.get("password"));
		assertEquals("7", u.get("pagesize"));
		post("/urp/user/" + uid + "/update", "username", "t7u-renamed", "pid", "t7u-a", "oids", "")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/user/update.jsp")).andExpect(model().attributeHasFieldErrors("user", "password"));
		post("/urp/user/" + uid + "/update", "username", "t7u-renamed", "oids", "")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/user/update.jsp")).andExpect(model().attributeHasFieldErrors("user", "password"));
		assertEquals("t7u-user", user().get("username"));
		post("/urp/user/" + uid + "/update", "username", "t7u-user", "password", "Passw0rd!", "pid", "t7u-a", "oids", "t7u-b");
		assertEquals("d63e2352d3f6584b76d09ffce25a4f7f", user().get("password"));
		assertEquals("t7u-b", user().get("toporgid"));
		assertEquals(java.util.Collections.singletonList("t7u-b"), orgsOfUser());
	}

	@Test
	public void deletesUserAndOrgLinks() throws Exception {
		get("/urp/user/" + uid + "/delete?pid=t7u-a").andExpect(redirect("/urp/user/list", "rkey=s.delete.success"));
		assertEquals("0", user().get("state"));
		assertTrue(orgsOfUser().isEmpty());
	}

	@Test
	public void setsAndUnsetsOrgManager() throws Exception {
		get("/urp/user/" + uid + "/updateManager?pid=t7u-b&type=1").andExpect(redirect("/urp/user/list", "rkey=s.update.success"));
		assertEquals("1", jdbc.queryForObject("select ismanager from urp_user_to_organization where user_id = ? and organization_id = 't7u-b'", String.class, uid));
		post("/urp/user/" + uid + "/update", "username", "t7u-user", "password", "", "pid", "t7u-a", "oids", "t7u-a,t7u-b");
		assertEquals("1", jdbc.queryForObject("select ismanager from urp_user_to_organization where user_id = ? and organization_id = 't7u-b'", String.class, uid));
		get("/urp/user/" + uid + "/updateManager?pid=t7u-b&type=0").andExpect(redirect("/urp/user/list", "rkey=s.update.success"));
		assertEquals("0", jdbc.queryForObject("select ismanager from urp_user_to_organization where user_id = ? and organization_id = 't7u-b'", String.class, uid));
		assertTrue(!get("/urp/user/" + uid + "/updateManager?pid=root&type=1").andReturn().getResponse().getRedirectedUrl().contains("rkey"));
		root = login("t7u-user", "123456");
		get("/urp/user/" + uid + "/updateManager?pid=t7u-b&type=1").andExpect(status().isForbidden());
		assertEquals("0", jdbc.queryForObject("select ismanager from urp_user_to_organization where user_id = ? and organization_id = 't7u-b'", String.class, uid));
	}

	@Test
	public void assignsRolesAndScopes() throws Exception {
		jdbc.update("insert into urp_rolegroup (id, name, state) values ('t7u-rg', 'T7组', '1')");
		jdbc.update("insert into urp_role (id, name, code, rolegroup_id, state) values ('t7u-r1', 'T7管理', 'usermanager', 't7u-rg', '1'), ('t7u-r2', 'T7普通', '', 't7u-rg', '1')");
		jdbc.update("update urp_role set parent_id = 't7u-gone' where id = 't7u-r2'");
		jdbc.update("insert into urp_organization_to_role (id, organization_id, role_id) values ('t7u-otr', 't7u-b', 't7u-r2')");
		post("/urp/user/" + uid + "/selectRole", "roles", "t7u-r1", "pid", "t7u-a",
				"permission", "{\"usermanager\":[{\"id\":\"t7u-b\",\"name\":\"T7用户机构乙\"}]}").andExpect(redirect("/urp/user/list", "rkey=s.select.success", "pname="));
		assertEquals("t7u-r1", jdbc.queryForObject("select role_id from urp_user_to_role where user_id = ?", String.class, uid));
		assertEquals("t7u-b", jdbc.queryForObject("select rid from urp_permissiontree where oid = ? and rolecode = 'usermanager'", String.class, uid));
		MvcResult r = get("/urp/user/" + uid + "/selectRole").andReturn();
		assertEquals("/urp/user/selectRole", r.getModelAndView().getViewName());
		for (Object o : (List<?>) attr(r, "roles")) {
			Role role = (Role) o;
			if (role.getId().startsWith("t7u-")) {
				assertEquals(role.getId(), "t7u-r1".equals(role.getId()) ? "1" : "2", role.getState());
			}
		}
		post("/urp/user/" + uid + "/selectRole", "roles", "", "pid", "t7u-a");
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from urp_permissiontree where oid = ?", Integer.class, uid));
	}

	@Test
	public void managesUserGroupMembers() throws Exception {
		jdbc.update("insert into urp_usergroup (id, name, state) values ('t7u-g', 'T7用户组', '1')");
		get("/urp/user/addUserForGroup.json?oid=t7u-g&ids=" + uid + ",root")
				.andExpect(content().string("{\"rkey\":\"s.add.success\"}"));
		get("/urp/user/addUserForGroup.json?oid=t7u-g&ids=");
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from urp_user_to_usergroup where usergroup_id = 't7u-g'", Integer.class));
		get("/urp/user/addUserForGroup.json?oid=t7u-g&ids=" + uid + ",root");
		MvcResult r = get("/urp/user/userListByUserGroup?oid=t7u-g").andReturn();
		assertEquals("/urp/user/userByGroupList", r.getModelAndView().getViewName());
		assertEquals(2, ((Page<?>) attr(r, "page")).getQueryList().size());
		r = get("/urp/user/selectOrgByGroup?oid=t7u-g").andReturn();
		assertEquals("/urp/usergroup/selectOrg", r.getModelAndView().getViewName());
		assertTrue(((String) attr(r, "ids")).contains(uid) && ((String) attr(r, "names")).contains("t7u-user"));
		assertTrue(((String) attr(r, "treeNodes")).contains("clickTreeNodeByGroup('" + uid + "'"));
		get("/urp/user/" + uid + "/deleteUserByGroupList?oid=t7u-g").andExpect(redirect("/urp/user/userListByUserGroup", "rkey=s.delete.success"));
		assertEquals(java.util.Collections.singletonList("root"), jdbc.queryForList("select user_id from urp_user_to_usergroup where usergroup_id = 't7u-g'", String.class));
	}

	@Test
	public void ownSettingsAndTokenLink() throws Exception {
		root = login("t7u-user", "123456");
		MvcResult r = get("/urp/user/userinfo").andReturn();
		assertEquals(uid, ((User) attr(r, "user")).getId());
		post("/urp/user/" + uid + "/userinfo", "password", "Passw0rd!", "pagesize", "20").andExpect(redirect("/urp/user/userinfo", "rkey=s.update.success"));
		assertEquals("d63e2352d3f6584b76d09ffce25a4f7f", user().get("password"));
		String rootPassword = one("select password from urp_user where id = 'root'");
		post("/urp/user/root/userinfo", "id", "root", "password", "x", "pagesize", "30");
		assertEquals(rootPassword, one("select password from urp_user where id = 'root'"));
		assertEquals("30", user().get("pagesize"));
		get("/urp/user/createToken.json?userId=root&limittime=2030-01-01 12:00").andExpect(content().string(containsString("\"rkey\":\"false\"")));
		assertEquals(null, one("select limittime from urp_user where id = 'root'"));
		String body = get("/urp/user/createToken.json?limittime=2030-01-01 12:00").andReturn().getResponse().getContentAsString();
		assertTrue(body, body.contains("\"rkey\":\"success\"") && body.contains("/urplogin/loginByToken?token=" + user().get("token")));
		String token = (String) user().get("token");
		root = loginRoot();
		assertTrue(((User) attr(get("/urp/user/" + uid + "/update").andReturn(), "user")).getToken().endsWith("/urplogin/loginByToken?token=" + token));
		get("/urp/user/createToken.json?userId=" + uid);
		assertEquals("", user().get("token"));
	}

	@Test
	public void pickersListOrganizationsAndUsers() throws Exception {
		get("/urp/user/selectOrg").andExpect(forwardedUrl("/WEB-INF/views/urp/user/selectOrg.jsp"))
				.andExpect(model().attribute("treeNodes", containsString("clickTreeNode('t7u-a'")));
		get("/urp/urp/selectOrg?rolecode=usermanager").andExpect(forwardedUrl("/WEB-INF/views/urp/urp/selectOrg.jsp"))
				.andExpect(model().attribute("treeNodes", containsString("clickTreeNode('t7u-b'")));
		get("/urp/urp/selectOrgAndUser").andExpect(forwardedUrl("/WEB-INF/views/urp/urp/selectOrg.jsp"))
				.andExpect(model().attribute("treeNodes", containsString("clickTreeNode('" + uid + "','t7u-user','user')")));
	}
}
