/*
 * Renders the organization-picker page with either an organization tree or a combined
 * organization-and-user tree. UrpService builds both as JSON, and both go to the same selectOrg
 * view as treeNodes. The logged-in user named "root" gets the unscoped tree; any other user gets a
 * tree built from their user id and the rolecode request parameter.
 */
package com.solvitro.urp.controller;

import com.solvitro.urp.service.UrpService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 *
 * urp  Controller
 */
@Controller
@RequestMapping("/urp/urp")
public class UrpController{

	  @Autowired
   private UrpService urpService;
    /**
     * 机构单选
     * @param request 查询条件
     * @param model 返回的数据
     * @return 返回机构选择页面
     */
    @RequestMapping(value = "/selectOrg",method = RequestMethod.GET)
    public String selectOrg(HttpServletRequest request,Model model){
    	String rolecode = request.getParameter("rolecode");
    	
    	String treeNodes = null;
    	String username =urpService.getLoginUsername();
    	// Only the exact name "root" takes the unscoped branch, where rolecode is read but not
    	// used; elsewhere rolecode may be null when the parameter is absent.
    	if("root".equals(username)){
    		treeNodes =urpService.getOrgsZtreeJsonForClick(request.getContextPath());
    	} else {
    		String userid =urpService.getUseridByUsername(username);
    		treeNodes =urpService.getOrgsZtreeJsonForClick(request.getContextPath(),userid,rolecode);
    	}
        model.addAttribute("treeNodes",treeNodes);
        return "/urp/urp/selectOrg";
    }
    
    /**
     * 机构与人读一体查询
     * @param request 查询条件
     * @param model 返回的数据
     * @return 返回机构选择页面
     */
    @RequestMapping(value = "/selectOrgAndUser",method = RequestMethod.GET)
    public String selectOrgAndUser(HttpServletRequest request,Model model){
    	String rolecode = request.getParameter("rolecode");
    	
    	String treeNodes = null;
    	String username =urpService.getLoginUsername();
    	if("root".equals(username)){
    		treeNodes =urpService.getOrgsAndUsersZtreeJsonForClick(request.getContextPath());
    	} else {
    		String userid =urpService.getUseridByUsername(username);
    		treeNodes =urpService.getOrgsAndUsersZtreeJsonForClick(request.getContextPath(),userid,rolecode);
    	}
    	
        model.addAttribute("treeNodes",treeNodes);
        // Both selectors return the same view, and only the tree contents differ.
        return "/urp/urp/selectOrg";
    }

}
