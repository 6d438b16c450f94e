/*
 * Reads roles through RoleDao and builds role trees for the zTree widget, serialized to JSON with
 * fastjson. Both tree builders emit one flat node list in which each node names its parent through
 * pId: a root, then role-group nodes, then role nodes. The first builder takes every group and
 * role whose state is "1". The user-scoped builder takes only the groups in the user's
 * role-manager permission entries, and the roles of each. getAllRolesByUser combines the user's
 * direct roles, organization and user-group roles, and every role reachable up each role's
 * parentId chain.
 */
package com.solvitro.urp.service.impl;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.Constants;
import com.solvitro.urp.dao.RoleDao;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.Permissiontree;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.Rolegroup;
import com.solvitro.urp.pojo.Usergroup;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.PermissiontreeService;
import com.solvitro.urp.service.RoleService;
import com.solvitro.urp.service.RolegroupService;
import com.solvitro.urp.service.UsergroupService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as "roleService"; getBaseDao hands roleDao to the base class, so the inherited
 * selectList and selectById run against the same DAO as the direct roleDao calls.
 */
@Service("roleService")
public class RoleServiceImpl extends BaseServiceImpl<Role> implements RoleService {
    @Autowired
    private RoleDao roleDao;
    @Autowired
    private RolegroupService rolegroupService;
    @Autowired
    private OrganizationService organizationService;
    @Autowired
    private UsergroupService usergroupService;
    @Autowired
    private PermissiontreeService permissiontreeService;

    @Override
    protected BaseDao<Role> getBaseDao() {
        return roleDao;
    }

    /**
     * zTree nests nodes by matching pId to id, so a role lands under the group node whose id
     * equals its rolegroupId.
     */
    @Override
    public String getRolesZtreeJson(String path) {
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();


        // Groups attach to this node through pId "root", and the root's own pId "0" makes it the
        // top level.
        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("角色组");
        parent.setPId("0");
        parent.setOpen(true);
        nodes.add(parent);

        Rolegroup searchRoleGroup = new Rolegroup();
        searchRoleGroup.setState("1");
        List<Rolegroup> roleGroups = rolegroupService.selectList(searchRoleGroup);
        for (Rolegroup rg : roleGroups) {
            ZtreeNode node = new ZtreeNode();
            node.setId(rg.getId());
            node.setName(rg.getName());
            node.setPId("root");
            node.setIconSkin("folderNode");
            nodes.add(node);
        }

        Role searchRole = new Role();
        searchRole.setState("1");
        List<Role> roles = roleDao.selectList(searchRole);
        for (Role r : roles) {
            ZtreeNode node = new ZtreeNode();
            node.setId(r.getId());
            node.setName(r.getName());
            node.setPId(r.getRolegroupId());
            // The name is escaped so that a quote in it cannot end the JavaScript string literal
            // in the click handler; for example, O'Brien is written as O\'Brien. The id is
            // inserted unescaped.
            node.setClick("clickTreeNode('" + r.getId() + "','" + StringEscapeUtils.escapeJavaScript(r.getName()) + "')");
            nodes.add(node);
        }

        return JSON.toJSONString(nodes);
    }

    /**
     * Group nodes come from permission entries (rid as id, rname as name), not from the rolegroup
     * table. Roles are then queried once per permitted group, so the number of queries grows with
     * the number of groups.
     */
    @Override
    public String getRolesZtreeJson(String path,String userid) {
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();


        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("角色组");
        parent.setPId("0");
        parent.setOpen(true);
        nodes.add(parent);

        // Node order follows the iteration order of the returned set.
        Set<Permissiontree> pts = permissiontreeService.getAllPermissionsByUser(userid, Constants.ROLECODE_ROLEMANAGER);
        for (Permissiontree pt : pts) {
            ZtreeNode node = new ZtreeNode();
            node.setId(pt.getRid());
            node.setName(pt.getRname());
            node.setPId("root");
            node.setIconSkin("folderNode");
            nodes.add(node);

            Role searchR = new Role();
            searchR.setState("1");
            searchR.setRolegroupId(pt.getRid());
            // The search is narrowed by both state "1" and this group's id, so only roles of
            // permitted groups appear.
            List<Role> roles = this.selectList(searchR);
            for (Role role : roles) {
                ZtreeNode subnode = new ZtreeNode();
                subnode.setId(role.getId());
                subnode.setName(role.getName());
                subnode.setPId(role.getRolegroupId());
                subnode.setClick("clickTreeNode('" + role.getId() + "','" + StringEscapeUtils.escapeJavaScript(role.getName()) + "')");
                nodes.add(subnode);
            }
        }

        return JSON.toJSONString(nodes);
    }

    @Override
    public List<Role> selectListOrderByGroup() {
        return roleDao.selectListOrderByGroup();
    }

    /**
     * Duplicates from the different sources are dropped only where Role's equals and hashCode
     * treat them as equal.
     */
    @Override
    public Set<Role> getAllRolesByUser(String userid) {
        Set<Role> roles = new HashSet<>();
        List<Role> ownRoles = getRolesByUser(userid);//自己拥有的角色
        for (Role role : ownRoles) {
            roles.add(role);
        }
        roles.addAll(getParentRolesByUser(userid));    //父级机构角色 组角色

        // Parents are gathered in a separate list and added afterwards, because adding to roles
        // while iterating over it would throw ConcurrentModificationException.
        List<Role> parentRoles = new ArrayList<>();
        for (Role role : roles) {
            // A single pass is enough, because getAllParentRolesByRole already returns the whole
            // chain above each role and not just the direct parent.
            parentRoles.addAll(getAllParentRolesByRole(role));
        }
        roles.addAll(parentRoles);
        return roles;
    }

    /**
     * The user's directly assigned roles are not included here; getAllRolesByUser adds those.
     */
    @Override
    public Set<Role> getParentRolesByUser(String userid) {

        Set<Role> roles = new HashSet<>();
        Set<Organization> orgs = organizationService.getAllOrgsByUser(userid);
        for (Organization org : orgs) {
            List<Role> orgRoles = getRolesByOrg(org.getId());
            for (Role role : orgRoles) {
                roles.add(role);
            }
        }

        //用户组角色
        List<Usergroup> ugs = usergroupService.selectListByUser(userid);
        for (Usergroup ug : ugs) {
            List<Role> ugRoles = getRolesByUsergroup(ug.getId());
            for (Role role : ugRoles) {
                roles.add(role);
            }
        }
        return roles;
    }


    /**
     * Walks up parentId recursively and returns the nearest ancestor first. It stops on an empty
     * parentId or a role that names itself as parent. Example: C has parent B, B has parent A, and
     * A has an empty parentId, so the call for C returns [B, A].
     */
    @Override
    public List<Role> getAllParentRolesByRole(Role role) {
        List<Role> roles = new ArrayList<>();
        if (StringUtils.isNotEmpty(role.getParentId()) && !role.getParentId().equals(role.getId())) {
            // A parent id that points to no row ends the chain.
            Role parentRole = this.selectById(role.getParentId());
            if (parentRole != null) {
                roles.add(parentRole);
                roles.addAll(getAllParentRolesByRole(parentRole));
            }
        }
        return roles;
    }

    @Override
    public List<Role> getRolesByOrg(String orgid) {
        return roleDao.getRolesByOrg(orgid);
    }

    @Override
    public List<Role> getRolesByUser(String userid) {
        return roleDao.getRolesByUser(userid);
    }

    @Override
    public List<Role> getRolesByUsergroup(String usergroupid) {
        return roleDao.getRolesByUsergroup(usergroupid);
    }

    /**
     * The ordering is done by the DAO query.
     */
    @Override
    public List<Role> selectListByGroupIdsOrderByGroup(List<String> rolegroupIds) {
        return roleDao.selectListByGroupIdsOrderByGroup(rolegroupIds);
    }

}
