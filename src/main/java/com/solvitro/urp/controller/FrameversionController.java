/*
 * Manages the version records of a framework under /urp/frameversion, in the same way as the
 * framework controller. It offers add and edit forms on a shared addOrUpdate view, a delete by id,
 * a paged list limited to one framework by frameId, a detail page and a download handler.
 * Redirects carry two levels of navigation state: sname and curpage for the framework list,
 * secondname and secondpage for this list, plus frameId, so each of these is passed back where the
 * handler sets it. The form views also receive Constants.FRAMETREEMAP. getDownloadNum raises the
 * download counters of both the framework and the version, then writes a Framelog entry.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.Frameinfo;
import com.solvitro.urp.pojo.Framelog;
import com.solvitro.urp.pojo.Frameversion;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.service.FrameinfoService;
import com.solvitro.urp.service.FramelogService;
import com.solvitro.urp.service.FrameversionService;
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
@RequestMapping(value="/urp/frameversion")
public class FrameversionController {
	
	@Autowired
	private FrameversionService frameversionService;
	
	@Autowired
	private FrameinfoService frameinfoService;
	
	@Autowired
	private FramelogService framelogService;

	private @Autowired UrpService urpService;

	@RequestMapping(value="/add",method=RequestMethod.GET)
	public String add(Model model,HttpServletRequest request){
		model.addAttribute("frameversion", new Frameversion());
		model.addAttribute("url", "add");
		// Constants.FRAMETREEMAP is handed to the view as it is. The add, failed-add, edit and
		// list views all receive it.
		model.addAttribute("FRAMETREEMAP", Constants.FRAMETREEMAP);
		model.addAttribute("fileUploadUrl", urpService.getSystemValueByKey(Constants.FILESERVICE));
		model.addAttribute("backUrl", request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+request.getContextPath());
		return "/urp/frameversion/addOrUpdate";
	}
	
	@LogMsg(value="新增版本")
	@RequestMapping(value="/add",method=RequestMethod.POST)
	public String add(@Valid Frameversion frameversion, BindingResult result,RedirectAttributes attr,HttpServletRequest request,Model model ){
		if(result.hasErrors()){
			model.addAttribute("url", "add");
			model.addAttribute("FRAMETREEMAP", Constants.FRAMETREEMAP);
			model.addAttribute("fileUploadUrl", urpService.getSystemValueByKey(Constants.FILESERVICE));
			model.addAttribute("backUrl", request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+request.getContextPath());
			return "/urp/frameversion/addOrUpdate";
		}
		// The owner is set from the logged-in user's id. This overwrites any userId bound from the
		// submitted form.
		frameversion.setUserId(urpService.getLoginUserid());
		// The counter starts at 0, and getDownloadNum adds 1 to it for each download.
		frameversion.setDownloadnum((long)0);
		frameversionService.insert(frameversion);
		attr.addAttribute("rkey","s.add.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("secondname", request.getParameter("secondname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("secondpage", request.getParameter("secondpage"));
		// frameId comes from the saved version itself, while delete and update read it from the
		// request. Either way, the list reopens limited to that version's framework.
		attr.addAttribute("frameId", frameversion.getFrameId());
		return "redirect:/urp/frameversion/list";
	}
	
	
	@LogMsg(value="删除版本")
	@RequestMapping(value="/{id}/delete",method=RequestMethod.GET)
	public String delete(@PathVariable String id,HttpServletRequest request,RedirectAttributes attr){
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("secondname", request.getParameter("secondname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("secondpage", request.getParameter("secondpage"));
		// All five navigation parameters are copied from the query string before the delete.
		attr.addAttribute("frameId", request.getParameter("frameId"));
		frameversionService.deleteStateById(id);
		attr.addAttribute("rkey","s.delete.success");
		return "redirect:/urp/frameversion/list";
	}
	
	@RequestMapping(value="/{id}/update",method=RequestMethod.GET)
	public String update(@PathVariable String id,Model model,HttpServletRequest request){
		// With no explicit name, Spring stores the record as "frameversion", the same attribute
		// name the add form uses.
		model.addAttribute(frameversionService.selectById(id));
		model.addAttribute("url", id+"/update");
		model.addAttribute("fileUploadUrl", urpService.getSystemValueByKey(Constants.FILESERVICE));
		model.addAttribute("backUrl", request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+request.getContextPath());
		model.addAttribute("FRAMETREEMAP", Constants.FRAMETREEMAP);
		return "/urp/frameversion/addOrUpdate";
	}
	
	@LogMsg(value="修改版本")
	@RequestMapping(value="/{id}/update",method=RequestMethod.POST)
	public String update(@Valid Frameversion frameversion,BindingResult result,HttpServletRequest request,RedirectAttributes attr){
		if(result.hasErrors()){
			return "/urp/frameversion/addOrUpdate";
		}
		frameversionService.update(frameversion);
		attr.addAttribute("rkey","s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("secondname", request.getParameter("secondname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("secondpage", request.getParameter("secondpage"));
		attr.addAttribute("frameId", request.getParameter("frameId"));
		return "redirect:/urp/frameversion/list";
	}
	
	
	@RequestMapping(value="/list",method=RequestMethod.GET)
	public String list(HttpServletRequest request,Model model){
		// frameId is put into the query parameters unconditionally, even when the request does not
		// supply it.
		String frameId=request.getParameter("frameId");
		String secondname=request.getParameter("secondname");
		String secondpage=request.getParameter("secondpage");
		// This list pages by secondpage, not curpage. curpage only travels through so the
		// framework list can be restored later.
		secondpage=PageHtml.checkCurPage(secondpage);
		Page<Frameversion> page=new Page<Frameversion>();
		page.setCurPage(Integer.valueOf(secondpage));
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("state", "1");
		params.put("frameId", frameId);
		if(secondname!=null && secondname.length()>0){
			// The version is matched as a substring, so secondname "2.1" becomes "%2.1%". An empty
			// secondname adds no version filter.
			params.put("version", "%"+secondname+"%");
		}
		page.setParams(params);
		frameversionService.selectPageList(page);
		model.addAttribute("page", page);
		model.addAttribute("FRAMETREEMAP", Constants.FRAMETREEMAP);
		return "/urp/frameversion/list";
	}
	
	@RequestMapping(value="/{id}/remarkanddownload",method=RequestMethod.GET)
	public String remarkanddownload(@PathVariable String id,Model model,HttpServletRequest request){
		model.addAttribute(frameversionService.selectById(id));
		return "/urp/frameversion/remarkanddownload";
	}
	
	@RequestMapping(value="/getDownloadNum",method=RequestMethod.GET)
	public String getDownloadNum(RedirectAttributes attr,HttpServletRequest request){
		String frameId=request.getParameter("frameId");
		Frameinfo frameinfo = frameinfoService.selectById(frameId);
		// The counter is read, raised by one and written back through a full update, so 4 becomes
		// 5. The framework is updated before the version is touched.
		frameinfo.setDownloadnum(frameinfo.getDownloadnum()+1);
		frameinfoService.update(frameinfo);
		// Only frameId is added to the redirect. sname, secondname and both page numbers are not
		// passed back from this handler.
		attr.addAttribute("frameId", request.getParameter("frameId"));		
		Framelog framelog = new Framelog();
		// The logged-in user supplies the name and id that are stored in the log entry.
		User user = urpService.getLoginUser();
		String username=user.getUsername();
		String userId = user.getId();
		String versionId = request.getParameter("versionId");
		Frameversion frameversion = frameversionService.selectById(versionId);
		// The version counter follows the same read, add one, update pattern as the framework
		// counter above.
		frameversion.setDownloadnum(frameversion.getDownloadnum()+1);
		frameversionService.update(frameversion);
		// The remark is the username, a fixed label, the framework name, "   版本 - " and then the
		// version. With username u1, framework F and version 1.2, it ends in "F   版本 - 1.2".
		String remark=username+"下载了框架："+frameinfo.getName()+"   版本 - "+frameversion.getVersion();
		framelog.setUserName(username);
		framelog.setVersionId(versionId);
		framelog.setFrameId(frameId);
		framelog.setUserId(userId);
		framelog.setRemark(remark);
		// Each call inserts exactly one log row, linking the user, the framework and the version.
		framelogService.insert(framelog);
		return "redirect:/urp/frameversion/list";
	}
	
}
