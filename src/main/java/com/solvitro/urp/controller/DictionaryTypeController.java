/*
 * Spring MVC controller for maintaining dictionary types: it creates, edits and deletes them,
 * lists them with paging, serves a tree view and answers an AJAX code-availability check. Create,
 * update and delete first check the database for active (state "1") rows, then write through the
 * type service. They then adjust the application-scoped "dictionaryTypeMap" in the ServletContext
 * so that the cache, keyed by type code, follows the database. Every write ends with a redirect to
 * the list and carries the list's search and paging parameters so the same view reopens. The
 * refresh action calls each active sync target's datasync endpoint.
 */
package com.solvitro.urp.controller;

import com.alibaba.fastjson.JSONObject;
import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.http.HttpGet;
import com.solvitro.trundle.message.Message;
import com.solvitro.urp.pojo.DictionaryContent;
import com.solvitro.urp.pojo.DictionaryType;
import com.solvitro.urp.pojo.SystemDatasync;
import com.solvitro.urp.service.DictionaryContentService;
import com.solvitro.urp.service.DictionaryTypeService;
import com.solvitro.urp.service.SystemDatasyncService;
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
@RequestMapping("/urp/dictionarytype")
public class DictionaryTypeController {

	/**
	 * Used only by refresh, to log a failed sync together with the request URI.
	 */
	private Logger logger = Logger.getLogger(DictionaryTypeController.class);
	
	/**
	 * Backs the duplicate-code counts, persistence, paged listing and tree JSON.
	 */
	@Autowired
	private DictionaryTypeService dictionaryTypeService;
	
	/**
	 * Counts active items that block a delete and reloads the displayed items that the update puts
	 * in the cache.
	 */
	@Autowired
	private DictionaryContentService dictionaryContentService;
	
	@Autowired
	private UrpService urpService;
	
	@Autowired
	private SystemDatasyncService systemDatasyncService;
	
	/**
	 * The "url" attribute is the relative form action, which lets add and update share the
	 * addOrUpdate template.
	 */
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(Model model,HttpServletRequest request) {
		model.addAttribute("dictionaryType",new DictionaryType());
        model.addAttribute("url","add");
		return "/urp/dictionarytype/addOrUpdate";
	}
	
	@LogMsg("新增数据字典")
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(@Valid DictionaryType dictionaryType, BindingResult result, RedirectAttributes attr,HttpServletRequest request,Model model) {
		if(result.hasErrors()){
			return "/urp/dictionarytype/addOrUpdate";
		}
		
		// The probe holds only code and state "1", so logically deleted types never block reuse of
		// a code; if "SEX" is active, the count is 1 and the code field gets the e.exist error.
		DictionaryType dt = new DictionaryType();
		dt.setCode(dictionaryType.getCode());
		dt.setState("1");
        if(dictionaryTypeService.selectCount(dt) > 0){
        	model.addAttribute("url","add");
			result.rejectValue("code", "", Message.getMessage("e.exist"));
			return "/urp/dictionarytype/addOrUpdate";
        }
		
		dictionaryTypeService.insert(dictionaryType);
		
		// The message key plus sname, curpage and isstandard let the list reopen on the same
		// search and page; the node attributes identify the new type.
		attr.addAttribute("rkey","s.add.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("isstandard",request.getParameter("isstandard"));
		attr.addAttribute("nodecode", dictionaryType.getCode());
		attr.addAttribute("nodeid", dictionaryType.getId());
		attr.addAttribute("nodename", dictionaryType.getName());
		
		// 刷新应用级字典缓存
		ServletContext application = request.getServletContext();
		// This map is shared by every request in the application; the new entry gets no content
		// list or content map here.
		Map<String,DictionaryType> dictionaryTypeMap = (Map<String,DictionaryType>)application.getAttribute("dictionaryTypeMap");
		
		// 新增加一个dictionaryType对象（里面的字典内容为空）
		dictionaryTypeMap.put(dictionaryType.getCode(), dictionaryType);
		application.setAttribute("dictionaryTypeMap",dictionaryTypeMap);
		
		return "redirect:/urp/dictionarytype/list";
	}

	@LogMsg("删除数据字典")
	@RequestMapping(value = "/{id}/delete", method = RequestMethod.GET)
	public String delete(@PathVariable String id,HttpServletRequest request,RedirectAttributes attr) {
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("isstandard",request.getParameter("isstandard"));
		
		// The type is loaded first because the check for blocking items matches content rows by
		// the type's code, not its id.
		DictionaryType dt = dictionaryTypeService.selectById(id);
		DictionaryContent searchDc = new DictionaryContent();
		searchDc.setCode(dt.getCode());
		searchDc.setState("1");

		ServletContext application = request.getServletContext();
		Map<String,DictionaryType> dictionaryTypeMap = (Map<String,DictionaryType>)application.getAttribute("dictionaryTypeMap");

		// With, say, 3 active content rows under the code, only the e.delete.exist key is set, and
		// both the database row and the cache entry stay unchanged.
		if(dictionaryContentService.selectCount(searchDc) > 0){
			// 仍有字典数据时不允许删除
			attr.addAttribute("rkey","e.delete.exist");	
		}else{
			dictionaryTypeService.deleteStateById(id);
			attr.addAttribute("rkey","s.delete.success");
			// 从应用级字典缓存中移除
			dictionaryTypeMap.remove(dt.getCode());
		}
		// Set in both branches, so the list reselects the same node whether or not the delete
		// happened.
		attr.addAttribute("nodeid", id);
		
		application.setAttribute("dictionaryTypeMap",dictionaryTypeMap);
		
		return "redirect:/urp/dictionarytype/list";
	}
	
	/**
	 * Targets are called in list order; a response whose "code" is "0" sets the error key and
	 * stops the loop, so later targets are not called. Any exception, including a missing "code"
	 * field or bad JSON, is caught, logged and reported with the same error key.
	 */
	@LogMsg("数据同步")
	@RequestMapping(value = "/refresh", method = RequestMethod.GET)
	public String refresh(HttpServletRequest request,RedirectAttributes attr) {
		
		// Stays the success key when no active targets exist, because the loop then never runs.
		String rkey = "s.refresh.success";
		try{
			// 获取同步地址
			SystemDatasync search = new SystemDatasync();
			search.setState("1");
			List<SystemDatasync> dataList = systemDatasyncService.selectList(search);
			
			// 新建get请求
			HttpGet get = new HttpGet();
			
			// 遍历同步数据
			for (SystemDatasync s : dataList) {
				
				// 同步数据
				String result = get.get(s.getAddress() + "/urpbasic/datasync");
				JSONObject obj = JSONObject.parseObject(result);
				if("0".equals(obj.get("code").toString())){
					rkey = "e.refresh.error";
					break;
				}
			}
		}catch(Exception e){
			rkey = "e.refresh.error";
			logger.error("数据同步失败："+request.getRequestURI(),e);
		}
		
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("isstandard",request.getParameter("isstandard"));
		attr.addAttribute("rkey", rkey);
			
		return "redirect:/urp/dictionarytype/list";
	}
	
	@RequestMapping(value = "/{id}/update", method = RequestMethod.GET)
	public String update(@PathVariable String id, Model model,HttpServletRequest request) {
		// Added without a name, so Spring derives "dictionaryType" from the class, the same model
		// name the add form uses.
		model.addAttribute(dictionaryTypeService.selectById(id));
		model.addAttribute("url",id + "/update");
		return "/urp/dictionarytype/addOrUpdate";
	}

	@LogMsg("修改数据字典")
	@RequestMapping(value = "/{id}/update", method = RequestMethod.POST)
	public String update(@Valid DictionaryType dictionaryType, BindingResult result, HttpServletRequest request, RedirectAttributes attr,Model model) {
		if(result.hasErrors()){
			return "/urp/dictionarytype/addOrUpdate";
		}
		
		// The id is included so that selectCountExtId can leave out the row being edited, and
		// keeping the current code is not counted as a duplicate.
		DictionaryType dt = new DictionaryType();
		dt.setCode(dictionaryType.getCode());
		dt.setState("1");
		dt.setId(dictionaryType.getId());
        if(dictionaryTypeService.selectCountExtId(dt) > 0){
        	model.addAttribute("url",dictionaryType.getId() + "/update");
			result.rejectValue("code", "", Message.getMessage("e.exist"));
			return "/urp/dictionarytype/addOrUpdate";
        }
		
		// Read before the update because the cache entry sits under the old code; after the
		// update, selectById would return the new one.
		String originCode = dictionaryTypeService.selectById(dictionaryType.getId()).getCode();
		dictionaryTypeService.update(dictionaryType);
		
		attr.addAttribute("rkey","s.update.success");
		attr.addAttribute("sname", request.getParameter("sname"));
		attr.addAttribute("curpage", request.getParameter("curpage"));
		attr.addAttribute("isstandard",request.getParameter("isstandard"));
		attr.addAttribute("nodeid", dictionaryType.getId());
		attr.addAttribute("nodename", dictionaryType.getName());
		
		// 刷新应用级字典缓存
		ServletContext application = request.getServletContext();
		Map<String,DictionaryType> dictionaryTypeMap = (Map<String,DictionaryType>)application.getAttribute("dictionaryTypeMap");
		// Only items that are active and displayed (isdisplay "1") under the new code go into the
		// cache.
		DictionaryContent queryDc = new DictionaryContent();
		queryDc.setState("1");
		queryDc.setIsdisplay("1");
		queryDc.setCode(dictionaryType.getCode());
		List<DictionaryContent> dictionaryContentList = dictionaryContentService.selectList(queryDc);
		
		// 设置字典子项目
		dictionaryType.setDictionaryContentList(dictionaryContentList);
		// 设置字典map项目
		Map<String,Object> dcMap = new HashMap<String,Object>();
		// Keyed by dictionary key; if two items share a key, the later one in the list wins.
		for(DictionaryContent dcon : dictionaryContentList){
			dcMap.put(dcon.getDictionaryKey(), dcon.getDictionaryValue());
		}
		// The submitted object replaces the cached entry, so fields not posted by the form come
		// from the request object, not from the previous cache entry. If the code was changed, the
		// old code's entry is taken out of the map.
		dictionaryType.setDictionaryContentMap(dcMap);
		dictionaryTypeMap.remove(originCode);
		dictionaryTypeMap.put(dictionaryType.getCode(), dictionaryType);
		application.setAttribute("dictionaryTypeMap",dictionaryTypeMap);
		
		return "redirect:/urp/dictionarytype/list";
	}
	
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String list(HttpServletRequest request,Model model) {
		String sname = request.getParameter("sname");
		String isstandard = request.getParameter("isstandard");
		// Normalised by checkCurPage before Integer.valueOf parses it.
		String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));

		Page<DictionaryType> page = new Page<DictionaryType>(); 
		page.setCurPage(Integer.valueOf(curpage));
		page.setPageSize(urpService.getUserPageSize());

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("state", "1");
        if (sname != null && sname.length() > 0) {
        	// Wrapped in % so the name matches as a substring.
        	params.put("name", "%" + sname + "%");
        }
        if(isstandard != null && isstandard.length() > 0){
        	params.put("isstandard", isstandard);
        }
        // With isstandard "0" the params are state, isstandard and isnot_standard; values other
        // than "0" and "1" add only isstandard.
        if("1".equals(isstandard)){
        	params.put("is_standard", isstandard);
        }else if("0".equals(isstandard)){
        	params.put("isnot_standard", isstandard);
        }
        
		page.setParams(params);
		// The return value is not used; the page object passed in is what the view gets.
		dictionaryTypeService.selectPageList(page);
		model.addAttribute("page", page);
		
		return "/urp/dictionarytype/list";
	}
	
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String index(HttpServletRequest request,Model model) {
		// The context path is passed so the tree JSON can hold links under this application.
		String treeNodes = dictionaryTypeService.getDictypeZtreeJson(request.getContextPath());
		model.addAttribute("treeNodes",treeNodes);
		return "/urp/dictionarytype/index";
	}
	
	/**
	 * 验证字典类别编码是否可用
	 */
	@RequestMapping(value = "/checkcode",method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> checkcode(HttpServletRequest request,Model model) {
        // The response is {"valid": true|false}; it starts valid and is cleared only by a matching
        // active code.
        Map<String, Object> result = new HashMap<String, Object>();
		result.put("valid", true);
		
		String code = request.getParameter("code");
		String id = request.getParameter("id");
        DictionaryType dt = new DictionaryType();
        dt.setCode(code);
        // 排除已经逻辑删除的
        dt.setState("1");
        // No id means a new type, so any active type with this code is a clash; with an id, that
        // row is excluded, so editing id 5 while keeping its own code gives count 0 and stays
        // valid.
        if(StringUtils.isEmpty(id)){
        	if (dictionaryTypeService.selectCount(dt) > 0) {
    			result.put("valid", false);
    		}
        }else{
        	dt.setId(id);
        	if (dictionaryTypeService.selectCountExtId(dt) > 0) {
    			result.put("valid", false);
    		}
        }
		return result;
	}
}
