/*
 * Spring MVC handlers under /urp/user manage user accounts: creating, editing and soft-deleting
 * users, linking them to organizations, user-group membership, role grants with per-role
 * permission trees, personal settings and token login links. Shiro permission annotations guard
 * most handlers, and the org-tree, role-selection and role-grant paths also branch on whether the
 * logged-in principal is "root". Write handlers persist through the injected services and then
 * redirect to a list page, passing on the search keyword, page number and parent organization.
 * When the application-scoped systemManageMap has userNumberKey set to "1", they also pass
 * isRefresh and "Name(count)" labels for each affected organization. Passwords are stored as a
 * two-iteration salted MD5 hex digest.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.message.Message;
import com.solvitro.trundle.pojo.BasicPojo;
import com.solvitro.urp.Constants;
import com.solvitro.urp.cacheManager.UrpCacheManager;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.Permissiontree;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.Rolegroup;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.pojo.UserToOrganization;
import com.solvitro.urp.pojo.UserToRole;
import com.solvitro.urp.pojo.UserToUsergroup;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.PermissiontreeService;
import com.solvitro.urp.service.RoleService;
import com.solvitro.urp.service.RolegroupService;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;
import com.solvitro.urp.service.UserToOrganizationService;
import com.solvitro.urp.service.UserToRoleService;
import com.solvitro.urp.service.UserToUsergroupService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.apache.shiro.crypto.hash.Md5Hash;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ByteSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = { "/urp/user" })
public class UserController {

	/** 用户service */
	@Autowired
	private UserService userService;

	/** 机构service */
	@Autowired
	private OrganizationService organizationService;

	/** 用户-机构service */
	@Autowired
	private UserToOrganizationService userToOrganizationService;

	/** 角色service */
	@Autowired
	private RoleService roleService;

	/** 用户-角色service */
	@Autowired
	private UserToRoleService userToRoleService;

	/** 角色组service */
	@Autowired
	private RolegroupService rolegroupService;

	/** 权限树service */
	@Autowired
	private PermissiontreeService permissiontreeService;

	/** 用户分组-用户 Service */
	@Autowired
	private UserToUsergroupService userToUsergroupService;

	/** urp服务 */
	@Autowired
	private UrpService urpService;

	/** 缓存管理器 */
	@Autowired
	private UrpCacheManager urpCacheManager;

	/** 转向添加用户页面 */
	@RequiresPermissions("user:add")
	@RequestMapping(value = { "/add" }, method = RequestMethod.GET)
	public String add(Model model, HttpServletRequest request) {
		// The pid request parameter is the organization the add form was opened from, and it is
		// shown as the user's default organization.
		model.addAttribute("organization", organizationService.selectById(request.getParameter("pid")));
		model.addAttribute("user", new User());
		return "/urp/user/add";
	}

	/** 添加用户 */
	@LogMsg("新增用户")
	@RequiresPermissions("user:add")
	@RequestMapping(value = { "/add" }, method = RequestMethod.POST)
	public String add(@Valid User user, BindingResult result, String oids, RedirectAttributes attr,
			HttpServletRequest request, Model model) {
		// 验证输入值是否合法
		if (result.hasErrors()) {
			// 返回添加页面
			return "/urp/user/add";
		}
		// 验证用户名是否重复
		User seachUser = new User();
		// The duplicate check matches on username and state "1", so only users with that state
		// block the name.
		seachUser.setUsername(user.getUsername());
		seachUser.setState("1");
		// If the name is taken, the organization is loaded again because the form must be
		// re-rendered with the same model data as the GET handler.
		if (userService.selectCount(seachUser) > 0) {
			result.rejectValue("username", "", Message.getMessage("e.exist"));
			// 转向添加页面
			model.addAttribute("organization", organizationService.selectById(request.getParameter("pid")));
			return "/urp/user/add";
		}
		// 未选择机构
		if (StringUtils.isEmpty(oids)) {
			// 转向添加页面
			model.addAttribute("organization", organizationService.selectById(request.getParameter("pid")));
			// The missing-organization message is attached to the password field of the binding
			// result.
			result.rejectValue("password", "", Message.getMessage("e.useradd.oids.notempty"));
			// 返回添加页面
			return "/urp/user/add";
		}
		// oids is a comma-separated list of organization ids. The first id becomes the user's top
		// organization and supplies its placecode. For example, "o7,o3" gives toporgid "o7" and
		// the placecode of o7.
		String[] orgIds = oids.split(",");
		List<String> orgIdsList = Arrays.asList(orgIds);
		if (orgIdsList.size() > 0) {
			user.setToporgid(orgIdsList.get(0));
			// 查询用户所属机构编号
			Organization org = organizationService.selectById(orgIdsList.get(0));
			// The organization must exist: a null result from selectById would fail here before
			// anything is saved.
			user.setPlacecode(org.getPlacecode());
		}
		// 密码加密
		user.setPassword(new Md5Hash(user.getPassword(), ByteSource.Util.bytes(Constants.HESCSALT), 2).toHex());
		// 保存用户
		userService.insert(user);
		// 添加用户-机构
		for (int i = 0; i < orgIds.length; i++) {
			// One user-organization link is inserted per id in oids. This relies on user.getId()
			// being filled in by the insert above.
			UserToOrganization uto = new UserToOrganization();
			uto.setUserId(user.getId());
			uto.setOrganizationId(orgIds[i]);
			userToOrganizationService.insert(uto);
		}

		// These redirect attributes become query parameters of the list URL, so the list page
		// reopens on the same search, page and organization.
		attr.addAttribute("userID", user.getId());
		// 操作成功提示
		attr.addAttribute("rkey", "s.add.success");
		// 查询关键字
		attr.addAttribute("sname", request.getParameter("sname"));
		// 查询页数
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// 所属机构参数
		attr.addAttribute("pid", request.getParameter("pid"));

		// The selected organization ids are passed on so the list page knows which tree nodes to
		// refresh.
		attr.addAttribute("oids", oids);

		boolean flag = false;
		ServletContext application = request.getServletContext();
		// systemManageMap is read from the servlet context on every request. It must be present,
		// otherwise the get call below throws.
		Map<String, String> systemManageMap = (Map<String, String>) application.getAttribute("systemManageMap");
		// Only the exact string "1" turns on per-organization user counts. Any other value or a
		// missing key leaves flag false.
		if ("1".equals(systemManageMap.get("userNumberKey"))) {
			flag = true;
		}
		attr.addAttribute("isRefresh", flag);
		if (flag) {
			String onames = "";
			for (String oid : orgIds) {
				if (onames.length() > 0) {
					onames += ",";
				}
				// Each label is the organization name followed by its current user count, joined
				// by commas. For example, two organizations A with 3 users and B with 5 give
				// "A(3),B(5)".
				onames += organizationService.selectById(oid).getName() + "(" + userService.selectUserCount(oid) + ")";
			}
			attr.addAttribute("onames", onames);
		}
		return "redirect:/urp/user/list";
	}

	/** 用户分组编辑保存 */
	@LogMsg("用户分组")
	@RequiresPermissions("usergroup:add")
	@ResponseBody
	@RequestMapping(value = { "/addUserForGroup.json" }, method = RequestMethod.GET)
	public Map<String, String> addUserForGroup(RedirectAttributes attr, HttpServletRequest request) throws Exception {
		// The JSON response carries only the rkey message key.
		Map<String, String> map = new HashMap<String, String>();
		String ids = request.getParameter("ids");
		String oid = request.getParameter("oid");
		// 先删除该分组下原有用户，再重新添加
		UserToUsergroup userToGroup = new UserToUsergroup();
		// Every state "1" membership of group oid is deleted first, so the submitted ids fully
		// replace the group's members. An empty ids parameter therefore empties the group.
		userToGroup.setUsergroupId(oid);
		userToGroup.setState("1");
		userToUsergroupService.delete(userToGroup);
		// Without the empty check, splitting an empty string would give one empty id, and a
		// membership with a blank user id would be inserted.
		String[] idArr = StringUtils.isEmpty(ids) ? new String[0] : ids.split(",");
		for (int i = 0; i < idArr.length; i++) {
			UserToUsergroup group = new UserToUsergroup();
			group.setUserId(idArr[i]);
			group.setUsergroupId(oid);
			group.setState("1");
			// The count check means an id repeated in ids is inserted only once.
			if (userToUsergroupService.selectCount(group) == 0) {
				userToUsergroupService.insert(group);
			}
		}
		// 操作成功提示
		map.put("rkey", "s.add.success");
		return map;
	}

	/** 删除用户 */
	@LogMsg("删除用户")
	@RequiresPermissions("user:delete")
	@RequestMapping(value = { "/{id}/delete" }, method = RequestMethod.GET)
	public String delete(@PathVariable String id, HttpServletRequest request, RedirectAttributes attr) {
		// 查询关键字
		attr.addAttribute("sname", request.getParameter("sname"));
		// 查询页数
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// 所属机构参数
		attr.addAttribute("pid", request.getParameter("pid"));
		// 删除用户
		userService.deleteStateById(id);
		// The user's organizations are captured before the user-organization links below are
		// deleted. Their ids and count labels are built from this list when refresh is on.
		List<Organization> originOrgList = urpService.getOrgsByUserid(id);
		// 删除用户-机构
		UserToOrganization delUto = new UserToOrganization();
		delUto.setUserId(id);
		// Only the userId is set on this template, so every organization link of the user is
		// removed.
		userToOrganizationService.delete(delUto);
		attr.addAttribute("id", id);
		// 操作成功提示
		attr.addAttribute("rkey", "s.delete.success");

		boolean flag = false;
		ServletContext application = request.getServletContext();
		Map<String, String> systemManageMap = (Map<String, String>) application.getAttribute("systemManageMap");
		if ("1".equals(systemManageMap.get("userNumberKey"))) {
			flag = true;
		}
		attr.addAttribute("isRefresh", flag);
		if (flag) {
			String oids = "";
			String onames = "";
			for (Organization org : originOrgList) {
				// The separator is added only after the first organization has been appended.
				if (oids.length() > 0 && onames.length() > 0) {
					oids += ",";
					onames += ",";
				}
				oids += org.getId();
				// Each organization is looked up again by id just to get its name next to the
				// recounted user total.
				onames += organizationService.selectById(org.getId()).getName() + "(" + userService.selectUserCount(org.getId()) + ")";
			}
			attr.addAttribute("oids", oids);
			attr.addAttribute("onames", onames);
		}
		return "redirect:/urp/user/list";
	}

	/** 设置组织管理员 */
	@LogMsg("设置组织管理员")
	@RequiresPermissions("user:update")
	@RequestMapping(value = { "/{id}/updateManager" }, method = RequestMethod.GET)
	public String updateManager(@PathVariable String id, HttpServletRequest request, RedirectAttributes attr) {
		// 查询关键字
		attr.addAttribute("sname", request.getParameter("sname"));
		// 查询页数
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// pid is the organization whose manager flag changes. type is stored unchanged as the
		// ismanager value.
		String pid = request.getParameter("pid");
		String type = request.getParameter("type");
		// 所属机构参数
		attr.addAttribute("pid", pid);
		UserToOrganization uto = new UserToOrganization();
		uto.setOrganizationId(pid);
		uto.setUserId(id);
		// selectOne finds the link between this user and organization pid. If there is none,
		// nothing is updated and no success key is sent.
		uto = userToOrganizationService.selectOne(uto);
		if (null != uto) {
			// 更新机构中组织管理员标志
			uto.setIsmanager(type);
			userToOrganizationService.update(uto);
			// 操作成功提示
			attr.addAttribute("rkey", "s.update.success");
		}
		return "redirect:/urp/user/list";
	}

	/** 删除用户组-用户 */
	@LogMsg("删除用户组-用户")
	@RequiresPermissions("usergroup:delete")
	@RequestMapping(value = { "/{id}/deleteUserByGroupList" }, method = RequestMethod.GET)
	public String deleteUserByGroupList(@PathVariable String id, HttpServletRequest request, RedirectAttributes attr) {
		// 查询关键字
		attr.addAttribute("sname", request.getParameter("sname"));
		// 查询页数
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// 用户分组编号
		attr.addAttribute("oid", request.getParameter("oid"));
		// 删除用户组-用户
		UserToUsergroup userGroup = new UserToUsergroup();
		// The deletion is limited to group oid and user id, so only this one membership is
		// removed.
		userGroup.setUsergroupId(request.getParameter("oid"));
		userGroup.setUserId(id);
		userToUsergroupService.delete(userGroup);
		attr.addAttribute("id", id);
		// 操作成功提示
		attr.addAttribute("rkey", "s.delete.success");
		// Redirects back to the group's member list, with oid kept so the same group is shown.
		return "redirect:/urp/user/userListByUserGroup";
	}

	/** 转向用户修改页面 */
	@RequiresPermissions("user:update")
	@RequestMapping(value = { "/{id}/update" }, method = RequestMethod.GET)
	public String update(@PathVariable String id, Model model, HttpServletRequest request) {
		// 查询用户
		User user = userService.selectById(id);
		// A stored token is replaced, for display only, by a full login URL built from this
		// server's scheme, local address, port and context path.
		if (StringUtils.isNotEmpty(user.getToken())) {
			String token = request.getScheme() + "://" + request.getLocalAddr() + ":" + request.getLocalPort() + request.getContextPath() + "/urplogin/loginByToken?token="
					+ user.getToken();
			user.setToken(token);
		}
		model.addAttribute(user);
		// 查询用户所在的机构
		UserToOrganization searchUto = new UserToOrganization();
		searchUto.setUserId(id);
		List<UserToOrganization> utos = userToOrganizationService.selectList(searchUto);
		// Comparing booleans puts false before true, so the link to the top organization sorts
		// last. Reading the list backwards then puts it first. For example, links [o1(top), o2]
		// sort to [o2, o1] and are read as "o1,o2".
		utos.sort(Comparator.comparing(uto -> uto.getOrganizationId().equals(user.getToporgid())));
		String oids = "";
		String onames = "";
		// oids and onames stay aligned index by index, both comma-separated. This ordering matches
		// the POST handler, which takes the first id as the top organization.
		for (int i = utos.size() - 1; i >= 0; i--) {
			if (oids.length() > 0) {
				oids += ",";
				onames += ",";
			}
			UserToOrganization uto = utos.get(i);
			oids += uto.getOrganizationId();
			Organization org = organizationService.selectById(uto.getOrganizationId());
			onames += org.getName();
		}
		// oids and onames prefill the organization picker of the edit form.
		model.addAttribute("oids", oids);
		model.addAttribute("onames", onames);
		model.addAttribute("topOrg", organizationService.selectById(user.getToporgid()));
		return "/urp/user/update";
	}

	/** 修改用户 */
	@LogMsg("修改用户")
	@RequiresPermissions("user:update")
	@RequestMapping(value = { "/{id}/update" }, method = RequestMethod.POST)
	public String update(@Valid User user, BindingResult result, String oids, HttpServletRequest request, Model model, RedirectAttributes attr) {
		// 验证输入值是否合法
		if (result.hasErrors()) {
			// 返回修改页面
			return "/urp/user/update";
		}
		// 验证用户名是否重复
		User seachUser = new User();
		seachUser.setUsername(user.getUsername());
		seachUser.setState("1");
		// The id is set so selectCountExtId can leave this user's own row out of the
		// duplicate-name count.
		seachUser.setId(user.getId());
		if (userService.selectCountExtId(seachUser) > 0) {
			result.rejectValue("username", "", Message.getMessage("e.exist"));
			// 查询用户所在的机构
			UserToOrganization searchUto = new UserToOrganization();
			searchUto.setUserId(user.getId());
			List<UserToOrganization> utos = userToOrganizationService.selectList(searchUto);
			// The organization list is rebuilt from stored data, not from the submitted oids, so
			// the re-rendered form shows the saved organizations.
			String topId = userService.selectById(user.getId()).getToporgid();
			utos.sort(Comparator.comparing(uto -> uto.getOrganizationId().equals(topId)));
			oids = "";
			String onames = "";
			for (int i = utos.size() - 1; i >= 0; i--) {
				if (oids.length() > 0) {
					oids += ",";
					onames += ",";
				}
				UserToOrganization uto = utos.get(i);
				oids += uto.getOrganizationId();
				Organization org = organizationService.selectById(uto.getOrganizationId());
				onames += org.getName();
			}
			model.addAttribute("oids", oids);
			model.addAttribute("onames", onames);
			// The model's user is reloaded from the database before topOrg is looked up. topOrg is
			// added only when the stored toporgid is non-empty.
			user = userService.selectById(user.getId());
			if (StringUtils.isNotEmpty(user.getToporgid())) {
				model.addAttribute("topOrg", organizationService.selectById(user.getToporgid()));
			}
			// 返回修改页面
			return "/urp/user/update";
		}
		// 未选择机构
		if (StringUtils.isEmpty(oids)) {
			// 转向修改页面
			model.addAttribute("organization", organizationService.selectById(request.getParameter("pid")));
			// As on add, the missing-organization message is attached to the password field.
			result.rejectValue("password", "", Message.getMessage("e.useradd.oids.notempty"));
			// 返回修改页面
			return "/urp/user/update";
		}
		String[] orgIds = oids.split(",");
		List<String> orgIdsList = Arrays.asList(orgIds);
		if (orgIdsList.size() > 0) {
			// As on add, the first submitted organization becomes toporgid and supplies the
			// placecode.
			user.setToporgid(orgIdsList.get(0));
			// 查询用户所属机构编号
			Organization org = organizationService.selectById(orgIdsList.get(0));
			user.setPlacecode(org.getPlacecode());
		}
		// The new organizations are loaded here so they can be merged with the old ones when
		// counts are refreshed.
		List<Organization> orgsList = organizationService.selectOrgsByIdList(orgIdsList);
		// 密码是否变更，未变更不需要加密
		if (!StringUtils.isEmpty(user.getPassword())) {
			// 密码加密
			user.setPassword(new Md5Hash(user.getPassword(), ByteSource.Util.bytes(Constants.HESCSALT), 2).toHex());
		} else {
			// An empty password field is sent as null rather than hashed, so the empty string is
			// never stored as a hash.
			user.setPassword(null);
		}
		// 更新用户
		userService.update(user);
		// 更新用户-机构
		List<Organization> originOrgList = urpService.getOrgsByUserid(user.getId());
		// 删除用户-机构
		UserToOrganization delUto = new UserToOrganization();
		delUto.setUserId(user.getId());
		// The old links are kept in memory before deletion, because their ismanager flags are
		// copied onto the re-created links.
		List<UserToOrganization> originUtos = userToOrganizationService.selectList(delUto);
		userToOrganizationService.delete(delUto);
		for (int i = 0; i < orgIds.length; i++) {
			UserToOrganization uto = new UserToOrganization();
			uto.setUserId(user.getId());
			uto.setOrganizationId(orgIds[i]);
			// 保留机构的组织管理员标志
			for (UserToOrganization originUto : originUtos) {
				// A manager flag survives only for organizations that stay selected. Newly added
				// organizations get no flag from this loop.
				if (orgIds[i].equals(originUto.getOrganizationId())) {
					uto.setIsmanager(originUto.getIsmanager());
				}
			}
			userToOrganizationService.insert(uto);
		}
		attr.addAttribute("userID", user.getId());
		// 操作成功提示
		attr.addAttribute("rkey", "s.update.success");
		// 查询关键字
		attr.addAttribute("sname", request.getParameter("sname"));
		// 查询页数
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// 所属机构参数
		attr.addAttribute("pid", request.getParameter("pid"));

		// The raw submitted oids are sent by default. When refresh is on, the oids added later
		// under the same name replace this value in the attribute map.
		attr.addAttribute("oids", request.getParameter("oids"));

		boolean flag = false;
		ServletContext application = request.getServletContext();
		Map<String, String> systemManageMap = (Map<String, String>) application.getAttribute("systemManageMap");
		if ("1".equals(systemManageMap.get("userNumberKey"))) {
			flag = true;
		}
		attr.addAttribute("isRefresh", flag);
		if (flag) {
			// Merging old and new organizations refreshes counts in both the organizations the
			// user left and the ones joined. The HashSet removes ids present in both, and its
			// iteration order is unspecified.
			originOrgList.addAll(orgsList);
			Set<String> orgIdsSet = new HashSet<String>(0);
			for (Organization o : originOrgList) {
				orgIdsSet.add(o.getId());
			}
			oids = "";
			String onames = "";
			for (String oid : orgIdsSet) {
				if (oids.length() > 0 && onames.length() > 0) {
					oids += ",";
					onames += ",";
				}
				oids += oid;
				onames += organizationService.selectById(oid).getName() + "(" + userService.selectUserCount(oid) + ")";
			}
			attr.addAttribute("oids", oids);
			attr.addAttribute("onames", onames);
		}
		return "redirect:/urp/user/list";
	}

	/** 查询用户列表 */
	@RequiresPermissions("user:list")
	@RequestMapping(value = { "/list" }, method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		// 查询关键字
		String sname = request.getParameter("sname");
		// checkCurPage normalizes the page parameter before Integer.valueOf parses it.
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		// 普通查询用户名
		String searchname = request.getParameter("searchname");
		// 构造page对象，并设置为Model值，供页面获取
		Page<User> page = new Page<User>();
		page.setCurPage(Integer.valueOf(curpage));
		page.setPageSize(urpService.getUserPageSize());
		// 创建过滤参数，传入page对象
		Map<String, Object> params = new HashMap<String, Object>();
		// Only state "1" users are listed.
		params.put("state", "1");
		if (sname != null && sname.length() > 0) {
			// Both keywords are wrapped in % for a substring match. When searchname is also
			// present it overwrites this username filter.
			params.put("username", "%" + sname + "%");
		}
		String return_url = "";
		// A searchname search drops the organization filter and uses the searchlist view.
		// Otherwise users are filtered by organization pid.
		if (StringUtils.isNotEmpty(searchname)) {
			params.put("username", "%" + searchname + "%");
			return_url = "/urp/user/searchlist";
		} else {
			params.put("pid", request.getParameter("pid"));
			return_url = "/urp/user/list";
		}
		page.setParams(params);
		// 分页查询用户
		userService.selectPageListByOrg(page);
		model.addAttribute("page", page);
		return return_url;
	}

	/** 查询用户列表(用户组-用户) */
	@RequiresPermissions("usergroup:list")
	@RequestMapping(value = { "/userListByUserGroup" }, method = RequestMethod.GET)
	public String userListByUserGroup(HttpServletRequest request, Model model) {
		// 查询关键字
		String sname = request.getParameter("sname");
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		// 构造page对象，并设置为Model值，供页面获取
		Page<User> page = new Page<User>();
		page.setCurPage(Integer.valueOf(curpage));
		page.setPageSize(urpService.getUserPageSize());
		// 创建过滤参数，传入page对象
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", "1");
		// 用户分组编号
		params.put("oid", request.getParameter("oid"));
		if (sname != null && sname.length() > 0) {
			params.put("username", "%" + sname + "%");
		}
		page.setParams(params);
		// 分页查询用户
		userService.selectPageListByUsergroupId(page);
		model.addAttribute("page", page);
		return "/urp/user/userByGroupList";
	}

	/** 查询用户首页信息 */
	@RequiresPermissions("user:list")
	@RequestMapping(value = { "/index" }, method = RequestMethod.GET)
	public String index(HttpServletRequest request, Model model) {
		// The Shiro principal is used directly as the username.
		String username = (String) SecurityUtils.getSubject().getPrincipal();
		String treeNodes;
		// 是否在机构树上显示机构用户人数
		ServletContext application = request.getServletContext();
		Map<String, String> systemManageMap = (Map<String, String>) application.getAttribute("systemManageMap");
		boolean flag = false;
		// flag is passed to the tree builder and chooses whether node labels include user counts.
		if ("1".equals(systemManageMap.get("userNumberKey"))) {
			flag = true;
		}
		// 获取管理员机构树
		if ("root".equals(username)) {
			treeNodes = organizationService.getOrgsZtreeJsonForUser(request.getContextPath(), flag);
		} else {
			String userid = userService.selectUserIdByUsername(username);
			treeNodes = organizationService.getOrgsZtreeJsonForUser(request.getContextPath(), userid, flag);
		}
		model.addAttribute("treeNodes", treeNodes);
		return "/urp/user/index";
	}

	/** 选择机构页面，添加用户，修改用户 */
	@RequiresPermissions(value = { "user:add", "user:update" }, logical = Logical.OR)
	@RequestMapping(value = { "/selectOrg" }, method = RequestMethod.GET)
	public String selectOrg(HttpServletRequest request, Model model) {
		String username = (String) SecurityUtils.getSubject().getPrincipal();
		String treeNodes;
		// 获取管理员机构树
		if ("root".equals(username)) {
			// The same root / non-root split selects which clickable organization tree the picker
			// receives.
			treeNodes = organizationService.getOrgsZtreeJsonForClick(request.getContextPath());
		} else {
			String userid = userService.selectUserIdByUsername(username);
			treeNodes = organizationService.getOrgsZtreeJsonForClick(request.getContextPath(), userid);
		}
		model.addAttribute("treeNodes", treeNodes);
		return "/urp/user/selectOrg";
	}

	/** 选择机构页面，添加用户分组，修改用户分组 */
	@RequiresPermissions(value = { "usergroup:add", "usergroup:update" }, logical = Logical.OR)
	@RequestMapping(value = { "/selectOrgByGroup" }, method = RequestMethod.GET)
	public String selectOrgByGroup(HttpServletRequest request, Model model) {
		String username = (String) SecurityUtils.getSubject().getPrincipal();
		String treeNodes;
		if ("root".equals(username)) {
			// As in selectOrg, root and non-root users receive different organization trees.
			treeNodes = organizationService.getOrgsZtreeJsonForUserGroupEdit(request.getContextPath());
		} else {
			String userid = userService.selectUserIdByUsername(username);
			treeNodes = organizationService.getOrgsZtreeJsonForUserGroupEdit(request.getContextPath(), userid);
		}
		model.addAttribute("treeNodes", treeNodes);
		// 查询该用户分组下的用户列表
		List<User> userList = userService.selectUserByUsergroupId(request.getParameter("oid"));
		// 组合ids 和 names 作为隐藏字段传到页面
		String ids = "";
		String names = "";
		// An empty group leaves both strings empty, which skips the substring calls that would
		// otherwise fail on an empty string.
		if (userList.size() > 0) {
			for (User user : userList) {
				// Each id and name is followed by a comma, and the trailing comma is cut off
				// afterwards. For example, two users give "u1,u2" and "alice,bob".
				ids += user.getId() + ",";
				names += user.getUsername() + ",";
			}
			ids = ids.substring(0, ids.length() - 1);
			names = names.substring(0, names.length() - 1);
		}
		model.addAttribute("ids", ids);
		model.addAttribute("names", names);
		return "/urp/usergroup/selectOrg";
	}

	/** 选择角色 */
	@RequiresPermissions("user:selectRole")
	@RequestMapping(value = { "/{id}/selectRole" }, method = RequestMethod.GET)
	public String selectRole(@PathVariable String id, Model model) {
		User user = userService.selectById(id);
		model.addAttribute("user", user);
		// 可选角色列表
		List<Role> roles;
		String username = (String) SecurityUtils.getSubject().getPrincipal();
		if ("root".equals(username)) {
			// root may choose from every role, ordered by group. Others are limited to role groups
			// whose ids come from their permission-tree entries under ROLECODE_USERSELECTROLE.
			roles = roleService.selectListOrderByGroup();
		} else {
			// 获取管理员角色权限树
			List<String> rolegroupIds = new ArrayList<String>();
			String userid = userService.selectUserIdByUsername(username);
			Set<Permissiontree> pts = permissiontreeService.getAllPermissionsByUser(userid, Constants.ROLECODE_USERSELECTROLE);
			for (Permissiontree pt : pts) {
				rolegroupIds.add(pt.getRid());
			}
			roles = roleService.selectListByGroupIdsOrderByGroup(rolegroupIds);
		}
		// 当前用户已有角色
		Set<String> ownRoleIds = new HashSet<String>();
		// 当前用户所有角色（除上级角色），用户更新选择角色回显
		List<Role> ownRoles = roleService.getRolesByUser(id);
		// ownRoleIds holds the roles the edited user has directly.
		for (Role role : ownRoles) {
			ownRoleIds.add(role.getId());
		}
		// 当前用户非用户自身的上级角色（包括跨级角色）
		Set<String> parentRoleIds = new HashSet<String>();
		Set<Role> parentRoles = roleService.getParentRolesByUser(id);
		for (Role role : parentRoles) {
			// Only parent roles with an empty code are added directly. Ancestors of both own and
			// parent roles are added below whatever their code.
			if(StringUtils.isEmpty(role.getCode())){
				parentRoleIds.add(role.getId());
			}
		}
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
		// 标识用户拥有的角色权限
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
		// 查询出所有角色组
		Map<String, String> rolegroupNames = new HashMap<String, String>();
		Rolegroup searchRg = new Rolegroup();
		searchRg.setState("1");
		List<Rolegroup> rolegroups = rolegroupService.selectList(searchRg);
		for (Rolegroup rg : rolegroups) {
			// Null entries are skipped, so the id-to-name map lets the view label each role's
			// group.
			if (rg != null) {
				rolegroupNames.put(rg.getId(), rg.getName());
			}
		}
		model.addAttribute("rolegroupNames", rolegroupNames);
		return "/urp/user/selectRole";
	}

	/** 给用户授权 */
	@LogMsg("给用户授权角色")
	@RequiresPermissions("user:selectRole")
	@RequestMapping(value = { "/{id}/selectRole" }, method = RequestMethod.POST)
	public String selectRole(@PathVariable String id, String roles, String permission, HttpServletRequest request, RedirectAttributes attr) {
		// 删除之前的用户-角色关系
		UserToRole delR = new UserToRole();
		delR.setUserId(id);
		// Every existing user-role link of this user is removed first. The submitted roles list
		// then fully replaces the user's roles.
		userToRoleService.delete(delR);
		Set<String> roleCodeSet = new HashSet<String>(0);
		List<String> roleCodeList = new ArrayList<String>(0);

		Permissiontree originP = new Permissiontree();
		originP.setOid(id);
		originP.setState("1");
		// The role codes of the user's current state "1" permission-tree entries are collected.
		// Later, entries whose code is no longer granted can be removed.
		List<Permissiontree> treeList = permissiontreeService.selectList(originP);
		for (Permissiontree tree : treeList) {
			roleCodeSet.add(tree.getRolecode());
		}

		if (!StringUtils.isEmpty(roles)) {
			String[] roleIds = roles.split(",");
			// 非root用户只能授予其可分配角色组内的角色
			String username = (String) SecurityUtils.getSubject().getPrincipal();
			List<String> rolegroupIds = new ArrayList<String>();
			// The assignable role groups are computed for every caller, but the check below
			// ignores them for root.
			for (Permissiontree pt : permissiontreeService.getAllPermissionsByUser(userService.selectUserIdByUsername(username), Constants.ROLECODE_USERSELECTROLE)) {
				rolegroupIds.add(pt.getRid());
			}
			// 保存新的用户-角色关系
			for (int i = 0; i < roleIds.length; i++) {
				Role role = roleService.selectById(roleIds[i]);
				// A non-root caller silently skips any submitted role outside its assignable role
				// groups. It is not inserted and its code is not recorded as granted.
				if (!"root".equals(username) && !rolegroupIds.contains(role.getRolegroupId())) {
					continue;
				}
				UserToRole saveR = new UserToRole();
				saveR.setRoleId(roleIds[i]);
				saveR.setUserId(id);
				userToRoleService.insert(saveR);
				roleCodeList.add(role.getCode());
			}
		} else {
			// 删除原有权限树
			Permissiontree delP = new Permissiontree();
			delP.setOid(id);
			// With no roles submitted, every permission-tree entry of the user is deleted.
			permissiontreeService.delete(delP);
		}
		Iterator<String> itCode = roleCodeSet.iterator();
		while (itCode.hasNext()) {
			String code = itCode.next();
			// Entries whose role code is not among the newly granted roles are deleted. For
			// example, old codes {A,B} with new grants [A] remove the B entries.
			if (!roleCodeList.contains(code)) {
				Permissiontree delP = new Permissiontree();
				delP.setOid(id);
				delP.setRolecode(code);
				permissiontreeService.delete(delP);
			}
		}

		if (StringUtils.isNotEmpty(permission)) {
			// permission is JSON that maps a role code to a list of id/name pairs. For example,
			// {"X":[{"id":"1","name":"N"}]} replaces all of the user's X entries with one entry
			// whose rid is "1" and whose rname is "N".
			Map<String, List<BasicPojo>> rolePts = JSON.parseObject(permission, new TypeReference<Map<String, List<BasicPojo>>>() {
			});
			Iterator<String> it = rolePts.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				Permissiontree delP = new Permissiontree();
				delP.setOid(id);
				delP.setRolecode(key);
				// Each submitted code's old entries are deleted before its new entries are
				// inserted, so resubmitting the same JSON gives no duplicates.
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

		attr.addAttribute("id", id);
		// 操作成功提示
		attr.addAttribute("rkey", "s.select.success");
		// 查询关键字
		attr.addAttribute("sname", request.getParameter("sname"));
		// 查询页数
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// 所属机构参数
		attr.addAttribute("pid", request.getParameter("pid"));
		// The pid organization is loaded to build a pname label. It must exist, otherwise getName
		// throws.
		Organization org = organizationService.selectById(request.getParameter("pid"));
		String pname = "";
		ServletContext application = request.getServletContext();
		Map<String, String> systemManageMap = (Map<String, String>) application.getAttribute("systemManageMap");
		if ("1".equals(systemManageMap.get("userNumberKey"))) {
			// With counts enabled the label reads "Name(count)". Otherwise it is just the name.
			pname += org.getName() + "(" + userService.selectUserCount(org.getId()) + ")";
		} else {
			pname += org.getName();
		}
		attr.addAttribute("pname", pname);
		return "redirect:/urp/user/list";
	}

	/** 校验用户名是否可用 */
	@RequestMapping(value = { "/checkusername" }, method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> checkusername(HttpServletRequest request, Model model) {
		Map<String, Object> result = new HashMap<String, Object>();
		// The answer defaults to valid and becomes false only if another state "1" user has the
		// name.
		result.put("valid", true);
		// 验证用户名是否重复
		String username = request.getParameter("username");
		String id = request.getParameter("id");
		User seachUser = new User();
		seachUser.setUsername(username);
		seachUser.setState("1");
		// Without an id this is a new user, so any match counts. With an id, selectCountExtId
		// leaves that user's own row out.
		if (StringUtils.isEmpty(id)) {
			if (userService.selectCount(seachUser) > 0) {
				result.put("valid", false);
			}
		} else {
			seachUser.setId(id);
			if (userService.selectCountExtId(seachUser) > 0) {
				result.put("valid", false);
			}
		}
		return result;
	}

	/** 显示个人设置 */
	@RequestMapping(value = { "/userinfo" }, method = RequestMethod.GET)
	public String userinfo(HttpServletRequest request, Model model) throws Exception {
		// The logged-in user is reloaded by id, so the page shows the current stored row.
		User user = urpService.getLoginUser();
		user = userService.selectById(user.getId());
		if (StringUtils.isNotEmpty(user.getToken())) {
			String token = request.getScheme() + "://" + request.getLocalAddr() + ":" + request.getLocalPort() + request.getContextPath() + "/urplogin/loginByToken?token="
					+ user.getToken();
			user.setToken(token);
		}
		model.addAttribute(user);
		return "/urp/user/userinfo";
	}

	/** 更新个人设置 */
	@LogMsg("更新个人设置")
	@RequestMapping(value = { "/{id}/userinfo" }, method = RequestMethod.POST)
	public String userinfo(@Valid User user, BindingResult result, RedirectAttributes attr, Model model, HttpServletRequest request) {
		// 验证输入值是否合法
		if (result.hasErrors()) {
			// 返回修改页面
			return "/urp/user/userinfo";
		}
		// 只能修改当前登录用户自己的设置
		user.setId(urpService.getLoginUser().getId());
		// 密码是否变更，未变更不需要加密
		if (!StringUtils.isEmpty(user.getPassword())) {
			// 密码加密
			user.setPassword(new Md5Hash(user.getPassword(), ByteSource.Util.bytes(Constants.HESCSALT), 2).toHex());
		} else {
			user.setPassword(null);
		}
		// 更新用户
		userService.update(user);
		// The updated row is reloaded so the session and cache below get the full stored user, not
		// just the submitted fields.
		user = userService.selectById(user.getId());
		String originToken = user.getToken();
		if (StringUtils.isNotEmpty(originToken)) {
			String token = request.getScheme() + "://" + request.getLocalAddr() + ":" + request.getLocalPort() + request.getContextPath() + "/urplogin/loginByToken?token="
					+ user.getToken();
			user.setToken(token);
		}
		model.addAttribute(user);
		attr.addAttribute("userID", user.getId());
		// 操作成功提示
		attr.addAttribute("rkey", "s.update.success");

		// The display URL is swapped back to the raw token before the user object goes into the
		// session and the active-user cache.
		user.setToken(originToken);
		// 更改当前session用户信息
		Subject subject = SecurityUtils.getSubject();
		Session session = subject.getSession();
		// The session's subjectUser and the cached active user are both refreshed, keyed by
		// username, so later requests see the new settings.
		session.setAttribute("subjectUser", user);
		// 更新当前用户缓存信息
		urpCacheManager.put(Constants.CACHE_ACTIVEUSER, Constants.CACHE_ACTIVEUSER_PREFIX + user.getUsername(), user);
		return "redirect:/urp/user/userinfo";
	}

	/** 创建token */
	@ResponseBody
	@RequestMapping(value = { "/createToken.json" }, method = RequestMethod.GET)
	public Map<String, String> createToken(HttpServletRequest request) {
		String limittime = request.getParameter("limittime");
		String userId = request.getParameter("userId");
		Map<String, String> map = new HashMap<String, String>();
		User user = new User();
		// With a userId the caller acts on someone else and needs user:update. Without one the
		// link is for the logged-in user.
		if (StringUtils.isNotEmpty(userId)) {
			// 为其他用户生成链接需要修改用户的权限
			if (!SecurityUtils.getSubject().isPermitted("user:update")) {
				// A missing permission is reported through rkey "false" instead of an exception.
				map.put("rkey", "false");
				return map;
			}
			user = userService.selectById(userId);
		} else {
			user = urpService.getLoginUser();
		}
		try {
			if (StringUtils.isNotEmpty(limittime)) {
				// limittime is set before createTokenByUser is called and is saved together with
				// the new token.
				user.setLimittime(limittime);
				String token = urpService.createTokenByUser(user);
				user.setToken(token);
				user.setLimittime(limittime);
				userService.update(user);
				// The client receives the full login URL, while the database keeps only the bare
				// token.
				token = request.getScheme() + "://" + request.getLocalAddr() + ":" + request.getLocalPort() + request.getContextPath() + "/urplogin/loginByToken?token="
						+ user.getToken();
				map.put("token", token);
			} else {
				// An empty limittime clears both the token and its limit, so the stored login link
				// is removed.
				user.setLimittime("");
				user.setToken("");
				userService.update(user);
				map.put("token", "");
			}
			// 操作成功提示
			map.put("rkey", "success");
		} catch (Exception e) {
			// Any exception during token creation or update is reported as rkey "false".
			map.put("rkey", "false");
		}
		return map;
	}

}
