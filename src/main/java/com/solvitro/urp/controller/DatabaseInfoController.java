/*
 * Manages monitored database connection records: a list with name search and paging, add and edit
 * forms, deletion, a live connection test, and an AJAX check that a code is unique. Add and update
 * both reject a code already held by another record in state "1". They then build the JDBC URL
 * from type, host, port and database name through JdbcConstructor before saving, so the URL saved
 * here always follows those fields. After each change the handler redirects to the list, carrying
 * the search name and current page so the user returns to the same view.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.message.Message;
import com.solvitro.trundle.pojo.Msg;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.DatabaseInfo;
import com.solvitro.urp.service.DatabaseInfoService;
import com.solvitro.urp.util.JdbcConstructor;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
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
@RequestMapping("/urp/databaseinfo")
public class DatabaseInfoController {
	@Autowired
	private DatabaseInfoService databaseInfoService;


	
	/**
	 * 增加界面
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value="/add",method = RequestMethod.GET)
	public String add(Model model,HttpServletRequest request) {
		// The same addOrUpdate view serves both add and edit. url gives the form the relative
		// action path to post to, and the three maps supply its option data.
		model.addAttribute("databaseInfo", new DatabaseInfo());
		model.addAttribute("url", "add");
		model.addAttribute("SQLORPRATEMAP", Constants.SQLORPRATEMAP);
		model.addAttribute("DATABASEINFOMAP", Constants.DATABASEINFOMAP);
		model.addAttribute("DATABASEDRIVERMAP", JdbcConstructor.MAP_CLASSDRIVER);
		return "/urp/databaseinfo/addOrUpdate";
	}

	/**
	 * 增加
	 * @param databaseInfo
	 * @param result
	 * @param attr
	 * @param request
	 * @param model
	 * @return
	 */
	@LogMsg("新增数据监控")
	@RequestMapping(value="/add",method = RequestMethod.POST)
	public String add(@Valid DatabaseInfo databaseInfo, BindingResult result,RedirectAttributes attr,HttpServletRequest request,Model model) {
		if (result.hasErrors()) {
			return "/urp/databaseinfo/addOrUpdate";
		}
		//判断code是否存在
		DatabaseInfo db=new DatabaseInfo();
		db.setCode(databaseInfo.getCode());
		db.setState("1");
		// When the code is a duplicate, the form is re-shown, so it needs the same attributes the
		// GET handler provides.
		if(databaseInfoService.selectCount(db)>0){
			model.addAttribute("url", "add");
			model.addAttribute("SQLORPRATEMAP", Constants.SQLORPRATEMAP);
			model.addAttribute("DATABASEINFOMAP", Constants.DATABASEINFOMAP);
			model.addAttribute("DATABASEDRIVERMAP", JdbcConstructor.MAP_CLASSDRIVER);
			result.rejectValue("code", "", Message.getMessage("e.exist"));
			return "/urp/databaseinfo/addOrUpdate";
		}
		// The URL is not taken from the form; it is rebuilt from the submitted fields on every
		// save.
		String url=JdbcConstructor.getURL(databaseInfo.getDbtype(), databaseInfo.getIp(), String.valueOf(databaseInfo.getPort()), databaseInfo.getDbname());
		databaseInfo.setUrl(url);
		databaseInfoService.insert(databaseInfo);		
		// Redirect attributes become query parameters, so list receives the message key, the
		// search name and the page number.
		attr.addAttribute("rkey", "s.add.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/databaseinfo/list";
	}

	/**
	 * 删除
	 * @param id
	 * @param request
	 * @param attr
	 * @return
	 */
	@LogMsg("删除数据监控信息")
	@RequestMapping(value="/{id}/delete",method = RequestMethod.GET)
	public String delete(@PathVariable String id,HttpServletRequest request,RedirectAttributes attr) {
		// The search name and page are carried along so the redirect lands on the same list page.
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		databaseInfoService.deleteStateById(id);
		attr.addAttribute("rkey", "s.delete.success");
		return "redirect:/urp/databaseinfo/list";
	}

	/**
	 * 修改
	 * @param id
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value="/{id}/update",method = RequestMethod.GET)
	public String update(@PathVariable String id,Model model, HttpServletRequest request) {
		// Added without a name, so Spring derives the attribute name "databaseInfo" from the
		// class, the same name the add form uses.
		model.addAttribute(databaseInfoService.selectById(id));
		model.addAttribute("url", id+"/update");
		model.addAttribute("SQLORPRATEMAP", Constants.SQLORPRATEMAP);
		model.addAttribute("DATABASEINFOMAP", Constants.DATABASEINFOMAP);
		model.addAttribute("DATABASEDRIVERMAP", JdbcConstructor.MAP_CLASSDRIVER);
		return "/urp/databaseinfo/addOrUpdate";
	}

	/**
	 * 修改
	 * @param databaseInfo
	 * @param result
	 * @param request
	 * @param attr
	 * @param model
	 * @return
	 */
	@LogMsg("修改数据监控")
	@RequestMapping(value="/{id}/update",method = RequestMethod.POST)
	public String update(@Valid DatabaseInfo databaseInfo, BindingResult result,HttpServletRequest request,RedirectAttributes attr,Model model) {
		if (result.hasErrors()) {
			return "/urp/databaseinfo/addOrUpdate";
		}
		//判断code是否存在
		DatabaseInfo db=new DatabaseInfo();
		db.setCode(databaseInfo.getCode());
		db.setId(databaseInfo.getId());
		db.setState("1");
		// The probe also carries the record's id. checkcode uses this same call whenever an id is
		// present, so the id is what separates an edit check from an add check.
		if(databaseInfoService.selectCountExtId(db)>0){
			model.addAttribute("url", databaseInfo.getId()+"/update");
			model.addAttribute("SQLORPRATEMAP", Constants.SQLORPRATEMAP);
			model.addAttribute("DATABASEINFOMAP", Constants.DATABASEINFOMAP);
			model.addAttribute("DATABASEDRIVERMAP", JdbcConstructor.MAP_CLASSDRIVER);
			result.rejectValue("code", "", Message.getMessage("e.exist"));
			return "/urp/databaseinfo/addOrUpdate";
		}		
		databaseInfo.setUrl(JdbcConstructor.getURL(databaseInfo.getDbtype(), databaseInfo.getIp(), String.valueOf(databaseInfo.getPort()), databaseInfo.getDbname()));
		databaseInfoService.update(databaseInfo);
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/databaseinfo/list";
	}

	/**
	 * 获取列表
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/list",method = RequestMethod.GET)
	public String list(HttpServletRequest request,Model model) {
		String sname=request.getParameter("sname");
		String curpage=PageHtml.checkCurPage(request.getParameter("curpage"));
		Page<DatabaseInfo> page=new Page<DatabaseInfo>();
		page.setCurPage(Integer.valueOf(curpage));
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("state", "1");
		// The search term is wrapped in percent signs, e.g. "ora" becomes "%ora%". A missing or
		// empty name adds no name filter, so only the state filter applies.
		if(sname!=null&&sname.length()>0){
			params.put("name", "%"+sname+"%");
		}
		page.setParams(params);
		// The results come back through the page object passed in, which is then handed to the
		// view.
		databaseInfoService.selectPageList(page);
		model.addAttribute("page", page);
		return "/urp/databaseinfo/list";
	}
	
	@ResponseBody
	@RequestMapping(value="/validConnection.json",method = RequestMethod.GET)
	public Msg validConnection(HttpServletRequest request) {
		String ip=request.getParameter("ip");
		String db=request.getParameter("db");
		String port=request.getParameter("port");
		String dbname=request.getParameter("dbname");
		String username=request.getParameter("username");
		String password=request.getParameter("password");
		
		// The test uses the request values directly rather than a saved record, so a connection
		// can be checked before the form is submitted.
		String driver=JdbcConstructor.getClassDriver(db);
		String url=JdbcConstructor.getURL(db, ip, port, dbname);
		
		String validConnection=JdbcConstructor.validConnection(driver, url, username, password);
		
		// validConnection returns a JSON string. It is parsed into a Msg, which Spring then
		// serialises back as the response body.
		return JSON.toJavaObject(JSON.parseObject(validConnection), Msg.class);
	}
	
	/**
	 * 检查编码是否存在
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/checkcode",method = RequestMethod.POST)
    @ResponseBody
	public Map<String,Object> checkcode(HttpServletRequest request, Model model) {
		Map<String,Object> result=new HashMap<String,Object>();
		// valid starts true and turns false only when another record in state "1" has the code.
		// With no id, all such records are counted; with an id, the same call as the update
		// handler is used.
		result.put("valid", true);
		String code=request.getParameter("code");	
		String id=request.getParameter("id");
		//判断code是否存在
		DatabaseInfo db=new DatabaseInfo();
		db.setCode(code);
		db.setState("1");
		if(StringUtils.isEmpty(id)){
			if(databaseInfoService.selectCount(db)>0){
				result.put("valid", false);
			}
		}else{
			db.setId(id);
			if(databaseInfoService.selectCountExtId(db)>0){
				result.put("valid", false);
			}
		}
		return result;
	}
	
	
}
