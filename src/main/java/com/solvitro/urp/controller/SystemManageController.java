/*
 * Spring MVC handlers for key/value configuration entries: create, edit and delete through the
 * service, a paged list filtered by name and type, a tree view, an AJAX key check, and a bulk sync
 * call to the registered systems. Besides the database, add, update and delete also change the
 * application-scope map "systemManageMap" held in the ServletContext. Each of them writes to the
 * database first and then mirrors the change into the map. Add and update check that a key is
 * unique among state "1" entries, and checkManageKey runs the same check before the form is
 * submitted. Redirects carry "rkey" plus the "sname", "curpage" and "type" parameters, so the list
 * reopens with the same filters.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSONObject;
import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.http.HttpGet;
import com.solvitro.trundle.message.Message;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.SystemDatasync;
import com.solvitro.urp.pojo.SystemManage;
import com.solvitro.urp.service.SystemDatasyncService;
import com.solvitro.urp.service.SystemManageService;
import com.solvitro.urp.service.UrpService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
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
@RequestMapping(value = "/urp/systemmanage")
public class SystemManageController {

	/**
	 * Only refresh writes to this logger, and only for failed sync calls.
	 */
	private Logger logger = Logger.getLogger(SystemManageController.class);
	
	@Autowired
	private SystemManageService systemManageService;
	@Autowired
	private UrpService urpService;
	@Autowired
	private SystemDatasyncService systemDatasyncService;
	
	/**
	 * 初始化添加系统
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(Model model, HttpServletRequest request) {
		model.addAttribute("systemManage",new SystemManage());
		// The form and list views need DATATYPEMAP on every render, so the paths that re-show the
		// form directly add it again.
		model.addAttribute("DATATYPEMAP",Constants.DATATYPEMAP);
		model.addAttribute("url","add");
		return "/urp/systemmanage/addOrUpdate";
	}
	
	/**
	 * 添加系统
	 * @param systemManage
	 * @param result
	 * @param attr
	 * @param request
	 * @param model
	 * @return
	 */
	@LogMsg(value="新增系统配置")
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid SystemManage systemManage, BindingResult result, RedirectAttributes attr, HttpServletRequest request, Model model) {
		// Validation errors return the view without a redirect, so the BindingResult errors stay
		// visible. That is why "url" and DATATYPEMAP are set again here.
		if (result.hasErrors()) {
			//实体类验证失败
			model.addAttribute("DATATYPEMAP",Constants.DATATYPEMAP);
			model.addAttribute("url","add");
			return  "/urp/systemmanage/addOrUpdate";
		}
		//验证键是否存在
		SystemManage seachSystemManage = new SystemManage();
		seachSystemManage.setManageKey(systemManage.getManageKey());
		seachSystemManage.setState("1");
		//检测应用系统管理
		if(systemManageService.selectCount(seachSystemManage)>0){
			result.rejectValue("manageKey","", Message.getMessage("e.exist"));
			model.addAttribute("url","add");
			return  "/urp/systemmanage/addOrUpdate";
		}
		systemManageService.insert(systemManage);
		attr.addAttribute("rkey", "s.add.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("type", request.getParameter("type"));
		// The ServletContext attribute must already hold a map, because this code never creates
		// one. The unchecked cast assumes String keys and values.
		ServletContext application = request.getServletContext();
		
		//更新系统配置
		Map<String,String> systemManageMap = (Map<String,String>)application.getAttribute("systemManageMap");
		systemManageMap.put(systemManage.getManageKey(), systemManage.getManageValue());
		// The same map instance is stored again after it is changed in place.
		application.setAttribute("systemManageMap", systemManageMap);
		
		return  "redirect:/urp/systemmanage/list";
	}
	
	/**
	 * 逻辑删除数据
	 * @param id
	 * @param request
	 * @param attr
	 * @return
	 */
	@LogMsg(value="删除系统配置")
	@RequestMapping(value = "/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id, HttpServletRequest request, RedirectAttributes attr) {
		// The filter parameters are copied before the delete, so the redirect keeps the same
		// search, page and type.
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("type", request.getParameter("type"));
		systemManageService.deleteStateById(id);
		attr.addAttribute("rkey", "s.delete.success");
		
		//内存应用系统管理
		SystemManage systemManage = systemManageService.selectById(id);
		ServletContext application = request.getServletContext();
		
		//更新系统配置
		Map<String,String> systemManageMap = (Map<String,String>)application.getAttribute("systemManageMap");
		// Removing the key keeps the in-memory configuration in line with the deleted row.
		systemManageMap.remove(systemManage.getManageKey());
		application.setAttribute("systemManageMap", systemManageMap);
		
		return  "redirect:/urp/systemmanage/list";
	}
	
	/**
	 * 发送更新数据请求
	 * @param request
	 * @param attr
	 * @return
	 */
	@LogMsg(value="数据同步")
	@RequestMapping(value = "/refresh", method = RequestMethod.GET)
	public String refresh(HttpServletRequest request, RedirectAttributes attr) {
		// Unlike the refresh in SystemDatasyncController, the lookup is inside the try, so a
		// database failure also gives the error key. The "/urpbasic/datasync" path is always
		// appended, and text1 is not checked.
		String rkey = "s.refresh.success";
		try{
			//查询所有需同步的系统地址
			SystemDatasync search = new SystemDatasync();
			search.setState("1");
			List<SystemDatasync> dataList = systemDatasyncService.selectList(search);
			HttpGet get = new HttpGet();
			// The loop stops at the first reply whose code is "0", and later systems are not
			// called.
			for(SystemDatasync s : dataList){
				String result = get.get(s.getAddress()+"/urpbasic/datasync");
				JSONObject obj = JSONObject.parseObject(result);
				if("0".equals(obj.get("code").toString())){
					rkey = "e.refresh.error";
					break;
				}
			}
		}catch(Exception e){
			rkey = "e.refresh.error";
			logger.error("数据同步失败："+request.getRequestURI(), e);
		}
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("type", request.getParameter("type"));
		attr.addAttribute("rkey", rkey);
		return  "redirect:/urp/systemmanage/list";
	}
	
	/**
	 * 初始化修改系统
	 * @param id
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(@PathVariable String id, Model model, HttpServletRequest request) {
		// An unnamed attribute gets the class-derived name "systemManage", which matches the add
		// form.
		model.addAttribute(systemManageService.selectById(id));
		model.addAttribute("DATATYPEMAP",Constants.DATATYPEMAP);
		model.addAttribute("url",id+"/update");
		return "/urp/systemmanage/addOrUpdate";
	}
	
	/**
	 * 修改系统
	 * @param systemManage
	 * @param result
	 * @param request
	 * @param attr
	 * @param model
	 * @return
	 */
	@LogMsg(value="修改系统配置")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
	public String update(@Valid SystemManage systemManage, BindingResult result, HttpServletRequest request, RedirectAttributes attr, Model model) {
		if (result.hasErrors()) {
			model.addAttribute("DATATYPEMAP",Constants.DATATYPEMAP);
			// The form action is rebuilt from the bound id, because the path variable is not a
			// parameter of this method.
			model.addAttribute("url",systemManage.getId()+"/update");
			return  "/urp/systemmanage/addOrUpdate";
		}
		//验证键是否存在
		SystemManage seachSystemManage = new SystemManage();
		seachSystemManage.setManageKey(systemManage.getManageKey());
		seachSystemManage.setState("1");
		// Unlike add, the search also carries this entry's id and goes through selectCountExtId.
		// Any count above zero rejects the key.
		seachSystemManage.setId(systemManage.getId());
		//检测应用系统管理
		if(systemManageService.selectCountExtId(seachSystemManage)>0){
			result.rejectValue("manageKey","", Message.getMessage("e.exist"));
			model.addAttribute("url",systemManage.getId()+"/update");
			return  "/urp/systemmanage/addOrUpdate";
		}
		// The stored row is read before the update for two reasons: type is copied from it instead
		// of the form, and its old key is removed from the map. Createtime is overwritten with the
		// current time in milliseconds.
		SystemManage originSystemManage = systemManageService.selectById(systemManage.getId());
		systemManage.setCreatetime(System.currentTimeMillis());
		systemManage.setType(originSystemManage.getType());
		systemManageService.update(systemManage);
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("type", request.getParameter("type"));
		ServletContext application = request.getServletContext();
		
		//更新系统配置
		Map<String,String> systemManageMap = (Map<String,String>)application.getAttribute("systemManageMap");
		// Removing before putting matters when the key does not change. For key "a", remove("a")
		// and then put("a", v) leaves the new value, while the reverse order would drop the entry.
		systemManageMap.remove(originSystemManage.getManageKey());
		systemManageMap.put(systemManage.getManageKey(), systemManage.getManageValue());
		application.setAttribute("systemManageMap", systemManageMap);
		
		return "redirect:/urp/systemmanage/list";
	}

	/**
	 * 查询系统列表
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		String type = request.getParameter("type");
		String sname = request.getParameter("sname");
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		Page<SystemManage> page = new Page<SystemManage>();
		page.setCurPage(Integer.valueOf(curpage));
		// Page size comes from urpService here, while the sync list keeps the Page default.
		page.setPageSize(urpService.getUserPageSize());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", "1");
		if (sname != null && sname.length() > 0) {
			params.put("name", "%"+sname+"%");
		}
		// Type is an exact filter, while sname is wrapped in % ("db" becomes "%db%"). Empty or
		// missing values add no filter.
		if (type != null && type.length() > 0) {
			params.put("type", type);
		}
		page.setParams(params);
		systemManageService.selectPageList(page);
		model.addAttribute("page", page);
		model.addAttribute("DATATYPEMAP",Constants.DATATYPEMAP);
		return "/urp/systemmanage/list";
	}
	
	/**
	 * 系统配置树
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String index(HttpServletRequest request, Model model) {
		// The tree is built as a JSON string using the context path and is passed to the view
		// unchanged.
		String treeNodes = systemManageService.getSystemManageZtreeJson(request.getContextPath());
		model.addAttribute("treeNodes",treeNodes);
		return "/urp/systemmanage/index";
	}
	
	
	/**
	 * 远程验证参数键是否存在
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/checkManageKey", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> checkManageKey(HttpServletRequest request, Model model) {
		// The response body is {"valid": true} unless a clash is found. With no id it checks like
		// add, and with an id it uses selectCountExtId like update.
		Map<String,Object> result = new HashMap<String,Object>();
		result.put("valid",true);
		String manageKey = request.getParameter("manageKey");
		String id=request.getParameter("id");
		SystemManage seachSystemManage = new SystemManage();
		seachSystemManage.setManageKey(manageKey);
		seachSystemManage.setState("1");
		//检测应用系统管理
		if(StringUtils.isEmpty(id)){
			if(systemManageService.selectCount(seachSystemManage)>0){
				result.put("valid",false);
			}
		}else{
			seachSystemManage.setId(id);
			if(systemManageService.selectCountExtId(seachSystemManage)>0){
				result.put("valid",false);
			}
		}
		return result;
	}
}
