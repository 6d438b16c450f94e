/*
 * Spring MVC controller for creating, listing, updating and deleting configuration-item groups
 * (SystemType rows), each identified by a type code and shown under a display name. Add and update
 * reject a type code already held by another active row, with state "1". They then write through
 * SystemTypeService and copy the type-to-name pair into the application-wide "systemTypeMap" in
 * the ServletContext, which each write handler reads, creates when absent and stores back. Delete
 * refuses while active SystemManage rows still use the type. Every write redirects to the list
 * with the search and page parameters it received, and checkType offers the same uniqueness test
 * as JSON for form validation.
 */
package com.solvitro.urp.controller;

import com.solvitro.trundle.annotation.LogMsg;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.message.Message;
import com.solvitro.urp.pojo.SystemManage;
import com.solvitro.urp.pojo.SystemType;
import com.solvitro.urp.service.SystemManageService;
import com.solvitro.urp.service.SystemTypeService;

import java.util.HashMap;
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

/**
 *
 * (系统配置项分组) Controller
 */
@Controller
@RequestMapping("/urp/systemtype")
public class SystemTypeController{

	private Logger logger = Logger.getLogger(SystemTypeController.class);

    @Autowired
    private SystemTypeService systemTypeService;

    /**
     * Used only by delete, to count the group's active SystemManage entries and to remove entries.
     */
    @Autowired
    private SystemManageService systemManageService;

    /**
     * 新增 (系统配置项分组) 界面
     */
	@RequestMapping(value = "/add",method = RequestMethod.GET)
    public String add(Model model,HttpServletRequest request){
		// The empty entity gives the shared add/update form a blank object to bind, under the same
		// "systemType" name the update screen uses.
		model.addAttribute("systemType",new SystemType());
		// The form posts to this relative url, so "add" sends it to /urp/systemtype/add.
		model.addAttribute("url","add");
        return "/urp/systemtype/addOrUpdate";
    }

    /**
     * 新增 (系统配置项分组)
     * @param systemType 要新增的实体类
     * @param attr 页面跳转的参数包
     * @return 返回类型列表
     */
    @LogMsg("新增系统配置类型")
	@RequestMapping(value = "/add",method = RequestMethod.POST)
    public String add(@Valid SystemType systemType,BindingResult result,RedirectAttributes attr,HttpServletRequest request,Model model) {
        // Bean-validation errors re-render the form with the messages bound to their fields.
        if(result.hasErrors()){
            return "/urp/systemtype/addOrUpdate";
        }

        SystemType seachSystemType = new SystemType();
        seachSystemType.setType(systemType.getType());
        seachSystemType.setState("1");
        // Only active rows are counted, so a soft-deleted group does not block reuse of its type
        // code.
        if(systemTypeService.selectCount(seachSystemType) > 0){
            // The error is attached to the "type" field, and its text comes from the message key
            // "e.exist".
            result.rejectValue("type", "", Message.getMessage("e.exist"));
            // The url is set again because this POST starts with a fresh model.
            model.addAttribute("url","add");
            return "/urp/systemtype/addOrUpdate";
        }

        systemTypeService.insert(systemType);

        // Redirect attributes become query parameters, so the list shows the "rkey" message and
        // keeps the caller's search name, page and type filter.
        attr.addAttribute("rkey","s.add.success");
        attr.addAttribute("sname",request.getParameter("sname"));
        attr.addAttribute("curpage",request.getParameter("curpage"));
        attr.addAttribute("type",request.getParameter("type"));

        // 读取缓存中的系统配置项
        ServletContext application = request.getServletContext();
        // The map only exists after the first write, so the first handler that runs creates it.
        Map<String, String> systemTypeMap = (Map<String, String>) application.getAttribute("systemTypeMap");
        if (null == systemTypeMap) {
            systemTypeMap = new HashMap<String, String>();
        }
        systemTypeMap.put(systemType.getType(), systemType.getName());
        // Storing it again registers a newly created map, while an existing one was already
        // changed in place.
        application.setAttribute("systemTypeMap", systemTypeMap);

        return "redirect:/urp/systemtype/list";
    }

    /**
     * 删除 (系统配置项分组)
     * @param id 要删除的(系统配置项分组) Id
     * @return 返回类型列表
     */
    @LogMsg("删除xxxx")
	@RequestMapping(value = "/{id}/delete",method = RequestMethod.GET)
    public String delete(@PathVariable String id,HttpServletRequest request,RedirectAttributes attr) {
        // The filter parameters are copied first so that both branches below redirect with them.
        attr.addAttribute("sname",request.getParameter("sname"));
        attr.addAttribute("curpage",request.getParameter("curpage"));
        attr.addAttribute("type",request.getParameter("type"));

        // 校验要删除的事件有没有被引用
        SystemType systemType = systemTypeService.selectById(id);
        SystemManage search = new SystemManage();
        search.setType(systemType.getType());
        search.setState("1");
        // Any active SystemManage row with this type code blocks the delete, and the redirect
        // carries the "e.delete.exist" key instead.
        if(systemManageService.selectCount(search) > 0){
            attr.addAttribute("rkey","e.delete.exist");
        } else {
            systemManageService.deleteStateById(id);
            systemTypeService.deleteStateById(id);
            attr.addAttribute("rkey","s.delete.success");
        }
        // The id is sent back as "nodeid" whether or not the delete happened.
        attr.addAttribute("nodeid",id);

        // The row is read again after the soft delete: a type still active is put back into the
        // cache, a deleted one is taken out of systemTypeMap.
        SystemType type = systemTypeService.selectById(id);

        // 读取缓存中的系统配置项
        ServletContext application = request.getServletContext();
        Map<String, String> systemTypeMap = (Map<String, String>) application.getAttribute("systemTypeMap");
        if (null == systemTypeMap) {
            systemTypeMap = new HashMap<String, String>();
        }
        // A row counts as active only with state "1", the same test the count queries use.
        if ("1".equals(type.getState())) {
            systemTypeMap.put(type.getType(), type.getName());
        } else {
            systemTypeMap.remove(type.getType());
        }
        application.setAttribute("systemTypeMap", systemTypeMap);

        return "redirect:/urp/systemtype/list";
    }

    /**
     * 更新 (系统配置项分组)
     * @param id 要更新的(系统配置项分组) Id
     */
    @RequestMapping(value = "/{id}/update",method = RequestMethod.GET)
    public String update(@PathVariable String id,Model model,HttpServletRequest request) {
    	// With no name given, Spring stores the entity under "systemType", the name the form binds
    	// to.
    	model.addAttribute(systemTypeService.selectById(id));
    	// For an id of 42 this gives "42/update", which posts to /urp/systemtype/42/update.
    	model.addAttribute("url",id + "/update");
        return "/urp/systemtype/addOrUpdate";
	}

	/**
     * 更新 (系统配置项分组)
     *
     */
    @LogMsg("修改系统配置类型")
	@RequestMapping(value = "/{id}/update",method = RequestMethod.POST)
    public String update(@Valid SystemType systemType,BindingResult result,HttpServletRequest request,RedirectAttributes attr,Model model) {
        if(result.hasErrors()){
            return "/urp/systemtype/addOrUpdate";
        }

        SystemType seachSystemType = new SystemType();
        seachSystemType.setType(systemType.getType());
        seachSystemType.setState("1");
        seachSystemType.setId(systemType.getId());
        // With the id set, the count leaves this row out, so a group keeping its own type code
        // does not conflict with itself.
        if(systemTypeService.selectCountExtId(seachSystemType) > 0){
            result.rejectValue("type", "", Message.getMessage("e.exist"));
            model.addAttribute("url",systemType.getId() + "/update");
            return "/urp/systemtype/addOrUpdate";
        }

        // The stored row is read before the update because its type code is needed both for the
        // entity and for the cache key.
        SystemType originSystemType = systemTypeService.selectById(systemType.getId());

        // The creation time is reset to the current time on every update.
        systemType.setCreatetime(System.currentTimeMillis());
        // The submitted type code is replaced by the stored one, so an update can only change the
        // other fields; the submitted code only feeds the duplicate check above.
        systemType.setType(originSystemType.getType());
        systemTypeService.update(systemType);

        attr.addAttribute("rkey","s.update.success");
        attr.addAttribute("sname",request.getParameter("sname"));
        attr.addAttribute("curpage",request.getParameter("curpage"));
        attr.addAttribute("type",request.getParameter("type"));

        // 读取缓存中的系统配置项
        ServletContext application = request.getServletContext();
        Map<String, String> systemTypeMap = (Map<String, String>) application.getAttribute("systemTypeMap");
        if (null == systemTypeMap) {
            systemTypeMap = new HashMap<String, String>();
        }
        // Both keys are the stored type code, so for type "log" the pair is removed and put back
        // with the new name, which only refreshes the name.
        systemTypeMap.remove(originSystemType.getType());
        systemTypeMap.put(systemType.getType(), systemType.getName());
        application.setAttribute("systemTypeMap", systemTypeMap);

        return "redirect:/urp/systemtype/list";
    }

    /**
     * 分页查询 (系统配置项分组)
     * @param request 查询条件
     * @param model 返回的数据
     * @return 返回类型列表
     */
    @RequestMapping(value = "/list",method = RequestMethod.GET)
    public String list(HttpServletRequest request,Model model){
    	String sname = request.getParameter("sname");
    	// The checked page value must parse as an integer, because Integer.valueOf throws on
    	// anything else.
    	String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));
    	
        Page<SystemType> page = new Page<>();
        page.setCurPage(Integer.valueOf(curpage));

        Map<String, Object> params = new HashMap<>();
        // Only active groups are listed.
        params.put("state", "1");
        if(sname != null && sname.length() > 0){
        	// The name filter is wrapped in wildcards, so "log" becomes "%log%" and matches names
        	// containing it; a null or empty sname adds no name filter.
        	params.put("name", "%"+ sname +"%");
        }
        page.setParams(params);
        // The service fills the page object in place, and that same object is then handed to the
        // view.
        systemTypeService.selectPageList(page);
        model.addAttribute("page", page);
        return "/urp/systemtype/list";
    }

    /**
     * index (系统配置项分组) 
     */
    @RequestMapping(value = "/index",method = RequestMethod.GET)
    public String index(HttpServletRequest request,Model model){
    	// The tree JSON is built from the request's context path.
    	String treeNodes = systemTypeService.getSystemTypeZtreeJson(request.getContextPath());
    	
    	model.addAttribute("treeNodes",treeNodes);
        return "/urp/systemtype/index";
    }
    
    /**
     * 验证类型是否已经存在
     */
    @RequestMapping(value ="/checkType", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> checkType(HttpServletRequest request,Model model) {

 		Map<String, Object> result = new HashMap<String, Object>();
 		// The response has the shape {"valid": true|false} and stays true unless a conflicting
 		// active row is found.
 		result.put("valid", true);

 		String type = request.getParameter("type");
 		String id = request.getParameter("id");

 		SystemType seachSystemType = new SystemType();
 		seachSystemType.setType(type);
 		seachSystemType.setState("1");
 		// With no id, or an empty one, the value is checked as a new group against every active
 		// row; with an id, the check matches update and leaves that row out.
 		if(StringUtils.isEmpty(id)){
 			if(systemTypeService.selectCount(seachSystemType) > 0){
				result.put("valid", false);
			}
 		} else {
 			seachSystemType.setId(id);
 			if(systemTypeService.selectCountExtId(seachSystemType) > 0){
 				result.put("valid", false);
 			}
 		}
 		return result;
 	}
}
