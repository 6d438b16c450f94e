/*
 * Builds a zTree JSON of system types whose state is "1". Each type node opens the system-settings
 * list filtered by that type's type value, and the root opens the system-type list.
 */
package com.solvitro.urp.service.impl;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.dao.SystemTypeDao;
import com.solvitro.urp.pojo.SystemType;
import com.solvitro.urp.service.SystemTypeService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("systemTypeService")
public class SystemTypeServiceImpl extends BaseServiceImpl<SystemType> implements SystemTypeService {
    @Autowired
    private SystemTypeDao systemTypeDao;

    @Override
    protected BaseDao<SystemType> getBaseDao() {
        return systemTypeDao;
    }

    /**
     * The node id is the record id, but the URL uses getType. For example, contextPath "/app" and
     * type "3" give "/app/urp/systemmanage/list?type=3", and two records with the same type open
     * the same list.
     */
    @Override
    public String getSystemTypeZtreeJson(String contextPath) {
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();

        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("系统配置");
        parent.setPId("0");
        parent.setOpen(true);
        parent.setTarget("divrightcontent");
        parent.setUrl(contextPath + "/urp/systemtype/list");
        parent.setClick("return getPageBtn(this);");
        nodes.add(parent);

        SystemType searchType = new SystemType();
        searchType.setState("1");
        List<SystemType> systemTypes = this.selectList(searchType);
        for (SystemType systemType : systemTypes) {
            ZtreeNode node = new ZtreeNode();
            node.setId(systemType.getId());
            node.setName(systemType.getName());
            node.setPId("root");
            node.setIconSkin("folderNode");
            node.setTarget("divrightcontent");
            node.setUrl(contextPath + "/urp/systemmanage/list?type=" + systemType.getType());
            node.setClick("return getPageBtn(this);");
            nodes.add(node);
        }
        return JSON.toJSONString(nodes);

    }


}
