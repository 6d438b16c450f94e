/*
 * Serves the pages that add, edit, delete and list the resources inside one resource group, plus a
 * tree index of the groups. Each write handler runs in the same order: it checks bean validation,
 * then rejects a code already used by a record with state "1", then reduces the uploader's JSON in
 * picLogo and picBg to one path, and only then saves. On success it redirects to the list and
 * passes the group id (pid), search name, current page and a message key as query parameters, so
 * the list reopens where the user left it. On failure it re-renders the form with the group and
 * the file service setting put back into the model.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.message.Message;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.Resource;
import com.solvitro.urp.pojo.Resourcegroup;
import com.solvitro.urp.service.ResourceService;
import com.solvitro.urp.service.ResourcegroupService;
import com.solvitro.urp.service.UrpService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 资源
 * 
 */
@Controller
@RequestMapping(value = "/urp/resource")
public class ResourceController {

	/**
	 * Spring injects these services: resourceService stores resources, resourcegroupService loads
	 * parent groups and the tree, and urpService supplies system settings and the user's page
	 * size.
	 */
	@Autowired
	private ResourceService      resourceService;
	@Autowired
	private ResourcegroupService resourcegroupService;
	@Autowired
	private UrpService           urpService;

	//添加页面
	@RequiresPermissions("resource:add")
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model) {
		model.addAttribute("resource", new Resource());
		// The pid request parameter names the parent group, which is loaded so the form is shown
		// against it.
		model.addAttribute("resourcegroup", this.resourcegroupService.selectById(request.getParameter("pid")));
		model.addAttribute("fileservice", this.urpService.getSystemValueByKey(Constants.FILESERVICE));
		return "/urp/resource/add";
	}

	/**
	 * 保存信息
	 */
	@LogMsg("新增资源")
	@RequiresPermissions("resource:add")
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid Resource resource, BindingResult result,
			HttpServletRequest request, RedirectAttributes attr, Model model) {
		String pid = request.getParameter("pid");
		// The group is loaded before validation because both error paths re-render the form with
		// it and the success path copies its type onto the new resource.
		Resourcegroup resourcegroup = this.resourcegroupService
				.selectById(pid);
		if (result.hasErrors()) {
			// Any binding error is reported on picLogo with the upload reminder, whichever field
			// actually failed.
			result.rejectValue("picLogo", "", "选择图片后请点击上传按钮或移除图片再进行保存！");
			model.addAttribute("resourcegroup", resourcegroup);
			String fileservice = urpService.getSystemValueByKey(Constants.FILESERVICE);
			model.addAttribute("fileservice", fileservice);
			model.addAttribute("resource", new Resource());
			return "/urp/resource/add";
		}

		// Uniqueness is checked only for a non-blank code and only among records with state "1"; a
		// blank code skips the check.
		if (StringUtils.isNotBlank(resource.getCode())) {
			Resource searchResource = new Resource();
			searchResource.setCode(resource.getCode());
			searchResource.setState("1");
			if (this.resourceService.selectCount(searchResource) > 0) {
				result.rejectValue("code", "", Message.getMessage("e.exist"));
				model.addAttribute("resourcegroup", resourcegroup);
				String fileservice = urpService
						.getSystemValueByKey(Constants.FILESERVICE);
				model.addAttribute("fileservice", fileservice);
				return "/urp/resource/add";
			}
		}
		// The type comes from the parent group, not from the form.
		resource.setType(resourcegroup.getType());
		// picLogo arrives as a JSON array from the uploader and only the first element's newPath
		// is kept, e.g. [{"newPath":"img/a.png"}] becomes img/a.png, while [] becomes an empty
		// string.
		if (StringUtils.isNotEmpty(resource.getPicLogo())) {
			JSONArray jsonArray = JSONArray.parseArray(resource.getPicLogo());
			if (jsonArray.size() > 0) {
				JSONObject obj = (JSONObject) jsonArray.get(0);
				resource.setPicLogo(obj.get("newPath").toString());
			} else {
				resource.setPicLogo("");
			}
		}
		// The background image is unwrapped the same way as the logo.
		if (StringUtils.isNotEmpty(resource.getPicBg())) {
			JSONArray jsonArray = JSONArray.parseArray(resource.getPicBg());
			if (jsonArray.size() > 0) {
				JSONObject obj = (JSONObject) jsonArray.get(0);
				resource.setPicBg(obj.get("newPath").toString());
			} else {
				resource.setPicBg("");
			}
		}
		this.resourceService.insert(resource);
		// Redirect attributes become query parameters, so the list reopens on the same group,
		// search text and page, with the add-success message key.
		attr.addAttribute("pid", pid);
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("rkey", "s.add.success");
		return "redirect:/urp/resource/list";
	}

	/**
	 * 删除资源
	 */

	@LogMsg("删除资源")
	@RequiresPermissions("resource:delete")
	@RequestMapping(value = "/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id, HttpServletRequest request,
			RedirectAttributes attr) {
		// Only the id in the path drives the delete; pid, sname and curpage are echoed back so the
		// list keeps its place.
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("pid", request.getParameter("pid"));
		this.resourceService.deleteStateById(id);
		attr.addAttribute("rkey", "s.delete.success");
		return "redirect:/urp/resource/list";
	}

	/**
	 * 修改页面
	 */
	@RequiresPermissions("resource:update")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(HttpServletRequest request, @PathVariable String id,
			Model model) {
		Resource resource = this.resourceService.selectById(id);
		String fileservice = urpService.getSystemValueByKey(Constants.FILESERVICE);
		// Stored image paths are wrapped back into one-element lists shaped like the uploader's
		// output, {"newPath":path}, so the form can show existing images; an empty path adds no
		// attribute.
		if (StringUtils.isNotEmpty(resource.getPicLogo())) {
			List<String> picLogoInfo = new ArrayList<>();
			picLogoInfo
					.add("{\"newPath\":\"" + resource.getPicLogo() + "\"}");
			model.addAttribute("picLogoInfo", picLogoInfo);
		}
		if (StringUtils.isNotEmpty(resource.getPicBg())) {
			List<String> picBgInfo = new ArrayList<>();
			picBgInfo.add("{\"newPath\":\"" + resource.getPicBg()
					+ "\"}");
			model.addAttribute("picBgInfo", picBgInfo);
		}
		// Added without a name, so Spring derives the attribute name "resource" from the class.
		model.addAttribute(resource);
		model.addAttribute("resourcegroup", this.resourcegroupService.selectById(request
				.getParameter("pid")));
		model.addAttribute("fileservice", fileservice);
		return "/urp/resource/update";
	}

	@LogMsg("修改资源")
	@RequiresPermissions("resource:update")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
	public String update(@Valid Resource resource, BindingResult result,
			HttpServletRequest request, RedirectAttributes attr, Model model) {
		if (result.hasErrors()) {
			result.rejectValue("picLogo", "", "选择图片后请点击上传按钮或移除图片再进行保存！");
			// On a validation error the group is found through the stored record rather than a pid
			// parameter, and its id is copied onto the submitted resource so the re-rendered form
			// keeps the group.
			Resource originResource = this.resourceService
					.selectById(resource.getId());
			Resourcegroup resourceGroup = this.resourcegroupService
					.selectById(originResource.getResourcegroupId());
			model.addAttribute(resourceGroup);
			String fileservice = urpService.getSystemValueByKey(Constants.FILESERVICE);
			model.addAttribute("fileservice", fileservice);
			resource.setResourcegroupId(resourceGroup.getId());
			model.addAttribute(resource);
			return "/urp/resource/update";
		}
		if (StringUtils.isNotBlank(resource.getCode())) {
			Resource searchResource = new Resource();
			// The resource's own id is set on the probe and selectCountExtId is used, unlike add,
			// so the record being edited can be left out of the duplicate count.
			searchResource.setId(resource.getId());
			searchResource.setCode(resource.getCode());
			searchResource.setState("1");
			if (this.resourceService.selectCountExtId(searchResource) > 0) {
				result.rejectValue("code", "", Message.getMessage("e.exist"));
				Resource originResource = this.resourceService
						.selectById(resource.getId());
				model.addAttribute(this.resourcegroupService
						.selectById(originResource.getResourcegroupId()));
				String fileservice = urpService
						.getSystemValueByKey(Constants.FILESERVICE);
				model.addAttribute("fileservice", fileservice);
				return "/urp/resource/update";
			}
		}
		// Same unwrapping as in add: the first element's newPath, or an empty string for [].
		if (StringUtils.isNotEmpty(resource.getPicLogo())) {
			JSONArray jsonArray = JSONArray.parseArray(resource.getPicLogo());
			if (jsonArray.size() > 0) {
				JSONObject obj = (JSONObject) jsonArray.get(0);
				resource.setPicLogo(obj.get("newPath").toString());
			} else {
				resource.setPicLogo("");
			}
		}
		if (StringUtils.isNotEmpty(resource.getPicBg())) {
			JSONArray jsonArray = JSONArray.parseArray(resource.getPicBg());
			if (jsonArray.size() > 0) {
				JSONObject obj = (JSONObject) jsonArray.get(0);
				resource.setPicBg(obj.get("newPath").toString());
			} else {
				resource.setPicBg("");
			}
		}
		this.resourceService.update(resource);
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		// Unlike add, the group id for the redirect comes from the submitted resource, not from a
		// pid parameter.
		attr.addAttribute("pid", resource.getResourcegroupId());
		return "redirect:/urp/resource/list";
	}

	/**
	 * 查看列表
	 */
	@RequiresPermissions("resource:list")
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		String sname = request.getParameter("sname");
		String pid = request.getParameter("pid");
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		Page<Resource> page = new Page<Resource>();
		// The page string from checkCurPage is parsed with Integer.valueOf, which throws
		// NumberFormatException if it is not numeric.
		page.setCurPage(Integer.valueOf(curpage));
		page.setPageSize(this.urpService.getUserPageSize());
		Map<String, Object> params = new HashMap<String, Object>();
		// The filters are the group id from pid and state "1", plus a contains match on name:
		// sname=log becomes %log%, and an empty or missing sname adds no name filter.
		params.put("resourcegroupId", pid);
		params.put("state", "1");
		if ((sname != null) && (sname.length() > 0)) {
			params.put("name", "%" + sname + "%");
		}
		page.setParams(params);
		// The return value is not used; the view reads the same page object that was passed in.
		this.resourceService.selectPageList(page);
		model.addAttribute("page", page);
		model.addAttribute("resourcegroup", this.resourcegroupService.selectById(pid));
		return "/urp/resource/list";
	}

	@RequiresPermissions("resource:list")
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String index(HttpServletRequest request, Model model) {
		// The group tree is built as zTree JSON with the context path, for the index page.
		model.addAttribute("treeNodes", this.resourcegroupService
				.getResourceGroupsZtreeJson(request.getContextPath()));
		return "/urp/resource/index";
	}
}
