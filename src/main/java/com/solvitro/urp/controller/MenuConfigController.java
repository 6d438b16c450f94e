/*
 * Serves the menu configuration screens: a tree page, a paged child list, one shared add/update
 * form, a resource picker and an icon page. Add, update and delete each finish with a redirect to
 * the list. The redirect passes the search text, page number, parent id and tree node id as query
 * parameters, so the list reopens where the user was. A new menu's level is derived from its
 * parent's level, and the list checks the parent's level before offering to add children.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.common.StringUtils;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.urp.pojo.MenuConfig;
import com.solvitro.urp.pojo.Resource;
import com.solvitro.urp.pojo.Resourcegroup;
import com.solvitro.urp.service.MenuConfigService;
import com.solvitro.urp.service.ResourceService;
import com.solvitro.urp.service.ResourcegroupService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/urp/menuconfig")
public class MenuConfigController {

	@Autowired
	private MenuConfigService menuConfigService;

	@Autowired
	private ResourcegroupService resourcegroupService;

	@Autowired
	private ResourceService resourceService;

	/**
	 * Add and update render the same form; the url attribute tells it where to post, "add" here
	 * versus "<id>/update" for an edit.
	 */
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(Model model, HttpServletRequest request) {
		model.addAttribute("menuConfig", new MenuConfig());
		model.addAttribute("url", "add");
		return "/urp/menuconfig/addOrUpdate";
	}

	@LogMsg("新增菜单")
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid MenuConfig menuConfig, BindingResult result,
			RedirectAttributes attr, HttpServletRequest request, Model model) {
		// On validation errors the form is shown again with the bound input and its errors, and
		// nothing is saved.
		if (result.hasErrors()) {
			return "/urp/menuconfig/addOrUpdate";
		}
		// Top-level menus hang under the pseudo parent "root" and get level "1". Otherwise the
		// level is the parent's level plus one: parent level "2" gives Integer 2 + 1 = 3, stored
		// as "3". The parent must exist and hold a numeric level, or the lookup or Integer.valueOf
		// fails before anything is inserted.
		if ("root".equals(menuConfig.getParentId())) {
			menuConfig.setLevel("1");
		} else {
			MenuConfig parentMc = menuConfigService.selectById(menuConfig
					.getParentId());
			menuConfig.setLevel(String.valueOf(Integer.valueOf(parentMc
					.getLevel()) + 1));
		}

		menuConfigService.insert(menuConfig);
		// Redirect attributes become query parameters of the list URL. rkey names the success
		// message, and the node values let the tree page select the new node; the id is read only
		// after insert has run.
		attr.addAttribute("rkey", "s.add.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("nodeparentId", menuConfig.getId());
		attr.addAttribute("nodeid", menuConfig.getId());
		attr.addAttribute("nodename", menuConfig.getName());
		attr.addAttribute("parentId", request.getParameter("parentId"));
		return "redirect:/urp/menuconfig/list";
	}

	@LogMsg("删除菜单")
	@RequestMapping(value = "/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id, HttpServletRequest request,
			RedirectAttributes attr) {
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("parentId", request.getParameter("parentId"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// The deleted id goes to the list as nodeid, so the page knows which tree node was
		// affected.
		attr.addAttribute("nodeid", id);
		menuConfigService.deleteStateById(id);
		attr.addAttribute("rkey", "s.delete.success");
		return "redirect:/urp/menuconfig/list";
	}

	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(@PathVariable String id, Model model,
			HttpServletRequest request) {
		MenuConfig menuConfig = menuConfigService.selectById(id);
		// Added without a name, so Spring names it "menuConfig" from the class, the same name the
		// add form binds.
		model.addAttribute(menuConfig);
		model.addAttribute("url", id + "/update");

		// The linked resource is loaded only when the menu has a resource id, so the form can show
		// it; without one no resource attribute is set.
		if (StringUtils.isNotEmpty(menuConfig.getResourceId())) {
			Resource resource = resourceService.selectById(menuConfig
					.getResourceId());
			model.addAttribute("resource", resource);
		}
		return "/urp/menuconfig/addOrUpdate";
	}

	@LogMsg("修改菜单")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
	public String update(@Valid MenuConfig menuConfig, BindingResult result,
			HttpServletRequest request, RedirectAttributes attr) {
		if (result.hasErrors()) {
			return "/urp/menuconfig/addOrUpdate";
		}
		menuConfigService.update(menuConfig);
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// Unlike add, no nodeparentId is sent; the node id and name come from the submitted form.
		attr.addAttribute("nodeid", menuConfig.getId());
		attr.addAttribute("nodename", menuConfig.getName());
		attr.addAttribute("parentId", request.getParameter("parentId"));
		return "redirect:/urp/menuconfig/list";
	}

	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		String parentId = request.getParameter("parentId");
		String sname = request.getParameter("sname");
		// The checked page text is parsed with Integer.valueOf, so it must be numeric.
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		Page<MenuConfig> page = new Page<MenuConfig>();
		page.setCurPage(Integer.valueOf(curpage));
		Map<String, Object> params = new HashMap<String, Object>();
		// Only rows with state "1" are listed. A search text becomes a LIKE pattern, so "user"
		// gives "%user%", and each filter is added only when its parameter is non-empty.
		params.put("state", "1");
		if (sname != null && sname.length() > 0) {
			params.put("name", "%" + sname + "%");
		}
		if (parentId != null && parentId.length() > 0) {
			params.put("parentId", parentId);
		}
		page.setParams(params);
		// The return value is not used; the view reads the results from page.
		menuConfigService.selectPageList(page);

		// addMenu is set under root or a level-1 parent, so the view can offer adding a child only
		// down to level 2. With no parentId, selectById gets null and no addMenu is set.
		if ("root".equals(parentId)) {
			model.addAttribute("addMenu", "1");
		} else {
			MenuConfig mc = menuConfigService.selectById(parentId);
			if (mc != null && "1".equals(mc.getLevel())) {
				model.addAttribute("addMenu", "1");
			}
		}

		model.addAttribute("page", page);

		return "/urp/menuconfig/list";
	}

	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String index(HttpServletRequest request, Model model) {
		// The service builds the tree data as a JSON string for the ztree view, given the
		// request's context path.
		String treeNodes = menuConfigService.getMenuZtreeJson(request
				.getContextPath());
		model.addAttribute("treeNodes", treeNodes);
		return "/urp/menuconfig/index";
	}

	@RequestMapping(value = "/selectResource", method = RequestMethod.GET)
	public String selectResource(Model model, HttpServletRequest request) {
		// 获取资源组列表
		Resourcegroup searchGroup = new Resourcegroup();
		// Only groups and resources with state "1" are offered.
		searchGroup.setState("1");
		List<Resourcegroup> groups = resourcegroupService.selectList(searchGroup);

		// 获取资源列表
		Resource searchResource = new Resource();
		searchResource.setState("1");
		List<Resource> resources = resourceService.selectList(searchResource);

		// 将资源放到资源组组中
		Map<String, List<Resource>> resourceMap = new HashMap<String, List<Resource>>();
		Map<String, Resourcegroup> resourcegroupMap = new HashMap<String, Resourcegroup>();
		// Each group's resources are collected by comparing group ids, one pass over all resources
		// per group. A group's list is put while resources are scanned, so if there are no
		// resources at all, resourceMap stays empty while resourcegroupMap still holds every
		// group. Each resource needs a non-null group id for the equals call.
		for (Resourcegroup rg : groups) {
			List<Resource> tempList = new ArrayList<Resource>();
			for (Resource r : resources) {
				if (r.getResourcegroupId().equals(rg.getId())) {
					tempList.add(r);
				}
				resourceMap.put(rg.getId(), tempList);
			}
			resourcegroupMap.put(rg.getId(), rg);
		}
		// The view gets two maps keyed by group id: one maps to the group, the other to its
		// resources.
		model.addAttribute("resourceMap", resourceMap);
		model.addAttribute("resourcegroupMap", resourcegroupMap);

		return "/urp/menuconfig/selectResource";
	}

	@RequestMapping(value = "/icons", method = RequestMethod.GET)
	public String icons(Model model, HttpServletRequest request) {
		// Only shows the icon page; no model data is added.
		return "/urp/menuconfig/icons";
	}
}
