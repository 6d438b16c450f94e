/*
 * Builds a resource group tree for the front end as a JSON array of ZtreeNode objects. The array
 * is flat, not nested: each node names its parent through pId. Two top-level nodes share pId "0".
 * Each top node is followed by the active resource groups of one type, fetched through the
 * inherited selectList, and those groups name that top node as their parent. The injected DAO
 * reaches the base class only through getBaseDao, which all inherited calls use.
 */
package com.solvitro.urp.service.impl;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.dao.ResourcegroupDao;
import com.solvitro.urp.pojo.Resourcegroup;
import com.solvitro.urp.service.ResourcegroupService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("resourcegroupService")
public class ResourcegroupServiceImpl extends BaseServiceImpl<Resourcegroup> implements ResourcegroupService {
    @Autowired
    private ResourcegroupDao resourcegroupDao;

    /**
     * Hands the injected DAO to BaseServiceImpl, so inherited methods such as selectList run
     * against resource group data.
     */
    @Override
    protected BaseDao<Resourcegroup> getBaseDao() {
        return resourcegroupDao;
    }

    @Override
    public String getResourceGroupsZtreeJson(String path) {
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();

        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("普通资源组");
        parent.setPId("0");
        parent.setOpen(true);
        parent.setTarget("divrightcontent");
        // path is placed in front of every URL unchanged; searchtype=0 here and searchtype=1 on
        // the second top node tell the two group lists apart.
        parent.setUrl(path + "/urp/resourcegroup/list?searchtype=0");
        parent.setClick("return getPageBtn(this);");
        nodes.add(parent);

        // The criteria, state "1" and type "0", pick the groups placed under "root". The second
        // query repeats this with type "1" for "root2".
        Resourcegroup searchResourcegroup = new Resourcegroup();
        searchResourcegroup.setState("1");
        searchResourcegroup.setType("0");
        List<Resourcegroup> resourceGroups = this.selectList(searchResourcegroup);
        for (Resourcegroup rg : resourceGroups) {
            ZtreeNode node = new ZtreeNode();
            node.setId(rg.getId());
            node.setName(rg.getName());
            node.setPId("root");
            node.setIconSkin("folderNode");
            node.setTarget("divrightcontent");
            // Each group's URL carries the group's own id as pid, so selecting a group requests
            // the resource list for that group.
            node.setUrl(path + "/urp/resource/list?pid=" + rg.getId());
            node.setClick("return getPageBtn(this);");
            nodes.add(node);
        }

        // Reusing the parent variable is fine because the first top node is already in the list;
        // only the reference is replaced.
        parent = new ZtreeNode();
        parent.setId("root2");
        parent.setName("系统资源组");
        parent.setPId("0");
        parent.setOpen(true);
        parent.setTarget("divrightcontent");
        parent.setUrl(path + "/urp/resourcegroup/list?searchtype=1");
        parent.setClick("return getPageBtn(this);");
        nodes.add(parent);

        searchResourcegroup = new Resourcegroup();
        searchResourcegroup.setState("1");
        searchResourcegroup.setType("1");
        resourceGroups = this.selectList(searchResourcegroup);
        for (Resourcegroup rg : resourceGroups) {
            ZtreeNode node = new ZtreeNode();
            node.setId(rg.getId());
            node.setName(rg.getName());
            node.setPId("root2");
            node.setIconSkin("folderNode");
            node.setTarget("divrightcontent");
            node.setUrl(path + "/urp/resource/list?pid=" + rg.getId());
            node.setClick("return getPageBtn(this);");
            nodes.add(node);
        }
        return JSON.toJSONString(nodes);
    }


}
