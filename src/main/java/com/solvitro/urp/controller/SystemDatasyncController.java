/*
 * Spring MVC handlers for records of remote systems that can be synced: a form to create or edit
 * one, a delete through the service, a paged list, and a bulk or single refresh that calls each
 * system's sync address by HTTP GET. The GET handlers for add and update fill the shared
 * addOrUpdate view, and its "url" attribute carries the form action. The POST, delete and refresh
 * handlers redirect to the list with an "rkey" message key. They also pass on the caller's "sname"
 * and "curpage" parameters, which list reads back as its name filter and page number.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSONObject;
import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.http.HttpGet;
import com.solvitro.urp.pojo.SystemDatasync;
import com.solvitro.urp.service.SystemDatasyncService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = "/urp/systemdatasync")
public class SystemDatasyncController {

	/**
	 * Only the two refresh handlers write to this logger, and only for failed sync calls.
	 */
	private Logger logger = Logger.getLogger(SystemDatasyncController.class);
	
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
		// The empty object lets the form bind with blank fields, and "url" is the relative form
		// action ("add" here, "{id}/update" for edits).
		model.addAttribute("systemDatasync",new SystemDatasync());
		model.addAttribute("url","add");
		return "/urp/systemdatasync/addOrUpdate";
	}
	
	/**
	 * 添加系统
	 * @param systemDatasync
	 * @param result
	 * @param attr
	 * @param request
	 * @param model
	 * @return
	 */
	@LogMsg(value="新增数据同步信息")
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid SystemDatasync systemDatasync, BindingResult result, RedirectAttributes attr, HttpServletRequest request, Model model) {
		if (result.hasErrors()) {
			//实体类验证失败
			return  "/urp/systemdatasync/addOrUpdate";
		}
		systemDatasyncService.insert(systemDatasync);
		// RedirectAttributes.addAttribute puts these values on the redirect URL as query
		// parameters, so the list can read them back.
		attr.addAttribute("rkey", "s.add.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return  "redirect:/urp/systemdatasync/list";
	}
	
	/**
	 * 逻辑删除数据
	 * @param id
	 * @param request
	 * @param attr
	 * @return
	 */
	@LogMsg(value="删除数据同步信息")
	@RequestMapping(value = "/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id, HttpServletRequest request, RedirectAttributes attr) {
		// The filter parameters are copied before the service call, so the redirect reopens the
		// same search and page.
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		systemDatasyncService.deleteStateById(id);
		attr.addAttribute("rkey", "s.delete.success");
		return  "redirect:/urp/systemdatasync/list";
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
		//查询所有需同步的系统地址
		SystemDatasync search = new SystemDatasync();
		// Only records with state "1" are called.
		search.setState("1");
		List<SystemDatasync> dataList = systemDatasyncService.selectList(search);
		// The key starts as success and turns to error on the first reply whose code is "0". The
		// break then skips every later system: with three systems and a "0" from the second, the
		// first is synced and the third is never called.
		String rkey = "s.refresh.success";
		try{
			HttpGet get = new HttpGet();
			for(SystemDatasync s : dataList){
				String url = "";
				// When text1 is "1", the address is the full endpoint. Otherwise the fixed path is
				// appended, so an address "X" becomes "X/urpbasic/datasync".
				if("1".equals(s.getText1())){
					url = s.getAddress();
				}else{
					url = s.getAddress()+"/urpbasic/datasync";
				}
				String result = get.get(url);
				// A reply without a "code" field throws here. The catch below then turns it into
				// the error key instead of a failed request.
				JSONObject obj = JSONObject.parseObject(result);
				// The code is compared through toString, so a numeric 0 and the string "0" both
				// count as an error.
				if("0".equals(obj.get("code").toString())){
					rkey = "e.refresh.error";
					break;
				}
			}
		}catch(Exception e){
			// Any exception ends the loop, but systems that were called before it stay synced.
			rkey = "e.refresh.error";
			logger.error("数据同步失败："+request.getRequestURI(), e);
		}
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("rkey", rkey);
		return  "redirect:/urp/systemdatasync/list";
	}
	
	/**
	 * 发送更新数据请求
	 * @param id
	 * @param model
	 * @param request
	 * @param attr
	 * @return
	 */
	@RequestMapping(value = "/{id}/singleRefresh", method = RequestMethod.GET)
	public String singleRefresh(@PathVariable String id, Model model, HttpServletRequest request, RedirectAttributes attr) {
		//查询需同步的系统地址
		SystemDatasync s = systemDatasyncService.selectById(id);
		// If selectById returns null, s.getText1() throws inside the try, and the catch sets the
		// error key.
		String rkey = "s.refresh.success";
		String url = "";
		try{
			if("1".equals(s.getText1())){
				url = s.getAddress();
			}else{
				url = s.getAddress()+"/urpbasic/datasync";
			}
			HttpGet get = new HttpGet();
			String result = get.get(url);
			JSONObject obj = JSONObject.parseObject(result);
			// Unlike the bulk refresh, only this one system is called, and a "0" code just sets
			// the error key.
			if("0".equals(obj.get("code").toString())){
				rkey = "e.refresh.error";
			}
		}catch(Exception e){
			rkey = "e.refresh.error";
			logger.error("数据同步失败："+request.getRequestURI(), e);
		}
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("rkey", rkey);
		return  "redirect:/urp/systemdatasync/list";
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
		// With no name given, Spring names the attribute after the class, "systemDatasync", the
		// same name the add form uses, so both share one view.
		model.addAttribute(systemDatasyncService.selectById(id));
		model.addAttribute("url",id+"/update");
		return "/urp/systemdatasync/addOrUpdate";
	}
	
	/**
	 * 修改系统
	 * @param systemDatasync
	 * @param result
	 * @param request
	 * @param attr
	 * @return
	 */
	@LogMsg(value="修改数据同步信息")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
	public String update(@Valid SystemDatasync systemDatasync, BindingResult result, HttpServletRequest request, RedirectAttributes attr) {
		if (result.hasErrors()) {
			return  "/urp/systemdatasync/addOrUpdate";
		}
		systemDatasyncService.update(systemDatasync);
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/systemdatasync/list";
	}

	/**
	 * 查询系统列表
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		String sname = request.getParameter("sname");
		// Integer.valueOf parses the value that checkCurPage returns, and throws
		// NumberFormatException if it is not a decimal integer.
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
		Page<SystemDatasync> page = new Page<SystemDatasync>();
		page.setCurPage(Integer.valueOf(curpage));
		Map<String, Object> params = new HashMap<String, Object>();
		// Only state "1" rows are listed. A non-empty sname is wrapped in % on both sides ("crm"
		// becomes "%crm%"), and a missing or empty sname adds no name filter.
		params.put("state", "1");
		if (sname != null && sname.length() > 0) {
			params.put("name", "%"+sname+"%");
		}
		page.setParams(params);
		// The service fills the page object in place. Its return value is not used, and the page
		// itself goes to the model.
		systemDatasyncService.selectPageList(page);
		model.addAttribute("page", page);
		return "/urp/systemdatasync/list";
	}
}
