/*
 * Drives the organization controller through MockMvc as root, against a small tree inserted before
 * each test: parent 987 with child 987001 and grandchild 987001001, plus a separate 988 under
 * root. Each test calls endpoints, checks views, redirects and model attributes, then reads
 * urp_organization and related tables through jdbc to see what was stored. Forms carry only a
 * three-digit placecode segment, while the table holds the full code built from the parent's code,
 * so segment 002 under 987 is stored as 987002. One test changes a shared servlet-context setting
 * and restores it in a finally block.
 */
package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MvcResult;

import com.solvitro.trundle.db.page.Page;
import com.solvitro.urp.pojo.Organization;

/** Organization jobs through the real configuration; every test rolls back. */
public class OrganizationControllerTest extends RootWebTest {

	/**
	 * Rows go in through jdbc inside the test transaction, so they vanish after each test; every
	 * child's placecode is its parent's code plus three digits.
	 */
	@Before
	public void setUp() throws Exception {
		org("org-p", "TO测试上级", "root", "987");
		org("org-x", "TO测试甲", "org-p", "987001");
		org("org-y", "TO测试乙", "org-x", "987001001");
		org("org-q", "TO测试另一", "root", "988");
	}

	/**
	 * Inserts an active (state '1') organization directly, without the controller's validation or
	 * code building.
	 */
	private void org(String id, String name, String parentId, String placecode) {
		jdbc.update("insert into urp_organization (id, name, parent_id, placecode, state) values (?, ?, ?, ?, '1')", id, name, parentId, placecode);
	}

	/**
	 * Reads back the stored full placecode; Spring's queryForObject throws if the id has no row.
	 */
	private String code(String id) {
		return jdbc.queryForObject("select placecode from urp_organization where id = ?", String.class, id);
	}

	@Test
	public void browsesTreeAndListsChildrenSortedWhenSet() throws Exception {
		get("/urp/organization/index").andExpect(forwardedUrl("/WEB-INF/views/urp/user/index.jsp"))
				.andExpect(model().attribute("treeNodes", containsString("/urp/organization/orgShowList?pid=org-x")));
		get("/urp/organization/orgShowList?pid=org-p").andExpect(model().attribute("pid", "org-p"));
		// Gives org-p a second child so its list has two rows whose order can change.
		org("org-z", "TO测试丙", "org-p", "987002");
		// The sort values run opposite to the default order: the next assertion still finds org-x
		// first although its sort 2 is higher than org-z's 1.
		jdbc.update("update urp_organization set sort = 2 where id = 'org-x'");
		jdbc.update("update urp_organization set sort = 1 where id = 'org-z'");
		assertEquals("org-x", listIds("org-p").get(0));
		@SuppressWarnings("unchecked")
		Map<String, String> settings = (Map<String, String>) wac.getServletContext().getAttribute("systemManageMap");
		// put returns the previous value, which the finally block puts back so a failed assertion
		// cannot leave the setting changed for later tests.
		String old = settings.put("organizationSortKey", "1");
		try {
			// With organizationSortKey set to "1", the list follows sort, so org-z (sort 1) comes
			// first.
			assertEquals("org-z", listIds("org-p").get(0));
		} finally {
			settings.put("organizationSortKey", old);
		}
		// sname=丙 filters org-p's children by name; only org-z matches.
		MvcResult r = get("/urp/organization/list?pid=org-p&sname=丙").andReturn();
		assertEquals(1, ((Page<?>) r.getModelAndView().getModel().get("page")).getQueryList().size());
	}

	/**
	 * Requests the list for a parent, checks the list view was rendered, and returns the row ids
	 * in page order.
	 */
	private List<String> listIds(String pid) throws Exception {
		MvcResult r = get("/urp/organization/list?pid=" + pid).andReturn();
		assertEquals("/urp/organization/list", r.getModelAndView().getViewName());
		@SuppressWarnings("unchecked")
		Page<Organization> page = (Page<Organization>) r.getModelAndView().getModel().get("page");
		return page.getQueryList().stream().map(Organization::getId).collect(java.util.stream.Collectors.toList());
	}

	@Test
	public void addProposesNextCodeAndRefusesDuplicate() throws Exception {
		// The add form proposes the next free segment: org-p already has 987001, so it offers 002.
		MvcResult r = get("/urp/organization/add?pid=org-p").andReturn();
		assertEquals("002", ((Organization) r.getModelAndView().getModel().get("organization")).getPlacecode());
		// The posted segment 002 must be stored as the full code 987002, as the count below
		// checks.
		post("/urp/organization/add", "parentId", "org-p", "pid", "org-p", "placecode", "002", "name", "TO测试新增")
				.andExpect(redirect("/urp/organization/list", "rkey=s.add.success", "pid=org-p"));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from urp_organization where name = 'TO测试新增' and placecode = '987002' and state = '1'", Integer.class));
		// Segment 001 under org-p is taken by org-x, so the form is shown again with a placecode
		// error and with the parent still in the model.
		post("/urp/organization/add", "parentId", "org-p", "pid", "org-p", "placecode", "001", "name", "TO重复")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/organization/add.jsp"))
				.andExpect(model().attributeHasFieldErrors("organization", "placecode")).andExpect(model().attributeExists("parentOrganization"));
	}

	@Test
	public void editMovesAndRenumbersOrShowsErrors() throws Exception {
		// The edit form shows org-x's segment 001, not its full code 987001.
		MvcResult r = get("/urp/organization/org-x/update?pid=org-p").andReturn();
		assertEquals("001", ((Organization) r.getModelAndView().getModel().get("organization")).getPlacecode());
		// A non-numeric sort fails binding and returns the edit form with an error on sort.
		post("/urp/organization/org-x/update", "oids", "org-p", "pid", "org-p", "placecode", "001", "sort", "abc")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/organization/update.jsp")).andExpect(model().attributeHasFieldErrors("organization", "sort"));
		// org-z takes 987002, so the next post, which gives org-x segment 002 under the same
		// parent, collides.
		org("org-z", "TO测试丙", "org-p", "987002");
		post("/urp/organization/org-x/update", "oids", "org-p", "pid", "org-p", "placecode", "002")
				.andExpect(model().attributeHasFieldErrors("organization", "placecode"));
		// oids names the new parent: moving org-x under org-q (988) with segment 001.
		post("/urp/organization/org-x/update", "oids", "org-q", "pid", "org-p", "placecode", "001", "name", "TO测试甲")
				.andExpect(redirect("/urp/organization/list", "isRefresh=true", "rkey=s.update.success"));
		// Moving renumbers the whole subtree: org-x becomes 988001 and its child org-y follows as
		// 988001001. The picker for org-q afterwards must leave out org-y yet still offer org-p.
		assertEquals("988001", code("org-x"));
		assertEquals("988001001", code("org-y"));
		get("/urp/organization/selectOrg?oid=org-q")
				.andExpect(model().attribute("treeNodes", not(containsString("org-y"))))
				.andExpect(model().attribute("treeNodes", containsString("clickTreeNode('org-p'")));
	}

	/**
	 * Delete is refused for org-p (it has children) and for org-y once a user is linked to it;
	 * org-q has neither and is deleted.
	 */
	@Test
	public void deleteIsRefusedWhileChildrenOrUsersExist() throws Exception {
		get("/urp/organization/org-p/delete?pid=root").andExpect(redirect("/urp/organization/list", "rkey=e.delete.exist"));
		// The link row in urp_user_to_organization ties this user to org-y, the only thing
		// blocking that leaf's deletion.
		jdbc.update("insert into urp_user (id, username, state) values ('org-u', 'org-user', '1')");
		jdbc.update("insert into urp_user_to_organization (id, user_id, organization_id) values ('org-uto', 'org-u', 'org-y')");
		get("/urp/organization/org-y/delete?pid=org-x").andExpect(redirect("/urp/organization/list", "rkey=e.delete.exist"));
		get("/urp/organization/org-q/delete?pid=root").andExpect(redirect("/urp/organization/list", "rkey=s.delete.success"));
		// Deletion sets state to '0' rather than removing the row; the refused org-p stays '1'.
		assertEquals("0", jdbc.queryForObject("select state from urp_organization where id = 'org-q'", String.class));
		assertEquals("1", jdbc.queryForObject("select state from urp_organization where id = 'org-p'", String.class));
	}

	@Test
	public void assignsRolesAndScopes() throws Exception {
		// One role carries code usermanager and the other an empty code, so only the first can
		// receive a scope in the permission JSON.
		jdbc.update("insert into urp_rolegroup (id, name, state) values ('org-rg', 'TO组', '1')");
		jdbc.update("insert into urp_role (id, name, code, rolegroup_id, state) values ('org-r1', 'TO管理', 'usermanager', 'org-rg', '1'), ('org-r2', 'TO普通', '', 'org-rg', '1')");
		// roles is a comma-separated id list; permission maps a role code to the organizations in
		// its scope, and the usermanager entry is stored in urp_permissiontree with org-q as rid.
		post("/urp/organization/org-x/selectRole", "roles", "org-r1,org-r2", "pid", "org-p",
				"permission", "{\"usermanager\":[{\"id\":\"org-q\",\"name\":\"TO测试另一\"}]}").andExpect(redirect("/urp/organization/list", "rkey=s.select.success"));
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(*) from urp_organization_to_role where organization_id = 'org-x'", Integer.class));
		assertEquals("org-q", jdbc.queryForObject("select rid from urp_permissiontree where oid = 'org-x' and rolecode = 'usermanager'", String.class));
		// org-y is org-x's child: after both roles go to org-x, org-y's role page is expected to
		// mark org-r2 as "2" and org-r1 as "0".
		MvcResult r = get("/urp/organization/org-y/selectRole").andReturn();
		assertEquals("/urp/organization/selectRole", r.getModelAndView().getViewName());
		// The failure message prints the whole roles list to show every state.
		assertTrue(r.getModelAndView().getModel().get("roles").toString(), stateOf(r, "org-r2").equals("2"));
		assertEquals("0", stateOf(r, "org-r1"));
		assertEquals("TO组", ((Map<?, ?>) r.getModelAndView().getModel().get("rolegroupNames")).get("org-rg"));
	}

	/**
	 * Linear search of the model's roles list; returns null when the id is not in it.
	 */
	private String stateOf(MvcResult r, String roleId) {
		for (Object o : (List<?>) r.getModelAndView().getModel().get("roles")) {
			com.solvitro.urp.pojo.Role role = (com.solvitro.urp.pojo.Role) o;
			if (roleId.equals(role.getId())) {
				return role.getState();
			}
		}
		return null;
	}

	@Test
	public void exportedSubtreeImportsBackAndTemplateRowsImport() throws Exception {
		get("/urp/organization/selectOrgExport").andExpect(model().attribute("treeNodes", containsString("org-x")));
		get("/urp/organization/selectOrgImport").andExpect(forwardedUrl("/WEB-INF/views/urp/organization/selectOrgImport.jsp"));
		// createtime is read before the rows are deleted, so the re-import can be shown to restore
		// it from the sheet rather than stamp a new one.
		Long createtime = jdbc.queryForObject("select createtime from urp_organization where id = 'org-y'", Long.class);
		byte[] xls = get("/urp/organization/exportOrganization?oid=org-x&oname=TO导出").andReturn().getResponse().getContentAsByteArray();
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheet("TO导出");
		// getLastRowNum is zero-based, so 2 means three rows: one more than the two exported
		// organizations, with data from row 1 as in the template below.
		assertEquals(2, sheet.getLastRowNum());
		// The rows are deleted outright, so the import must recreate org-x and org-y rather than
		// update them.
		jdbc.update("delete from urp_organization where id in ('org-x', 'org-y')");
		// Multipart uploads bypass the get/post helpers, so the root cookie is attached by hand.
		mvc.perform(multipart("/urp/organization/importOrganization").file(new MockMultipartFile("file", "orgs.xls", "application/vnd.ms-excel", xls)).cookie(root))
				.andExpect(content().string("{\"flag\":true,\"message\":\"success\"}"));
		assertEquals(createtime, jdbc.queryForObject("select createtime from urp_organization where id = 'org-y'", Long.class));
		assertEquals("987001001", code("org-y"));

		// The template's row 1 is filled with id org-t and a parent id that does not exist; cells
		// 3 to 13 are removed so those columns arrive blank.
		byte[] template = get("/urp/organization/importOrgTemplate").andReturn().getResponse().getContentAsByteArray();
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(template));
		HSSFRow row = wb.getSheetAt(0).getRow(1);
		row.getCell(0).setCellValue("org-t");
		row.getCell(1).setCellValue("org-none");
		for (int i = 3; i <= 13; i++) {
			row.removeCell(row.getCell(i));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		mvc.perform(multipart("/urp/organization/importOrganization").file(new MockMultipartFile("file", "t.xls", "application/vnd.ms-excel", out.toByteArray())).cookie(root))
				.andExpect(content().string(containsString("\"flag\":true")));
		// The importer is expected to fall back to parent root for the unknown parent, leave tel
		// null, and fill state '1', a createtime and sort 0.
		Map<String, Object> imported = jdbc.queryForMap("select parent_id, tel, state, createtime, sort from urp_organization where id = 'org-t'");
		assertEquals("root", imported.get("parent_id"));
		assertNull(imported.get("tel"));
		assertEquals("1", imported.get("state"));
		assertNotNull(imported.get("createtime"));
		assertEquals(0, ((Number) imported.get("sort")).intValue());

		// A non-Excel upload is answered with flag false, and no .txt file may be left under the
		// upload directory.
		mvc.perform(multipart("/urp/organization/importOrganization").file(new MockMultipartFile("file", "orgs.txt", "text/plain", "x".getBytes())).cookie(root))
				.andExpect(content().string("{\"flag\":false}"));
		// Files.walk holds directory handles open, hence the try-with-resources.
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(Paths.get("src/main/webapp/upload"))) {
			assertTrue(files.noneMatch(f -> f.toString().endsWith(".txt")));
		}
	}

	@Test
	public void exportPickerOfAdminListsOnlyItsOrganizationScope() throws Exception {
		// Replaces the root cookie, so every later get in this test runs as an administrator with
		// every resource and role code usermanager.
		root = loginAdmin("org-admin", "usermanager");
		// Two scope rows: usermanager scoped to org-x, and a userGroupManager row for org-g that
		// must not widen the organization picker.
		jdbc.update("insert into urp_permissiontree (id, oid, rid, rname, rolecode) values "
				+ "('org-pt1', 'org-admin', 'org-x', 'TO测试甲', 'usermanager'), ('org-pt2', 'org-admin', 'org-g', 'TO用户组', 'userGroupManager')");
		// The export link is taken from the JSP itself: the dot-all regex keeps only the path
		// after ${ctx} up to the closing quote, so the test follows the URL the page renders,
		// including its query.
		String view = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/views/urp/organization/orgShowList.jsp")), StandardCharsets.UTF_8);
		get(view.replaceAll("(?s).*\\$\\{ctx\\}(/urp/organization/selectOrgExport[^\"]*)\".*", "$1")) // the view's 导出 link
				.andExpect(model().attribute("treeNodes", containsString("org-y"))).andExpect(model().attribute("treeNodes", not(containsString("org-g"))));
	}

	@Test
	public void refreshSucceedsWithoutTargetsAndReportsFailingTarget() throws Exception {
		// Deactivates every sync target; with none to notify, refresh succeeds and rebuilds the
		// organizationTreeNodes context attribute.
		jdbc.update("update urp_system_datasync set state = '0' where state = '1'");
		get("/urp/organization/refresh?pid=root").andExpect(redirect("/urp/organization/list", "rkey=s.refresh.success"));
		assertTrue(((String) wac.getServletContext().getAttribute("organizationTreeNodes")).contains("org-x"));
		// With an active target at loopback port 1, refresh is expected to report e.refresh.error.
		jdbc.update("insert into urp_system_datasync (id, name, address, state) values ('org-sync', 'TO', 'http://127.0.0.1:1', '1')");
		get("/urp/organization/refresh?pid=root").andExpect(redirect("/urp/organization/list", "rkey=e.refresh.error"));
	}
}
