/*
 * Builds role-group trees for the zTree widget. getRoleGroupsZtreeJson(path) lists every role
 * group whose state is "1". Its root and group nodes carry URLs that getPageBtn loads into the
 * "divrightcontent" target. The user-scoped overload takes its groups from the user's role-manager
 * permission entries. getNodesByPermission turns given permission entries into a node set with
 * click handlers and codes taken from matching organizations.
 */
package com.solvitro.urp.service.impl;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.Constants;
import com.solvitro.urp.dao.RolegroupDao;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.Permissiontree;
import com.solvitro.urp.pojo.Rolegroup;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.PermissiontreeService;
import com.solvitro.urp.service.RolegroupService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("rolegroupService")
public class RolegroupServiceImpl extends BaseServiceImpl<Rolegroup> implements RolegroupService {


    @Autowired
    private RolegroupDao rolegroupDao;
    @Autowired
    private PermissiontreeService permissiontreeService;
    @Autowired
    private OrganizationService organizationService;

    @Override
    protected BaseDao<Rolegroup> getBaseDao() {
        return rolegroupDao;
    }

    /**
     * The root opens the role-group list, and each group opens the role list filtered by pid. For
     * example, path "/app" and group "g1" give "/app/urp/role/list?pid=g1".
     */
    @Override
    public String getRoleGroupsZtreeJson(String path) {
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();

        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("角色组");
        parent.setPId("0");
        parent.setOpen(true);
        parent.setTarget("divrightcontent");
        parent.setUrl(path + "/urp/rolegroup/list");
        parent.setClick("return getPageBtn(this);");
        nodes.add(parent);

        Rolegroup searchRoleGroup = new Rolegroup();
        searchRoleGroup.setState("1");
        List<Rolegroup> roleGroups = this.selectList(searchRoleGroup);
        for (Rolegroup rg : roleGroups) {
            ZtreeNode node = new ZtreeNode();
            node.setId(rg.getId());
            node.setName(rg.getName());
            node.setPId("root");
            node.setTarget("divrightcontent");
            node.setUrl(path + "/urp/role/list?pid=" + rg.getId());
            node.setClick("return getPageBtn(this);");
            node.setIconSkin("folderNode");
            nodes.add(node);
        }

        return JSON.toJSONString(nodes);
    }

    @Override
    public String getRoleGroupsZtreeJson(String path, String userid) {
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();

        // Unlike the overload without a user, this root gets no url, target or click, so only the
        // group nodes open a page.
        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("角色组");
        parent.setPId("0");
        parent.setOpen(true);
        nodes.add(parent);

        // A group appears here only if it is in the permission entries for
        // Constants.ROLECODE_ROLEMANAGER; its state is not checked.
        Set<Permissiontree> pts = permissiontreeService.getAllPermissionsByUser(userid, Constants.ROLECODE_ROLEMANAGER);
        for (Permissiontree pt : pts) {
            ZtreeNode node = new ZtreeNode();
            node.setId(pt.getRid());
            node.setName(pt.getRname());
            node.setPId("root");
            node.setTarget("divrightcontent");
            node.setUrl(path + "/urp/role/list?pid=" + pt.getRid());
            node.setClick("return getPageBtn(this);");
            node.setIconSkin("folderNode");
            nodes.add(node);
        }

        return JSON.toJSONString(nodes);
    }


    /**
     * Returns a HashSet, so callers get no node order, and nodes merge only where ZtreeNode's
     * equals treats them as equal. The root gets code "0".
     */
    @Override
    public Set<ZtreeNode> getNodesByPermission(Set<Permissiontree> pts) {
        Set<ZtreeNode> result = new HashSet<ZtreeNode>();
        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("角色组");
        parent.setPId("0");
        parent.setOpen(true);
        parent.setCode("0");
        parent.setIconSkin("folderNode");
        result.add(parent);

        for (Permissiontree pt : pts) {
            ZtreeNode node = new ZtreeNode();
            node.setId(pt.getRid());
            node.setName(pt.getRname());
            node.setPId("root");
            node.setIconSkin("folderNode");
            // The name is escaped for the same reason as in the role tree: a quote must not break
            // the JavaScript string literal.
            node.setClick("clickTreeNode('" + pt.getRid() + "','" + StringEscapeUtils.escapeJavaScript(pt.getRname()) + "')");
            // Runs one organization lookup per entry. When no organization has this id, the node's
            // code stays unset.
            Organization org = organizationService.selectById(pt.getRid());
            if (org != null) {
                node.setCode(org.getPlacecode());
            }
            result.add(node);

        }
        return result;
    }
}
