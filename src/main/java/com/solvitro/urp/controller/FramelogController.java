/*
 * Admin pages under /urp/framelog for creating, editing, deleting and paging log records through
 * FramelogService. Write handlers render the form again on validation errors; otherwise they
 * redirect to the list with sname and curpage, so the same search and page come back. The list
 * shows only state "1" rows and searches the remark field.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.urp.pojo.Framelog;
import com.solvitro.urp.service.FramelogService;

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
@RequestMapping(value="/urp/framelog")
public class FramelogController {
	
	@Autowired
	private FramelogService framelogService;


	@RequestMapping(value="/add",method=RequestMethod.GET)
	public String add(Model model,HttpServletRequest request){
		// The empty log is exposed under the key framelog, and the form target suffix is "add".
		model.addAttribute("framelog", new Framelog());
		model.addAttribute("url", "add");
		return "/urp/framelog/addOrUpdate";
	}
	
	/**
	 * The log is inserted exactly as bound, with no fields defaulted here.
	 */
	@LogMsg(value="新增日志")
	@RequestMapping(value="/add",method=RequestMethod.POST)
	public String add(@Valid Framelog framelog, BindingResult result,RedirectAttributes attr,HttpServletRequest request,Model model ){
		if(result.hasErrors()){
			return "/urp/framelog/addOrUpdate";
		}
		framelogService.insert(framelog);
		attr.addAttribute("rkey","s.add.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/framelog/list";
	}
	
	
	@LogMsg(value="删除日志")
	@RequestMapping(value="/{id}/delete",method=RequestMethod.GET)
	public String delete(@PathVariable String id,HttpServletRequest request,RedirectAttributes attr){
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		framelogService.deleteStateById(id);
		attr.addAttribute("rkey","s.delete.success");
		return "redirect:/urp/framelog/list";
	}
	
	@RequestMapping(value="/{id}/update",method=RequestMethod.GET)
	public String update(@PathVariable String id,Model model,HttpServletRequest request){
		// Added without a name, so Spring derives the key framelog, which matches the add form and
		// lets both use one template.
		model.addAttribute(framelogService.selectById(id));
		model.addAttribute("url", id+"/update");
		return "/urp/framelog/addOrUpdate";
	}
	
	@LogMsg(value="修改日志")
	@RequestMapping(value="/{id}/update",method=RequestMethod.POST)
	public String update(@Valid Framelog framelog,BindingResult result,HttpServletRequest request,RedirectAttributes attr){
		if(result.hasErrors()){
			return "/urp/framelog/addOrUpdate";
		}
		// The {id} path segment is not read, so the record that gets updated is whatever the bound
		// framelog identifies.
		framelogService.update(framelog);
		attr.addAttribute("rkey","s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/framelog/list";
	}
	
	
	@RequestMapping(value="/list",method=RequestMethod.GET)
	public String list(HttpServletRequest request,Model model){
		String sname = request.getParameter("sname");
		String curpage = request.getParameter("curpage");
		// The result is parsed with Integer.valueOf, so it must be a numeric string.
		curpage = PageHtml.checkCurPage(curpage);
		Page<Framelog> page = new Page<Framelog>();
		page.setCurPage(Integer.valueOf(curpage));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", "1");
		// Here sname is matched against remark rather than a name; for example, err becomes %err%.
		// A missing or empty sname adds no filter.
		if(sname!=null && sname.length()>0){
			params.put("remark", "%"+sname+"%");
		}
		page.setParams(params);
		framelogService.selectPageList(page);
		model.addAttribute("page", page);
		return "/urp/framelog/list";
	}

}
