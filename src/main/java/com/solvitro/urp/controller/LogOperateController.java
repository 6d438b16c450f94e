/*
 * Runs the add, edit, delete and paged search screens for operation-log records through Spring
 * MVC. Each POST is bean-validated and either shows its form again with errors or saves through
 * LogOperateService and redirects to the list. Edit and delete copy the sname and curpage request
 * parameters onto that redirect so the user returns to the same filtered page. The list handler
 * takes the page number from the request and the page size from UrpService, adds an optional name
 * pattern to a Page, and lets the service load the rows into it.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.urp.pojo.LogOperate;
import com.solvitro.urp.service.LogOperateService;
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
@RequestMapping("/urp/logoperate")
public class LogOperateController {
	
	@Autowired
	private LogOperateService logOperateService;
	
	@Autowired
	private UrpService urpService;
 
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(Model  model) {
		// The form binds to the "logOperate" attribute, so a blank instance is supplied for a new
		// entry.
		model.addAttribute("logOperate",new LogOperate());
		return "/urp/logoperate/add";
	}

	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid LogOperate logOperate, BindingResult result, RedirectAttributes  attr) {
		// No redirect on validation failure, so the errors and the entered values stay available
		// to the form view.
		if (result.hasErrors()) {
			return "/urp/logoperate/add";
		}
		logOperateService.insert(logOperate);
		// These values become query parameters on the redirect to the list; rkey carries a message
		// key.
		attr.addAttribute("logOperateID",logOperate.getId());
		attr.addAttribute("rkey", "s.add.success");
		return "redirect:/urp/logoperate/list";
	}

	@RequestMapping(value ="/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id,HttpServletRequest request, RedirectAttributes  attr) {
		// The search text and page number are copied before the delete so the list reopens at the
		// same place.
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		logOperateService.deleteById(id);
		attr.addAttribute("id", id);
		attr.addAttribute("rkey", "s.delete.success");
		return "redirect:/urp/logoperate/list";
	}

	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(@PathVariable String id, Model model) {
		// The attribute name is derived from the class, giving "logOperate" to match the add form.
		model.addAttribute(logOperateService.selectById(id));
		return "/urp/logoperate/update";
	}

	@RequestMapping(value ="/{id}/update", method = RequestMethod.POST)
	public String update(@Valid LogOperate logOperate, BindingResult result,
			HttpServletRequest request, RedirectAttributes  attr) {
		if (result.hasErrors()) {
			return "/urp/logoperate/update";
		}
		logOperateService.update(logOperate);
		attr.addAttribute("logOperateID",logOperate.getId());
		attr.addAttribute("rkey", "s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/logoperate/list";
	}

	@RequestMapping(value ="/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request, Model model) {
		String sname = request.getParameter("sname");
		model.addAttribute("sname",sname);
		String curpage =  PageHtml.checkCurPage(request.getParameter("curpage"));
		model.addAttribute("curpage",curpage);
		
		Page<LogOperate> page = new Page<LogOperate>();
		// checkCurPage must yield digits, or Integer.valueOf throws NumberFormatException.
		page.setCurPage(Integer.valueOf(curpage));
		page.setPageSize(urpService.getUserPageSize());
		
		// Only a non-empty sname adds a filter: "job" becomes "%job%" under the "name" key;
		// otherwise params stay unset.
		if(sname!=null && sname.length()>0){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", "%"+sname+"%");
			page.setParams(params);
		}

		// The page is filled in place; the call's return value is not used.
		logOperateService.selectPageList(page);
		model.addAttribute("page",page);
		
		return "/urp/logoperate/list";
	}

}
