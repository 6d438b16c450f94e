/*
 * Runs the user screens and the organization pickers through the real configuration as an
 * administrator session. setUp adds two organizations under root and one user in both of them, and
 * keeps its id in uid. The helpers read that user's row and its organization links back with jdbc,
 * so each test compares what the controller stored, not only what it rendered. The
 * ownSettingsAndTokenLink test and the manager test replace root with the new user's own session
 * partway through.
 */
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

	/** id of the user added in setUp under usr-a and usr-b (in that order), password 123456 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		// Placecodes 986 and 985 let the tests tell which organization supplied the user's
		// placecode.
		jdbc.update("insert into urp_organization (id, name, parent_id, placecode, state) values "
				+ "('usr-a', 'TU用户机构甲', 'root', '986', '1'), ('usr-b', 'TU用户机构乙', 'root', '985', '1')");
		// pid names the organization the form was opened from; oids lists all memberships,
		// comma-separated.
		String url = post("/urp/user/add", "username", "usr-user", "password", "123456", "pid", "usr-a", "oids", "usr-a,usr-b")
				.andExpect(redirect("/urp/user/list", "rkey=s.add.success")).andReturn().getResponse().getRedirectedUrl();
		// Keeps everything after "userID=" up to the next "&" in the redirect URL.
		uid = url.replaceAll(".*userID=([^&]*).*", "$1");
	}

	private Object attr(MvcResult r, String name) {
		return r.getModelAndView().getModel().get(name);
	}

	private Map<String, Object> user() {
		return jdbc.queryForMap("select * from urp_user where id = ?", uid);
	}

	private List<String> orgsOfUser() {
		// Descending order, so a user in both organizations reads [usr-b, usr-a].
		return jdbc.queryForList("select organization_id from urp_user_to_organization where user_id = ? order by organization_id desc", String.class, uid);
	}

	@Test
	public void addStoresHashAndOrgsAndRefusesDuplicateOrNoOrg() throws Exception {
		Map<String, Object> u = user();
		// The stored form of password 123456; the edit test expects the same value after saving
		// with an empty password.
		assertEquals("3f11874dab5a885a760783433dd65b06", u.get("password"));
		// The top organization comes from pid and the placecode from that organization, 986.
		assertEquals("usr-a", u.get("toporgid"));
		assertEquals("986", u.get("placecode"));
		assertEquals(java.util.Arrays.asList("usr-b", "usr-a"), orgsOfUser());
		get("/urp/user/add?pid=usr-a").andExpect(forwardedUrl("/WEB-INF/views/urp/user/add.jsp"))
				.andExpect(model().attributeExists("organization", "user"));
		// A taken username is refused with a field error on username.
		post("/urp/user/add", "username", "usr-user", "password", "x", "pid", "usr-a", "oids", "usr-a")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/user/add.jsp")).andExpect(model().attributeHasFieldErrors("user", "username"));
		// No organizations, with or without pid, is refused; the error is attached to the password
		// field, and nothing is saved.
		post("/urp/user/add", "username", "usr-other", "password", "x", "pid", "usr-a", "oids", "")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/user/add.jsp")).andExpect(model().attributeHasFieldErrors("user", "password"));
		post("/urp/user/add", "username", "usr-other", "password", "x", "oids", "")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/user/add.jsp")).andExpect(model().attributeHasFieldErrors("user", "password"));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from urp_user where username = 'usr-other'", Integer.class));
		post("/urp/user/checkusername", "username", "usr-user").andExpect(content().string("{\"valid\":false}"));
		// Passing the user's own id makes its own name count as valid, as an edit form needs.
		post("/urp/user/checkusername", "username", "usr-user", "id", uid).andExpect(content().string("{\"valid\":true}"));
	}

	@Test
	public void browsesAndSearchesUsers() throws Exception {
		get("/urp/user/index").andExpect(forwardedUrl("/WEB-INF/views/urp/user/index.jsp"))
				.andExpect(model().attribute("treeNodes", containsString("/urp/organization/orgUserList?pid=usr-b")));
		get("/urp/organization/orgUserList?pid=usr-b").andExpect(model().attribute("pid", "usr-b"));
		// The list for usr-b holds the new user first; the search below by searchname uses the
		// searchlist view and finds exactly one user.
		MvcResult r = get("/urp/user/list?pid=usr-b").andReturn();
		assertEquals("/urp/user/list", r.getModelAndView().getViewName());
		assertEquals(uid, ((User) ((Page<?>) attr(r, "page")).getQueryList().get(0)).getId());
		r = get("/urp/user/list?searchname=usr-us").andReturn();
		assertEquals("/urp/user/searchlist", r.getModelAndView().getViewName());
		assertEquals(1, ((Page<?>) attr(r, "page")).getQueryList().size());
	}

	@Test
	public void editKeepsTopOrgAndPasswordAndRefusesNoOrg() throws Exception {
		MvcResult r = get("/urp/user/" + uid + "/update?pid=usr-a").andReturn();
		// Memberships and names come back comma-joined in the same order.
		assertEquals("usr-a,usr-b", attr(r, "oids"));
		assertEquals("TU用户机构甲,TU用户机构乙", attr(r, "onames"));
		// An empty password keeps the stored hash, and pagesize is saved as text "7".
		post("/urp/user/" + uid + "/update", "username", "usr-user", "password", "", "pagesize", "7", "pid", "usr-a", "oids", (String) attr(r, "oids"))
				.andExpect(redirect("/urp/user/list", "rkey=s.update.success"));
		Map<String, Object> u = user();
		assertEquals("usr-a", u.get("toporgid"));
		assertEquals("3f11874dab5a885a760783433dd65b06", u.get("password"));
		assertEquals("7", u.get("pagesize"));
		// Without organizations the edit is refused, whether or not pid is given, and the username
		// stays unchanged.
		post("/urp/user/" + uid + "/update", "username", "usr-renamed", "pid", "usr-a", "oids", "")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/user/update.jsp")).andExpect(model().attributeHasFieldErrors("user", "password"));
		post("/urp/user/" + uid + "/update", "username", "usr-renamed", "oids", "")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/user/update.jsp")).andExpect(model().attributeHasFieldErrors("user", "password"));
		assertEquals("usr-user", user().get("username"));
		// Although pid is usr-a, the top organization becomes usr-b, the only one left, and the
		// usr-a link is removed.
		post("/urp/user/" + uid + "/update", "username", "usr-user", "password", "Passw0rd!", "pid", "usr-a", "oids", "usr-b");
		assertEquals("d65421a6522aa97f358606bf6220dac7", user().get("password"));
		assertEquals("usr-b", user().get("toporgid"));
		assertEquals(java.util.Collections.singletonList("usr-b"), orgsOfUser());
	}

	@Test
	public void deletesUserAndOrgLinks() throws Exception {
		get("/urp/user/" + uid + "/delete?pid=usr-a").andExpect(redirect("/urp/user/list", "rkey=s.delete.success"));
		// Soft delete: state "0", with every organization link removed.
		assertEquals("0", user().get("state"));
		assertTrue(orgsOfUser().isEmpty());
	}

	@Test
	public void setsAndUnsetsOrgManager() throws Exception {
		get("/urp/user/" + uid + "/updateManager?pid=usr-b&type=1").andExpect(redirect("/urp/user/list", "rkey=s.update.success"));
		assertEquals("1", jdbc.queryForObject("select ismanager from urp_user_to_organization where user_id = ? and organization_id = 'usr-b'", String.class, uid));
		// Saving the user again with the same memberships keeps the manager flag on usr-b.
		post("/urp/user/" + uid + "/update", "username", "usr-user", "password", "", "pid", "usr-a", "oids", "usr-a,usr-b");
		assertEquals("1", jdbc.queryForObject("select ismanager from urp_user_to_organization where user_id = ? and organization_id = 'usr-b'", String.class, uid));
		get("/urp/user/" + uid + "/updateManager?pid=usr-b&type=0").andExpect(redirect("/urp/user/list", "rkey=s.update.success"));
		assertEquals("0", jdbc.queryForObject("select ismanager from urp_user_to_organization where user_id = ? and organization_id = 'usr-b'", String.class, uid));
		// pid root is not one of the user's organizations, so the redirect carries no rkey.
		assertTrue(!get("/urp/user/" + uid + "/updateManager?pid=root&type=1").andReturn().getResponse().getRedirectedUrl().contains("rkey"));
		// Switching to the user's own session: it lacks permission here, so the request is
		// forbidden and the flag stays "0".
		root = login("usr-user", "123456");
		get("/urp/user/" + uid + "/updateManager?pid=usr-b&type=1").andExpect(status().isForbidden());
		assertEquals("0", jdbc.queryForObject("select ismanager from urp_user_to_organization where user_id = ? and organization_id = 'usr-b'", String.class, uid));
	}

	@Test
	public void assignsRolesAndScopes() throws Exception {
		jdbc.update("insert into urp_rolegroup (id, name, state) values ('usr-rg', 'TU组', '1')");
		// usr-r2 has an empty code, a parent id that matches no role, and reaches the user only
		// through organization usr-b.
		jdbc.update("insert into urp_role (id, name, code, rolegroup_id, state) values ('usr-r1', 'TU管理', 'usermanager', 'usr-rg', '1'), ('usr-r2', 'TU普通', '', 'usr-rg', '1')");
		jdbc.update("update urp_role set parent_id = 'usr-gone' where id = 'usr-r2'");
		jdbc.update("insert into urp_organization_to_role (id, organization_id, role_id) values ('usr-otr', 'usr-b', 'usr-r2')");
		// permission maps a role code to the organizations it applies to, which become
		// urp_permissiontree rows.
		post("/urp/user/" + uid + "/selectRole", "roles", "usr-r1", "pid", "usr-a",
				"permission", "{\"usermanager\":[{\"id\":\"usr-b\",\"name\":\"TU用户机构乙\"}]}").andExpect(redirect("/urp/user/list", "rkey=s.select.success", "pname="));
		assertEquals("usr-r1", jdbc.queryForObject("select role_id from urp_user_to_role where user_id = ?", String.class, uid));
		assertEquals("usr-b", jdbc.queryForObject("select rid from urp_permissiontree where oid = ? and rolecode = 'usermanager'", String.class, uid));
		MvcResult r = get("/urp/user/" + uid + "/selectRole").andReturn();
		assertEquals("/urp/user/selectRole", r.getModelAndView().getViewName());
		for (Object o : (List<?>) attr(r, "roles")) {
			Role role = (Role) o;
			if (role.getId().startsWith("usr-")) {
				// usr-r1, assigned directly, shows state "1"; every other usr- role, here usr-r2,
				// shows "2".
				assertEquals(role.getId(), "usr-r1".equals(role.getId()) ? "1" : "2", role.getState());
			}
		}
		// Posting no roles also clears every scope row for the user.
		post("/urp/user/" + uid + "/selectRole", "roles", "", "pid", "usr-a");
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from urp_permissiontree where oid = ?", Integer.class, uid));
	}

	@Test
	public void managesUserGroupMembers() throws Exception {
		// The add route replaces the group's members, as the next lines show: an empty ids list
		// leaves the group empty, and adding again restores two members.
		jdbc.update("insert into urp_usergroup (id, name, state) values ('usr-g', 'TU用户组', '1')");
		get("/urp/user/addUserForGroup.json?oid=usr-g&ids=" + uid + ",root")
				.andExpect(content().string("{\"rkey\":\"s.add.success\"}"));
		get("/urp/user/addUserForGroup.json?oid=usr-g&ids=");
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from urp_user_to_usergroup where usergroup_id = 'usr-g'", Integer.class));
		get("/urp/user/addUserForGroup.json?oid=usr-g&ids=" + uid + ",root");
		// Both members are listed; the group picker then returns their ids and names and marks the
		// user in the tree.
		MvcResult r = get("/urp/user/userListByUserGroup?oid=usr-g").andReturn();
		assertEquals("/urp/user/userByGroupList", r.getModelAndView().getViewName());
		assertEquals(2, ((Page<?>) attr(r, "page")).getQueryList().size());
		r = get("/urp/user/selectOrgByGroup?oid=usr-g").andReturn();
		assertEquals("/urp/usergroup/selectOrg", r.getModelAndView().getViewName());
		assertTrue(((String) attr(r, "ids")).contains(uid) && ((String) attr(r, "names")).contains("usr-user"));
		assertTrue(((String) attr(r, "treeNodes")).contains("clickTreeNodeByGroup('" + uid + "'"));
		get("/urp/user/" + uid + "/deleteUserByGroupList?oid=usr-g").andExpect(redirect("/urp/user/userListByUserGroup", "rkey=s.delete.success"));
		// Removing the user from the list leaves only root in the group.
		assertEquals(java.util.Collections.singletonList("root"), jdbc.queryForList("select user_id from urp_user_to_usergroup where usergroup_id = 'usr-g'", String.class));
	}

	@Test
	public void ownSettingsAndTokenLink() throws Exception {
		// From here the requests use the user's own session.
		root = login("usr-user", "123456");
		MvcResult r = get("/urp/user/userinfo").andReturn();
		assertEquals(uid, ((User) attr(r, "user")).getId());
		// The user's own settings accept a new password and page size.
		post("/urp/user/" + uid + "/userinfo", "password", "Passw0rd!", "pagesize", "20").andExpect(redirect("/urp/user/userinfo", "rkey=s.update.success"));
		assertEquals("d65421a6522aa97f358606bf6220dac7", user().get("password"));
		String rootPassword = one("select password from urp_user where id = 'root'");
		// Posting to root's settings leaves root's password alone, yet pagesize 30 lands on the
		// session user's row. After that, asking for root's token gives rkey "false" and leaves
		// root's limittime null.
		post("/urp/user/root/userinfo", "id", "root", "password", "x", "pagesize", "30");
		assertEquals(rootPassword, one("select password from urp_user where id = 'root'"));
		assertEquals("30", user().get("pagesize"));
		get("/urp/user/createToken.json?userId=root&limittime=2030-01-01 12:00").andExpect(content().string(containsString("\"rkey\":\"false\"")));
		assertEquals(null, one("select limittime from urp_user where id = 'root'"));
		// Without userId the token is made for the session user, and the link carries the token
		// stored in its row.
		String body = get("/urp/user/createToken.json?limittime=2030-01-01 12:00").andReturn().getResponse().getContentAsString();
		assertTrue(body, body.contains("\"rkey\":\"success\"") && body.contains("/urplogin/loginByToken?token=" + user().get("token")));
		String token = (String) user().get("token");
		root = loginRoot();
		// The admin edit view shows the full link ending with the stored token; createToken
		// without limittime, on the next line, then clears the token to "".
		assertTrue(((User) attr(get("/urp/user/" + uid + "/update").andReturn(), "user")).getToken().endsWith("/urplogin/loginByToken?token=" + token));
		get("/urp/user/createToken.json?userId=" + uid);
		assertEquals("", user().get("token"));
	}

	/**
	 * Each picker builds its tree with clickTreeNode entries: organizations for the user picker
	 * and for the role-code picker, and in selectOrgAndUser also users, with id, name and the type
	 * "user".
	 */
	@Test
	public void pickersListOrganizationsAndUsers() throws Exception {
		get("/urp/user/selectOrg").andExpect(forwardedUrl("/WEB-INF/views/urp/user/selectOrg.jsp"))
				.andExpect(model().attribute("treeNodes", containsString("clickTreeNode('usr-a'")));
		get("/urp/urp/selectOrg?rolecode=usermanager").andExpect(forwardedUrl("/WEB-INF/views/urp/urp/selectOrg.jsp"))
				.andExpect(model().attribute("treeNodes", containsString("clickTreeNode('usr-b'")));
		get("/urp/urp/selectOrgAndUser").andExpect(forwardedUrl("/WEB-INF/views/urp/urp/selectOrg.jsp"))
				.andExpect(model().attribute("treeNodes", containsString("clickTreeNode('" + uid + "','usr-user','user')")));
	}
}
