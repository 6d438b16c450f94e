/*
 * Spring MVC controller under /urp/role that creates, edits, lists and removes roles, serves the
 * role-group and role tree pages, and sets which resources a role holds, with each mapped method
 * except checkrolecode guarded by a Shiro permission. GET handlers fill the model and return a
 * view name. POST handlers validate the bound Role, check that its code is unique among roles
 * whose state is "1", call the services, then redirect to /urp/role/list. The redirect carries
 * sname, curpage, pid and an rkey message key, so the list reopens with the same filter and page.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.message.Message;
import com.solvitro.urp.pojo.Resource;
import com.solvitro.urp.pojo.Resourcegroup;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.RoleToResource;
import com.solvitro.urp.service.ResourceService;
import com.solvitro.urp.service.ResourcegroupService;
import com.solvitro.urp.service.RoleService;
import com.solvitro.urp.service.RoleToResourceService;
import com.solvitro.urp.service.RolegroupService;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.annotation.Logical;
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
 * 角色控制层
 * @description 角色控制层
 */
@Controller
@RequestMapping("/urp/role")
public class RoleController {
	
	@Autowired
	private RoleService roleService;
	@Autowired
	private RolegroupService rolegroupService;
	@Autowired
	private ResourceService resourceService;
	@Autowired
	private RoleToResourceService roleToResourceService;
	@Autowired
	private ResourcegroupService resourcegroupService;
	@Autowired
	private UserService userService;
	/**
	 * Supplies the page size used by list.
	 */
	@Autowired
	private UrpService urpService;
	
	/**
	 * Binds a blank Role to the form and loads the role group from the pid query parameter so the
	 * form knows its group.
	 */
	@RequiresPermissions("role:add")
	@RequestMapping(value="/add",method=RequestMethod.GET)
	public String add(HttpServletRequest request, Model model){
		model.addAttribute("role", new Role());
		model.addAttribute("rolegroup", rolegroupService.selectById(request.getParameter("pid")));
		return "/urp/role/add";
	}

	@LogMsg("新增角色")
	@RequiresPermissions("role:add")
	@RequestMapping(value="/add",method = RequestMethod.POST)
	public String add(@Valid Role role, BindingResult result,
			HttpServletRequest request,
			RedirectAttributes attr,Model model) {
		// Model attributes do not survive a failed submit, so the role group is loaded again, this
		// time from the bound role's own rolegroupId.
		if (result.hasErrors()) {
			model.addAttribute("rolegroup", rolegroupService.selectById(role.getRolegroupId()));
			return "/urp/role/add";
		}
		// A blank parent field arrives as an empty string; it is turned into null so the role is
		// stored with no parent rather than an empty id.
		if(StringUtils.isEmpty(role.getParentId())){
			role.setParentId(null);
		}
		// Uniqueness is checked only when a code was entered: any role with state "1" and the same
		// code makes the count positive, and the field is rejected with the e.exist message.
		if(!StringUtils.isEmpty(role.getCode())){
			Role searchRole = new Role();
			searchRole.setState("1");
			searchRole.setCode(role.getCode());
			if(roleService.selectCount(searchRole)>0){
				result.rejectValue("code", "", Message.getMessage("e.exist"));
				model.addAttribute("rolegroup", rolegroupService.selectById(role.getRolegroupId()));
				return "/urp/role/add";
			}
		}
		roleService.insert(role);
		// Redirect attributes become query parameters of the redirect URL.
		attr.addAttribute("roleID", role.getId());
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("pid", request.getParameter("pid"));
		attr.addAttribute("rkey", "s.add.success");
		// Adding pid again replaces the request's pid, so the list opens on the group the role was
		// saved into.
		attr.addAttribute("pid", role.getRolegroupId());
		return "redirect:/urp/role/list";
	}
	
	@LogMsg("删除角色")
	@RequiresPermissions("role:delete")
	@RequestMapping(value="/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id, 
			HttpServletRequest request,
			RedirectAttributes attr){
		// The list's filter and paging state is forwarded before the delete so the user returns to
		// the same view.
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("pid", request.getParameter("pid"));
		roleService.deleteStateById(id);
		attr.addAttribute("id", id);
		attr.addAttribute("rkey", "s.delete.success");
		return "redirect:/urp/role/list";
	}
	
	@RequiresPermissions("role:update")
	@RequestMapping(value="/{id}/update",method = RequestMethod.GET)
	public String update(HttpServletRequest request,
			@PathVariable String id, Model model){
		Role role = roleService.selectById(id);
		model.addAttribute("role", role);
		model.addAttribute("rolegroup", rolegroupService.selectById(request.getParameter("pid")));
		// When the role has no parent, an empty Role is put in the model so the view can read
		// parentRole fields without a null.
		Role parentRole = roleService.selectById(role.getParentId());
		if(parentRole==null){
			parentRole = new Role();
		}
		model.addAttribute("parentRole", parentRole);
		return "/urp/role/update";
	}

	@LogMsg("修改角色")
	@RequiresPermissions("role:update")
	@RequestMapping(value="/{id}/update",method = RequestMethod.POST)
	public String update(@Valid Role role, BindingResult result,
			HttpServletRequest request,
			RedirectAttributes attr,Model model) {
		// Unlike add, the error path reloads the role group from the request's pid parameter.
		if (result.hasErrors()) {
			model.addAttribute("rolegroup", rolegroupService.selectById(request.getParameter("pid")));
			return "/urp/role/update";
		}
		if(StringUtils.isEmpty(role.getParentId())){
			role.setParentId(null);
		}
		// The probe also carries the role's own id and is counted by selectCountExtId instead of
		// selectCount; a positive count rejects the code.
		if(!StringUtils.isEmpty(role.getCode())){
			Role searchRole = new Role();
			searchRole.setId(role.getId());
			searchRole.setState("1");
			searchRole.setCode(role.getCode());
			if(roleService.selectCountExtId(searchRole)>0){
				result.rejectValue("code", "", Message.getMessage("e.exist"));
				model.addAttribute("rolegroup", rolegroupService.selectById(request.getParameter("pid")));
				return "/urp/role/update";
			}
		}
		roleService.update(role);
		attr.addAttribute("roleID", role.getId());
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("pid", request.getParameter("pid"));
		return "redirect:/urp/role/list";
	}
	
	/**
	 * 检查角色编码唯一性
	 */
	@RequestMapping(value="/checkrolecode",method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> checkrolecode(HttpServletRequest request, Model model){
		// Returns a JSON map {"valid": boolean} that starts as true. An empty code is always
		// valid. Without an id the add-path count is used; with an id, selectCountExtId is used.
		// Example: if an active role already has code "admin" and no id is sent, valid becomes
		// false.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("valid", true);
		String code = request.getParameter("code");
		String id = request.getParameter("id");
		if(StringUtils.isNotEmpty(code)){
			Role searchRole = new Role();
			searchRole.setState("1");
			searchRole.setCode(code);
			if(StringUtils.isEmpty(id)){
				if(roleService.selectCount(searchRole)>0){
					result.put("valid", false);
				}
			}else{
				searchRole.setId(id);
				if(roleService.selectCountExtId(searchRole)>0){
					result.put("valid", false);
				}
			}
		}
		return result;
	}
	
	@RequiresPermissions("role:list")
	@RequestMapping(value="/list",method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		String sname = request.getParameter("sname");
		model.addAttribute("sname", sname);
		String pid = request.getParameter("pid");
		model.addAttribute("pid", pid);
		// The checked value is parsed with Integer.valueOf, so checkCurPage must return a numeric
		// string.
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		model.addAttribute("curpage", curpage);
		Page<Role> page = new Page<Role>();
		page.setCurPage(Integer.valueOf(curpage));
		page.setPageSize(urpService.getUserPageSize());
		Map<String, Object> params = new HashMap<String, Object>();
		// rolegroupId is put even when pid is null, and only roles with state "1" are requested.
		params.put("rolegroupId", pid);
		params.put("state", "1");
		// The search text is wrapped for a LIKE-style match, e.g. "adm" becomes "%adm%". A null or
		// empty sname adds no name key.
		if(sname!=null&&sname.length()>0){
			params.put("name", "%" + sname + "%");
		}
		page.setParams(params);
		// The result is not assigned; the same page object goes to the view, so the service fills
		// its results into it.
		roleService.selectPageList(page);
		model.addAttribute("page", page);
		return "/urp/role/list";
	}
	
	@RequiresPermissions("role:list")
	@RequestMapping(value="/index",method=RequestMethod.GET)
	public String index(HttpServletRequest request,Model model){
		// The principal is read as a String username. "root" gets the unrestricted group tree; any
		// other user gets the tree built for their user id.
		String username = (String) SecurityUtils.getSubject().getPrincipal();
		String treeNodes;
		if("root".equals(username)){
			treeNodes = rolegroupService.getRoleGroupsZtreeJson(request.getContextPath());
		}else{
			String userid = userService.selectUserIdByUsername(username);
			treeNodes = rolegroupService.getRoleGroupsZtreeJson(request.getContextPath(), userid);
		}
		model.addAttribute("treeNodes", treeNodes);
		return "/urp/role/index";
	}
	
	/**
	 * Holding either role:add or role:update is enough, because of Logical.OR.
	 */
	@RequiresPermissions(value={"role:add","role:update"},logical=Logical.OR)
	@RequestMapping(value="/selectRole",method=RequestMethod.GET)
	public String selectRole(HttpServletRequest request,Model model){
		String username = (String) SecurityUtils.getSubject().getPrincipal();
		String treeNodes;
		if("root".equals(username)){
			treeNodes = roleService.getRolesZtreeJson(request.getContextPath());
		}else{
			String userid = userService.selectUserIdByUsername(username);
			treeNodes = roleService.getRolesZtreeJson(request.getContextPath(), userid);
		}
		model.addAttribute("treeNodes", treeNodes);
		return "/urp/role/selectRole";
	}

	@RequiresPermissions("role:select")
	@RequestMapping(value="/{id}/selectResource",method=RequestMethod.GET)
	public String selectResource(HttpServletRequest request,@PathVariable String id, Model model){
		Role role = roleService.selectById(id);
		// Added without a name, the attribute is named by Spring from its class, here "role".
		model.addAttribute(role);
	
		List<Resource> resources = resourceService.selectListOrderByGroup();
		// Sets collect resource ids without duplicates and give constant-time lookups in the
		// marking loop below.
		Set<String> ownResourceIds = new HashSet<String>();
		RoleToResource searchR = new RoleToResource();
		searchR.setRoleId(id);
		List<RoleToResource> ownRoleToResources = roleToResourceService.selectList(searchR);
		for(int i=0;i<ownRoleToResources.size();i++){
			RoleToResource roleToResource=ownRoleToResources.get(i);
			ownResourceIds.add(roleToResource.getResourceId());
		}
		Set<String> parentResourceIds = new HashSet<String>();
		// Links from every ancestor role are merged into one set of inherited resource ids.
		List<Role> parentRoles = roleService.getAllParentRolesByRole(role);
		for(Role r:parentRoles){
			RoleToResource searchPR = new RoleToResource();
			searchPR.setRoleId(r.getId());
			List<RoleToResource> parentRoleToResources = roleToResourceService.selectList(searchPR);
			for(int i=0;i<parentRoleToResources.size();i++){
				RoleToResource roleToResource=parentRoleToResources.get(i);
				parentResourceIds.add(roleToResource.getResourceId());
			}
		}
		// Each resource object is given a display state: "1" if the role holds it directly, "2" if
		// it is only inherited from a parent, "0" otherwise. The own check comes first, so a
		// resource held both directly and by a parent shows "1".
		for(int i=0;i<resources.size();i++){
			Resource resource=resources.get(i);
			if(ownResourceIds.contains(resource.getId())){
				resource.setState("1");
			}else if(parentResourceIds.contains(resource.getId())){
				resource.setState("2");
			}else{
				resource.setState("0");
			}
		}
		model.addAttribute("resources", resources);

		// Maps each active resource group id to its name so the view can label the grouped
		// resource list.
		Map<String, String> resourcegroups = new HashMap<String, String>();
		Resourcegroup searchRg = new Resourcegroup();
		searchRg.setState("1");
		List<Resourcegroup> rgs = resourcegroupService
				.selectList(searchRg);
		for (Resourcegroup rg : rgs) {
			resourcegroups.put(rg.getId(), rg.getName());
		}
		model.addAttribute("resourcegroups", resourcegroups);

		return "/urp/role/selectResource";
	}
	
	@LogMsg("给角色授权资源")
	@RequiresPermissions("role:select")
	@RequestMapping(value="/{id}/selectResource",method=RequestMethod.POST)
	public String selectResource(@PathVariable String id,
			String resources,HttpServletRequest request,
			RedirectAttributes attr){
		// Assignment is a full replace: every existing link for the role is deleted first, then
		// one row is inserted for each comma-separated id. For example, "a,b" yields two links. An
		// empty value leaves the role with no resources, and repeated ids are not filtered.
		RoleToResource delR = new RoleToResource();
		delR.setRoleId(id);
		roleToResourceService.delete(delR);
		if(!StringUtils.isEmpty(resources)){
			String[] resourceIds = resources.split(",");
			for(int i=0;i<resourceIds.length;i++){
				RoleToResource saveR = new RoleToResource();
				saveR.setResourceId(resourceIds[i]);
				saveR.setRoleId(id);
				roleToResourceService.insert(saveR);
			}
		}
		// After the save, the redirect returns to the list with the same filter and paging and the
		// s.select.success message key.
		attr.addAttribute("id", id);
		attr.addAttribute("rkey", "s.select.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("pid", request.getParameter("pid"));
		return "redirect:/urp/role/list";
	}

}
