/*
 * Serves the role group pages under /urp/rolegroup: add and edit forms, a paged list of groups
 * with state "1" and an optional name match, and a delete that is refused while the group still
 * holds an active role. Every handler requires a rolegroup permission. After an add, edit or
 * delete, the handler redirects to the list with sname and curpage taken from the request. After a
 * successful change it also sends nodeid, and after add or edit nodename, naming the affected
 * group.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.Rolegroup;
import com.solvitro.urp.service.RoleService;
import com.solvitro.urp.service.RolegroupService;
import com.solvitro.urp.service.UrpService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 角色组控制层
 * @description 角色组控制层
 */
@Controller
@RequestMapping("/urp/rolegroup")
public class RolegroupController {

	@Autowired
	private RoleService roleService;
	@Autowired
	private RolegroupService rolegroupService;
	@Autowired
	private UrpService urpService;
	
	@RequiresPermissions("rolegroup:add")
	@RequestMapping(value="/add",method=RequestMethod.GET)
	public String add(HttpServletRequest request, Model model){
		model.addAttribute("rolegroup", new Rolegroup());
		return "/urp/rolegroup/add";
	}
	
	@LogMsg("新增角色组")
	@RequiresPermissions("rolegroup:add")
	@RequestMapping(value="/add",method = RequestMethod.POST)
	public String add(@Valid Rolegroup rolegroup, BindingResult result, 
			HttpServletRequest request, 
			RedirectAttributes attr,Model model) {
		if (result.hasErrors()) {
			// On validation errors the form is rendered again directly, keeping the bound values
			// and errors.
			return "/urp/rolegroup/add";
		}
		rolegroupService.insert(rolegroup);
		// The group's id is read after insert and sent both as rolegroupID and as nodeid.
		attr.addAttribute("rolegroupID", rolegroup.getId());
		attr.addAttribute("rkey", "s.add.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("nodeid", rolegroup.getId());
		attr.addAttribute("nodename", rolegroup.getName());
		return "redirect:/urp/rolegroup/list";
	}
	
	@LogMsg("删除角色组")
	@RequiresPermissions("rolegroup:delete")
	@RequestMapping(value="/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id, HttpServletRequest request, RedirectAttributes attr){
		// The search text and page come from the request so the list reopens in the same view.
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// The delete is refused while the group still holds an active role; the message key
		// "e.delete.exist" is returned instead.
		Role searchR = new Role();
		searchR.setState("1");
		searchR.setRolegroupId(id);
		if(roleService.selectCount(searchR)>0){
			attr.addAttribute("rkey", "e.delete.exist");
		}else{
			rolegroupService.deleteStateById(id);
			attr.addAttribute("rkey", "s.delete.success");
			// nodeid is sent only when the group was actually deleted; id is sent in both cases.
			attr.addAttribute("nodeid", id);
		}
		attr.addAttribute("id", id);
		return "redirect:/urp/rolegroup/list";
	}
	
	@RequiresPermissions("rolegroup:update")
	@RequestMapping(value="/{id}/update",method = RequestMethod.GET)
	public String update(HttpServletRequest request, @PathVariable String id, Model model){
		// Without a name, Spring stores the Rolegroup under "rolegroup", the name the update form
		// binds to.
		model.addAttribute(rolegroupService.selectById(id));
		return "/urp/rolegroup/update";
	}

	@LogMsg("修改角色组")
	@RequiresPermissions("rolegroup:update")
	@RequestMapping(value="/{id}/update",method = RequestMethod.POST)
	public String update(@Valid Rolegroup rolegroup, BindingResult result, HttpServletRequest request, 
			RedirectAttributes attr,Model model) {
		if (result.hasErrors()) {
			return "/urp/rolegroup/update";
		}
		// The bound group's id is sent as rolegroupID and nodeid, and its name as nodename, for
		// the list page.
		rolegroupService.update(rolegroup);
		attr.addAttribute("rolegroupID", rolegroup.getId());
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("nodeid", rolegroup.getId());
		attr.addAttribute("nodename", rolegroup.getName());
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/rolegroup/list";
	}
	
	@RequiresPermissions("rolegroup:list")
	@RequestMapping(value="/list",method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		String sname = request.getParameter("sname");
		model.addAttribute("sname", sname);
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		model.addAttribute("curpage", curpage);
		Page<Rolegroup> page = new Page<Rolegroup>();
		page.setCurPage(Integer.valueOf(curpage));
		page.setPageSize(urpService.getUserPageSize());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", "1");
		if(sname!=null&&sname.length()>0){
			// Same contains pattern as the role list, "%" + sname + "%"; unlike that list, there
			// is no group filter.
			params.put("name", "%" + sname + "%");
		}
		page.setParams(params);
		// selectPageList fills the page in place; that same object then goes into the model.
		rolegroupService.selectPageList(page);
		model.addAttribute("page", page);
		return "/urp/rolegroup/list";
	}
	
}
