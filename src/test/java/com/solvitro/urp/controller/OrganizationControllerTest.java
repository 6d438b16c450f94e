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

	@Before
	public void setUp() throws Exception {
		org("t7o-p", "T7测试上级", "root", "987");
		org("t7o-x", "T7测试甲", "t7o-p", "987001");
		org("t7o-y", "T7测试乙", "t7o-x", "987001001");
		org("t7o-q", "T7测试另一", "root", "988");
	}

	private void org(String id, String name, String parentId, String placecode) {
		jdbc.update("insert into urp_organization (id, name, parent_id, placecode, state) values (?, ?, ?, ?, '1')", id, name, parentId, placecode);
	}

	private String code(String id) {
		return jdbc.queryForObject("select placecode from urp_organization where id = ?", String.class, id);
	}

	@Test
	public void browsesTreeAndListsChildrenSortedWhenSet() throws Exception {
		get("/urp/organization/index").andExpect(forwardedUrl("/WEB-INF/views/urp/user/index.jsp"))
				.andExpect(model().attribute("treeNodes", containsString("/urp/organization/orgShowList?pid=t7o-x")));
		get("/urp/organization/orgShowList?pid=t7o-p").andExpect(model().attribute("pid", "t7o-p"));
		org("t7o-z", "T7测试丙", "t7o-p", "987002");
		jdbc.update("update urp_organization set sort = 2 where id = 't7o-x'");
		jdbc.update("update urp_organization set sort = 1 where id = 't7o-z'");
		assertEquals("t7o-x", listIds("t7o-p").get(0));
		@SuppressWarnings("unchecked")
		Map<String, String> settings = (Map<String, String>) wac.getServletContext().getAttribute("systemManageMap");
		String old = settings.put("organizationSortKey", "1");
		try {
			assertEquals("t7o-z", listIds("t7o-p").get(0));
		} finally {
			settings.put("organizationSortKey", old);
		}
		MvcResult r = get("/urp/organization/list?pid=t7o-p&sname=丙").andReturn();
		assertEquals(1, ((Page<?>) r.getModelAndView().getModel().get("page")).getQueryList().size());
	}

	private List<String> listIds(String pid) throws Exception {
		MvcResult r = get("/urp/organization/list?pid=" + pid).andReturn();
		assertEquals("/urp/organization/list", r.getModelAndView().getViewName());
		@SuppressWarnings("unchecked")
		Page<Organization> page = (Page<Organization>) r.getModelAndView().getModel().get("page");
		return page.getQueryList().stream().map(Organization::getId).collect(java.util.stream.Collectors.toList());
	}

	@Test
	public void addProposesNextCodeAndRefusesDuplicate() throws Exception {
		MvcResult r = get("/urp/organization/add?pid=t7o-p").andReturn();
		assertEquals("002", ((Organization) r.getModelAndView().getModel().get("organization")).getPlacecode());
		post("/urp/organization/add", "parentId", "t7o-p", "pid", "t7o-p", "placecode", "002", "name", "T7测试新增")
				.andExpect(redirect("/urp/organization/list", "rkey=s.add.success", "pid=t7o-p"));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from urp_organization where name = 'T7测试新增' and placecode = '987002' and state = '1'", Integer.class));
		post("/urp/organization/add", "parentId", "t7o-p", "pid", "t7o-p", "placecode", "001", "name", "T7重复")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/organization/add.jsp"))
				.andExpect(model().attributeHasFieldErrors("organization", "placecode")).andExpect(model().attributeExists("parentOrganization"));
	}

	@Test
	public void editMovesAndRenumbersOrShowsErrors() throws Exception {
		MvcResult r = get("/urp/organization/t7o-x/update?pid=t7o-p").andReturn();
		assertEquals("001", ((Organization) r.getModelAndView().getModel().get("organization")).getPlacecode());
		post("/urp/organization/t7o-x/update", "oids", "t7o-p", "pid", "t7o-p", "placecode", "001", "sort", "abc")
				.andExpect(forwardedUrl("/WEB-INF/views/urp/organization/update.jsp")).andExpect(model().attributeHasFieldErrors("organization", "sort"));
		org("t7o-z", "T7测试丙", "t7o-p", "987002");
		post("/urp/organization/t7o-x/update", "oids", "t7o-p", "pid", "t7o-p", "placecode", "002")
				.andExpect(model().attributeHasFieldErrors("organization", "placecode"));
		post("/urp/organization/t7o-x/update", "oids", "t7o-q", "pid", "t7o-p", "placecode", "001", "name", "T7测试甲")
				.andExpect(redirect("/urp/organization/list", "isRefresh=true", "rkey=s.update.success"));
		assertEquals("988001", code("t7o-x"));
		assertEquals("988001001", code("t7o-y"));
		get("/urp/organization/selectOrg?oid=t7o-q")
				.andExpect(model().attribute("treeNodes", not(containsString("t7o-y"))))
				.andExpect(model().attribute("treeNodes", containsString("clickTreeNode('t7o-p'")));
	}

	@Test
	public void deleteIsRefusedWhileChildrenOrUsersExist() throws Exception {
		get("/urp/organization/t7o-p/delete?pid=root").andExpect(redirect("/urp/organization/list", "rkey=e.delete.exist"));
		jdbc.update("insert into urp_user (id, username, state) values ('t7o-u', 't7o-user', '1')");
		jdbc.update("insert into urp_user_to_organization (id, user_id, organization_id) values ('t7o-uto', 't7o-u', 't7o-y')");
		get("/urp/organization/t7o-y/delete?pid=t7o-x").andExpect(redirect("/urp/organization/list", "rkey=e.delete.exist"));
		get("/urp/organization/t7o-q/delete?pid=root").andExpect(redirect("/urp/organization/list", "rkey=s.delete.success"));
		assertEquals("0", jdbc.queryForObject("select state from urp_organization where id = 't7o-q'", String.class));
		assertEquals("1", jdbc.queryForObject("select state from urp_organization where id = 't7o-p'", String.class));
	}

	@Test
	public void assignsRolesAndScopes() throws Exception {
		jdbc.update("insert into urp_rolegroup (id, name, state) values ('t7o-rg', 'T7组', '1')");
		jdbc.update("insert into urp_role (id, name, code, rolegroup_id, state) values ('t7o-r1', 'T7管理', 'usermanager', 't7o-rg', '1'), ('t7o-r2', 'T7普通', '', 't7o-rg', '1')");
		post("/urp/organization/t7o-x/selectRole", "roles", "t7o-r1,t7o-r2", "pid", "t7o-p",
				"permission", "{\"usermanager\":[{\"id\":\"t7o-q\",\"name\":\"T7测试另一\"}]}").andExpect(redirect("/urp/organization/list", "rkey=s.select.success"));
		assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(*) from urp_organization_to_role where organization_id = 't7o-x'", Integer.class));
		assertEquals("t7o-q", jdbc.queryForObject("select rid from urp_permissiontree where oid = 't7o-x' and rolecode = 'usermanager'", String.class));
		MvcResult r = get("/urp/organization/t7o-y/selectRole").andReturn();
		assertEquals("/urp/organization/selectRole", r.getModelAndView().getViewName());
		assertTrue(r.getModelAndView().getModel().get("roles").toString(), stateOf(r, "t7o-r2").equals("2"));
		assertEquals("0", stateOf(r, "t7o-r1"));
		assertEquals("T7组", ((Map<?, ?>) r.getModelAndView().getModel().get("rolegroupNames")).get("t7o-rg"));
	}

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
		get("/urp/organization/selectOrgExport").andExpect(model().attribute("treeNodes", containsString("t7o-x")));
		get("/urp/organization/selectOrgImport").andExpect(forwardedUrl("/WEB-INF/views/urp/organization/selectOrgImport.jsp"));
		Long createtime = jdbc.queryForObject("select createtime from urp_organization where id = 't7o-y'", Long.class);
		byte[] xls = get("/urp/organization/exportOrganization?oid=t7o-x&oname=T7导出").andReturn().getResponse().getContentAsByteArray();
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheet("T7导出");
		assertEquals(2, sheet.getLastRowNum());
		jdbc.update("delete from urp_organization where id in ('t7o-x', 't7o-y')");
		mvc.perform(multipart("/urp/organization/importOrganization").file(new MockMultipartFile("file", "orgs.xls", "application/vnd.ms-excel", xls)).cookie(root))
				.andExpect(content().string("{\"flag\":true,\"message\":\"success\"}"));
		assertEquals(createtime, jdbc.queryForObject("select createtime from urp_organization where id = 't7o-y'", Long.class));
		assertEquals("987001001", code("t7o-y"));

		byte[] template = get("/urp/organization/importOrgTemplate").andReturn().getResponse().getContentAsByteArray();
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(template));
		HSSFRow row = wb.getSheetAt(0).getRow(1);
		row.getCell(0).setCellValue("t7o-t");
		row.getCell(1).setCellValue("t7o-none");
		for (int i = 3; i <= 13; i++) {
			row.removeCell(row.getCell(i));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		mvc.perform(multipart("/urp/organization/importOrganization").file(new MockMultipartFile("file", "t.xls", "application/vnd.ms-excel", out.toByteArray())).cookie(root))
				.andExpect(content().string(containsString("\"flag\":true")));
		Map<String, Object> imported = jdbc.queryForMap("select parent_id, tel, state, createtime, sort from urp_organization where id = 't7o-t'");
		assertEquals("root", imported.get("parent_id"));
		assertNull(imported.get("tel"));
		assertEquals("1", imported.get("state"));
		assertNotNull(imported.get("createtime"));
		assertEquals(0, ((Number) imported.get("sort")).intValue());

		mvc.perform(multipart("/urp/organization/importOrganization").file(new MockMultipartFile("file", "t7-orgs.txt", "text/plain", "x".getBytes())).cookie(root))
				.andExpect(content().string("{\"flag\":false}"));
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(Paths.get("src/main/webapp/upload"))) {
			assertTrue(files.noneMatch(f -> f.toString().endsWith(".txt")));
		}
	}

	@Test
	public void exportPickerOfAdminListsOnlyItsOrganizationScope() throws Exception {
		root = loginAdmin("t13-admin", "usermanager");
		jdbc.update("insert into urp_permissiontree (id, oid, rid, rname, rolecode) values "
				+ "('t13-pt1', 't13-admin', 't7o-x', 'T7测试甲', 'usermanager'), ('t13-pt2', 't13-admin', 't13-g', 'T13用户组', 'userGroupManager')");
		String view = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/views/urp/organization/orgShowList.jsp")), StandardCharsets.UTF_8);
		get(view.replaceAll("(?s).*\\$\\{ctx\\}(/urp/organization/selectOrgExport[^\"]*)\".*", "$1")) // the view's 导出 link
				.andExpect(model().attribute("treeNodes", containsString("t7o-y"))).andExpect(model().attribute("treeNodes", not(containsString("t13-g"))));
	}

	@Test
	public void refreshSucceedsWithoutTargetsAndReportsFailingTarget() throws Exception {
		jdbc.update("update urp_system_datasync set state = '0' where state = '1'");
		get("/urp/organization/refresh?pid=root").andExpect(redirect("/urp/organization/list", "rkey=s.refresh.success"));
		assertTrue(((String) wac.getServletContext().getAttribute("organizationTreeNodes")).contains("t7o-x"));
		jdbc.update("insert into urp_system_datasync (id, name, address, state) values ('t7o-sync', 'T7', 'http://127.0.0.1:1', '1')");
		get("/urp/organization/refresh?pid=root").andExpect(redirect("/urp/organization/list", "rkey=e.refresh.error"));
	}
}
