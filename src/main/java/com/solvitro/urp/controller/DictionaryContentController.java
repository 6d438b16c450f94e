/*
 * Serves the admin pages for individual dictionary entries: an add and edit form, deletion by id,
 * a paged list with a search, and a check that an entry key is free. Each entry belongs to a
 * dictionary type through its code, and a key may not repeat among active entries (state "1") of
 * that code. After every add, update or delete, the handler reloads that code's active,
 * displayable entries. It then rebuilds the type's entry list and key-to-value map inside the
 * ServletContext attribute "dictionaryTypeMap", so that this shared map follows the database.
 * Write handlers redirect to the list and carry its filter and paging parameters with them.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.message.Message;
import com.solvitro.urp.pojo.DictionaryContent;
import com.solvitro.urp.pojo.DictionaryType;
import com.solvitro.urp.service.DictionaryContentService;
import com.solvitro.urp.service.UrpService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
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
@RequestMapping("/urp/dictionarycontent")
public class DictionaryContentController {

	@Autowired
	private DictionaryContentService dictionaryContentService;
	
	@Autowired
	private UrpService urpService;
	
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(Model model,HttpServletRequest request) {
		// The blank entry binds the form, and url "add" makes the shared addOrUpdate form post
		// back to /add.
		model.addAttribute("dictionaryContent",new DictionaryContent());
        model.addAttribute("url","add");
		return "/urp/dictionarycontent/addOrUpdate";
	}

	@LogMsg("新增字典数据")
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid DictionaryContent dictionaryContent, BindingResult result, RedirectAttributes attr,HttpServletRequest request,Model model) {
		// Bean validation errors send the form back as entered, before any service call.
		if(result.hasErrors()){
			return "/urp/dictionarycontent/addOrUpdate";
		}
		
		// The probe counts active entries with the same code and key, and any hit puts the
		// "e.exist" message on the dictionaryKey field instead of inserting; url is set again so
		// the redisplayed form still posts to add.
		DictionaryContent dc = new DictionaryContent();
		dc.setCode(dictionaryContent.getCode());
		dc.setDictionaryKey(dictionaryContent.getDictionaryKey());
		dc.setState("1");
        if(dictionaryContentService.selectCount(dc) > 0){
        	model.addAttribute("url","add");
			result.rejectValue("dictionaryKey", "", Message.getMessage("e.exist"));
			return "/urp/dictionarycontent/addOrUpdate";
        }
		
		dictionaryContentService.insert(dictionaryContent);
		
		// These become query parameters of the redirect, so the list reopens with the caller's
		// type code, search text, both page numbers and standard filter, while rkey names the
		// message to show.
		attr.addAttribute("rkey","s.add.success");
		attr.addAttribute("code", request.getParameter("code"));
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("secondname", request.getParameter("secondname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("secondpage", request.getParameter("secondpage"));
		attr.addAttribute("searchname", request.getParameter("searchname"));
		attr.addAttribute("isstandard",request.getParameter("isstandard"));
		
		// 刷新应用级字典缓存
		ServletContext application = request.getServletContext();
		// The cached map must already hold a type under the entry's code, or get returns null and
		// the next dereference throws NullPointerException after the insert has already run.
		Map<String,DictionaryType> dictionaryTypeMap = (Map<String,DictionaryType>)application.getAttribute("dictionaryTypeMap");
		DictionaryType dictionaryType = dictionaryTypeMap.get(dictionaryContent.getCode());
		DictionaryContent queryDc = new DictionaryContent();
		queryDc.setState("1");
		queryDc.setIsdisplay("1"); 
		queryDc.setCode(dictionaryType.getCode());
		// Only entries that are both active and displayable (isdisplay "1") are cached, so hidden
		// entries stay in the database but are absent from the cached list and map.
		List<DictionaryContent> dictionaryContentList = dictionaryContentService.selectList(queryDc);
		// 设置字典子项目
		dictionaryType.setDictionaryContentList(dictionaryContentList);
		// 设置字典map项目
		Map<String,Object> dcMap = new HashMap<String,Object>();
		// When two returned entries share a key, the later one in the list wins; an empty list
		// gives an empty map.
		for(DictionaryContent dcon : dictionaryContentList){
			dcMap.put(dcon.getDictionaryKey(), dcon.getDictionaryValue());
		}
		dictionaryType.setDictionaryContentMap(dcMap);
		dictionaryTypeMap.put(dictionaryType.getCode(), dictionaryType);
		// The map was already changed in place, so this sets the attribute to the same object
		// again.
		application.setAttribute("dictionaryTypeMap",dictionaryTypeMap);
		
		return "redirect:/urp/dictionarycontent/list";
	}

	@LogMsg("删除字典数据")
	@RequestMapping(value = "/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id,HttpServletRequest request,RedirectAttributes attr) {
		// Filter and paging parameters are copied first so the redirect returns to the same list
		// page.
		attr.addAttribute("code", request.getParameter("code"));
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("secondname", request.getParameter("secondname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("secondpage", request.getParameter("secondpage"));
		attr.addAttribute("searchname", request.getParameter("searchname"));
		attr.addAttribute("isstandard",request.getParameter("isstandard"));
		
		dictionaryContentService.deleteStateById(id);
		attr.addAttribute("rkey","s.delete.success");
		
		// 刷新应用级字典缓存
		DictionaryContent dictionaryContent = dictionaryContentService.selectById(id);
		ServletContext application = request.getServletContext();
		Map<String,DictionaryType> dictionaryTypeMap = (Map<String,DictionaryType>)application.getAttribute("dictionaryTypeMap");
		DictionaryType dictionaryType = dictionaryTypeMap.get(dictionaryContent.getCode());
		DictionaryContent queryDc = new DictionaryContent();
		queryDc.setState("1");
		queryDc.setIsdisplay("1");
		queryDc.setCode(dictionaryType.getCode());
		List<DictionaryContent> dictionaryContentList = dictionaryContentService.selectList(queryDc);
		// 设置字典子项目
		dictionaryType.setDictionaryContentList(dictionaryContentList);
		// 设置字典map项目
		Map<String,Object> dcMap = new HashMap<String,Object>();
		for(DictionaryContent dcon : dictionaryContentList){
			dcMap.put(dcon.getDictionaryKey(), dcon.getDictionaryValue());
		}
		dictionaryType.setDictionaryContentMap(dcMap);
		dictionaryTypeMap.put(dictionaryType.getCode(), dictionaryType);
		application.setAttribute("dictionaryTypeMap",dictionaryTypeMap);
		
		return "redirect:/urp/dictionarycontent/list";
	}
	
	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(@PathVariable String id, Model model,HttpServletRequest request) {
		// The loaded entry is added under its default attribute name, which the form binds, and
		// url points the form's post at this entry's update path.
		model.addAttribute(dictionaryContentService.selectById(id));
		model.addAttribute("url",id+"/update");
		return "/urp/dictionarycontent/addOrUpdate";
	}

	@LogMsg("修改字典数据")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
	public String update(@Valid DictionaryContent dictionaryContent, BindingResult result, HttpServletRequest request, RedirectAttributes attr,Model model) {
		if(result.hasErrors()){
			return "/urp/dictionarycontent/addOrUpdate";
		}
		
		// Unlike add, the probe carries the entry's own id and goes to selectCountExtId; a
		// positive count rejects the key with the same "e.exist" message.
		DictionaryContent dc = new DictionaryContent();
		dc.setCode(dictionaryContent.getCode());
		dc.setDictionaryKey(dictionaryContent.getDictionaryKey());
		dc.setState("1");
		dc.setId(dictionaryContent.getId());
        if(dictionaryContentService.selectCountExtId(dc) > 0){
        	model.addAttribute("url",dictionaryContent.getId() + "/update");
        	result.rejectValue("dictionaryKey", "", Message.getMessage("e.exist"));
			return "/urp/dictionarycontent/addOrUpdate";
        }
		
		dictionaryContentService.update(dictionaryContent);
		attr.addAttribute("rkey","s.update.success");
		
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("secondname", request.getParameter("secondname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("secondpage", request.getParameter("secondpage"));
		attr.addAttribute("code", request.getParameter("code"));
		attr.addAttribute("searchname", request.getParameter("searchname"));
		attr.addAttribute("isstandard",request.getParameter("isstandard"));
		
		// 刷新应用级字典缓存
		ServletContext application = request.getServletContext();
		Map<String,DictionaryType> dictionaryTypeMap = (Map<String,DictionaryType>)application.getAttribute("dictionaryTypeMap");
		// As in add, the type for the submitted code must already be cached.
		DictionaryType dictionaryType = dictionaryTypeMap.get(dictionaryContent.getCode());
		DictionaryContent queryDc = new DictionaryContent();
		queryDc.setState("1");
		queryDc.setIsdisplay("1");
		queryDc.setCode(dictionaryType.getCode());
		List<DictionaryContent> dictionaryContentList = dictionaryContentService.selectList(queryDc);
		dictionaryType.setDictionaryContentList(dictionaryContentList);
		// 设置字典map项目
		Map<String,Object> dcMap = new HashMap<String,Object>();
		for(DictionaryContent dcon : dictionaryContentList){
			dcMap.put(dcon.getDictionaryKey(), dcon.getDictionaryValue());
		}
		dictionaryType.setDictionaryContentMap(dcMap);
		dictionaryTypeMap.put(dictionaryType.getCode(), dictionaryType);
		application.setAttribute("dictionaryTypeMap",dictionaryTypeMap);
		
		return "redirect:/urp/dictionarycontent/list";
	}
	
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request,Model model) {
		// secondname and secondpage are this list's own filter and page parameters.
		String secondname = request.getParameter("secondname");
		String secondpage = PageHtml.checkCurPage(request.getParameter("secondpage"));
		
		String searchname = request.getParameter("searchname");
		String code = request.getParameter("code");
		
		Page<DictionaryContent> page = new Page<DictionaryContent>(); 
		page.setPageSize(urpService.getUserPageSize());
		// Integer.valueOf throws NumberFormatException unless checkCurPage hands back numeric
		// text.
		page.setCurPage(Integer.valueOf(secondpage));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("state", "1");
        if (secondname != null && secondname.length() > 0) {
        	// The text is wrapped in % on both sides, e.g. secondname "ab" becomes "%ab%".
        	params.put("dictionaryValue", "%" + secondname + "%");
        }
        
		String return_url = "";
		// A non-empty searchname overwrites the secondname filter, drops the code filter and
		// selects the searchlist view, e.g. secondname "a" with searchname "b" gives
		// dictionaryValue "%b%"; otherwise the list is limited to the given code, which may be
		// null.
		if(StringUtils.isNotEmpty(searchname)){
			params.put("dictionaryValue", "%" + searchname + "%");
			return_url = "/urp/dictionarycontent/searchlist";
		}else{
			params.put("code", code);
			return_url = "/urp/dictionarycontent/list";
		}

		page.setParams(params);
		dictionaryContentService.selectPageList(page);
		// The view reads the page object after selectPageList has run on it.
		model.addAttribute("page", page);
		
		return return_url;
	}
	
	/**
	 * 验证字典key值是否可用
	 */
	@RequestMapping(value = "/checkkey",method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> checkkey(HttpServletRequest request,Model model) {
        // Answers {"valid": true} unless an active entry of the same code already has this key; an
        // empty id means a new entry and uses selectCount, otherwise the id goes with the probe to
        // selectCountExtId, matching the add and update handlers.
        Map<String, Object> result = new HashMap<String, Object>();
		result.put("valid", true);

		String dictionaryKey = request.getParameter("dictionaryKey");
		String code = request.getParameter("code");
		String id = request.getParameter("id");
        DictionaryContent dc = new DictionaryContent();
        dc.setCode(code);
        dc.setDictionaryKey(dictionaryKey);
        dc.setState("1");
        if(StringUtils.isEmpty(id)){
        	if (dictionaryContentService.selectCount(dc) > 0) {
    			result.put("valid", false);
    		}
        }else{
        	dc.setId(id);
        	if (dictionaryContentService.selectCountExtId(dc) > 0) {
    			result.put("valid", false);
    		} 
        }
        
		return result;
	}
}
