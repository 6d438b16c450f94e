/*
 * Serves the admin pages for framework records under /urp/frameinfo: create and edit forms, a
 * delete by id, a paged list filtered by name, a detail page, a tree index and a showcase grouped
 * by type. The add and edit handlers share the addOrUpdate view. That view is fed a form target
 * ("url"), the file-service address read from system settings, and a backUrl built from the
 * request. POST handlers redirect to the list and carry sname and curpage, so the user comes back
 * to the same filter and page. Before rendering, the list and the showcase attach to each
 * framework the version records whose state is "1".
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.Frameinfo;
import com.solvitro.urp.pojo.Frameversion;
import com.solvitro.urp.service.FrameinfoService;
import com.solvitro.urp.service.FrameversionService;
import com.solvitro.urp.service.UrpService;

import java.util.HashMap;
import java.util.List;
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
@RequestMapping(value="/urp/frameinfo")
public class FrameinfoController {
	
	@Autowired
	private FrameinfoService frameinfoService;
	
	@Autowired
	private FrameversionService frameversionService;
	
	private @Autowired UrpService urpService;

	/**
	 * The form is bound to an empty Frameinfo. The relative "url" value "add" makes the form post
	 * back to /urp/frameinfo/add.
	 */
	@RequestMapping(value="/add",method=RequestMethod.GET)
	public String add(Model model,HttpServletRequest request){
		model.addAttribute("frameinfo", new Frameinfo());
		model.addAttribute("url", "add");
		model.addAttribute("fileUploadUrl", urpService.getSystemValueByKey(Constants.FILESERVICE));
		model.addAttribute("backUrl", request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+request.getContextPath());
		return "/urp/frameinfo/addOrUpdate";
	}
	
	@LogMsg(value="新增框架")
	@RequestMapping(value="/add",method=RequestMethod.POST)
	public String add(@Valid Frameinfo frameinfo, BindingResult result,RedirectAttributes attr,HttpServletRequest request,Model model ){
		// When validation fails, the form is shown again with the user's bound input. The view
		// attributes added by the GET handler must be added again here because a new model is
		// rendered.
		if(result.hasErrors()){
			model.addAttribute("url", "add");
			model.addAttribute("fileUploadUrl", urpService.getSystemValueByKey(Constants.FILESERVICE));
			model.addAttribute("backUrl", request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+request.getContextPath());
			return "/urp/frameinfo/addOrUpdate";
		}
		// Every new framework starts with a download count of 0.
		// FrameversionController.getDownloadNum adds 1 to it for each download.
		frameinfo.setDownloadnum((long)0);
		frameinfoService.insert(frameinfo);
		// rkey is a message key passed to the list as a query parameter. sname and curpage are
		// copied from the submitted request so the list reopens on the same filter and page.
		attr.addAttribute("rkey","s.add.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/frameinfo/list";
	}
	
	
	@LogMsg(value="删除框架")
	@RequestMapping(value="/{id}/delete",method=RequestMethod.GET)
	public String delete(@PathVariable String id,HttpServletRequest request,RedirectAttributes attr){
		// The navigation state is copied before the delete, so the redirect keeps the caller's
		// filter and page.
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		frameinfoService.deleteStateById(id);
		attr.addAttribute("rkey","s.delete.success");
		return "redirect:/urp/frameinfo/list";
	}
	
	@RequestMapping(value="/{id}/update",method=RequestMethod.GET)
	public String update(@PathVariable String id,Model model,HttpServletRequest request){
		// Because no name is given, Spring stores the record under the name generated from its
		// type, "frameinfo". That is the same name the add form uses, so one view serves both.
		model.addAttribute(frameinfoService.selectById(id));
		// The relative target "{id}/update" makes the form post to /urp/frameinfo/{id}/update,
		// which is the POST handler below.
		model.addAttribute("url", id+"/update");
		model.addAttribute("fileUploadUrl", urpService.getSystemValueByKey(Constants.FILESERVICE));
		model.addAttribute("backUrl", request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+request.getContextPath());
		return "/urp/frameinfo/addOrUpdate";
	}
	
	@LogMsg(value="修改框架")
	@RequestMapping(value="/{id}/update",method=RequestMethod.POST)
	public String update(@Valid Frameinfo frameinfo,BindingResult result,HttpServletRequest request,RedirectAttributes attr){
		if(result.hasErrors()){
			return "/urp/frameinfo/addOrUpdate";
		}
		// The whole bound record is passed to the service, and the redirect keeps the sname and
		// curpage of the submitting page.
		frameinfoService.update(frameinfo);
		attr.addAttribute("rkey","s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		return "redirect:/urp/frameinfo/list";
	}
	
	
	@RequestMapping(value="/list",method=RequestMethod.GET)
	public String list(HttpServletRequest request,Model model){
		String sname=request.getParameter("sname");
		String curpage=request.getParameter("curpage");
		// checkCurPage normalises the raw page string first. Integer.valueOf on the next line
		// depends on it returning a numeric string.
		curpage=PageHtml.checkCurPage(curpage);
		Page<Frameinfo> page=new Page<Frameinfo>();
		page.setCurPage(Integer.valueOf(curpage));
		Map<String, Object> params=new HashMap<String, Object>();
		// Only records with state "1" are listed.
		params.put("state", "1");
		if(sname!=null && sname.length()>0){
			// The name is wrapped in % wildcards for a substring match, so sname "boot" becomes
			// "%boot%". A missing or empty sname leaves the name key out and the list is not
			// filtered by name.
			params.put("name", "%"+sname+"%");
		}
		page.setParams(params);
		// selectPageList fills the page object in place, and the loop below reads its queryList
		// afterwards.
		frameinfoService.selectPageList(page);
		// Each framework on the current page gets one extra query. It fetches a single state "1"
		// version through selectOne, which is attached for the list view.
		for(Frameinfo frameinfo : page.getQueryList()){
			Frameversion frameversion = new Frameversion();
			frameversion.setState("1");
			frameversion.setFrameId(frameinfo.getId());
			frameversion = frameversionService.selectOne(frameversion);
			frameinfo.setFrameversion(frameversion);
		}
		model.addAttribute("page", page);
		return "/urp/frameinfo/list";
	}
	
	@RequestMapping(value="/{id}/remark",method=RequestMethod.GET)
	public String remark(@PathVariable String id,Model model,HttpServletRequest request){
		model.addAttribute(frameinfoService.selectById(id));
		return "/urp/frameinfo/remark";
	}
	
	
	@RequestMapping(value="/index",method=RequestMethod.GET)
	public String index(HttpServletRequest request,Model model){
		// The service builds the tree JSON and is given the context path for use in the node
		// links.
		String treeNodes = frameinfoService.getFrameinfoZtreeJson(request.getContextPath());
		model.addAttribute("treeNodes", treeNodes);
		return "/urp/frameinfo/index";
	}
	
	@RequestMapping(value="/show",method=RequestMethod.GET)
	public String show(Model model,HttpServletRequest request){
		//java框架
		Frameinfo queryInfo = new Frameinfo();
		// One query object is reused for all six categories. Only setType changes between them, so
		// the state "1" filter applies to each query.
		queryInfo.setState("1");
		queryInfo.setType("java");
		List<Frameinfo> javaFrameList = frameinfoService.selectList(queryInfo);
		
		// For every framework of the type, all of its state "1" versions are fetched and attached.
		// That is one query per framework, and the same pattern repeats for each category below.
		for(Frameinfo info : javaFrameList){
			Frameversion queryVersion = new Frameversion();
			queryVersion.setState("1");
			queryVersion.setFrameId(info.getId());
			List<Frameversion> frameversionList = frameversionService.selectList(queryVersion);
			info.setFrameversionList(frameversionList);
		}
		model.addAttribute("javaFrameList",javaFrameList);
		
		//gis框架
		queryInfo.setType("gis");
		List<Frameinfo> gisFrameList = frameinfoService.selectList(queryInfo);
		for(Frameinfo info : gisFrameList){
			Frameversion queryVersion = new Frameversion();
			queryVersion.setState("1");
			queryVersion.setFrameId(info.getId());
			List<Frameversion> frameversionList = frameversionService.selectList(queryVersion);
			info.setFrameversionList(frameversionList);
		}
		model.addAttribute("gisFrameList",gisFrameList);
		
		//前端框架
		queryInfo.setType("frontend");
		List<Frameinfo> frontendFrameList = frameinfoService.selectList(queryInfo);
		for(Frameinfo info : frontendFrameList){
			Frameversion queryVersion = new Frameversion();
			queryVersion.setState("1");
			queryVersion.setFrameId(info.getId());
			List<Frameversion> frameversionList = frameversionService.selectList(queryVersion);
			info.setFrameversionList(frameversionList);
		}
		model.addAttribute("frontendFrameList",frontendFrameList);
		
		//终端框架
		queryInfo.setType("terminal");
		List<Frameinfo> terminalFrameList = frameinfoService.selectList(queryInfo);
		for(Frameinfo info : terminalFrameList){
			Frameversion queryVersion = new Frameversion();
			queryVersion.setState("1");
			queryVersion.setFrameId(info.getId());
			List<Frameversion> frameversionList = frameversionService.selectList(queryVersion);
			info.setFrameversionList(frameversionList);
		}
		model.addAttribute("terminalFrameList",terminalFrameList);
		
		//数据库框架
		queryInfo.setType("database");
		List<Frameinfo> databaseFrameList = frameinfoService.selectList(queryInfo);
		for(Frameinfo info : databaseFrameList){
			Frameversion queryVersion = new Frameversion();
			queryVersion.setState("1");
			queryVersion.setFrameId(info.getId());
			List<Frameversion> frameversionList = frameversionService.selectList(queryVersion);
			info.setFrameversionList(frameversionList);
		}
		model.addAttribute("databaseFrameList",databaseFrameList);
		
		//其他框架
		queryInfo.setType("others");
		List<Frameinfo> othersFrameList = frameinfoService.selectList(queryInfo);
		for(Frameinfo info : othersFrameList){
			Frameversion queryVersion = new Frameversion();
			queryVersion.setState("1");
			queryVersion.setFrameId(info.getId());
			List<Frameversion> frameversionList = frameversionService.selectList(queryVersion);
			info.setFrameversionList(frameversionList);
		}
		model.addAttribute("othersFrameList",othersFrameList);

		// The view receives six lists, one per type: java, gis, frontend, terminal, database and
		// others.
		return "/urp/frameinfo/show";
	}

}
