/*
 * Builds the user-group tree as zTree JSON and looks up the groups a user belongs to. Each tree
 * has a fixed node with id "root", and every group with state "1" becomes a child pointing to that
 * group's user list. The per-user variant reads the user's roles first. Only a holder of the
 * user-group-manager role gets a clickable root, and the children are limited to that user's
 * groups.
 */
package com.solvitro.urp.service.impl;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.Constants;
import com.solvitro.urp.dao.UsergroupDao;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.Usergroup;
import com.solvitro.urp.service.RoleService;
import com.solvitro.urp.service.UsergroupService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("usergroupService")
public class UsergroupServiceImpl extends BaseServiceImpl<Usergroup> implements UsergroupService
{

    @Autowired
    private UsergroupDao usergroupDao;

    /**
     * 角色Service
     */
    @Autowired
    private RoleService roleService;

    @Override
    protected BaseDao<Usergroup> getBaseDao()
    {
        return usergroupDao;
    }

    @Override
    public String getUsergroupTree(String path)
    {
        // The root node uses id "root" and pId "0", and the group nodes below point to it through
        // pId "root".
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();
        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("用户组");
        parent.setPId("0");
        parent.setOpen(true);
        // The target, URL and click handler make the node load its page into the element named
        // divrightcontent when clicked.
        parent.setTarget("divrightcontent");
        parent.setUrl(path + "/urp/usergroup/list");
        parent.setClick("return getPageBtn(this);");
        nodes.add(parent);
        Usergroup searchUserGroup = new Usergroup();
        searchUserGroup.setState("1");
        List<Usergroup> usergroups = selectList(searchUserGroup);
        for (Usergroup ug : usergroups)
        {
            ZtreeNode node = new ZtreeNode();
            node.setId(ug.getId());
            node.setName(ug.getName());
            node.setPId("root");
            node.setTarget("divrightcontent");
            node.setUrl(path + "/urp/user/userListByUserGroup?oid=" + ug.getId());
            node.setClick("return getPageBtn(this);");
            node.setIconSkin("folderNode");
            nodes.add(node);
        }

        return JSON.toJSONString(nodes);
    }
    
    /**
     * 获取该用户的用户组节点
     */
    @Override
    public String getUsergroupTree(String path, String userid) {
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();
		List<String> codeList = new ArrayList<String>();
		Set<Role> roleSet = roleService.getAllRolesByUser(userid);
		// Collects the user's role codes so the manager-role check below is a simple membership
		// test.
		Iterator<Role> it = roleSet.iterator();
        while (it.hasNext()) {
        	Role role = it.next();
        	codeList.add(role.getCode());
        }
        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("用户组");
        parent.setPId("0");
        // Without the manager role, the root keeps no target, URL or click handler, so clicking it
        // loads nothing.
        if (codeList.contains(Constants.ROLECODE_USERGROUPMANAGER)){
            parent.setTarget("divrightcontent");
            parent.setUrl(path + "/urp/usergroup/list"+"?userId="+userid);
            parent.setClick("return getPageBtn(this);");
        }
        parent.setOpen(true);
        nodes.add(parent);
        Usergroup group = new Usergroup();
        group.setState("1");
        // Setting userId filters the groups to those belonging to this user.
        group.setUserId(userid);
        List<Usergroup> ugs = selectList(group);
		for (Usergroup ug : ugs) {
			ZtreeNode node = new ZtreeNode();
			node.setId(ug.getId());
			node.setName(ug.getName());
			node.setPId("root");
			node.setTarget("divrightcontent");
			node.setUrl(path + "/urp/user/userListByUserGroup?oid=" + ug.getId());
			node.setClick("return getPageBtn(this);");
			node.setIconSkin("folderNode");
			nodes.add(node);
		}
        return JSON.toJSONString(nodes);
	}

    /**
     * Both this method and selectListByUser call the same DAO query.
     */
    @Override
    public List<Usergroup> getUserGroupByUser(String userid) {
        return usergroupDao.getUserGroupByUser(userid);
    }

	@Override
	public List<Usergroup> selectListByUser(String userid) {
		return usergroupDao.getUserGroupByUser(userid);
	}
}
