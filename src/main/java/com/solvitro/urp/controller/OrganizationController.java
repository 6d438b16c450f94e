/*
 * Serves the /urp/organization pages of an organization tree: creating, editing, deleting and
 * listing organizations, assigning roles to an organization, Excel export and import, and pushing
 * a refresh to registered sync systems. Each organization carries a placecode made of its parent's
 * full code plus a three-digit segment of its own; forms show only that segment, and the POST
 * handlers prepend the parent's code before checking uniqueness and saving. Every write handler
 * ends with a redirect to the list page, carrying rkey for the message and pid, sname and curpage
 * so the list reopens on the same parent, search and page. The Shiro principal named "root" sees
 * all roles and the whole tree, while other users get role lists filtered by the rolegroups in
 * their permission tree entries and trees built for their user id. Export, the import template and
 * the list all read organizationSortKey from the servlet context's systemManageMap to decide
 * whether sorting applies.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.common.DateUtils;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.http.HttpGet;
import com.solvitro.trundle.message.Message;
import com.solvitro.trundle.pojo.BasicPojo;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.OrganizationToRole;
import com.solvitro.urp.pojo.Permissiontree;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.Rolegroup;
import com.solvitro.urp.pojo.SystemDatasync;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.OrganizationToRoleService;
import com.solvitro.urp.service.PermissiontreeService;
import com.solvitro.urp.service.RoleService;
import com.solvitro.urp.service.RolegroupService;
import com.solvitro.urp.service.SystemDatasyncService;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;
import com.solvitro.urp.util.UrpCommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/urp/organization")
public class OrganizationController {

	/**
	 * Receives the number-parse errors from the placecode suggestion and the failures of the
	 * refresh sync; other handlers print or swallow their exceptions instead.
	 */
	private Logger logger = Logger.getLogger(OrganizationController.class);
	@Autowired
	private OrganizationService organizationService;
	@Autowired
	private RoleService roleService;
	@Autowired
	private RolegroupService rolegroupService;
	@Autowired
	private OrganizationToRoleService organizationToRoleService;
	@Autowired
	private PermissiontreeService permissiontreeService;
	@Autowired
	private UserService userService;
	@Autowired
	private UrpService urpService;
	@Autowired
	private SystemDatasyncService systemDatasyncService;

	/**
	 * 跳转新增组织架构页面
	 * 
	 * @return
	 */
	@RequiresPermissions("organization:add")
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model) {
		// pid is the id of the parent the new organization goes under; the literal "root" selects
		// the top level, which is still loaded as an organization further down.
		String pid = request.getParameter("pid");

		// 获取placeCode
		String placeCode = organizationService.getMaxPlaceCodeByPid(pid);

		// At the top level the whole code is the number. With a maximum of "007" it becomes 8 and
		// is padded to "008"; "099" becomes "100" with no padding; no children gives "001". If
		// parsing fails, code keeps "001".
		if ("root".equals(pid)) {
			String code = "001";
			if (StringUtils.isNotEmpty(placeCode)) {
				try {
					code = String.valueOf(Integer.valueOf(placeCode) + 1);
				} catch (NumberFormatException e) {
					logger.error(e);
				}

				if (code.length() == 1) {
					placeCode = "00" + code;
				} else if (code.length() == 2) {
					placeCode = "0" + code;
				} else {
					placeCode = code;
				}
			} else {
				placeCode = code;
			}

		} else {
			// Below the top level only the last three characters are incremented and appended to
			// the parent's code. Parent "001" with maximum child "001004": "004" becomes 5, is
			// padded to "005", giving "001005". With no child, or a maximum shorter than three
			// characters, the result is the parent's code plus "001".
			String perentPlaceCode = organizationService.getPlaceCodeById(pid);
			if (StringUtils.isNotEmpty(placeCode) && placeCode.length() > 2) {
				String code = placeCode.substring(placeCode.length() - 3,
						placeCode.length());
				try {
					code = String.valueOf(Integer.valueOf(code) + 1);
				} catch (NumberFormatException e) {
					logger.error(e);
				}
				if (code.length() == 1) {
					code = "00" + code;
				} else if (code.length() == 2) {
					code = "0" + code;
				}
				placeCode = perentPlaceCode + code;

			} else {
				placeCode = perentPlaceCode + "001";

			}
		}

		Organization parentOrganization = organizationService.selectById(pid);
		Organization newOrg = new Organization();
		newOrg.setParentId(pid);

		// The form edits only the organization's own segment, so the parent's code length is cut
		// from the front: "001005" under parent "001" becomes "005". A null parent code counts as
		// length 0, which keeps top-level codes whole.
		String placecode = parentOrganization.getPlacecode() == null ? ""
				: parentOrganization.getPlacecode();
		newOrg.setPlacecode(placeCode.substring(placecode.length(),
				placeCode.length()));
		model.addAttribute("organization", newOrg);

		model.addAttribute("parentOrganization", parentOrganization);

		return "/urp/organization/add";
	}

	/**
	 * 新增组织架构页面数据提交
	 * 
	 * @param organization
	 * @return
	 */
	@LogMsg("新增组织架构")
	@RequiresPermissions("organization:add")
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid Organization organization, BindingResult result,
			Model model, RedirectAttributes attr, HttpServletRequest request) {
		// Validation errors go straight back to the add view without reloading parentOrganization.
		if (result.hasErrors()) {
			return "/urp/organization/add";
		}

		Organization parentOrg = organizationService.selectById(organization
				.getParentId());

		// Without this, string concatenation would turn a null parent code into the text "null" in
		// front of the segment.
		if (StringUtils.isEmpty(parentOrg.getPlacecode())) {
			parentOrg.setPlacecode("");
		}

		// Checks for a duplicate among state "1" organizations using the full code, parent code
		// plus the entered segment, which is exactly the value that would be saved.
		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		searchOrg.setPlacecode(parentOrg.getPlacecode()
				+ organization.getPlacecode());
		if (organizationService.selectCount(searchOrg) > 0) {
			// The parent is read from the pid request parameter here, not from
			// organization.getParentId(); the placecode steps below repeat those of the GET
			// handler.
			String pid = request.getParameter("pid");

			// 获取placeCode
			String placeCode = organizationService.getMaxPlaceCodeByPid(pid);

			if ("root".equals(pid)) {
				String code = "001";
				if (StringUtils.isNotEmpty(placeCode)) {
					try {
						code = String.valueOf(Integer.valueOf(placeCode) + 1);
					} catch (NumberFormatException e) {
						logger.error(e);
					}

					if (code.length() == 1) {
						placeCode = "00" + code;
					} else if (code.length() == 2) {
						placeCode = "0" + code;
					} else {
						placeCode = code;
					}
				} else {
					placeCode = code;
				}

			} else {
				String perentPlaceCode = organizationService.getPlaceCodeById(pid);
				if (StringUtils.isNotEmpty(placeCode) && placeCode.length() > 2) {
					String code = placeCode.substring(placeCode.length() - 3,
							placeCode.length());
					try {
						code = String.valueOf(Integer.valueOf(code) + 1);
					} catch (NumberFormatException e) {
						logger.error(e);
					}
					if (code.length() == 1) {
						code = "00" + code;
					} else if (code.length() == 2) {
						code = "0" + code;
					}
					placeCode = perentPlaceCode + code;

				} else {
					placeCode = perentPlaceCode + "001";

				}
			}
			// The add view needs parentOrganization again, and the error is bound to the placecode
			// field with the "e.exist" message so the form shows it beside the segment input.
			Organization parentOrganization = organizationService.selectById(pid);
			model.addAttribute("parentOrganization", parentOrganization);
			result.rejectValue("placecode", "", Message.getMessage("e.exist"));
			return "/urp/organization/add";
		}

		// From here on the organization holds its full code; only the segment came from the form.
		organization.setPlacecode(parentOrg.getPlacecode()
				+ organization.getPlacecode());

		organizationService.insertOrg(organization);

		// The redirect reads organization.getId() after insertOrg, so the list receives whatever
		// id the insert leaves on the object; nodeid and nodename let the list page point at the
		// new tree node.
		attr.addAttribute("organizationID", organization.getId());
		attr.addAttribute("rkey", "s.add.success");
		attr.addAttribute("pid", organization.getParentId());
		attr.addAttribute("nodeid", organization.getId());
		attr.addAttribute("nodename", organization.getName());
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));

		return "redirect:/urp/organization/list";
	}

	/**
	 * 删除组织架构
	 * 
	 * @param id
	 * @param request
	 * @return
	 */
	@LogMsg("删除组织架构")
	@RequiresPermissions("organization:delete")
	@RequestMapping(value = "/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id, HttpServletRequest request,
			RedirectAttributes attr) {
		// Search text, page and parent go back to the list whichever branch below runs.
		String pid = request.getParameter("pid");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("pid", pid);
		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		searchOrg.setParentId(id);

		// Deletion is refused while any state "1" organization has this one as parent, or while
		// userService counts any user in it; in that case nothing is changed and rkey carries
		// "e.delete.exist".
		if ((organizationService.selectCount(searchOrg) > 0)
				|| (userService.selectCountByOrg(id) > 0)) {
			attr.addAttribute("rkey", "e.delete.exist");
		} else {
			// nodeid is only sent on success, so the list page learns of a removed node only when
			// deleteStateOrg actually ran.
			organizationService.deleteStateOrg(id);
			attr.addAttribute("rkey", "s.delete.success");
			attr.addAttribute("nodeid", id);
		}

		attr.addAttribute("id", id);

		return "redirect:/urp/organization/list";
	}

	/**
	 * 跳转更新列表页面
	 * 
	 * @param model
	 * @return
	 */
	@RequiresPermissions("organization:update")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(HttpServletRequest request,
			@PathVariable String id, Model model) {

		// The parent comes from the pid request parameter, not from the organization's stored
		// parentId, and the organization's placecode must be non-null for the substring below.
		Organization organization = organizationService.selectById(id);
		Organization parentOrganization = organizationService.selectById(request
				.getParameter("pid"));

		// Same prefix cut as in add: a full code "001005" under parent "001" is shown as "005" on
		// the form.
		String placecode = parentOrganization.getPlacecode() == null ? ""
				: parentOrganization.getPlacecode();
		organization.setPlacecode(organization.getPlacecode().substring(placecode.length(),
				organization.getPlacecode().length()));
		
		model.addAttribute(organization);
		model.addAttribute("parentOrganization", parentOrganization);
		return "/urp/organization/update";
	}

	/**
	 * 处理更新列表页面
	 * 
	 * @param organization
	 * @return
	 */
	@LogMsg("修改组织架构")
	@RequiresPermissions("organization:update")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
	public String update(@Valid Organization organization, BindingResult result,
			Model model, HttpServletRequest request,
			RedirectAttributes attr) {
		if (result.hasErrors()) {
			return "/urp/organization/update";
		}
		// originOrg is the stored state before the edit and is used to tell whether the parent
		// changed.
		Organization originOrg = organizationService.selectById(organization
				.getId());// 获取原始组织
		// oids carries the parent chosen on the form, which may differ from the current one and
		// becomes the source of the code prefix.
		String oid = request.getParameter("oids");// 修改后的上级组织ID
		Organization parentOrganization = organizationService.selectById(oid);// 新的的父级容器
		if (StringUtils.isEmpty(parentOrganization.getPlacecode())) {
			parentOrganization.setPlacecode("");
		}
		// selectCountExtId also receives the organization's own id next to the full code it would
		// get.
		Organization searchOrg = new Organization();
		searchOrg.setId(organization.getId());
		searchOrg.setState("1");
		searchOrg.setPlacecode(parentOrganization.getPlacecode()
				+ organization.getPlacecode());
		// The duplicate check only runs while the parent stays the same; originOrg's parentId must
		// be non-null for this comparison.
		if (originOrg.getParentId().equals(oid)
				&& (organizationService.selectCountExtId(searchOrg) > 0)) {
			model.addAttribute("parentOrganization", parentOrganization);
			result.rejectValue("placecode", "", Message.getMessage("e.exist"));
			return "/urp/organization/update";
		}

		// 父级容器+组织编码
		organization.setPlacecode(parentOrganization.getPlacecode()
				+ organization.getPlacecode());
		// 判断父级容器是否改变
		if (!(oid.equals(originOrg.getParentId()))) {
			// Sent only when the organization moved to another parent, so the list page knows the
			// tree changed shape.
			attr.addAttribute("isRefresh", true);
		}
		// Receives the organization with its new full code together with the new parent id oid.
		organizationService.updateAllChildrens(organization, oid);

		attr.addAttribute("organizationID", organization.getId());
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("nodeid", organization.getId());
		attr.addAttribute("nodename", organization.getName());
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// pid here is the list context the user came from, not the new parent oids.
		attr.addAttribute("pid", request.getParameter("pid"));
		

		return "redirect:/urp/organization/list";
	}

	/**
	 * 加载列表页面
	 * 
	 * @param model
	 * @return
	 */
	@RequiresPermissions("organization:list")
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {

		String sname = request.getParameter("sname");
		// checkCurPage normalises the raw parameter before Integer.valueOf parses it.
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		String pid = request.getParameter("pid");

		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		searchOrg.setParentId(pid);
		Page<Organization> page = new Page<Organization>();
		// The page size is shared with the user list through urpService.
		page.setPageSize(urpService.getUserPageSize());

		page.setCurPage(Integer.valueOf(curpage));
		
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("state", "1");
		params.put("parentId", pid);
		// A non-empty search term is wrapped for a LIKE match, so "dev" becomes "%dev%"; an empty
		// or missing term adds no name filter.
		if (null != sname && sname.length() > 0) {
			sname = "%" + sname + "%";
			params.put("name", sname);
		} 
		page.setParams(params);
		ServletContext application = request.getServletContext();
		// systemManageMap must already be stored in the servlet context, otherwise get() below
		// fails on null.
		Map<String,String> systemManageMap = (Map<String,String>) application.getAttribute("systemManageMap");
		if("1".equals(systemManageMap.get("organizationSortKey")))
		{
			params.put("organizationSortKey", "1");
		}
		// The page object is filled by the service and then handed to the view as is.
		organizationService.selectPageList(page);

		model.addAttribute("page", page);
		return "/urp/organization/list";
	}

	/**
	 * 跳转到角色分配页面
	 * 
	 * @param id
	 * @param model
	 * @return
	 */
	@RequiresPermissions("user:selectRole")
	@RequestMapping(value = "/{id}/selectRole", method = RequestMethod.GET)
	public String selectRole(@PathVariable String id, Model model) {

		Organization organization = organizationService.selectById(id);

		model.addAttribute("organization", organization);

		// The candidate roles shown on the page: all roles for "root", otherwise only roles in
		// rolegroups the user may assign.
		List<Role> roles;
		String username = (String) SecurityUtils.getSubject().getPrincipal();
		String userid = userService.selectUserIdByUsername(username);
		if ("root".equals(username)) {
			roles = roleService.selectListOrderByGroup();
		} else {
			List<String> rolegroupIds = new ArrayList<String>();
			// Each permission tree entry under ROLECODE_USERSELECTROLE contributes its rid, which
			// is then used as a rolegroup id to filter the role list.
			Set<Permissiontree> pts = permissiontreeService
					.getAllPermissionsByUser(userid, Constants.ROLECODE_USERSELECTROLE);
			for (Permissiontree pt : pts) {
				rolegroupIds.add(pt.getRid());
			}
			roles = roleService.selectListByGroupIdsOrderByGroup(rolegroupIds);
		}

		// options状态逻辑处理
		Set<String> ownRoleIds = new HashSet<String>();
		List<Role> ownRoles = roleService.getRolesByOrg(id);
		for (Role role : ownRoles) {
			ownRoleIds.add(role.getId());
		}

		// 获取父组织的角色状态
		Set<String> parentRoleIds = new HashSet<String>();
		// Roles held by every ancestor organization; a Set so roles shared by several ancestors
		// are counted once.
		Set<Role> parentRoles = new HashSet<Role>();
		List<Organization> parentOrgs = organizationService
				.getAllParentOrgs(organization);
		for (Organization org : parentOrgs) {
			parentRoles.addAll(roleService.getRolesByOrg(org.getId()));
		}
		// An ancestor's role counts as inherited itself only when its code is empty; roles with a
		// code count only through their parent roles, added next.
		for (Role role : parentRoles) {
			if (StringUtils.isEmpty(role.getCode())) {
				parentRoleIds.add(role.getId());
			}
		}

		// 获取本组织下与父组织下细化角色的父角色状态
		List<Role> ppRoles = new ArrayList<Role>();
		for (Role role : ownRoles) {
			ppRoles.addAll(roleService.getAllParentRolesByRole(role));
		}
		for (Role role : parentRoles) {
			ppRoles.addAll(roleService.getAllParentRolesByRole(role));
		}
		for (Role role : ppRoles) {
			parentRoleIds.add(role.getId());
		}

		// State "1" marks a role this organization holds, "2" one reached through ancestors or
		// parent roles, "0" anything else. Own roles win: a role both held here and inherited gets
		// "1".
		for (int i = 0; i < roles.size(); i++) {
			Role role = roles.get(i);
			if (ownRoleIds.contains(role.getId())) {
				role.setState("1");
			} else if (parentRoleIds.contains(role.getId())) {
				role.setState("2");
			} else {
				role.setState("0");
			}
		}

		model.addAttribute("roles", roles);

		// Maps each state "1" rolegroup id to its name for the view; null entries in the result
		// are skipped.
		Map<String, String> rolegroupNames = new HashMap<String, String>();
		Rolegroup searchRg = new Rolegroup();
		searchRg.setState("1");
		List<Rolegroup> rolegroups = rolegroupService.selectList(searchRg);
		for (Rolegroup rg : rolegroups) {
			if (null != rg) {
				rolegroupNames.put(rg.getId(), rg.getName());
			}
		}

		model.addAttribute("rolegroupNames", rolegroupNames);

		return "/urp/organization/selectRole";
	}

	/**
	 * 处理角色分配页面
	 * 
	 * @param id
	 * @param roles
	 * @return
	 */
	@LogMsg("给用户授权角色")
	@RequiresPermissions("user:selectRole")
	@RequestMapping(value = "/{id}/selectRole", method = RequestMethod.POST)
	public String selectRole(@PathVariable String id, String roles,
			String permission, HttpServletRequest request,
			RedirectAttributes attr) {
		// 删除
		OrganizationToRole delOtr = new OrganizationToRole();
		// Every role link of the organization is dropped first, so the submitted list fully
		// replaces the old assignment.
		delOtr.setOrganizationId(id);
		organizationToRoleService.delete(delOtr);

		Set<String> roleCodeSet = new HashSet<String>(0);
		List<String> roleCodeList = new ArrayList<String>(0);

		// 获取原有树形角色
		Permissiontree originP = new Permissiontree();
		// The role codes already present in the organization's state "1" permission tree rows are
		// gathered so rows for roles no longer kept can be pruned afterwards.
		originP.setOid(id);
		originP.setState("1");
		List<Permissiontree> treeList = permissiontreeService.selectList(originP);

		for (Permissiontree tree : treeList) {
			roleCodeSet.add(tree.getRolecode());
		}

		if (!StringUtils.isEmpty(roles)) {
			// roles is a comma-separated list of role ids, for example "r1,r2".
			String[] roleIds = roles.split(",");
			// 非root用户只能授予其可分配角色组内的角色
			String username = (String) SecurityUtils.getSubject().getPrincipal();
			List<String> rolegroupIds = new ArrayList<String>();
			for (Permissiontree pt : permissiontreeService.getAllPermissionsByUser(userService.selectUserIdByUsername(username), Constants.ROLECODE_USERSELECTROLE)) {
				rolegroupIds.add(pt.getRid());
			}

			for (int i = 0; i < roleIds.length; i++) {
				// 获取角色编码
				Role role = roleService.selectById(roleIds[i]);
				// For users other than "root", a role outside their assignable rolegroups is
				// skipped: no link is written and its code is not kept. Each id must resolve to a
				// role, since role is dereferenced here.
				if (!"root".equals(username) && !rolegroupIds.contains(role.getRolegroupId())) {
					continue;
				}
				OrganizationToRole saveOtr = new OrganizationToRole();
				saveOtr.setOrganizationId(id);
				saveOtr.setRoleId(roleIds[i]);
				organizationToRoleService.insert(saveOtr);

				roleCodeList.add(role.getCode());
			}

		} else {
			// 删除树形角色
			Permissiontree delP = new Permissiontree();
			delP.setOid(id);
			permissiontreeService.delete(delP);
		}
		

		// Removes the permission tree rows of each previously held role code that is no longer
		// among the codes kept in this request.
		Iterator<String> itCode = roleCodeSet.iterator();
		while (itCode.hasNext()) {
			String code = itCode.next();

			if (!roleCodeList.contains(code)) {
				// 删除树形角色
				Permissiontree delP = new Permissiontree();
				delP.setOid(id);
				delP.setRolecode(code);
				permissiontreeService.delete(delP);
			}

		}
		if (StringUtils.isNotEmpty(permission)) {
			// permission is JSON mapping a role code to a list of objects with id and name, e.g.
			// {"code":[{"id":"g1","name":"A"}]}; each entry becomes one permission tree row.
			Map<String, List<BasicPojo>> rolePts = JSON
					.parseObject(
							permission,
							new TypeReference<Map<String, List<BasicPojo>>>() {
							});
			Iterator<String> it = rolePts.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();

				// 先删除后添加
				Permissiontree delP = new Permissiontree();
				delP.setOid(id);
				delP.setRolecode(key);
				permissiontreeService.delete(delP);

				for (BasicPojo b : rolePts.get(key)) {

					Permissiontree saveP = new Permissiontree();
					saveP.setOid(id);
					saveP.setRid(b.getId());
					saveP.setRname(b.getName());
					saveP.setRolecode(key);
					permissiontreeService.insert(saveP);
				}
			}

		} 
		// id is sent back so the list can refer to the organization whose roles were just saved.
		attr.addAttribute("id", id);
		attr.addAttribute("rkey", "s.select.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("pid", request.getParameter("pid"));

		return "redirect:/urp/organization/list";
	}

	/**
	 * 组织架构用户
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/orgUserList", method = RequestMethod.GET)
	public String orgUserList(HttpServletRequest request, Model model) {
		// Only passes the selected parent through; the view loads its own data.
		String pid = request.getParameter("pid");
		model.addAttribute("pid", pid);
		return "/urp/organization/orguserlist";
	}

	@RequiresPermissions("organization:list")
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String index(HttpServletRequest request, Model model) {
		String treeNodes;
		String username = (String) SecurityUtils.getSubject().getPrincipal();

		// "root" gets the full tree; other users get a tree built for their user id.
		if ("root".equals(username)) {
			treeNodes = organizationService
					.getOrgsShowZtreeJson(request.getContextPath());
		} else {
			String userid = userService.selectUserIdByUsername(username);
			treeNodes = organizationService.getOrgsShowZtreeJson(
					request.getContextPath(), userid);
		}

		model.addAttribute("treeNodes", treeNodes);

		// Renders the user index page, not an organization view, with the organization tree as
		// navigation.
		return "/urp/user/index";
	}

	/**
	 * 组织架构列表
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/orgShowList", method = RequestMethod.GET)
	public String orgShowList(HttpServletRequest request, Model model) {
		String pid = request.getParameter("pid");
		model.addAttribute("pid", pid);
		return "/urp/organization/orgShowList";
	}

	/**
	 * 组织架构树形图
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/selectOrg", method = RequestMethod.GET)
	public String selectOrg(HttpServletRequest request, Model model) {
		String oid = request.getParameter("oid");
		// oid is passed to the service, which builds the tree for picking an organization in that
		// context.
		String treeNodes = organizationService.getOrgsZtreeJsonForOrgs(request.getContextPath(), oid);
		
		model.addAttribute("treeNodes", treeNodes);

		return "/urp/organization/selectOrg";
	}

	/**
	 * 组织导出
	 * 
	 * @return
	 */
	@RequestMapping(value = "/selectOrgExport", method = RequestMethod.GET)
	public String selectOrgExport(HttpServletRequest request, Model model) {
		String rolecode = request.getParameter("rolecode");

		String treeNodes;
		// The logged-in user comes from urpService here, while other handlers read the Shiro
		// principal directly.
		User user = urpService.getLoginUser();
		String username = user.getUsername();
		if ("root".equals(username)) {
			treeNodes = urpService.getOrgsZtreeJsonForClick(request.getContextPath());
		} else {

			String userid = user.getId();
			// rolecode from the request further narrows the tree for non-root users.
			treeNodes = urpService.getOrgsZtreeJsonForClick(request.getContextPath(), userid, rolecode);

		}
		model.addAttribute("treeNodes", treeNodes);
		return "/urp/organization/selectOrgExport";
	}

	@RequestMapping(value="/exportOrganization",method = RequestMethod.GET)
	public String exportOrganization(Model model,HttpServletRequest request,
			HttpServletResponse response) {
		ServletContext application = request.getServletContext();
		Map<String,String> systemManageMap = (Map<String,String>) application.getAttribute("systemManageMap");

 		// oid selects the subtree to export; oname names both the sheet and the download.
 		String oid = request.getParameter("oid");
		String oname = request.getParameter("oname");
		
		
		HSSFWorkbook wkb=new HSSFWorkbook();
		HSSFSheet sheet=wkb.createSheet(oname);
		HSSFCellStyle cellStyle=wkb.createCellStyle();
		// 居中
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		// 具体格式
		HSSFFont font=wkb.createFont();
		font.setFontHeightInPoints((short) 10);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setFontName("宋体");
		cellStyle.setFont(font);
		
		//设置单元格宽度
		sheet.setColumnWidth(0, 5000);
		sheet.setColumnWidth(1, 5000);
		sheet.setColumnWidth(2, 5000);
		sheet.setColumnWidth(3, 5000);
		sheet.setColumnWidth(4, 5000);
		sheet.setColumnWidth(5, 5000);
		sheet.setColumnWidth(6, 10000);
		sheet.setColumnWidth(7, 5000);
		sheet.setColumnWidth(8, 5000);
		sheet.setColumnWidth(9, 5000);
		sheet.setColumnWidth(10,5000);
		sheet.setColumnWidth(11, 5000);
		sheet.setColumnWidth(12, 5000);
		sheet.setColumnWidth(13, 5000);	
		// Column 14 exists only when organizationSortKey is "1"; width, header and data cells all
		// test the same flag, keeping the layout consistent.
		if("1".equals(systemManageMap.get("organizationSortKey"))){
			sheet.setColumnWidth(14, 5000);
		}
		
		//插入表头
		HSSFRow row=sheet.createRow(0);
		HSSFCell cell=row.createCell(0);
		cell.setCellValue("组织ID");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(1);
		cell.setCellValue("父组织ID");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(2);
		cell.setCellValue("组织名称");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(3);
		cell.setCellValue("组织电话");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(4);
		cell.setCellValue("组织地址");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(5);
		cell.setCellValue("组织编码");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(6);
		cell.setCellValue("备注");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(7);
		cell.setCellValue("状态");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(8);
		cell.setCellValue("类型");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(9);
		cell.setCellValue("子类型");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(10);
		cell.setCellValue("创建时间");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(11);
		cell.setCellValue("冗余字段一");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(12);
		cell.setCellValue("冗余字段二");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(13);
		cell.setCellValue("冗余字段三");
		cell.setCellStyle(cellStyle);
		if("1".equals(systemManageMap.get("organizationSortKey"))){
			cell=row.createCell(14);
			cell.setCellValue("排序");
			cell.setCellStyle(cellStyle);
		}
		// Organization i of the list lands on sheet row i + 1, under the header.
		List<Organization> organizationList = organizationService.getAllSubOrgsByCode(oid);
		
		for (int i = 0; i < organizationList.size(); i++) {
			Organization org = organizationList.get(i);
			row=sheet.createRow(i+1);
			cell=row.createCell(0);
			cell.setCellValue(org.getId());
			cell=row.createCell(1);
			cell.setCellValue(org.getParentId());
			cell=row.createCell(2);
			cell.setCellValue(org.getName());
			cell=row.createCell(3);
			cell.setCellValue(org.getTel());
			cell=row.createCell(4);
			cell.setCellValue(org.getAddress());
			cell=row.createCell(5);
			cell.setCellValue(org.getPlacecode());
			cell=row.createCell(6);
			cell.setCellValue(org.getRemark());
			cell=row.createCell(7);
			cell.setCellValue(org.getState());
			cell=row.createCell(8);
			cell.setCellValue(org.getType());
			cell=row.createCell(9);
			cell.setCellValue(org.getSubtype());
			cell=row.createCell(10);
			// Written as a number in the cell; on import cellText turns a whole number back into
			// plain digits so Long.valueOf can read it.
			cell.setCellValue(org.getCreatetime());
			cell=row.createCell(11);
			cell.setCellValue(org.getText1());
			cell=row.createCell(12);
			cell.setCellValue(org.getText2());
			cell=row.createCell(13);
			cell.setCellValue(org.getText3());
			if("1".equals(systemManageMap.get("organizationSortKey"))){
				cell=row.createCell(14);
				cell.setCellValue(org.getSort());
			}
		}
		
		String filename = UrpCommonUtil.getDownLoadFileName(request, oname);
		OutputStream output=null;
		try {
			 // The stream is taken before reset(), so the headers set afterwards apply to the
			 // workbook bytes written into it.
			 output=response.getOutputStream();
		  
		    response.reset();
		    // The value from getDownLoadFileName is placed right after "attachment; " and ".xls"
		    // is appended to it.
		    response.setHeader("Content-disposition", "attachment; " +filename+".xls");	
		    response.setContentType("application/msexcel");    
		    wkb.write(output);
		    output.close();
		    
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return null;
	}
	
	@RequestMapping(value="/importOrgTemplate",method = RequestMethod.GET)
	public String importOrgTemplate(Model model,HttpServletRequest request,
			HttpServletResponse response) {
		ServletContext application = request.getServletContext();
		Map<String,String> systemManageMap = (Map<String,String>) application.getAttribute("systemManageMap");
		// Fixed name for both the sheet and the downloaded template.
		String oname = "组织架构导入模版";
		HSSFWorkbook wkb=new HSSFWorkbook();
		HSSFSheet sheet=wkb.createSheet(oname);
		HSSFCellStyle cellStyle=wkb.createCellStyle();
		// 居中
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		// 具体格式
		HSSFFont font=wkb.createFont();
		font.setFontHeightInPoints((short) 10);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setFontName("宋体");
		cellStyle.setFont(font);
		
		//设置单元格宽度
		sheet.setColumnWidth(0, 5000);
		sheet.setColumnWidth(1, 5000);
		sheet.setColumnWidth(2, 5000);
		sheet.setColumnWidth(3, 5000);
		sheet.setColumnWidth(4, 5000);
		sheet.setColumnWidth(5, 5000);
		sheet.setColumnWidth(6, 10000);
		sheet.setColumnWidth(7, 5000);
		sheet.setColumnWidth(8, 5000);
		sheet.setColumnWidth(9, 5000);
		sheet.setColumnWidth(10,5000);
		sheet.setColumnWidth(11, 5000);
		sheet.setColumnWidth(12, 5000);
		sheet.setColumnWidth(13, 5000);	
		if("1".equals(systemManageMap.get("organizationSortKey"))){
			sheet.setColumnWidth(14, 5000);
		}
		//插入表头
		HSSFRow row=sheet.createRow(0);
		HSSFCell cell=row.createCell(0);
		cell.setCellValue("组织ID");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(1);
		cell.setCellValue("父组织ID");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(2);
		cell.setCellValue("组织名称");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(3);
		cell.setCellValue("组织电话");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(4);
		cell.setCellValue("组织地址");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(5);
		cell.setCellValue("组织编码");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(6);
		cell.setCellValue("备注");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(7);
		cell.setCellValue("状态");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(8);
		cell.setCellValue("类型");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(9);
		cell.setCellValue("子类型");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(10);
		cell.setCellValue("创建时间");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(11);
		cell.setCellValue("冗余字段一");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(12);
		cell.setCellValue("冗余字段二");
		cell.setCellStyle(cellStyle);
		cell=row.createCell(13);
		cell.setCellValue("冗余字段三");
		cell.setCellStyle(cellStyle);
		if("1".equals(systemManageMap.get("organizationSortKey"))){
			cell=row.createCell(14);
			cell.setCellValue("排序");
			cell.setCellStyle(cellStyle);
		}
		
		// Sample values fill row 1. Import starts reading at row 1, so this row is taken as data
		// unless it is overwritten or removed.
		row=sheet.createRow(1);
		cell=row.createCell(0);
		cell.setCellValue("组织ID...");
		cell=row.createCell(1);
		cell.setCellValue("父组织ID...");
		cell=row.createCell(2);
		cell.setCellValue("组织名称...");
		cell=row.createCell(3);
		cell.setCellValue("153XXXX0000");
		cell=row.createCell(4);
		cell.setCellValue("杭州市...");
		cell=row.createCell(5);
		cell.setCellValue("001...");
		cell=row.createCell(6);
		cell.setCellValue(".........");
		cell=row.createCell(7);
		cell.setCellValue("1");
		cell=row.createCell(8);
		cell.setCellValue("");
		cell=row.createCell(9);
		cell.setCellValue("");
		cell=row.createCell(10);
		cell.setCellValue("");
		cell=row.createCell(11);
		cell.setCellValue("");
		cell=row.createCell(12);
		cell.setCellValue("");
		cell=row.createCell(13);
		cell.setCellValue("");
		if("1".equals(systemManageMap.get("organizationSortKey"))){
			cell=row.createCell(14);
			cell.setCellValue("");
		}
		
		String filename = UrpCommonUtil.getDownLoadFileName(request, oname);
		OutputStream output=null;
		try {
			 output=response.getOutputStream();
		    
		    response.reset();
		    response.setHeader("Content-disposition", "attachment; " +filename+".xls");	
		    
		    response.setContentType("application/msexcel");     
		    wkb.write(output);
		    output.close();
		    
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	@RequestMapping(value="/selectOrgImport",method = RequestMethod.GET)
	public String selectOrgImport(HttpServletRequest request, Model model){
		
		String rolecode=request.getParameter("rolecode");
		
		String treeNodes;
		
		User user = urpService.getLoginUser();
		
		String username = user.getUsername();
		
		
		// Same tree selection as selectOrgExport; only the view differs.
		if ("root".equals(username)) {
			treeNodes = urpService.getOrgsZtreeJsonForClick(request
					.getContextPath());
		} else {
			
			String userid = user.getId();
			treeNodes = urpService.getOrgsZtreeJsonForClick(request
					.getContextPath(), userid, rolecode);
			
		}
		model.addAttribute("treeNodes", treeNodes);
		return "/urp/organization/selectOrgImport" ;
	}
	
	@ResponseBody
	@RequestMapping(value="/importOrganization",method = RequestMethod.POST)
	public String importOrganization(@RequestParam MultipartFile file,
			HttpServletRequest request){
		JSONObject json = new JSONObject();
		try {
			String orginFileName = file.getOriginalFilename();
			// The extension is the text from the last dot, lower-cased: "Orgs.XLS" gives ".xls"
			// and is accepted, "orgs.xlsx" gives ".xlsx" and is rejected with flag false, a name
			// without a dot gives "".
			String fileextension = orginFileName.lastIndexOf(".") < 0 ? "" : orginFileName.substring(orginFileName.lastIndexOf(".")).toLowerCase();
			// 只接受HSSFWorkbook能读取的Excel文件(.xls)
			if (!".xls".equals(fileextension)) {
				json.put("flag", false);
				return json.toJSONString();
			}
			// The file is stored under /upload plus the per-request middle and date paths,
			// creating missing directories.
			String basepath = request.getServletContext().getRealPath("/upload");
			String midpath = UrpCommonUtil.getMidpath(request);
			String datepath = UrpCommonUtil.getDatepath(request); 
			String fullPath = basepath+midpath+datepath;
			File filepath = new File(fullPath);
			if (!filepath.exists()) {
				filepath.mkdirs();						
			}
			
			// The stored name comes from DateUtils.getDateTimeRandomId, not from the uploaded
			// name, and keeps only the extension.
			String realfilename = DateUtils.getDateTimeRandomId() + fileextension;
			String fullFileName = fullPath + "/" + realfilename;
			File realfile = new File(fullFileName);
			
			// An empty upload is not written; the FileInputStream below then finds no file and its
			// FileNotFoundException, an IOException, ends in flag false.
			if(!(file.getSize()==0))
			{
	        file.transferTo(realfile);
			}

			List<Organization> orgList = new ArrayList<Organization>(0);
			HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(new File(fullFileName)));
			HSSFSheet sheet=null;
			HSSFRow row=null;
			
			// Every sheet is read, not only the first.
			for (int i = 0; i < workbook.getNumberOfSheets(); i++) 
			{ // 遍历每个sheet
				sheet = workbook.getSheetAt(i);
				// Row 0 is the header and is skipped; getLastRowNum is a 0-based index, so the +1
				// keeps the last row in the loop.
				for (int j = 1; j < sheet.getLastRowNum() + 1; j++) 
				{
					row = sheet.getRow(j);
					if(null!=row)
					{
						// Rows whose id already exists are skipped, so existing organizations are
						// never overwritten; sheet rows with missing cells give null fields.
						if(null==organizationService.selectById(cellText(row, 0)))
						{
							Organization o = new Organization();
							o.setId(cellText(row, 0));
							o.setParentId(cellText(row, 1));
							o.setName(cellText(row, 2));
							o.setTel(cellText(row, 3));
							o.setAddress(cellText(row, 4));
							o.setPlacecode(cellText(row, 5));
							o.setRemark(cellText(row, 6));
							o.setState(cellText(row, 7));
							o.setType(cellText(row, 8));
							o.setSubtype(cellText(row, 9));
							if(StringUtils.isNotEmpty(cellText(row, 10)))
							{
								// Text that is not a whole number raises NumberFormatException,
								// which neither catch block below handles, so it leaves this
								// method.
								o.setCreatetime(Long.valueOf(cellText(row, 10)));
							}	
							o.setText1(cellText(row, 11));	
							o.setText2(cellText(row, 12));
							o.setText3(cellText(row, 13));			
							// Column 14 (sort) is not read on import.
							orgList.add(o);	
						}
					}
				}
				System.out.println("读取sheet表：" + workbook.getSheetName(i) + " 完成");
			}
			
			// Everything is inserted first, so in the loop below a parent that appears elsewhere
			// in the same file is already found.
			organizationService.insertInBatch(orgList);
			
			for(Organization o : orgList)
			{
				if("root".equals(o.getId()))
				{
					continue;
				}
				// A parent id found nowhere moves the organization under "root". With rows A
				// (parent root), B (parent A) and C (parent X), and no X stored, A and B keep
				// their parents and C is re-attached to root.
				if(null==organizationService.selectById(o.getParentId()))
				{
					o.setParentId("root");
					organizationService.update(o);
				}
				
			}
			json.put("flag", true);
			json.put("message", "success");
		} catch (IllegalStateException e) {
			json.put("flag", false);
		} catch (IOException e) {
			json.put("flag", false);
		}

		return json.toJSONString();
	}

	/** 导入单元格的文本：缺少的单元格为null，整数值的数字单元格不带小数（如导出的创建时间） */
	private static String cellText(HSSFRow row, int i) {
		HSSFCell cell = row.getCell(i);
		if (cell == null) {
			return null;
		}
		// A numeric 20.0 returns "20" instead of "20.0", while 1.5 falls through to toString and
		// stays "1.5". Text cells keep leading zeros; a code typed as the number 1 comes back as
		// "1".
		if (cell.getCellTypeEnum() == CellType.NUMERIC && cell.getNumericCellValue() == Math.floor(cell.getNumericCellValue())) {
			return String.valueOf((long) cell.getNumericCellValue());
		}
		return cell.toString();
	}

	/**
	 * 刷新组织结构树并通知各同步系统
	 * 
	 * @param request
	 * @param attr
	 * @return
	 */
	@LogMsg("组织架构数据同步")
	@RequestMapping(value = "/refresh", method = RequestMethod.GET)
	public String refresh(HttpServletRequest request, RedirectAttributes attr) {
		String rkey = "s.refresh.success";
		try {
			// The rebuilt tree JSON is stored in the servlet context, where it is shared by all
			// requests, before any sync system is contacted, so it is updated even if a sync
			// fails.
			String treeNodes = organizationService.getOrgsZtreeJson();
			request.getServletContext().setAttribute("organizationTreeNodes",
					treeNodes);
			SystemDatasync search = new SystemDatasync();
			search.setState("1");
			List<SystemDatasync> dataList = systemDatasyncService.selectList(search);
			HttpGet get = new HttpGet();
			// Each state "1" sync system gets a GET on its address plus "/urpbasic/datasync". A
			// reply whose code is "0" marks an error and stops the loop, so systems after it are
			// not contacted while earlier ones were already called.
			for (SystemDatasync s : dataList) {
				String result = get.get(s.getAddress()+"/urpbasic/datasync");
				JSONObject obj = JSONObject.parseObject(result);
				if ("0".equals(obj.get("code").toString())) {
					rkey = "e.refresh.error";
					break;
				}
			}
		} catch (Exception e) {
			rkey = "e.refresh.error";
			logger.error("数据同步失败："+request.getRequestURI(),e);
		}

		attr.addAttribute("pid", request.getParameter("pid"));
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("rkey", rkey);
		
		
		return "redirect:/urp/organization/list";
	}

}
