/*
 * Builds the JSON for the menu configuration tree from every active MenuConfig record. A fixed
 * node with id "root" sits at the top. Each menu becomes a node whose pId is its own parentId, so
 * the nesting comes straight from the stored parent links rather than from list order. Every node,
 * root included, opens the menu list filtered to that node's children.
 */
package com.solvitro.urp.service.impl;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.dao.MenuConfigDao;
import com.solvitro.urp.pojo.MenuConfig;
import com.solvitro.urp.service.MenuConfigService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 菜单配置服务实现
 */
@Service("menuConfigService")
public class MenuConfigServiceImpl extends BaseServiceImpl<MenuConfig> implements MenuConfigService {

	@Autowired
	private MenuConfigDao menuConfigDao;
	
	protected BaseDao<MenuConfig> getBaseDao() {
		return menuConfigDao;
	}

	@Override
	public String getMenuZtreeJson(String path) {
		 List<ZtreeNode> nodes = new ArrayList<>();
		 ZtreeNode parent = new ZtreeNode();
	        parent.setId("root");
	        parent.setName("菜单配置");
	        parent.setPId("0");
	        parent.setOpen(true);
	        parent.setTarget("divrightcontent");
	        // The root's URL uses parentId=root, so top-level menus must store "root" as their
	        // parentId to be listed under it.
	        parent.setUrl(path + "/urp/menuconfig/list?parentId=" + "root");
	        parent.setClick("return getPageBtn(this);");
	        parent.setIconSkin("folderNode");
	        nodes.add(parent);
	        
	        MenuConfig searchMC = new MenuConfig();
	        searchMC.setState("1");
	        List<MenuConfig> menus = selectList(searchMC);
	        Iterator<MenuConfig> it = menus.iterator();
	        while(it.hasNext()) {
	        	MenuConfig menu = it.next();
	        	 ZtreeNode node = new ZtreeNode();
		            node.setId(menu.getId());
		            node.setName(menu.getName());
		            // A menu whose parentId matches neither "root" nor any other loaded menu id
		            // has no parent in the list. Example: a menu with id "m2" and parentId "m1"
		            // nests under "m1" and links to ".../urp/menuconfig/list?parentId=m2".
		            node.setPId(menu.getParentId());
		            node.setTarget("divrightcontent");
		            node.setUrl(path + "/urp/menuconfig/list?parentId=" + menu.getId());
		            node.setClick("return getPageBtn(this);");
		            node.setIconSkin("folderNode");
		            nodes.add(node);
	        }
	        return JSON.toJSONString(nodes);
	}

}
