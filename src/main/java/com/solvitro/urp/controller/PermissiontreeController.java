/*
 * Manages permission tree records and serves the permission pickers. The CRUD handlers follow the
 * usual form pattern and redirect to a paged, name-searchable list that keeps the search text and
 * page number. selectPermission gives the view two JSON arrays of id/name pairs: the permissions
 * held directly for an object, and those held through its parents. getPermissionTree returns,
 * inside a Msg, the tree nodes that match the logged-in Shiro user's permissions for a role code,
 * sorted by code.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.pojo.BasicPojo;
import com.solvitro.trundle.pojo.Msg;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.Permissiontree;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.PermissiontreeService;
import com.solvitro.urp.service.RolegroupService;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.shiro.SecurityUtils;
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
@RequestMapping("/urp/permissiontree")
public class PermissiontreeController {
	
	@Autowired
	
	private PermissiontreeService permissiontreeService;
	@Autowired
	private OrganizationService organizationService;
	@Autowired
	private RolegroupService rolegroupService;
	@Autowired
	private UserService userService;
	@Autowired
	private UrpService urpService;
 
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(Model  model) {
		model.addAttribute("permissiontree",new Permissiontree());
		return "/urp/permissiontree/add";
	}

	/**
	 * On validation errors the add form is shown again; otherwise the new id goes to the list as
	 * permissiontreeID, along with the success message key.
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid Permissiontree permissiontree, BindingResult result, RedirectAttributes  attr) {
		if (result.hasErrors()) {
			return "/urp/permissiontree/add";
		}
		permissiontreeService.insert(permissiontree);
		attr.addAttribute("permissiontreeID",permissiontree.getId());
		attr.addAttribute("rkey", "s.add.success");
		return "redirect:/urp/permissiontree/list";
	}

	@RequestMapping(value ="/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id,HttpServletRequest request, RedirectAttributes  attr) {
		// Search text and page number are passed back so the list reopens on the same page after
		// the delete.
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		permissiontreeService.deleteById(id);
		attr.addAttribute("id", id);
		attr.addAttribute("rkey", "s.delete.success");
		return "redirect:/urp/permissiontree/list";
	}

	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(@PathVariable String id, Model model) {
		// Added without a name, so Spring uses "permissiontree", the same name the add form binds.
		model.addAttribute(permissiontreeService.selectById(id));
		return "/urp/permissiontree/update";
	}

	@RequestMapping(value ="/{id}/update", method = RequestMethod.POST)
	public String update(@Valid Permissiontree permissiontree, BindingResult result,
			HttpServletRequest request, RedirectAttributes  attr) {
		if (result.hasErrors()) {
			return "/urp/permissiontree/update";
		}
		permissiontreeService.update(permissiontree);
		attr.addAttribute("permissiontreeID",permissiontree.getId());
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/permissiontree/list";
	}

	@RequestMapping(value ="/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		
		String sname = request.getParameter("sname");
		// sname and the checked curpage are put back in the model so the list's search box and
		// pager keep them.
		model.addAttribute("sname",sname);
		String curpage =  PageHtml.checkCurPage(request.getParameter("curpage"));
		model.addAttribute("curpage",curpage);
		
		Page<Permissiontree> page = new Page<Permissiontree>();
		// Page size comes from urpService rather than a fixed value, and the page text is parsed
		// with Integer.valueOf.
		page.setPageSize(urpService.getUserPageSize());
		page.setCurPage(Integer.valueOf(curpage));
		// The name filter is a LIKE pattern, so "dept" gives "%dept%". It is set only when search
		// text is given; otherwise no params are set on the page.
		if(sname!=null && sname.length()>0){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", "%"+sname+"%");
			page.setParams(params);
		}

		// The return value is not used; the view reads the results from page.
		permissiontreeService.selectPageList(page);
		model.addAttribute("page",page);
		
		return "/urp/permissiontree/list";
	}
	
	/**
	 * 方法名：selectPermission </p>
	 * 详述：选择资源*/
	@RequestMapping(value ="/selectPermission", method = RequestMethod.GET)
	public String selectPermission(HttpServletRequest request, Model model) {
		String rolecode = request.getParameter("rolecode");
		String oid = request.getParameter("oid");
		String otype = request.getParameter("otype");
		
		// 获取已经拥有的
		List<BasicPojo> owns = new ArrayList<BasicPojo>();
		// Records matching both oid and rolecode count as held directly, and each becomes an
		// id/name pair taken from rid and rname.
		Permissiontree searchPt = new Permissiontree();
		searchPt.setOid(oid);
		searchPt.setRolecode(rolecode);
		List<Permissiontree> ownPts = permissiontreeService.selectList(searchPt);
		for(Permissiontree pt:ownPts){
			BasicPojo b = new BasicPojo();
			b.setId(pt.getRid());
			b.setName(pt.getRname());
			owns.add(b);
		}
		// Passed as a JSON string so the view script can parse it; an empty result gives "[]".
		model.addAttribute("ownPts", JSON.toJSONString(owns));

		// 获取所拥有的所有父权限
		List<BasicPojo> parents = new ArrayList<BasicPojo>();
		// Permissions reached through parents come from the service using rolecode, oid and otype,
		// and are converted the same way.
		List<Permissiontree> parentPts = permissiontreeService.getAllParentPermissions(rolecode, oid, otype);
		for(Permissiontree pt:parentPts){
			BasicPojo b = new BasicPojo();
			b.setId(pt.getRid());
			b.setName(pt.getRname());
			parents.add(b);
		}
		model.addAttribute("parentPts", JSON.toJSONString(parents));

		return "/urp/permissiontree/selectPermission";
	}

	/**
	 * 方法名：getPermissionTree </p>
	 * 详述：获取当前登陆用户所拥有的权限树
	 */
	@ResponseBody
	@RequestMapping(value ="/getPermissionTree", method = RequestMethod.GET)
	public Msg getPermissionTree(HttpServletRequest request,String rolecode, Model model) {
		Msg result = new Msg();

		// The Shiro principal is cast to the username string, so the cast fails for any other
		// principal type.
		String username = (String) SecurityUtils.getSubject().getPrincipal();
		
		Set<Permissiontree> pts = new HashSet<Permissiontree>();
		// 如果是root用户，直接查询该角色的根节点
		// 如果不是，查询该用户所拥有的资组树
		if("root".equals(username)){
			pts = permissiontreeService.getRootPermission(rolecode);
		} else{
			// 通过用户名获取该用户所拥有的该角色的资源组树
			String userid = userService.selectUserIdByUsername(username);
			pts = permissiontreeService.getAllPermissionsByUser(userid, rolecode);
		}

		Set<ZtreeNode> nodes = new HashSet<ZtreeNode>();
		
		// 通过权限获取节点
		if(Constants.ROLECODETABLE_ORGANIZATION.equals(Constants.PERMISSIONTYPE.get(rolecode))){
			nodes = organizationService.getNodesByPermission(pts);
		}else if(Constants.ROLECODETABLE_ROLEGROUP.equals(Constants.PERMISSIONTYPE.get(rolecode))){
			nodes = rolegroupService.getNodesByPermission(pts);
		}

		// The node set has no order, so it is copied to a list and sorted by code to give the tree
		// a stable order.
		List<ZtreeNode> list = new ArrayList<ZtreeNode>(nodes);
		list = listSort(list, true);
		// The sorted nodes go back as a JSON string in the Msg's obj field.
		result.setObj(JSON.toJSONString(list));

		return result;
	}

	/**
	 * Sorts the list in place by node code and returns the same list; isAsc false reverses the
	 * ascending result.
	 */
	public List<ZtreeNode> listSort(List<ZtreeNode> list, boolean isAsc) {
		Collections.sort(list, new Comparator<ZtreeNode>() {
			@Override
			public int compare(ZtreeNode node1, ZtreeNode node2) {
				// A null code counts as "", so such nodes come first when ascending. Codes compare
				// as text, so "10" comes before "9".
				String code1 = node1.getCode() == null ? "" : node1.getCode();
				String code2 = node2.getCode() == null ? "" : node2.getCode();
				return code1.compareTo(code2);
			}
		});

		if (!isAsc)
			Collections.reverse(list);

		return list;
	}

}
