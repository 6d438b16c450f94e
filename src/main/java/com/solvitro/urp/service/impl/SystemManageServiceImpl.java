/*
 * Serves system configuration records and builds a fixed configuration tree for the front end.
 * Single values are read from a map kept in the ServletContext under "systemManageMap", not from
 * the DAO. Each lookup therefore reflects whatever map was last stored in that attribute. The tree
 * is a root and two fixed child nodes whose URLs differ only in type=1 and type=2. The DAO backs
 * only the inherited CRUD calls.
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
     * The cast to Map<String, String> is unchecked, and the attribute must already hold such a map
     * when this runs. A key the map lacks yields null, as Map.get does.
     */
    @Override
    public String getSystemValueByKey(String key) {
        Map<String, String> systemManageMap = (Map<String, String>) servletContext.getAttribute("systemManageMap");
        return systemManageMap.get(key);
    }

    @Override
    public String getSystemManageZtreeJson(String path) {
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();

        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("系统配置");
        parent.setPId("0");
        parent.setOpen(true);
        nodes.add(parent);

        // The child ids "01" and "02" are fixed strings, not database ids. Both children open the
        // same list URL and differ only in the type parameter.
        ZtreeNode z1 = new ZtreeNode();
        z1.setId("01");
        z1.setName("URP系统配置");
        z1.setPId("root");
        z1.setOpen(true);
        z1.setTarget("divrightcontent");
        z1.setUrl(path + "/urp/systemmanage/list?type=1");
        z1.setClick("return getPageBtn(this);");
        z1.setIconSkin("folderNode");
        nodes.add(z1);

        ZtreeNode z2 = new ZtreeNode();
        z2.setId("02");
        z2.setName("普通系统配置");
        z2.setPId("root");
        z2.setOpen(true);
        z2.setTarget("divrightcontent");
        z2.setUrl(path + "/urp/systemmanage/list?type=2");
        z2.setClick("return getPageBtn(this);");
        z2.setIconSkin("folderNode");
        nodes.add(z2);


        return JSON.toJSONString(nodes);
    }

}
