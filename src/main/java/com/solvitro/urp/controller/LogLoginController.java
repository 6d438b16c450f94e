/*
 * Runs the add, edit, delete and paged search screens for login-log records through Spring MVC.
 * Posted forms are bean-validated: on errors the form view is shown again, otherwise
 * LogLoginService writes the record and the browser is redirected to the list. Edit and delete
 * also pass the incoming sname and curpage parameters along on that redirect, so the list reopens
 * with the same filter and page. The list handler builds a Page from the requested page number and
 * the page size from UrpService, adds an optional name pattern, and has the service fill it.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.urp.pojo.LogLogin;
import com.solvitro.urp.service.LogLoginService;
import com.solvitro.urp.service.UrpService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/urp/loglogin")
public class LogLoginController {
	
	@Autowired
	private LogLoginService logLoginService;
	
	@Autowired
	private UrpService urpService;
 
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(Model  model) {
		// An empty LogLogin is bound under "logLogin" so the add form has an object to render
		// against.
		model.addAttribute("logLogin",new LogLogin());
		return "/urp/loglogin/add";
	}

	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid LogLogin logLogin, BindingResult result, RedirectAttributes  attr) {
		// Returning the view name instead of redirecting keeps the binding errors and the
		// submitted values in the model for redisplay.
		if (result.hasErrors()) {
			return "/urp/loglogin/add";
		}
		logLoginService.insert(logLogin);
		// Values given to RedirectAttributes.addAttribute are appended to the redirect URL as
		// query parameters.
		attr.addAttribute("logLoginID",logLogin.getId());
		attr.addAttribute("rkey", "s.add.success");
		return "redirect:/urp/loglogin/list";
	}

	@RequestMapping(value ="/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id,HttpServletRequest request, RedirectAttributes  attr) {
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		logLoginService.deleteById(id);
		attr.addAttribute("id", id);
		attr.addAttribute("rkey", "s.delete.success");
		return "redirect:/urp/loglogin/list";
	}

	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(@PathVariable String id, Model model) {
		// With no explicit name, Spring derives the attribute name from the class, here
		// "logLogin", the same name the add form uses.
		model.addAttribute(logLoginService.selectById(id));
		return "/urp/loglogin/update";
	}

	@RequestMapping(value ="/{id}/update", method = RequestMethod.POST)
	public String update(@Valid LogLogin logLogin, BindingResult result,
			HttpServletRequest request, RedirectAttributes  attr) {
		if (result.hasErrors()) {
			return "/urp/loglogin/update";
		}
		logLoginService.update(logLogin);
		attr.addAttribute("logLoginID",logLogin.getId());
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/loglogin/list";
	}

	@RequestMapping(value ="/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		String sname = request.getParameter("sname");
		model.addAttribute("sname",sname);
		String curpage =  PageHtml.checkCurPage(request.getParameter("curpage"));
		model.addAttribute("curpage",curpage);
		
		Page<LogLogin> page = new Page<LogLogin>();
		// Integer.valueOf relies on checkCurPage returning a numeric string; any other value
		// throws NumberFormatException.
		page.setCurPage(Integer.valueOf(curpage));
		page.setPageSize(urpService.getUserPageSize());
		
		// A blank or absent sname leaves params unset; otherwise, for example, "adm" is stored
		// under "name" as "%adm%".
		if(sname!=null && sname.length()>0){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", "%"+sname+"%");
			page.setParams(params);
		}

		// The return value is not used; the rows are read from the page object that this call
		// fills.
		logLoginService.selectPageList(page);
		model.addAttribute("page",page);
		
		return "/urp/loglogin/list";
	}

}
