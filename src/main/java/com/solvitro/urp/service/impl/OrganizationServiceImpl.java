package com.solvitro.urp.service.impl;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.Constants;
import com.solvitro.urp.dao.OrganizationDao;
import com.solvitro.urp.dao.UserDao;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.Permissiontree;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.pojo.UserToOrganization;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.PermissiontreeService;
import com.solvitro.urp.service.UserService;
import com.solvitro.urp.service.UserToOrganizationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("organizationService")
public class OrganizationServiceImpl extends BaseServiceImpl<Organization> implements OrganizationService{
	
	@Autowired
	private OrganizationDao organizationDao;
	@Autowired
	private UserDao userDao;
	@Autowired
	private PermissiontreeService permissiontreeService;
	@Autowired
	private UserService userService;
	@Autowired
	private UserToOrganizationService userToOrganizationService;
	@Autowired
	private ServletContext servletContext;
	
	@Override
	protected BaseDao<Organization> getBaseDao() {
		return this.organizationDao;
	}

	@Override
	public String getOrgsZtreeJson(String path) {
		List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();
		ZtreeNode parent = getRootNode();
		parent.setTarget("divrightcontent");
		parent.setUrl(path + "/urp/organization/orgUserList?pid=" + "root");
		parent.setClick("return getPageBtn(this);");
		nodes.add(parent);
		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		List<Organization> orgs = this.selectList(searchOrg);
		Iterator<Organization> it = orgs.iterator();
		while (it.hasNext()) {
			Organization org = it.next();
			ZtreeNode node = new ZtreeNode();
			node.setId(org.getId());
			node.setName(org.getName());
			node.setPId(org.getParentId());
			
			node.setTarget("divrightcontent");
			node.setUrl(path + "/urp/organization/orgUserList?pid=" + org.getId());
			node.setClick("return getPageBtn(this);");			
			node.setIconSkin("folderNode");
			nodes.add(node);
		}
		return JSON.toJSONString(nodes);
	}
	
	@Override
	public String getOrgsZtreeJson(String path, String userid) {
		Set<ZtreeNode> nodes = new HashSet<ZtreeNode>();
		ZtreeNode parent = getRootNode();
		parent.setCode("0");
		nodes.add(parent);
		
		Set<Permissiontree> pts = permissiontreeService.getAllPermissionsByUser(userid, Constants.ROLECODE_USERMANAGER);
		for(Permissiontree pt : pts) {
			ZtreeNode node = new ZtreeNode();;
			node.setId(pt.getRid());
			node.setName(pt.getRname());
			node.setPId("root");
			
			node.setTarget("divrightcontent");
			node.setUrl(path + "/urp/organization/orgUserList?pid=" + pt.getRid());
			node.setClick("return getPageBtn(this);");			
			node.setIconSkin("folderNode");
			
			Organization theOrg = selectById(pt.getRid());
			if(theOrg != null)
				node.setCode(theOrg.getPlacecode());
			
			nodes.add(node);
			List<Organization> orgs = getAllSubOrgs(pt.getRid());
			for(Organization org : orgs) {
				ZtreeNode subnode = new ZtreeNode();
				subnode.setId(org.getId());
				subnode.setName(org.getName());
				subnode.setPId(org.getParentId());
				subnode.setCode(org.getPlacecode());
				
				subnode.setTarget("divrightcontent");
				subnode.setUrl(path + "/urp/organization/orgUserList?pid=" + org.getId());
				subnode.setClick("return getPageBtn(this);");			
				subnode.setIconSkin("folderNode");
				nodes.add(subnode);
			}
		}
		List<ZtreeNode> list = new ArrayList<ZtreeNode>(nodes);
        Collections.sort(list);
		return JSON.toJSONString(list);
	}

	@Override
	public String getOrgsZtreeJsonForClick(String path) {
		List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();
		ZtreeNode parent = getRootNode();
		nodes.add(parent);
		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		List<Organization> orgs = this.selectList(searchOrg);
		Iterator<Organization> it = orgs.iterator();
		while (it.hasNext()) {
			Organization org = it.next();
			nodes.add(getNodeByOrgForClick(org));
		}
		return JSON.toJSONString(nodes);
	}

	@Override
	public String getOrgsZtreeJsonForClick(String path, String userid) {
		return getOrgsZtreeJsonForClick(path, userid, Constants.ROLECODE_USERMANAGER);
	}
	
	@Override
	public String getOrgsZtreeJsonForClick(String path, String userid, String rolecode) {
		Set<ZtreeNode> nodes = new HashSet<ZtreeNode>();
		nodes.add(getRootNode());
		
		Set<Permissiontree> pts = permissiontreeService.getAllPermissionsByUser(userid, rolecode);
		for(Permissiontree pt : pts) {
			ZtreeNode node = new ZtreeNode();
			node.setId(pt.getRid());
			node.setName(pt.getRname());
			node.setPId("root");

			Organization searchO = new Organization();
			searchO.setParentId(pt.getRid());
			searchO.setState("1");
			String clickType = Constants.URPZTREECLICK_ORG;
			if(this.selectCount(searchO) == 0)
				clickType = Constants.URPZTREECLICK_ORGEND;
			node.setClick("clickTreeNode('" + escapeJs(pt.getRid())
					+ "','" + escapeJs(pt.getRname())
					+ "','" + clickType + "')");

			nodes.add(node);
			List<Organization> orgs = getAllSubOrgs(pt.getRid());
			for(Organization org : orgs) {
				if(pt.getRid().equals(org.getId()))
					continue;
				nodes.add(getNodeByOrgForClick(org));
			}
		}
		List<ZtreeNode> list = new ArrayList<ZtreeNode>(nodes);
		Collections.sort(list);
		return JSON.toJSONString(list);
	}	
	
	@Override
	public String getOrgsAndUsersZtreeJsonForClick(String path) {
		List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();
		ZtreeNode parent = getRootNode();
		nodes.add(parent);
		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		List<Organization> orgs = this.selectList(searchOrg);
		Iterator<Organization> it = orgs.iterator();
		while (it.hasNext()) {
			Organization org = it.next();
			nodes.add(getNodeByOrgForClick(org));
		}
		
		List<User> users = userService.getAllUsersOrderbyOrg();
		for (User user : users) {
			nodes.add(getNodeByUserForClick(user));
		}
		
		return JSON.toJSONString(nodes);
	}
	
	@Override
	public String getOrgsAndUsersZtreeJsonForClick(String path, String userid) {
		return getOrgsAndUsersZtreeJsonForClick(path, userid, Constants.ROLECODE_USERMANAGER);
	}
	
	/**
	 * 获得用户所属有权限的部门下的部门和用户树形
	 */
	@Override
	public String getOrgsAndUsersZtreeJsonForClick(String path, String userid, String rolecode) {
		Set<ZtreeNode> nodes = new HashSet<ZtreeNode>();
		nodes.add(getRootNode());
		Set<Permissiontree> pts = permissiontreeService.getAllPermissionsByUser(userid, rolecode);
		for(Permissiontree pt : pts) {
			ZtreeNode node = new ZtreeNode();
			node.setId(pt.getRid());
			node.setName(pt.getRname());
			node.setPId("root");
			Organization searchO = new Organization();
			searchO.setParentId(pt.getRid());
			searchO.setState("1");
			String clickType = Constants.URPZTREECLICK_ORG;
			if(this.selectCount(searchO) == 0)
				clickType = Constants.URPZTREECLICK_ORGEND;
			node.setClick("clickTreeNode('" + escapeJs(pt.getRid())
					+ "','" + escapeJs(pt.getRname())
					+ "','" + clickType + "')");
			nodes.add(node);
			List<Organization> orgs = getAllSubOrgsByCode(pt.getRid());
			for(Organization org :orgs) {
				if(pt.getRid().equals(org.getId()))
					continue;
				nodes.add(getNodeByOrgForClick(org));
			}
			List<User> users = userService.getAllUsersOrderbyOrg(pt.getRid());
			for(User user : users) {
				nodes.add(getNodeByUserForClick(user));
			}
		}
		return JSON.toJSONString(nodes);
	}
	
	@Override
	@Deprecated
	public String getOrgsZtreeJsonForUserGroupEdit(String path) {
		List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();
		ZtreeNode parent = new ZtreeNode();
		
		Organization parentOrg = selectById("root");
		if (parentOrg != null) {
			parent.setId("root");
			parent.setName(parentOrg.getName());
			parent.setPId("0");
			parent.setOpen(true);
			parent.setIconSkin("folderNode");
			nodes.add(parent);
		}
		
		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		List<Organization> orgs = this.selectList(searchOrg);
		Iterator<Organization> it = orgs.iterator();
		while (it.hasNext()) {
			Organization org = it.next();
			ZtreeNode node = new ZtreeNode();
			node.setId(org.getId());
			node.setName(org.getName());
			node.setPId(org.getParentId());
			node.setIconSkin("folderNode");					
			nodes.add(node);
		}
		
		
		
		List<Map> useList =userDao.getuserByOrganization();
		Iterator<Map> itUser = useList.iterator();
		while (itUser.hasNext()) {			
			Map map =  itUser.next();
			String username =map.get("username").toString();   
			String  id = map.get("id").toString();   
			String organization_id = map.get("organization_id").toString();   
			ZtreeNode node = new ZtreeNode();
			
			node.setId(id);
			node.setName(username);
			node.setPId(organization_id);					
			node.setClick("clickTreeNodeByGroup('" + escapeJs(id) + "','" + escapeJs(username) + "')");
			nodes.add(node);
		}
		
		return JSON.toJSONString(nodes);			
	}
	
	@Override
	@Deprecated
	public String getOrgsZtreeJsonForUserGroupEdit(String path, String userid) {
		Set<ZtreeNode> nodes = new HashSet<ZtreeNode>();
		ZtreeNode parent = new ZtreeNode();
		
		Organization parentOrg = selectById("root");
		if (parentOrg != null) {
			parent.setId("root");
			parent.setName(parentOrg.getName());
			parent.setPId("0");
			parent.setOpen(true);
			parent.setIconSkin("folderNode");
			nodes.add(parent);
		}				
		Set<Permissiontree> pts = permissiontreeService.getAllPermissionsByUser(userid, Constants.ROLECODE_USERGROUPMANAGER);
		for(Permissiontree pt : pts) {
			ZtreeNode node = new ZtreeNode();
			node.setId(pt.getRid());
			node.setName(pt.getRname());
			node.setPId("root");
			nodes.add(node);
			List<Map> useListPt =userDao.getuserByOrganizationid(pt.getRid());
			Iterator<Map> itUserPt = useListPt.iterator();
			while (itUserPt.hasNext()) {			
				Map map =  itUserPt.next();
				String username =map.get("username").toString();   
				String  id = map.get("id").toString();   
				String organization_id = map.get("organization_id").toString();   
				ZtreeNode userNode = new ZtreeNode();
				
				userNode.setId(id);
				userNode.setName(username);
				userNode.setPId(organization_id);
				userNode.setClick("clickTreeNodeByGroup('" + escapeJs(id) + "','" + escapeJs(username) + "')");
				nodes.add(userNode);
		}
					
		List<Organization> orgs = getAllSubOrgs(pt.getRid());	
		if(orgs.size()>0 ){
			for(Organization subOrg : orgs) {
				ZtreeNode subnode = new ZtreeNode();
				subnode.setId(subOrg.getId());
				subnode.setName(subOrg.getName());
				subnode.setPId(subOrg.getParentId());
				subnode.setIconSkin("folderNode");
				nodes.add(subnode);
				List<Map> useList =userDao.getuserByOrganizationid(subOrg.getId());
				Iterator<Map> itUser = useList.iterator();
				while (itUser.hasNext()) {			
					Map map =  itUser.next();
					String username =map.get("username").toString();   
					String  id = map.get("id").toString();   
					String organization_id = map.get("organization_id").toString();   
					ZtreeNode userNode = new ZtreeNode();
					
					userNode.setId(id);
					userNode.setName(username);
					userNode.setPId(organization_id);
					userNode.setClick("clickTreeNodeByGroup('" + escapeJs(id) + "','" + escapeJs(username) + "')");
					nodes.add(userNode);
			}
		}				
		}		
			
		}
		
		return JSON.toJSONString(nodes);
	}
	
	@Override
	public Set<ZtreeNode> getNodesByPermission(Set<Permissiontree> pts) {
		Set<ZtreeNode> result = new HashSet<ZtreeNode>();
		for(Permissiontree pt : pts) {
			ZtreeNode parent = new ZtreeNode();
			parent.setId(pt.getRid());
			parent.setName(pt.getRname());
			parent.setPId("0");
			parent.setOpen(true);
			parent.setIconSkin("folderNode");
			
			Organization theOrg = selectById(pt.getRid());
			if(theOrg != null)
				parent.setCode(theOrg.getPlacecode());
			
			parent.setClick("clickTreeNode('" + escapeJs(pt.getRid()) + "','" + escapeJs(pt.getRname()) + "','org')");
			result.add(parent);
			List<Organization> orgs = getAllSubOrgs(pt.getRid());
			for(Organization org : orgs) {
				ZtreeNode sub = new ZtreeNode();
				sub.setId(org.getId());
				sub.setName(org.getName());
				sub.setPId(org.getParentId());
				sub.setIconSkin("folderNode");
				sub.setCode(org.getPlacecode());
				sub.setClick("clickTreeNode('" + escapeJs(org.getId()) + "','" + escapeJs(org.getName()) + "','org')");
				result.add(sub);
			}
		}
		return result;
	}
	
	@Override
	public List<Organization> getOrgsByUser(String userid) {
		return organizationDao.getOrgsByUser(userid);
	}

	@Override
	public Set<Organization> getAllOrgsByUser(String userid) {
		Set<Organization> orgs = new HashSet<Organization>();
		
		List<Organization> ownOrgs = getOrgsByUser(userid);
		for(Organization org : ownOrgs) {
			orgs.add(org);
			orgs.addAll(getAllParentOrgs(org));
		}
		return orgs;
	}
	
	@Override
	public List<Organization> getAllParentOrgs(Organization org) {
		List<Organization> orgs = new ArrayList<Organization>();
		if(StringUtils.isNotEmpty(org.getParentId()) && !org.getParentId().equals(org.getId()) && !"root".equals(org.getParentId())) {
			Organization parentOrg = selectById(org.getParentId());
			orgs.add(parentOrg);
			orgs.addAll(getAllParentOrgs(parentOrg));
		}
		return orgs;
	}

	@Override
	public List<Organization> getAllSubOrgs(String orgid) {
		List<Organization> result = new ArrayList<Organization>();
		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		searchOrg.setParentId(orgid);
		List<Organization> orgs = organizationDao.selectList(searchOrg);
		for(Organization org : orgs) {
			result.add(org);
			result.addAll(getAllSubOrgs(org.getId()));
		}
		return result;
	}
	
	@Override
	public List<Organization> getAllSubOrgsByCode(String orgid) {
		String placecode = getPlaceCodeById(orgid);
		placecode = placecode + "%";
		return organizationDao.getAllSubOrgsByCode(placecode);
	}
	
	@Override
	public String getMaxPlaceCodeByPid(String pid) {
		return organizationDao.getMaxPlaceCodeByPid(pid);
	}
	
	@Override
	public String getPlaceCodeById(String id) {
		return organizationDao.getPlaceCodeById(id);
	}
	
	private ZtreeNode getRootNode() {
		ZtreeNode parent = new ZtreeNode();
		Organization parentOrg = selectById("root");
		if (parentOrg != null) {
			parent.setId("root");
			parent.setName(parentOrg.getName());
			parent.setPId("0");
			parent.setOpen(true);
		}
		return parent;
	}
	
	private ZtreeNode getNodeByOrgForClick(Organization org) {
		ZtreeNode node = new ZtreeNode();
		node.setId(org.getId());
		node.setName(org.getName());
		node.setPId(org.getParentId());
		
		String clickType = Constants.URPZTREECLICK_ORG;
		node.setClick("clickTreeNode('" + escapeJs(org.getId())
				+ "','" + escapeJs(org.getName())
				+ "','" + clickType + "')");
		return node;
	}
	
	private ZtreeNode getNodeByUserForClick(User user) {
		ZtreeNode node = new ZtreeNode();
		node.setId(user.getId());
		node.setName(user.getUsername());
		node.setPId(user.getText1());
		node.setClick("clickTreeNode('" + escapeJs(user.getId())
				+ "','" + escapeJs(user.getUsername())
				+ "','user')");
		return node;
	}
	
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return StringEscapeUtils.escapeJavaScript(value)
				.replace("\\\"", "\\u0022")
				.replace("&", "\\u0026")
				.replace("<", "\\u003c")
				.replace(">", "\\u003e");
	}

	@Override
	public void insertOrg(Organization org) {
		this.insert(org);
	}

	@Override
	public void deleteStateOrg(String orgid) {
		this.deleteStateById(orgid);
	}

	@Override
	public String getOrgsShowZtreeJson(String path) {
		List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();
		ZtreeNode parent = getRootNode();
		parent.setTarget("divrightcontent");
		parent.setUrl(path + "/urp/organization/orgShowList?pid=" + "root");
		parent.setClick("return getPageBtn(this);");
		nodes.add(parent);
		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		List<Organization> orgs = this.selectList(searchOrg);
		Iterator<Organization> it = orgs.iterator();
		while (it.hasNext()) {
			Organization org = it.next();
			ZtreeNode node = new ZtreeNode();
			node.setId(org.getId());
			node.setName(org.getName());
			node.setPId(org.getParentId());
			
			node.setTarget("divrightcontent");
			node.setUrl(path + "/urp/organization/orgShowList?pid=" + org.getId());
			node.setClick("return getPageBtn(this);");			
			node.setIconSkin("folderNode");
			nodes.add(node);
		}
		return JSON.toJSONString(nodes);
	}
	
	@Override
	public String getOrgsShowZtreeJson(String path, String userid) {
		Set<ZtreeNode> nodes = new HashSet<ZtreeNode>();
		ZtreeNode parent = getRootNode();
		parent.setCode("0");
		nodes.add(parent);
		
		Set<Permissiontree> pts = permissiontreeService.getAllPermissionsByUser(userid, Constants.ROLECODE_USERMANAGER);
		for(Permissiontree pt : pts) {
			ZtreeNode node = new ZtreeNode();
			node.setId(pt.getRid());
			node.setName(pt.getRname());
			node.setPId("root");
			
			node.setTarget("divrightcontent");
			node.setUrl(path + "/urp/organization/orgShowList?pid=" + pt.getRid());
			node.setClick("return getPageBtn(this);");			
			node.setIconSkin("folderNode");
			
			Organization theOrg = selectById(pt.getRid());
			if(theOrg != null)
				node.setCode(theOrg.getPlacecode());
			nodes.add(node);
			
			List<Organization> orgs = getAllSubOrgs(pt.getRid());
			for(Organization org : orgs) {
				ZtreeNode subnode = new ZtreeNode();
				subnode.setId(org.getId());
				subnode.setName(org.getName());
				subnode.setPId(org.getParentId());
				subnode.setCode(org.getPlacecode());
				
				subnode.setTarget("divrightcontent");
				subnode.setUrl(path + "/urp/organization/orgShowList?pid=" + org.getId());
				subnode.setClick("return getPageBtn(this);");			
				subnode.setIconSkin("folderNode");
				nodes.add(subnode);
			}
		}
		List<ZtreeNode> list = new ArrayList<ZtreeNode>(nodes);
        Collections.sort(list);
        return JSON.toJSONString(list);
	}

	@Override
	public String getOrgsZtreeJsonForOrgs(String contextPath, String oid) {

		List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();

		ZtreeNode parent = new ZtreeNode();

		Organization parentOrg = selectById("root");
		if (parentOrg != null) {
			parent.setId("root");
			parent.setName(parentOrg.getName());
			parent.setPId("0");
			parent.setOpen(true);
			parent.setClick("clickTreeNode('" + escapeJs(parent.getId())
					+ "','" + escapeJs(parent.getName()) + 
					"','" + Constants.URPZTREECLICK_ORG + "')");
		}
		nodes.add(parent);
		Organization originOrg = selectById(oid);
		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		List<Organization> orgs = this.selectList(searchOrg);
		Iterator<Organization> it = orgs.iterator();
		while (it.hasNext()) {
			Organization org = it.next();
			
			// leave out the origin organization and everything below it
			if (StringUtils.isNotBlank(org.getPlacecode()) && !org.getPlacecode().startsWith(originOrg.getPlacecode())) {
				nodes.add(getNodeByOrgForClick(org));
			}
		}
		return JSON.toJSONString(nodes);
	}

	@Override
	public void updateAllChildrens(Organization organization, String oid) {
		Organization originOrg = selectById(organization.getId());
		if(!originOrg.getParentId().equals(oid)) {
			String placeCode = getMaxPlaceCodeByPid(oid);
			if("root".equals(oid)) {
				String code = "001";
				if(StringUtils.isNotEmpty(placeCode)) {
					try {
						code = String.valueOf(Integer.valueOf(placeCode) + 1);
					} catch(NumberFormatException e) {
						e.printStackTrace();
					}
					if(code.length() == 1)
						placeCode = "00" + code;
					else if(code.length() == 2)
						placeCode = "0" + code;
					else
						placeCode = code;
				}
			} else {
				String perentPlaceCode = getPlaceCodeById(oid);
				if(StringUtils.isNotEmpty(placeCode) && placeCode.length() > 2){
					String code = placeCode.substring(placeCode.length() - 3, placeCode.length());
					try {
						code = String.valueOf(Integer.valueOf(code) + 1);
					} catch(NumberFormatException e) {
						e.printStackTrace();
					}
					if(code.length() == 1)
						code = "00" + code;
					else if(code.length() == 2)
						code = "0" + code;
					placeCode = perentPlaceCode + code;
				} else {
					placeCode = perentPlaceCode + "001";
				}
			}
			
			organization.setParentId(oid);
			organization.setPlacecode(placeCode);
			updateOrg(organization);
			updateChildrens(organization);
		} else if(!originOrg.getPlacecode().equals(organization.getPlacecode())) {
			updateOrg(organization);
			updateChildrens(organization);
		} else {
			update(organization);
		}
	}
	
	private void updateOrg(Organization organization) {
		update(organization);
		
		UserToOrganization uto = new UserToOrganization();
		uto.setOrganizationId(organization.getId());
		List<UserToOrganization> utoList = userToOrganizationService.selectList(uto);
		if(utoList.size() > 0) {
			userService.updatePlacecode(organization.getPlacecode(), utoList);
		}
	}
	
	/**
	 * Renumbers the place codes of all active children below the given organization, recursively.
	 * @param organization
	 */
	private void updateChildrens(Organization organization) {
		Organization query = new Organization();
		query.setParentId(organization.getId());
		query.setState("1");
		List<Organization> orgList = this.selectList(query);
		for (int i = 0; i < orgList.size(); i++) {
			Organization org = orgList.get(i);
			if(i < 9) {
				org.setPlacecode(organization.getPlacecode() + "00" + ((i + 1)));
			} else if(i >= 9 && i <= 98) {
				org.setPlacecode(organization.getPlacecode() + "0" + ((i + 1)));
			} else if(i >= 99 && i <= 998) {
				org.setPlacecode(organization.getPlacecode() + ((i + 1)));
			}
			updateOrg(org);
			updateChildrens(org);
		}
	}

	@Override
	public String getOrgsZtreeJsonForUser(String path, boolean showUserCount) {
		List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();
		ZtreeNode parent = new ZtreeNode();
		
		Organization parentOrg = this.selectById("root");	
		if (parentOrg != null) {
			parent.setId("root");
			if (showUserCount) {
				parent.setName(parentOrg.getName()+"("+userService.selectUserCount("root")+")");
			} else {
				parent.setName(parentOrg.getName());
			}			
			parent.setPId("0");
			parent.setOpen(true);
		}
		parent.setTarget("divrightcontent");
		parent.setUrl(path + "/urp/organization/orgUserList?pid=" + "root");
		parent.setClick("return getPageBtn(this);");
		nodes.add(parent);
		
		Organization searchOrg = new Organization();
		searchOrg.setState("1");
		List<Organization> orgs = this.selectList(searchOrg);
		Iterator<Organization> it = orgs.iterator();
		while (it.hasNext()) {
			Organization org = it.next();
			ZtreeNode node = new ZtreeNode();
			node.setId(org.getId());
			if (showUserCount) {
				node.setName(org.getName()+"("+userService.selectUserCount(org.getId())+")");	
			} else {
				node.setName(org.getName());
			}
			node.setPId(org.getParentId());
			
			node.setTarget("divrightcontent");
			node.setUrl(path + "/urp/organization/orgUserList?pid=" + org.getId());
			node.setClick("return getPageBtn(this);");			
			node.setIconSkin("folderNode");
			nodes.add(node);
		}
		return JSON.toJSONString(nodes);		
	}

	@Override
	public String getOrgsZtreeJsonForUser(String path, String userid, boolean showUserCount) {
		Set<ZtreeNode> nodes = new HashSet<ZtreeNode>();
		ZtreeNode parent = new ZtreeNode();
		
		Organization parentOrg = selectById("root");
		if (parentOrg != null) {
			parent.setId("root");
			if (showUserCount) {
				parent.setName(parentOrg.getName()+"("+userService.selectUserCount("root")+")");
			} else {
				parent.setName(parentOrg.getName());
			}			
			parent.setPId("0");
			parent.setOpen(true);
		}
		
		parent.setCode("0");
		nodes.add(parent);
		
		Set<Permissiontree> pts = permissiontreeService.getAllPermissionsByUser(userid, Constants.ROLECODE_USERMANAGER);
		for(Permissiontree pt : pts) {
			ZtreeNode node = new ZtreeNode();;
			node.setId(pt.getRid());
			if (showUserCount) {
				node.setName(pt.getRname()+"("+userService.selectUserCount(pt.getRid())+")");	
			} else {
				node.setName(pt.getRname());
			}
			
			node.setPId("root");
			
			node.setTarget("divrightcontent");
			node.setUrl(path + "/urp/organization/orgUserList?pid=" + pt.getRid());
			node.setClick("return getPageBtn(this);");			
			node.setIconSkin("folderNode");
			
			Organization theOrg = selectById(pt.getRid());
			if(theOrg != null)
				node.setCode(theOrg.getPlacecode());
			
			nodes.add(node);
			List<Organization> orgs = getAllSubOrgs(pt.getRid());
			for(Organization org : orgs) {
				ZtreeNode subnode = new ZtreeNode();
				subnode.setId(org.getId());
				if (showUserCount) {
					subnode.setName(org.getName()+"("+userService.selectUserCount(org.getId())+")");	
				} else {
					subnode.setName(org.getName());
				}				
				subnode.setPId(org.getParentId());
				subnode.setCode(org.getPlacecode());
				
				subnode.setTarget("divrightcontent");
				subnode.setUrl(path + "/urp/organization/orgUserList?pid=" + org.getId());
				subnode.setClick("return getPageBtn(this);");			
				subnode.setIconSkin("folderNode");
				nodes.add(subnode);
			}
		}
		List<ZtreeNode> list = new ArrayList<ZtreeNode>(nodes);
		Collections.sort(list);
		return JSON.toJSONString(list);
	}

	@Override
	public List<Organization> selectOrgsByIdList(List<String> orgIdsList) {
		return organizationDao.selectOrgsByIdList(orgIdsList);
	}

	@Override
	public String getOrgsZtreeJson() {
		return getOrgsShowZtreeJson(servletContext.getContextPath());
	}
}
