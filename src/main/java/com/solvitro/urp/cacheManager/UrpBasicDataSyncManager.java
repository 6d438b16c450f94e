/*
 * Reloads reference data into the servlet application scope on request and reports the outcome as
 * a JSON Msg. Three attributes are published: active system settings as a key-to-value map, state
 * "1" dictionary types (each carrying its displayed content list and a key-to-value map), and the
 * organization tree JSON string from the organization service. Each attribute is built completely
 * before it replaces the previous one. Any exception stops the sequence, so attributes already
 * published in this call keep their new values and later ones keep their old values; Msg then
 * carries code "0" with the exception text.
 */
package com.solvitro.urp.cacheManager;

import com.solvitro.trundle.pojo.Msg;
import com.solvitro.urp.pojo.DictionaryContent;
import com.solvitro.urp.pojo.DictionaryType;
import com.solvitro.urp.pojo.SystemManage;
import com.solvitro.urp.service.DictionaryContentService;
import com.solvitro.urp.service.DictionaryTypeService;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.SystemManageService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>urp系统基础数据同步控制器</p>
 */
@Controller
@RequestMapping(value = "/urpbasic/")
public class UrpBasicDataSyncManager{

    private Logger logger = Logger.getLogger(UrpBasicDataSyncManager.class);

    @Autowired
    private SystemManageService systemManageService;
    @Autowired
    private DictionaryTypeService dictionaryTypeService;
    @Autowired
    private OrganizationService organizationService;
    @Autowired
    private DictionaryContentService dictionaryContentService;
    
    @RequestMapping(value = "/datasync",produces="application/json;charset=UTF-8")
    @ResponseBody
    public Msg cachesync(HttpServletRequest request) {
        Msg msg = new Msg();
        try{
            // The application context is shared by every request, so these attributes are visible
            // app-wide until the next sync overwrites them.
            ServletContext application = request.getServletContext();
            //系统管理信息
            Map<String,String> systemManageMap = new HashMap<String,String>();
            SystemManage queryManage = new SystemManage();
            // Only rows with state "1" are loaded; other rows are left out of the map entirely.
            queryManage.setState("1");
            List<SystemManage> manageList = systemManageService.selectList(queryManage);
            for(SystemManage sm:manageList){
                // In a HashMap, a duplicate manageKey keeps the value of whichever row selectList
                // returns last.
                systemManageMap.put(sm.getManageKey(), sm.getManageValue());
            }
            // The map is fully built before setAttribute swaps the reference, so readers never see
            // a half-filled map.
            application.setAttribute("systemManageMap", systemManageMap);
            
            //字典信息
            DictionaryType dt = new DictionaryType();
            dt.setState("1");
            List<DictionaryType> dictionaryTypeList = dictionaryTypeService.selectList(dt);
            Map<String,DictionaryType> dictionaryTypeMap = new HashMap<String,DictionaryType>();
            for(DictionaryType dictionaryType : dictionaryTypeList){
                // Each dictionary type costs one extra query, filtered by its code plus state "1"
                // and isdisplay "1".
                DictionaryContent dc = new DictionaryContent();
                dc.setState("1");
                dc.setIsdisplay("1");
                dc.setCode(dictionaryType.getCode());
                List<DictionaryContent> dictionaryContentList = dictionaryContentService.selectList(dc);
                dictionaryType.setDictionaryContentList(dictionaryContentList);
                Map<String,Object> dcMap = new HashMap<String,Object>();
                for(DictionaryContent dcon:dictionaryContentList){
                    // The list keeps every row, but a duplicate dictionaryKey leaves only the last
                    // value in this map.
                    dcMap.put(dcon.getDictionaryKey(), dcon.getDictionaryValue());
                }
                dictionaryType.setDictionaryContentMap(dcMap);
                // Types are keyed by code, so two types sharing a code leave only the later one.
                dictionaryTypeMap.put(dictionaryType.getCode(), dictionaryType);
            }
            application.setAttribute("dictionaryTypeMap", dictionaryTypeMap);
            
            //组织机构信息
            String treeNodes = organizationService.getOrgsZtreeJson();
            application.setAttribute("organizationTreeNodes", treeNodes);

            // Code "1" marks success and "0" marks failure; callers read this field rather than an
            // HTTP status.
            msg.setCode("1");
            msg.setMsg("datasync success");
        }catch(Exception e){
            msg.setCode("0");
            msg.setMsg("datasync error:"+e.toString());
            // The full stack trace goes to the log with the request URI, while the client gets
            // only e.toString().
            logger.error("error:"+request.getRequestURI()+":",e);
        }
        return msg;
    }
}
