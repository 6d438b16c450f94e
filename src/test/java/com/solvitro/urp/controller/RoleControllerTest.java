/*
 * Tests role groups, roles and resource grants as root, creating one role group before each test
 * and adding roles to it with addRole. Checks cover tree and list views, parent links, code
 * uniqueness and soft deletes, and how grants show against a role's parent. The last test logs in
 * a separate user holding one role and checks which endpoints and tree nodes that user can reach.
 */
package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;

import javax.servlet.http.Cookie;

import org.apache.shiro.crypto.hash.Md5Hash;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.solvitro.urp.pojo.Resource;
import com.solvitro.urp.pojo.Role;

/** Role groups, roles, granting resources to a role, and the grants taking effect for a user. */
public class RoleControllerTest extends RootWebTest {

	/**
	 * Id of the role group created before each test.
	 */
	private String group;

	@Before
	public void addGroup() throws Exception {
		post("/urp/rolegroup/add", "name", "TR组").andExpect(redirect("/urp/rolegroup/list", "rkey=s.add.success", "nodeid="));
		// The group is found by name, so no other role group may be named TR组.
		group = one("select id from urp_rolegroup where name = 'TR组'");
	}

	/**
	 * Adds an active role to the current group and returns its id, looked up by name, so role
	 * names must not repeat within a test.
	 */
	private String addRole(String name, String code, String parentId) throws Exception {
		post("/urp/role/add", "name", name, "code", code, "parentId", parentId, "rolegroupId", group, "pid", group)
				.andExpect(redirect("/urp/role/list", "pid=" + group, "rkey=s.add.success"));
		return one("select id from urp_role where name = ? and state = '1'", name);
	}

	@Test
	public void roleGroupTreeListEditAndDelete() throws Exception {
		get("/urp/role/index").andExpect(view().name("/urp/role/index"))
				.andExpect(model().attribute("treeNodes", containsString("/urp/role/list?pid=" + group)));
		get("/urp/rolegroup/list?sname=TR").andExpect(view().name("/urp/rolegroup/list")).andExpect(listed("id", group));
		// An empty name re-renders the add form instead of redirecting.
		post("/urp/rolegroup/add", "name", "").andExpect(view().name("/urp/rolegroup/add"));
		post("/urp/rolegroup/" + group + "/update", "name", "TR组改").andExpect(redirect("/urp/rolegroup/list", "rkey=s.update.success"));
		assertEquals("TR组改", one("select name from urp_rolegroup where id = ?", group));
		get("/urp/rolegroup/" + group + "/delete").andExpect(redirect("/urp/rolegroup/list", "rkey=s.delete.success", "nodeid=" + group));
		assertEquals("0", one("select state from urp_rolegroup where id = ?", group));
	}

	@Test
	public void groupDeleteRefusedWhileItHoldsRoles() throws Exception {
		// A role inside the group is enough to make its delete refused.
		addRole("TR角色", null, "");
		get("/urp/rolegroup/" + group + "/delete").andExpect(redirect("/urp/rolegroup/list", "rkey=e.delete.exist"));
		assertEquals("1", one("select state from urp_rolegroup where id = ?", group));
	}

	@Test
	public void roleAddPickParentEditClearParentAndDelete() throws Exception {
		String parent = addRole("TR上级", "trparent", "");
		String role = addRole("TR角色", "trrole", parent);
		assertEquals(parent, one("select parent_id from urp_role where id = ?", role));
		get("/urp/role/list?pid=" + group).andExpect(listed("id", role)).andExpect(listed("id", parent));
		get("/urp/role/selectRole").andExpect(view().name("/urp/role/selectRole"))
				.andExpect(model().attribute("treeNodes", containsString("clickTreeNode('" + role + "'")));
		// The edit form exposes the role's parent as parentRole.
		assertEquals(parent, ((Role) get("/urp/role/" + role + "/update?pid=" + group).andExpect(view().name("/urp/role/update"))
				.andReturn().getModelAndView().getModel().get("parentRole")).getId());
		get("/urp/role/" + role + "/update").andExpect(view().name("/urp/role/update"));
		// An empty parentId clears the parent: parent_id becomes null, which one returns as null.
		post("/urp/role/" + role + "/update", "name", "TR角色改", "code", "trrole", "parentId", "", "rolegroupId", group, "pid", group)
				.andExpect(redirect("/urp/role/list", "rkey=s.update.success"));
		assertNull(one("select parent_id from urp_role where id = ?", role));
		assertEquals("TR角色改", one("select name from urp_role where id = ?", role));
		get("/urp/role/" + role + "/delete?pid=" + group).andExpect(redirect("/urp/role/list", "rkey=s.delete.success"));
		assertEquals("0", one("select state from urp_role where id = ?", role));
	}

	@Test
	public void duplicateRoleCodeRefused() throws Exception {
		String first = addRole("TR甲", "trdup", "");
		String second = addRole("TR乙", "trother", "");
		// trdup is taken by the first role, so both adding a third role and renaming the second to
		// it fail on code.
		post("/urp/role/add", "name", "TR丙", "code", "trdup", "rolegroupId", group, "pid", group)
				.andExpect(view().name("/urp/role/add")).andExpect(model().attributeHasFieldErrors("role", "code"));
		post("/urp/role/" + second + "/update", "name", "TR乙", "code", "trdup", "pid", group)
				.andExpect(view().name("/urp/role/update")).andExpect(model().attributeHasFieldErrors("role", "code"));
		// checkrolecode treats a code as valid only when the id sent owns it.
		assertEquals(false, json(post("/urp/role/checkrolecode", "code", "trdup")).get("valid"));
		assertEquals(true, json(post("/urp/role/checkrolecode", "code", "trdup", "id", first)).get("valid"));
	}

	@Test
	public void assignResourcesToRole() throws Exception {
		String parent = addRole("TR上级", null, "");
		String role = addRole("TR角色", null, parent);
		// The parent gets res-user-list and the child two other resources; the child's redirect
		// names it with id=.
		post("/urp/role/" + parent + "/selectResource", "resources", "res-user-list").andExpect(redirect("/urp/role/list", "rkey=s.select.success"));
		post("/urp/role/" + role + "/selectResource", "resources", "res-user-add,res-role-list").andExpect(redirect("/urp/role/list", "id=" + role));
		assertEquals(2, jdbc.queryForList("select resource_id from urp_role_to_resource where role_id = ?", String.class, role).size());
		@SuppressWarnings("unchecked")
		List<Resource> resources = (List<Resource>) get("/urp/role/" + role + "/selectResource").andExpect(view().name("/urp/role/selectResource"))
				.andExpect(model().attributeExists("resourcegroups")).andReturn().getModelAndView().getModel().get("resources");
		// On the child's page its own grants show "1", the parent's grant "2" and every other
		// resource "0"; the assertion message is the resource id.
		for (Resource r : resources) {
			String expected = r.getId().equals("res-user-add") || r.getId().equals("res-role-list") ? "1" : r.getId().equals("res-user-list") ? "2" : "0";
			assertEquals(r.getId(), expected, r.getState());
		}
	}

	/** Logs in a new user holding one role with the given resources; a rolemanager scope row is added for scopeGroup. */
	private Cookie userWith(String scopeGroup, String... resourceIds) throws Exception {
		// The role is created through the controller, while the user, link and scope rows go
		// straight in with fixed ids, so this helper runs at most once per test.
		String role = addRole("TR授权角色", null, "");
		post("/urp/role/" + role + "/selectResource", "resources", String.join(",", resourceIds));
		// The password is hashed the same way as in RootWebTest.loginAdmin, with salt HESC-SALT
		// and two iterations.
		jdbc.update("insert into urp_user (id, username, password, loginnums) values ('tr-user', 'truser', ?, 0)", new Md5Hash("trpass", "HESC-SALT", 2).toHex());
		jdbc.update("insert into urp_user_to_role (id, user_id, role_id) values ('tr-utr', 'tr-user', ?)", role);
		jdbc.update("insert into urp_permissiontree (id, oid, rid, rname, rolecode) values ('tr-pt', 'tr-user', ?, 'TR组', 'rolemanager')", scopeGroup);
		return login("truser", "trpass");
	}

	@Test
	public void grantedResourceLetsUserIn() throws Exception {
		// The user holds res-user-add and res-role-list only: user add opens, user list answers
		// 403 with the unauthorized view, and the role tree shows only the group in the user's
		// rolemanager scope.
		Cookie user = userWith(group, "res-user-add", "res-role-list");
		mvc.perform(MockMvcRequestBuilders.get("/urp/user/add?pid=root").cookie(user)).andExpect(view().name("/urp/user/add"));
		mvc.perform(MockMvcRequestBuilders.get("/urp/user/list").cookie(user)).andExpect(status().isForbidden()).andExpect(view().name("/unauthorized"));
		post("/urp/rolegroup/add", "name", "TR他组");
		String other = one("select id from urp_rolegroup where name = 'TR他组'");
		mvc.perform(MockMvcRequestBuilders.get("/urp/role/index").cookie(user))
				.andExpect(model().attribute("treeNodes", containsString("/urp/role/list?pid=" + group)))
				.andExpect(model().attribute("treeNodes", not(containsString(other))));
	}
}
