/*
 * Gathers permission rows for a role code across a subject and what it belongs to. For a user, it
 * merges the user's own rows with the rows of each organization from getAllOrgsByUser and each
 * usergroup from selectListByUser. getAllParentPermissions does the same for a user but leaves out
 * the user's own rows; for an organization it walks the parent organizations instead. Root
 * permissions depend on the table that Constants.PERMISSIONTYPE maps the role code to. Every query
 * runs through the inherited selectList, with oid and rolecode set on a search object.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.Constants;
import com.solvitro.urp.dao.PermissiontreeDao;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.Permissiontree;
import com.solvitro.urp.pojo.Rolegroup;
import com.solvitro.urp.pojo.Usergroup;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.PermissiontreeService;
import com.solvitro.urp.service.RolegroupService;
import com.solvitro.urp.service.UsergroupService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 权限服务实现
 */
@Service("permissiontreeService")
public class PermissiontreeServiceImpl extends BaseServiceImpl<Permissiontree> implements PermissiontreeService {

	@Autowired
	private PermissiontreeDao permissiontreeDao;
	@Autowired
	private OrganizationService organizationService;
	@Autowired
	private UsergroupService usergroupService;
	@Autowired
	private RolegroupService rolegroupService;
	
	protected BaseDao<Permissiontree> getBaseDao() {
		return permissiontreeDao;
	}

	@Override
	public Set<Permissiontree> getAllPermissionsByUser(String userid,String rolecode) {
		// Rows reached through more than one path are merged in the HashSet, which drops
		// duplicates by Permissiontree's equals and hashCode.
		Set<Permissiontree> result = new HashSet<>();
		//用户本身的权限
		Permissiontree searPt = new Permissiontree();
		// User, organization and usergroup ids all go into the same oid field; rolecode stays
		// fixed for every query.
		searPt.setOid(userid);
		searPt.setRolecode(rolecode);
		result.addAll(this.selectList(searPt));
		Set<Organization> orgs = organizationService.getAllOrgsByUser(userid);
		for(Organization org : orgs) {
			Permissiontree searPtp = new Permissiontree();
			searPtp.setOid(org.getId());
			searPtp.setRolecode(rolecode);
			result.addAll(this.selectList(searPtp));
		}
		List<Usergroup> ugs = usergroupService.selectListByUser(userid);
		for(Usergroup ug : ugs) {
			Permissiontree searPtp = new Permissiontree();
			searPtp.setOid(ug.getId());
			searPtp.setRolecode(rolecode);
			result.addAll(this.selectList(searPtp));
		}
		
		return result;
	}

	/**
	 * 获取对象相关的所有上级权限(包括多级组织机构，用户组)
	 */
	@Override
	public List<Permissiontree> getAllParentPermissions(String rolecode,String oid, String otype) {
		// A List rather than a Set, so a row reached through several organizations or usergroups
		// appears once for each path.
		List<Permissiontree> result = new ArrayList<>();
		if(Constants.PERMISSIONTYPE_ORGANIZATION.equals(otype)) {
			// The selectById result is passed on even if no organization has that id.
			List<Organization> orgs = organizationService.getAllParentOrgs(organizationService.selectById(oid));
			for(Organization org : orgs) {
				Permissiontree searchPt = new Permissiontree();
				searchPt.setOid(org.getId());
				searchPt.setRolecode(rolecode);
				result.addAll(this.selectList(searchPt));
			}
		}else if(Constants.PERMISSIONTYPE_USER.equals(otype)) {
			// For a user, only the rows of the user's organizations and usergroups are collected;
			// the user's own rows are not included.
			Set<Organization> orgs = organizationService.getAllOrgsByUser(oid);
			for(Organization org : orgs) {
				Permissiontree searPtp = new Permissiontree();
				searPtp.setOid(org.getId());
				searPtp.setRolecode(rolecode);
				result.addAll(this.selectList(searPtp));
			}
			List<Usergroup> ugs = usergroupService.selectListByUser(oid);
			for(Usergroup ug : ugs) {
				Permissiontree searPtp = new Permissiontree();
				searPtp.setOid(ug.getId());
				searPtp.setRolecode(rolecode);
				result.addAll(this.selectList(searPtp));
			}
		}else if(Constants.PERMISSIONTYPE_USERGROUP.equals(otype)) {
			
		}
		
		// Any otype other than organization or user leaves the list empty.
		return result;
	}

	@Override
	public Set<Permissiontree> getRootPermission(String rolecode) {
		// The returned entries are new objects that carry only rid and rname, not rows read
		// through the permission dao.
		Set<Permissiontree> result = new HashSet<>();
		// A role code with no entry in PERMISSIONTYPE gives null, so it matches neither branch and
		// the method returns an empty set.
		if(Constants.ROLECODETABLE_ORGANIZATION.equals(Constants.PERMISSIONTYPE.get(rolecode))) {
			// Looks up the fixed id "root"; if no such organization exists, the set stays empty.
			Organization parentOrg = organizationService.selectById("root");
			if(parentOrg != null) {
				Permissiontree pt = new Permissiontree();
				pt.setRid(parentOrg.getId());
				pt.setRname(parentOrg.getName());
				result.add(pt);
			}
		}else if(Constants.ROLECODETABLE_ROLEGROUP.equals(Constants.PERMISSIONTYPE.get(rolecode))) {
			Rolegroup searchR = new Rolegroup();
			// Only role groups with state "1" are queried, and each one becomes one root entry.
			searchR.setState("1");
			List<Rolegroup> rgs = rolegroupService.selectList(searchR);
			for(Rolegroup rg : rgs) {
				Permissiontree pt = new Permissiontree();
				pt.setRid(rg.getId());
				pt.setRname(rg.getName());
				result.add(pt);
			}
		}
		return result;
	}

}
