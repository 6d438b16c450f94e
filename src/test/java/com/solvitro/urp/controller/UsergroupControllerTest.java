/*
 * Drives the user-group and permission-tree web endpoints through the request and database helpers
 * inherited from RootWebTest, checking both the redirect or model each controller returns and the
 * rows it leaves behind. Before every test addGroup posts a new active group owned by root and
 * keeps its id in group, so each test starts from one known group. The tests then edit and
 * soft-delete that group, attach roles with per-role-code scopes, and check that an admin signed
 * in with a scoped role can grant only roles of the rolegroups its permission-tree rows name.
 * roleState is a matcher over the "roles" model list of the selectRole page.
 */
package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.solvitro.urp.pojo.Role;

/** User groups, their roles and permission scopes, and the permission-tree rows, pickers and JSON behind them. */
public class UsergroupControllerTest extends RootWebTest {

	/**
	 * Id of the group that addGroup creates; it is reassigned before every test.
	 */
	private String group;

	@Before
	public void addGroup() throws Exception {
		post("/urp/usergroup/add", "name", "TG用户组", "userId", "root")
				.andExpect(redirect("/urp/usergroup/list", "rkey=s.add.success", "userId=root", "nodeid="));
		// Filtering on state '1' finds the active row just added, since a deleted group keeps its
		// row with state '0' (see the delete check below).
		group = one("select id from urp_usergroup where name = 'TG用户组' and state = '1'");
	}

	@Test
	public void userGroupTreeListEditAndDelete() throws Exception {
		// The userId posted with the add form is stored as the group's user_id.
		assertEquals("root", one("select user_id from urp_usergroup where id = ?", group));
		get("/urp/usergroup/index").andExpect(view().name("/urp/usergroup/index"))
				.andExpect(model().attribute("treeNodes", containsString("/urp/user/userListByUserGroup?oid=" + group)));
		get("/urp/usergroup/list?sname=TG").andExpect(view().name("/urp/usergroup/list")).andExpect(listed("id", group));
		get("/urp/usergroup/" + group + "/update").andExpect(view().name("/urp/usergroup/update")).andExpect(model().attributeExists("usergroup"));
		// The update redirect carries only rkey, unlike add, which also carries userId and nodeid.
		post("/urp/usergroup/" + group + "/update", "name", "TG用户组改", "userId", "root").andExpect(redirect("/urp/usergroup/list", "rkey=s.update.success"));
		assertEquals("TG用户组改", one("select name from urp_usergroup where id = ?", group));
		get("/urp/usergroup/" + group + "/delete").andExpect(redirect("/urp/usergroup/list", "rkey=s.delete.success", "nodeid=" + group));
		// Deleting is soft: the row stays and its state drops from '1' to '0', while the redirect
		// names the deleted id as nodeid.
		assertEquals("0", one("select state from urp_usergroup where id = ?", group));
	}

	@Test
	public void groupAddedByAdminInTheRootNodesPaneIsListedForIt() throws Exception {
		// Signs in as an admin whose only role is userGroupManager and stores the returned value
		// in root.
		root = loginAdmin("ug-manager", "userGroupManager");
		String treeNodes = (String) get("/urp/usergroup/index").andReturn().getModelAndView().getModel().get("treeNodes");
		// The url of the first entry in the treeNodes JSON array is requested next, and the userId
		// in that pane's model becomes the new group's owner.
		String pane = JSON.parseArray(treeNodes).getJSONObject(0).getString("url");
		post("/urp/usergroup/add", "name", "TG用户组", "userId", (String) get(pane).andReturn().getModelAndView().getModel().get("userId"));
		get("/urp/usergroup/list").andExpect(listed("name", "TG用户组"));
	}

	@Test
	public void groupWithMembersIsNotDeleted() throws Exception {
		// A membership row linking root to the group is what makes the following delete refuse.
		jdbc.update("insert into urp_user_to_usergroup (id, user_id, usergroup_id) values ('ug-uug', 'root', ?)", group);
		get("/urp/usergroup/" + group + "/delete").andExpect(redirect("/urp/usergroup/list", "rkey=e.delete.exist"));
		// After the refused delete (rkey e.delete.exist) the group is still active.
		assertEquals("1", one("select state from urp_usergroup where id = ?", group));
	}

	@Test
	public void assignRolesAndPermissionScopes() throws Exception {
		jdbc.update("insert into urp_rolegroup (id, name) values ('ug-rg', 'TG角色组')");
		// The role carries code rolemanager so the permission JSON below can key its scopes by
		// that code.
		jdbc.update("insert into urp_role (id, name, code, rolegroup_id) values ('ug-role', 'TG角色', 'rolemanager', 'ug-rg')");
		get("/urp/usergroup/" + group + "/selectRole").andExpect(view().name("/urp/usergroup/selectRole"))
				.andExpect(model().attributeExists("usergroup", "rolegroupNames")).andExpect(roleState("0"));
		// permission is a JSON object from role code to a list of {id, name} scopes; here
		// rolemanager is limited to rolegroup ug-rg.
		post("/urp/usergroup/" + group + "/selectRole", "roles", "ug-role", "permission", "{\"rolemanager\":[{\"id\":\"ug-rg\",\"name\":\"TG角色组\"}]}")
				.andExpect(redirect("/urp/usergroup/list", "rkey=s.select.success"));
		assertEquals("ug-role", one("select role_id from urp_usergroup_to_role where usergroup_id = ?", group));
		// Each scope becomes a permissiontree row with oid = group, rid = scope id and the role
		// code.
		assertEquals("ug-rg", one("select rid from urp_permissiontree where oid = ? and rolecode = 'rolemanager'", group));
		get("/urp/usergroup/" + group + "/selectRole").andExpect(roleState("1"));
		get("/urp/permissiontree/selectPermission?rolecode=rolemanager&otype=usergroup&oid=" + group)
				.andExpect(view().name("/urp/permissiontree/selectPermission"))
				.andExpect(model().attribute("ownPts", "[{\"id\":\"ug-rg\",\"name\":\"TG角色组\"}]")).andExpect(model().attribute("parentPts", "[]"));
		// With root made a member, the group's rolemanager scope must show up as a parent scope
		// (parentPts) when root's own scopes are opened.
		jdbc.update("insert into urp_user_to_usergroup (id, user_id, usergroup_id) values ('ug-uug', 'root', ?)", group);
		get("/urp/permissiontree/selectPermission?rolecode=rolemanager&otype=user&oid=root")
				.andExpect(model().attribute("parentPts", containsString("\"id\":\"ug-rg\"")));
		// Posting an empty roles list must also drop every permission-tree row whose oid is the
		// group, which the count of 0 checks.
		post("/urp/usergroup/" + group + "/selectRole", "roles", "");
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from urp_permissiontree where oid = ?", Integer.class, group));
	}

	@Test
	public void adminGrantsOnlyRolesOfItsRolegroups() throws Exception {
		jdbc.update("insert into urp_rolegroup (id, name) values ('ug-rg', 'TG角色组'), ('ug-rg2', 'TG别组')");
		jdbc.update("insert into urp_role (id, name, rolegroup_id) values ('ug-role', 'TG角色', 'ug-rg'), ('ug-role2', 'TG别组角色', 'ug-rg2')");
		jdbc.update("insert into urp_user (id, username) values ('ug-user', 'ug-user')");
		// Organization under root, used as the third target of the same grant.
		jdbc.update("insert into urp_organization (id, name, parent_id, placecode) values ('ug-org', 'TG机构', 'root', '923')");
		// Signs in an admin holding userSelectRole; the next insert scopes that role to rolegroup
		// ug-rg only.
		root = loginAdmin("ug-granter", "userSelectRole");
		jdbc.update("insert into urp_permissiontree (id, oid, rid, rname, rolecode) values ('ug-pt', 'ug-granter', 'ug-rg', 'TG角色组', 'userSelectRole')");
		// The same two roles are posted to the group, user and organization endpoints; ug-role2
		// belongs to ug-rg2, outside the admin's scope.
		post("/urp/usergroup/" + group + "/selectRole", "roles", "ug-role,ug-role2");
		post("/urp/user/ug-user/selectRole", "roles", "ug-role,ug-role2", "pid", "root");
		post("/urp/organization/ug-org/selectRole", "roles", "ug-role,ug-role2");
		// group_concat over the granted rows yields just ug-role, so ug-role2 was dropped for each
		// of the three targets.
		assertEquals("ug-role", one("select group_concat(role_id) from urp_usergroup_to_role where usergroup_id = ?", group));
		assertEquals("ug-role", one("select group_concat(role_id) from urp_user_to_role where user_id = 'ug-user'"));
		assertEquals("ug-role", one("select group_concat(role_id) from urp_organization_to_role where organization_id = 'ug-org'"));
	}

	/**
	 * Builds a matcher asserting that the "roles" model list holds ug-role with the given state:
	 * '0' before it is assigned to the group, '1' after.
	 */
	private static org.springframework.test.web.servlet.ResultMatcher roleState(String state) {
		return result -> {
			@SuppressWarnings("unchecked")
			List<Role> roles = (List<Role>) result.getModelAndView().getModel().get("roles");
			// anyMatch also fails when ug-role is missing from the list altogether.
			assertTrue(roles.stream().anyMatch(r -> r.getId().equals("ug-role") && r.getState().equals(state)));
		};
	}

	@Test
	public void permissionTreeRowsAndTreeJson() throws Exception {
		get("/urp/permissiontree/add").andExpect(view().name("/urp/permissiontree/add"));
		// Adds a scope row for the group with rid root and role code usermanager.
		post("/urp/permissiontree/add", "oid", group, "rid", "root", "rname", "TG机构", "rolecode", "usermanager")
				.andExpect(redirect("/urp/permissiontree/list", "rkey=s.add.success"));
		String row = one("select id from urp_permissiontree where oid = ?", group);
		get("/urp/permissiontree/list?sname=TG机").andExpect(view().name("/urp/permissiontree/list")).andExpect(listed("id", row));
		get("/urp/permissiontree/" + row + "/update").andExpect(view().name("/urp/permissiontree/update"));
		// Only rname is posted; the check below reads that one column back.
		post("/urp/permissiontree/" + row + "/update", "rname", "TG机构改").andExpect(redirect("/urp/permissiontree/list", "rkey=s.update.success"));
		assertEquals("TG机构改", one("select rname from urp_permissiontree where id = ?", row));
		get("/urp/permissiontree/" + row + "/delete").andExpect(redirect("/urp/permissiontree/list", "rkey=s.delete.success"));
		// Unlike a group, a permission-tree row is removed outright by delete.
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from urp_permissiontree where id = ?", Integer.class, row));
		jdbc.update("insert into urp_rolegroup (id, name) values ('ug-rg', 'TG角色组')");
		// The "obj" field holds the tree for a role code: for rolemanager it includes ug-rg with a
		// clickTreeNode handler, for usermanager a node with id root, and for an unknown code the
		// empty array "[]".
		assertTrue(json(get("/urp/permissiontree/getPermissionTree?rolecode=rolemanager")).getString("obj").contains("clickTreeNode('ug-rg'"));
		assertTrue(json(get("/urp/permissiontree/getPermissionTree?rolecode=usermanager")).getString("obj").contains("\"id\":\"root\""));
		assertEquals("[]", json(get("/urp/permissiontree/getPermissionTree?rolecode=ugnone")).getString("obj"));
	}
}
