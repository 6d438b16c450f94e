/*
 * Manages resource groups through form pages and a JSON code check: add, edit, delete and a paged
 * list filtered by type and name. A code must be unique among groups with state "1"; this is
 * checked on save and separately through checkcode. A group cannot be deleted while resources with
 * state "1" still point at it, and its type cannot change while it holds any. Successful writes
 * redirect to the list carrying the search type, name, page, message key and the affected node's
 * id and name.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.message.Message;
import com.solvitro.urp.pojo.Resource;
import com.solvitro.urp.pojo.Resourcegroup;
import com.solvitro.urp.service.ResourceService;
import com.solvitro.urp.service.ResourcegroupService;
import com.solvitro.urp.service.UrpService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 资源组
 * 
 */
@Controller
@RequestMapping(value = "/urp/resourcegroup")
public class ResourcegroupController {

	/**
	 * Spring injects these services: resourceService counts a group's resources,
	 * resourcegroupService stores groups, and urpService supplies the user's page size.
	 */
	@Autowired
	private ResourceService      resourceService;
	@Autowired
	private ResourcegroupService resourcegroupService;
	@Autowired
	private UrpService           urpService;

	/**
	 * 添加资源组页面
	 */
	@RequiresPermissions("resourcegroup:add")
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(Model model) {
		model.addAttribute("resourcegroup", new Resourcegroup());
		return "/urp/resourcegroup/add";
	}

	/**
	 * 保存信息
	 */
	@LogMsg("新增资源组")
	@RequiresPermissions("resourcegroup:add")
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid Resourcegroup resourcegroup,
			BindingResult result, HttpServletRequest request,
			RedirectAttributes attr) {
		// The form is returned with the bound group still in the model, because Spring keeps the
		// @Valid argument as the "resourcegroup" attribute.
		if (result.hasErrors()) {
			return "/urp/resourcegroup/add";
		}

		// A non-blank code is checked against groups with state "1"; a blank code skips the check.
		if (StringUtils.isNotBlank(resourcegroup.getCode())) {
			Resourcegroup searchResourcegroup = new Resourcegroup();
			searchResourcegroup.setCode(resourcegroup.getCode());
			searchResourcegroup.setState("1");
			if (this.resourcegroupService.selectCount(searchResourcegroup) > 0) {
				result.rejectValue("code", "", Message.getMessage("e.exist"));
				return "/urp/resourcegroup/add";
			}
		}
		this.resourcegroupService.insert(resourcegroup);
		attr.addAttribute("rkey", "s.add.success");
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("searchtype", request.getParameter("searchtype"));
		attr.addAttribute("sname", request.getParameter("sname"));
		// nodeid and nodename are read from the group after insert, so the list can point at the
		// new node.
		attr.addAttribute("nodeid", resourcegroup.getId());
		attr.addAttribute("nodename", resourcegroup.getName());
		return "redirect:/urp/resourcegroup/list";
	}

	/**
	 * 删除资源组
	 */
	@LogMsg("删除资源组")
	@RequiresPermissions("resourcegroup:delete")
	@RequestMapping(value = "/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id, HttpServletRequest request,
			RedirectAttributes attr) {
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("searchtype", request.getParameter("searchtype"));
		// Deletion is refused with e.delete.exist while any resource with state "1" still belongs
		// to this group; only a successful delete passes nodeid.
		Resource searchResource = new Resource();
		searchResource.setResourcegroupId(id);
		searchResource.setState("1");
		if (this.resourceService.selectCount(searchResource) > 0) {
			attr.addAttribute("rkey", "e.delete.exist");
		} else {
			this.resourcegroupService.deleteStateById(id);
			attr.addAttribute("rkey", "s.delete.success");
			attr.addAttribute("nodeid", id);
		}
		return "redirect:/urp/resourcegroup/list";
	}

	/**
	 * 修改资源组页面
	 */
	@RequiresPermissions("resourcegroup:update")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(@PathVariable String id, Model model) {
		// The model attribute name is derived from the class as "resourcegroup", matching the
		// form.
		model.addAttribute(this.resourcegroupService.selectById(id));
		return "/urp/resourcegroup/update";
	}

	@LogMsg("修改资源组")
	@RequiresPermissions("resourcegroup:update")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
	public String update(@Valid Resourcegroup resourcegroup,
			BindingResult result, HttpServletRequest request,
			RedirectAttributes attr, Model model) {
		if (result.hasErrors()) {
			return "/urp/resourcegroup/update";
		}
		if (StringUtils.isNotBlank(resourcegroup.getCode())) {
			Resourcegroup searchResourcegroup = new Resourcegroup();
			// The group's own id is set on the probe so selectCountExtId can leave the edited
			// group out of the duplicate count.
			searchResourcegroup.setId(resourcegroup.getId());
			searchResourcegroup.setCode(resourcegroup.getCode());
			searchResourcegroup.setState("1");
			if (this.resourcegroupService.selectCountExtId(searchResourcegroup) > 0) {
				result.rejectValue("code", "", Message.getMessage("e.exist"));
				return "/urp/resourcegroup/update";
			}
		}
		// The stored group is loaded to compare types. A changed type is refused while the group
		// holds resources with state "1": a group with three active resources keeps its type, and
		// the form shows an error on the type field.
		Resourcegroup originRg = this.resourcegroupService
				.selectById(resourcegroup.getId());
		if (!resourcegroup.getType().equals(originRg.getType())) {
			Resource query = new Resource();
			query.setState("1");
			query.setResourcegroupId(resourcegroup.getId());
			if (this.resourceService.selectCount(query) > 0) {
				result.rejectValue("type", "", "编辑系统管理属性失败，请先清空所属数据！");
				return "/urp/resourcegroup/update";
			}
		}
		this.resourcegroupService.update(resourcegroup);
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("nodeid", resourcegroup.getId());
		attr.addAttribute("nodename", resourcegroup.getName());
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("searchtype", request.getParameter("searchtype"));
		return "redirect:/urp/resourcegroup/list";
	}

	/**
	 * 查看列表
	 */
	@RequiresPermissions("resourcegroup:list")
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		// searchtype is put into the filters as received, including null when the parameter is
		// absent.
		String type = request.getParameter("searchtype");
		String sname = request.getParameter("sname");
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		Page<Resourcegroup> page = new Page<Resourcegroup>();
		page.setPageSize(this.urpService.getUserPageSize());
		page.setCurPage(Integer.valueOf(curpage));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", "1");
		params.put("type", type);
		if ((sname != null) && (sname.length() > 0)) {
			params.put("name", "%" + sname + "%");
		}
		page.setParams(params);
		this.resourcegroupService.selectPageList(page);
		model.addAttribute("page", page);
		return "/urp/resourcegroup/list";
	}

	/**
	 * Answers a remote validator with {"valid": true|false}. valid starts true and turns false
	 * only when a non-empty code is already used by a group with state "1". Without an id it
	 * counts every match, as for a new group; with an id it uses selectCountExtId, so a group
	 * being edited can keep its own code.
	 */
	@RequestMapping(value = "/checkcode", method = { RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> checkcode(HttpServletRequest request, Model model) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("valid", true);
		String code = request.getParameter("code");
		String id = request.getParameter("id");
		if (StringUtils.isNotEmpty(code)) {
			Resourcegroup searchResourcegroup = new Resourcegroup();
			searchResourcegroup.setCode(code);
			searchResourcegroup.setState("1");
			if (StringUtils.isEmpty(id)) {
				if (this.resourcegroupService.selectCount(searchResourcegroup) > 0) {
					result.put("valid", false);
				}
			} else {
				searchResourcegroup.setId(id);
				if (this.resourcegroupService.selectCountExtId(searchResourcegroup) > 0) {
					result.put("valid", false);
				}
			}
		}
		return result;
	}
}
