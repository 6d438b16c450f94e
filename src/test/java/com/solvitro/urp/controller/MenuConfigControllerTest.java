/*
 * Builds a two-level menu under root through the form pages, then checks the levels stored in
 * urp_menu_config, the tree and list views, the update form and a delete. The list page sets
 * addMenu to "1" for root and for a level-1 parent but leaves it out for a level-2 parent or no
 * parentId, and the resource and icon pickers are checked to render.
 */
package com.solvitro.urp.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.solvitro.urp.pojo.Resource;

/** The menu tree: two levels of menus under root, each linked to a resource. */
public class MenuConfigControllerTest extends RootWebTest {

	/**
	 * Adds a menu linked to res-user-list and returns its id, looked up by the unique name among
	 * active rows; the redirect goes to the parent's list with an empty nodeid.
	 */
	private String addMenu(String name, String parentId) throws Exception {
		post("/urp/menuconfig/add", "name", name, "parentId", parentId, "resourceId", "res-user-list")
				.andExpect(redirect("/urp/menuconfig/list", "rkey=s.add.success", "parentId=" + parentId, "nodeid="));
		return one("select id from urp_menu_config where name = ? and state = '1'", name);
	}

	@Test
	public void menuTreeAddEditAndDelete() throws Exception {
		String top = addMenu("TM菜单", "root");
		String child = addMenu("TM子菜单", top);
		// Level follows the parent: a menu under root gets "1", a menu under a level-1 menu gets
		// "2".
		assertEquals("1", one("select level from urp_menu_config where id = ?", top));
		assertEquals("2", one("select level from urp_menu_config where id = ?", child));
		get("/urp/menuconfig/index").andExpect(view().name("/urp/menuconfig/index"))
				.andExpect(model().attribute("treeNodes", containsString("/urp/menuconfig/list?parentId=" + child)));
		get("/urp/menuconfig/list?parentId=root").andExpect(view().name("/urp/menuconfig/list"))
				.andExpect(model().attribute("addMenu", "1")).andExpect(listed("id", top));
		get("/urp/menuconfig/list?parentId=" + top).andExpect(model().attribute("addMenu", "1")).andExpect(listed("id", child));
		get("/urp/menuconfig/list?parentId=" + child).andExpect(model().attributeDoesNotExist("addMenu"));
		get("/urp/menuconfig/list").andExpect(view().name("/urp/menuconfig/list")).andExpect(model().attributeDoesNotExist("addMenu"));
		get("/urp/menuconfig/add").andExpect(view().name("/urp/menuconfig/addOrUpdate")).andExpect(model().attribute("url", "add"));
		get("/urp/menuconfig/" + child + "/update").andExpect(view().name("/urp/menuconfig/addOrUpdate"))
				.andExpect(model().attribute("url", child + "/update")).andExpect(model().attributeExists("resource"));
		// An empty resourceId is accepted and the icon is saved; the redirect names the edited
		// menu as nodeid.
		post("/urp/menuconfig/" + child + "/update", "name", "TM子菜单改", "parentId", top, "resourceId", "", "icon", "home")
				.andExpect(redirect("/urp/menuconfig/list", "rkey=s.update.success", "nodeid=" + child));
		assertEquals("TM子菜单改", one("select name from urp_menu_config where id = ?", child));
		assertEquals("home", one("select icon from urp_menu_config where id = ?", child));
		// Posting only an empty name hits @NotBlank and shows the form again with a field error on
		// name.
		post("/urp/menuconfig/" + child + "/update", "name", "").andExpect(view().name("/urp/menuconfig/addOrUpdate"))
				.andExpect(model().attributeHasFieldErrors("menuConfig", "name"));
		get("/urp/menuconfig/" + child + "/delete?parentId=" + top).andExpect(redirect("/urp/menuconfig/list", "rkey=s.delete.success", "parentId=" + top));
		// Deleting sets state "0" and returns to the parent's list.
		assertEquals("0", one("select state from urp_menu_config where id = ?", child));
	}

	@Test
	public void resourceAndIconPickers() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, List<Resource>> resources = (Map<String, List<Resource>>) get("/urp/menuconfig/selectResource")
				.andExpect(view().name("/urp/menuconfig/selectResource")).andExpect(model().attributeExists("resourcegroupMap"))
				.andReturn().getModelAndView().getModel().get("resourceMap");
		// resourceMap groups resources by a group key; the urp group must include the user:add
		// resource.
		assertTrue(resources.get("urp").stream().anyMatch(r -> r.getCode().equals("user:add")));
		get("/urp/menuconfig/icons").andExpect(view().name("/urp/menuconfig/icons"));
	}
}
