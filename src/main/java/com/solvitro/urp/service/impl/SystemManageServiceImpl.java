/*
 * Serves system settings. Key lookup reads a map stored in the servlet context under
 * "systemManageMap" instead of querying SystemManageDao, so something must store that map before
 * getSystemValueByKey is called. The tree builder returns a fixed three-node zTree JSON with no
 * database query.
 */
package com.solvitro.urp.service.impl;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.dao.SystemManageDao;
import com.solvitro.urp.pojo.SystemManage;
import com.solvitro.urp.service.SystemManageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("systemManageService")
public class SystemManageServiceImpl extends BaseServiceImpl<SystemManage> implements SystemManageService {
    @Autowired
    private SystemManageDao systemManageDao;
    @Autowired
    private ServletContext servletContext;

    @Override
    protected BaseDao<SystemManage> getBaseDao() {
        return systemManageDao;
    }

    /**
     * If the context attribute is absent, get is called on null and throws NullPointerException;
     * an unknown key returns null. The cast is unchecked, so the stored map is assumed to hold
     * String values.
     */
    @Override
    public String getSystemValueByKey(String key) {
        Map<String, String> systemManageMap = (Map<String, String>) servletContext.getAttribute("systemManageMap");
        return systemManageMap.get(key);
    }

    /**
     * Both folders hang under root. Their URLs differ only in type=1 or type=2, which selects the
     * list page shown in "divrightcontent".
     */
    @Override
    public String getSystemManageZtreeJson(String path) {
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();

        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("系统配置");
        parent.setPId("0");
        parent.setOpen(true);
        nodes.add(parent);

        ZtreeNode urpFolder = new ZtreeNode();
        urpFolder.setId("01");
        urpFolder.setName("URP系统配置");
        urpFolder.setPId("root");
        urpFolder.setOpen(true);
        urpFolder.setTarget("divrightcontent");
        urpFolder.setUrl(path + "/urp/systemmanage/list?type=1");
        urpFolder.setClick("return getPageBtn(this);");
        urpFolder.setIconSkin("folderNode");
        nodes.add(urpFolder);

        ZtreeNode ordinaryFolder = new ZtreeNode();
        ordinaryFolder.setId("02");
        ordinaryFolder.setName("普通系统配置");
        ordinaryFolder.setPId("root");
        ordinaryFolder.setOpen(true);
        ordinaryFolder.setTarget("divrightcontent");
        ordinaryFolder.setUrl(path + "/urp/systemmanage/list?type=2");
        ordinaryFolder.setClick("return getPageBtn(this);");
        ordinaryFolder.setIconSkin("folderNode");
        nodes.add(ordinaryFolder);


        return JSON.toJSONString(nodes);
    }

}
