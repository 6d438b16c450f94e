/*
 * Tests resource groups and resources as root, creating one group per test through the add
 * endpoint and adding resources under it with addResource. Each test checks redirects and model
 * attributes, then reads urp_resourcegroup and urp_resource to confirm what was stored. Picture
 * fields are posted as JSON arrays of objects with a newPath; the stored column holds that path,
 * and an empty array stores an empty string. Groups and resources are deleted by setting state to
 * '0'.
 */
package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Resource groups and resources; pictures arrive as the file service's JSON answer. */
public class ResourceControllerTest extends RootWebTest {

	/**
	 * Id of the group created before each test.
	 */
	private String group;

	@Before
	public void addGroup() throws Exception {
		// The redirect carries searchtype and an empty nodeid, as for a new group.
		post("/urp/resourcegroup/add", "name", "TS资源组", "code", "tsrg", "type", "0", "searchtype", "0")
				.andExpect(redirect("/urp/resourcegroup/list", "rkey=s.add.success", "searchtype=0", "nodeid="));
		// one throws unless exactly one active group has code tsrg.
		group = one("select id from urp_resourcegroup where code = 'tsrg' and state = '1'");
	}

	/**
	 * Posts a resource in the current group with an empty picBg array and returns the id of the
	 * active resource with that code, so codes must not repeat within a test.
	 */
	private String addResource(String code, String picLogo) throws Exception {
		post("/urp/resource/add", "pid", group, "resourcegroupId", group, "name", "TS资源", "code", code, "picLogo", picLogo, "picBg", "[]")
				.andExpect(redirect("/urp/resource/list", "pid=" + group, "rkey=s.add.success"));
		return one("select id from urp_resource where code = ? and state = '1'", code);
	}

	@Test
	public void groupTreeListEditAndCodeCheck() throws Exception {
		get("/urp/resource/index").andExpect(view().name("/urp/resource/index"))
				.andExpect(model().attribute("treeNodes", containsString("/urp/resource/list?pid=" + group)));
		get("/urp/resourcegroup/list?searchtype=0&sname=TS").andExpect(view().name("/urp/resourcegroup/list")).andExpect(listed("id", group));
		// While the group holds no resources its type may change from 0 to 1; the redirect names
		// the group as nodeid.
		post("/urp/resourcegroup/" + group + "/update", "name", "TS资源组改", "code", "tsrg", "type", "1")
				.andExpect(redirect("/urp/resourcegroup/list", "rkey=s.update.success", "nodeid=" + group));
		assertEquals("1", one("select type from urp_resourcegroup where id = ?", group));
		get("/urp/resourcegroup/" + group + "/update").andExpect(view().name("/urp/resourcegroup/update")).andExpect(model().attributeExists("resourcegroup"));
		assertEquals("TS资源组改", one("select name from urp_resourcegroup where id = ?", group));
		// checkcode reports a taken code as invalid, but the same code is valid when the id sent
		// is its own group's.
		assertEquals(false, json(post("/urp/resourcegroup/checkcode", "code", "tsrg")).get("valid"));
		assertEquals(true, json(post("/urp/resourcegroup/checkcode", "code", "tsrg", "id", group)).get("valid"));
		// Adding a second group with code tsrg re-renders the add form with an error on code.
		post("/urp/resourcegroup/add", "name", "TS重复", "code", "tsrg", "type", "0")
				.andExpect(view().name("/urp/resourcegroup/add")).andExpect(model().attributeHasFieldErrors("resourcegroup", "code"));
	}

	@Test
	public void groupWithResourcesKeepsTypeAndIsNotDeleted() throws Exception {
		// Once the group holds a resource, changing its type gives a field error and deleting it
		// is refused; after the resource is deleted, the group delete succeeds.
		String resource = addResource("ts:res", "");
		post("/urp/resourcegroup/" + group + "/update", "name", "TS资源组", "code", "tsrg", "type", "1")
				.andExpect(view().name("/urp/resourcegroup/update")).andExpect(model().attributeHasFieldErrors("resourcegroup", "type"));
		get("/urp/resourcegroup/" + group + "/delete?searchtype=0").andExpect(redirect("/urp/resourcegroup/list", "rkey=e.delete.exist"));
		assertEquals("1", one("select state from urp_resourcegroup where id = ?", group));
		get("/urp/resource/" + resource + "/delete?pid=" + group).andExpect(redirect("/urp/resource/list", "rkey=s.delete.success"));
		get("/urp/resourcegroup/" + group + "/delete").andExpect(redirect("/urp/resourcegroup/list", "rkey=s.delete.success", "nodeid=" + group));
		assertEquals("0", one("select state from urp_resourcegroup where id = ?", group));
	}

	@Test
	public void resourceAddEditWithPicturesAndDelete() throws Exception {
		get("/urp/resource/add?pid=" + group).andExpect(view().name("/urp/resource/add"))
				.andExpect(model().attribute("fileservice", "http://127.0.0.1:8090/file/upload"));
		// A logo is posted as the JSON the file service returns; type is expected to default to
		// "0" and the empty picBg array to store "".
		String resource = addResource("ts:res", "[{\"newPath\":\"http://127.0.0.1:8090/file/files/ts.png\"}]");
		Map<String, Object> row = jdbc.queryForMap("select type, pic_logo, pic_bg from urp_resource where id = ?", resource);
		assertEquals("0", row.get("type"));
		assertEquals("http://127.0.0.1:8090/file/files/ts.png", row.get("pic_logo"));
		assertEquals("", row.get("pic_bg"));
		get("/urp/resource/list?pid=" + group).andExpect(view().name("/urp/resource/list")).andExpect(listed("id", resource));
		get("/urp/resource/" + resource + "/update?pid=" + group).andExpect(view().name("/urp/resource/update"))
				.andExpect(model().attribute("picLogoInfo", Arrays.asList("{\"newPath\":\"http://127.0.0.1:8090/file/files/ts.png\"}")));
		// The update swaps the pictures: an empty logo array clears pic_logo, and a background
		// entry stores its newPath.
		post("/urp/resource/" + resource + "/update", "resourcegroupId", group, "name", "TS资源改", "code", "ts:res",
				"picLogo", "[]", "picBg", "[{\"newPath\":\"/bg.png\"}]").andExpect(redirect("/urp/resource/list", "pid=" + group, "rkey=s.update.success"));
		row = jdbc.queryForMap("select name, pic_logo, pic_bg from urp_resource where id = ?", resource);
		assertEquals("TS资源改", row.get("name"));
		assertEquals("", row.get("pic_logo"));
		assertEquals("/bg.png", row.get("pic_bg"));
		get("/urp/resource/" + resource + "/delete?pid=" + group).andExpect(redirect("/urp/resource/list", "pid=" + group));
		// The earlier redirect only shows the list; the state column proves the soft delete.
		assertEquals("0", one("select state from urp_resource where id = ?", resource));
	}

	@Test
	public void duplicateResourceCodeRefused() throws Exception {
		// The duplicate-code check applies to both add and update; user:add is expected to be
		// taken by a resource already in the database.
		String resource = addResource("ts:dup", "");
		post("/urp/resource/add", "pid", group, "resourcegroupId", group, "name", "TS另一个", "code", "ts:dup")
				.andExpect(view().name("/urp/resource/add")).andExpect(model().attributeHasFieldErrors("resource", "code"));
		post("/urp/resource/" + resource + "/update", "resourcegroupId", group, "name", "TS资源", "code", "user:add")
				.andExpect(view().name("/urp/resource/update")).andExpect(model().attributeHasFieldErrors("resource", "code"));
	}
}
