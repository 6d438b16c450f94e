/*
 * Spring MVC controller under /urp/usergroup that creates, edits, deletes, lists and shows user
 * groups as a tree, and assigns roles and per-role permission-tree rows to a group. Each mutating
 * handler redirects to the list page and passes along the search and paging parameters (sname,
 * curpage, userId), a result key rkey, and node data for the page's tree component. For any login
 * other than "root", the list and tree are narrowed by that login's user id. Role choices are
 * limited to role groups whose ids appear as rid in the login's permission-tree entries under
 * Constants.ROLECODE_USERSELECTROLE.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.pojo.BasicPojo;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.Permissiontree;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.Rolegroup;
import com.solvitro.urp.pojo.Usergroup;
import com.solvitro.urp.pojo.UsergroupToRole;
import com.solvitro.urp.service.PermissiontreeService;
import com.solvitro.urp.service.RoleService;
import com.solvitro.urp.service.RolegroupService;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;
import com.solvitro.urp.service.UsergroupService;
import com.solvitro.urp.service.UsergroupToRoleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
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
 * 系统用户组管理功能块
 * 系统用户组的“增删查改”
 * 管理用户组与角色的关系
 * 用户组树的页面生成另参见{@link com.solvitro.urp.service.UsergroupService#getUsergroupTree}
 */
@Controller
@RequestMapping("/urp/usergroup")
public class UsergroupController {

	/**
	 * Spring injects these services, and they are the controller's only state, so requests share
	 * nothing else.
	 */
	@Autowired
	private UsergroupService usergroupService;
	@Autowired
	private UserService userService;
	@Autowired
	private RoleService roleService;
	@Autowired
	private PermissiontreeService permissiontreeService;
	@Autowired
	private RolegroupService rolegroupService;
	@Autowired
	private UsergroupToRoleService usergroupToRoleService;
	@Autowired
	private UrpService urpService;

	/**
	 * 增加
	 * @param request
	 * @param model
	 * @return
	 */
	@RequiresPermissions("usergroup:add")
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model) {
		model.addAttribute("usergroup", new Usergroup());
		return "/urp/usergroup/add";
	}
	@LogMsg(value="新增用户组")
	@RequiresPermissions("usergroup:add")
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid Usergroup usergroup, BindingResult result, HttpServletRequest request, RedirectAttributes attr) {
		// On validation errors the form is rendered again with the bound object and its errors,
		// and nothing is inserted.
		if(result.hasErrors()){
			return "/urp/usergroup/add";
		}
		// The owning userId comes from a plain request parameter, not from form binding.
		usergroup.setUserId(request.getParameter("userId"));
		usergroupService.insert(usergroup);
		// The id is read from the same object after insert, so the redirect carries whatever id
		// insert left on it.
		attr.addAttribute("usergroupID", usergroup.getId());//添加成功后返回此ID给页面的树组件
		attr.addAttribute("rkey", "s.add.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("userId", request.getParameter("userId"));
		attr.addAttribute("nodeid", usergroup.getId());
		attr.addAttribute("nodename", usergroup.getName());
		return "redirect:/urp/usergroup/list";
	}
	
	/**
	 * 删除
	 * @param id
	 * @param request
	 * @param attr
	 * @return
	 */
	@LogMsg(value="删除用户组")
	@RequiresPermissions("usergroup:delete")
	@RequestMapping(value = "/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id, HttpServletRequest request, RedirectAttributes attr) {
		// Search and paging values are echoed so the list page reopens in the same state.
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("userId", request.getParameter("userId"));
		// Deletion is refused while the group still has users. nodeid is sent only on success,
		// while id is sent in both cases.
		if (userService.selectCountByUsergroupId(id)>0) {
			attr.addAttribute("rkey", "e.delete.exist");//该用户组下有用户，不允许删除
		} else {
			usergroupService.deleteStateById(id);
			attr.addAttribute("rkey", "s.delete.success");
			attr.addAttribute("nodeid", id);
		}
		attr.addAttribute("id", id);//返回此ID给页面的树组件
		return "redirect:/urp/usergroup/list";
	}
	
	/**
	 * 修改
	 * @param request
	 * @param model
	 * @return
	 */
	@RequiresPermissions("usergroup:update")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(@PathVariable String id, Model model, HttpServletRequest request) {
		// With no attribute name, Spring derives "usergroup" from the Usergroup class, which is
		// the name the update view binds to.
		model.addAttribute(usergroupService.selectById(id));
		return "/urp/usergroup/update";
	}
	@LogMsg(value="修改用户组")
	@RequiresPermissions("usergroup:update")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
	public String update(@Valid Usergroup usergroup, BindingResult result,HttpServletRequest request, RedirectAttributes attr, Model model) {
		// As in add, invalid input re-renders the form and update is not called.
		if(result.hasErrors()){
			return "/urp/usergroup/update";
		}
		usergroupService.update(usergroup);
		attr.addAttribute("usergroupID", usergroup.getId());//修改成功后返回此ID给页面的树组件
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("userId", request.getParameter("userId"));
		attr.addAttribute("nodeid", usergroup.getId());
		attr.addAttribute("nodename", usergroup.getName());
		return "redirect:/urp/usergroup/list";
	}

	/**
	 * 列表
	 * @param request
	 * @param model
	 * @return
	 */
	@RequiresPermissions("usergroup:list")
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		String sname = request.getParameter("sname");
		String userId = request.getParameter("userId");
		// Integer.valueOf below expects checkCurPage to return a numeric string.
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		model.addAttribute("sname", sname);
		model.addAttribute("curpage", curpage);
		model.addAttribute("userId", userId);
		Page<Usergroup> page = new Page<Usergroup>();
		page.setCurPage(Integer.valueOf(curpage));
		page.setPageSize(urpService.getUserPageSize());
		Map<String, Object> params = new HashMap<String, Object>();
		// Only rows with state "1" are listed.
		params.put("state", "1");//只查有效的
		
		//非root用户，按当前登录用户过滤用户组
		String loginUsername = urpService.getLoginUsername();
		// "root" sees every group, and any other login is filtered by its own user id.
		if(!"root".equals(loginUsername)){
			params.put("userId", userService.selectUserIdByUsername(loginUsername));
		}
		if (sname != null && sname.length() > 0) {
			// The search term is wrapped for a LIKE match, so "dev" becomes "%dev%".
			params.put("name", "%" + sname + "%");
		}
		page.setParams(params);
		this.usergroupService.selectPageList(page);
		model.addAttribute("page", page);
		return "/urp/usergroup/list";
	}

	/**
	 * 树界面
	 * @param request
	 * @param model
	 * @return
	 */
	@RequiresPermissions("usergroup:list")
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String index(HttpServletRequest request, Model model) {
		String username = (String) SecurityUtils.getSubject().getPrincipal();
		String treeNodes = "";
		// 当前登录用户为root,显示系统全部的用户组，否则显示本用户所在用户组
		if ("root".equals(username)) {
			// The request's context path is passed to the tree builder in both branches.
			treeNodes = usergroupService.getUsergroupTree(request.getContextPath());
		} else {
			String userid = userService.selectUserIdByUsername(username);
			treeNodes = usergroupService.getUsergroupTree(request.getContextPath(), userid);
		}
		model.addAttribute("treeNodes", treeNodes);
		return "/urp/usergroup/index";
	}
	
	/**
	 * 用户组选择角色,本质也是修改用户组中ZTREE选中的角色
	 * @param id 用户组id
	 * @param model
	 * @return
	 */
	@RequiresPermissions("usergroup:select")
	@RequestMapping(value = "/{id}/selectRole", method = RequestMethod.GET)
	public String selectRole(@PathVariable String id, Model model,HttpServletRequest request) {
		Usergroup usergroup = usergroupService.selectById(id);
		model.addAttribute("usergroup", usergroup);
		
		String username = (String) SecurityUtils.getSubject().getPrincipal();
		List<Role> roles = null;
		if ("root".equals(username)) {
			roles = roleService.selectListOrderByGroup();
		} else {
			String userid = userService.selectUserIdByUsername(username);
			List<String> rolegroupIds = new ArrayList<String>();
			// Each permission-tree entry's rid under ROLECODE_USERSELECTROLE is used as a
			// role-group id, and only roles in those groups are offered.
			Set<Permissiontree> pts = permissiontreeService.getAllPermissionsByUser(userid, Constants.ROLECODE_USERSELECTROLE);
			for (Permissiontree pt : pts) {
				rolegroupIds.add(pt.getRid());
			}
			roles = roleService.selectListByGroupIdsOrderByGroup(rolegroupIds);
		}
		Set<String> ownRoleIds = new HashSet<String>();
		// The group's current roles decide which offered roles are shown as checked.
		List<Role> ownRoles = roleService.getRolesByUsergroup(id);//本用户组拥有的角色
		for(Role role : ownRoles){
			ownRoleIds.add(role.getId());
		}
		List<Role> ppRoles = new ArrayList<Role>();//本用户组拥有角色的父角色
		for(Role role : ownRoles){
			ppRoles.addAll(roleService.getAllParentRolesByRole(role));
		}
		
		// Every offered role's state is overwritten. For example, if the group owns r1 and r1 and
		// r2 are offered, r1 gets "1" and r2 gets "0".
		for(int i=0;i<roles.size();i++){
			Role role = roles.get(i);
			if(ownRoleIds.contains(role.getId())){
				role.setState("1");//把用户已拥有的角色的状态设为1，使ztree中显示为选中
			}else{
				role.setState("0");
			}
		}
		model.addAttribute("roles", roles);
		// Maps active role-group ids to names so the view can label groups, and null entries are
		// skipped.
		Map<String, String> rolegroupNames = new HashMap<String, String>();
		Rolegroup searchRg = new Rolegroup();
		searchRg.setState("1");
		List<Rolegroup> rolegroups = rolegroupService.selectList(searchRg);
		for (Rolegroup rg : rolegroups) {
			if (rg != null) {
				rolegroupNames.put(rg.getId(), rg.getName());
			}
		}
		model.addAttribute("rolegroupNames", rolegroupNames);
		return "/urp/usergroup/selectRole";
	}
	@LogMsg(value="给用户授权角色")
	@RequiresPermissions("usergroup:select")
	@RequestMapping(value = "/{id}/selectRole", method = RequestMethod.POST)
	public String selectRole(@PathVariable String id, String roles,String permission, HttpServletRequest request, RedirectAttributes attr) {
		// 先删除原始组与角色的关系
		UsergroupToRole delGroup = new UsergroupToRole();
		// All existing group-role links are removed first, so the submitted list replaces the old
		// assignment instead of adding to it.
		delGroup.setUsergroupId(id);
		usergroupToRoleService.delete(delGroup);
		
		// 先删除用户组权限树里原有的与原始角色删了的权限
		Set<String> roleCodeSet = new HashSet<String>(0);
		List<String> roleCodeList = new ArrayList<String>(0);
		Permissiontree originP = new Permissiontree();
		originP.setOid(id);
		originP.setState("1");
		// Role codes of the group's active permission-tree rows are collected before anything
		// changes, for pruning below.
		List<Permissiontree> treeList = permissiontreeService.selectList(originP);
		for(Permissiontree tree : treeList){
			roleCodeSet.add(tree.getRolecode());
		}
		if (!StringUtils.isEmpty(roles)) {
			// roles is a comma-separated id list, for example "r1,r3".
			String[] roleIds = roles.split(",");
			// 非root用户只能授予其可分配角色组内的角色
			String username = (String) SecurityUtils.getSubject().getPrincipal();
			List<String> rolegroupIds = new ArrayList<String>();
			// This runs for root too, but for root the check below short-circuits on the username.
			for (Permissiontree pt : permissiontreeService.getAllPermissionsByUser(userService.selectUserIdByUsername(username), Constants.ROLECODE_USERSELECTROLE)) {
				rolegroupIds.add(pt.getRid());
			}
			for (int i = 0; i < roleIds.length; i++) {
				// For a non-root login, a role outside the allowed groups is skipped: it gets no
				// link and its code is not kept.
				Role role = roleService.selectById(roleIds[i]);
				if (!"root".equals(username) && !rolegroupIds.contains(role.getRolegroupId())) {
					continue;
				}
				UsergroupToRole saveOtr = new UsergroupToRole();
				saveOtr.setUsergroupId(id);
				saveOtr.setRoleId(roleIds[i]);
				usergroupToRoleService.insert(saveOtr);
				// roleCodeList ends up holding the codes of roles that were actually linked.
				roleCodeList.add(role.getCode());
			}
		}else{
			//没选角色代表该用户组是空的，该用户组的权限树内的所有权限都要删掉
			Permissiontree delP = new Permissiontree();
			delP.setOid(id);
			permissiontreeService.delete(delP);
		}
		// Old codes that were not kept lose their rows. For example, old {A,B} with kept [A]
		// deletes the rows with code B.
		Iterator<String> itCode = roleCodeSet.iterator();
		while(itCode.hasNext()){
			String code = itCode.next();
			if(!roleCodeList.contains(code)){
				Permissiontree delP = new Permissiontree();
				delP.setOid(id);
				delP.setRolecode(code);
				permissiontreeService.delete(delP);
			}
		}
		
		//再将新数据填进去
		if(StringUtils.isNotEmpty(permission)){
			// The permission JSON maps a role code to a list of {id,name}, for example
			// {"A":[{"id":"n1","name":"Menu"}]}. Each key's rows are deleted and then rebuilt from
			// its list, so an empty list clears that code.
			Map<String, List<BasicPojo>> rolePts=JSON.parseObject(permission, new TypeReference<Map<String, List<BasicPojo>>>(){});
			Iterator<String> it = rolePts.keySet().iterator();
			while(it.hasNext()){
				String key=it.next();
				
				Permissiontree delP = new Permissiontree();
				delP.setOid(id);
				delP.setRolecode(key);
				permissiontreeService.delete(delP);
				
				for(BasicPojo b : rolePts.get(key)){
					Permissiontree saveP = new Permissiontree();
					saveP.setOid(id);
					// Each entry's id becomes rid and its name becomes rname, stored under the
					// key's role code.
					saveP.setRid(b.getId());
					saveP.setRname(b.getName());
					saveP.setRolecode(key);
					permissiontreeService.insert(saveP);
				}
			}
		}
		
		// Unlike add and update, this redirect sends no nodeid or nodename.
		attr.addAttribute("id", id);//添加成功后返回此ID给页面的树组件
		attr.addAttribute("rkey", "s.select.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("userId", request.getParameter("userId"));
		return "redirect:/urp/usergroup/list";
	}
}
