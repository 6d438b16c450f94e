/*
 * Organization service contract: generic BaseService operations plus builders of ztree JSON
 * strings for organization trees, some with user nodes, and lookups that walk the organization
 * hierarchy up and down. The tree overloads share a node id parameter and differ by extra id
 * strings for checked, non-checkable and disabled nodes. The no-argument getOrgsZtreeJson is the
 * one the startup listener calls to cache the whole tree. Insertion, state deletion and state
 * propagation to child organizations are also declared here.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.Permissiontree;

import java.util.List;
import java.util.Set;

public interface OrganizationService extends BaseService<Organization> {

    /**
     * The one-argument tree builders take only the node id; the overloads that follow add state
     * lists passed as plain strings.
     */
    String getOrgsZtreeJson(String id);

    String getOrgsZtreeJson(String id, String checkedIds);

    /**
     * 获取机构树节点
     * 
     * @param id
     * @return
     */
    String getOrgsZtreeJsonForClick(String id);

    String getOrgsZtreeJsonForClick(String id, String checkedIds);

    /**
     * nocheckIds and chkDisabledIds match ztree's nocheck and chkDisabled node flags, which hide
     * or disable a node's checkbox.
     */
    String getOrgsZtreeJsonForClick(String id, String nocheckIds, String chkDisabledIds);

    /**
     * 获取机构树节点和用户树节点
     * 
     * @param id
     * @return
     */
    String getOrgsAndUsersZtreeJsonForClick(String id);

    String getOrgsAndUsersZtreeJsonForClick(String id, String checkedIds);

    String getOrgsAndUsersZtreeJsonForClick(String id, String nocheckIds, String chkDisabledIds);

    /**
     * Returns a Set, so nodes that are equal by ZtreeNode's equality collapse into one entry.
     */
    Set<ZtreeNode> getNodesByPermission(Set<Permissiontree> permissions);

    @Deprecated
    String getOrgsZtreeJsonForUserGroupEdit(String id);

    @Deprecated
    String getOrgsZtreeJsonForUserGroupEdit(String id, String userGroupId);

    /**
     * getOrgsByUser returns a List while getAllOrgsByUser returns a Set, so the latter holds no
     * duplicate organizations.
     */
    List<Organization> getOrgsByUser(String userId);

    Set<Organization> getAllOrgsByUser(String userId);

    List<Organization> getAllParentOrgs(Organization org);

    @Deprecated
    List<Organization> getAllSubOrgs(String orgId);

    List<Organization> getAllSubOrgsByCode(String orgId);

    /**
     * 获取当前父级机构的最大地区编码
     * 
     * @param pid
     * @return
     */
    String getMaxPlaceCodeByPid(String pid);

    String getPlaceCodeById(String id);

    void insertOrg(Organization org);

    void deleteStateOrg(String orgId);

    /**
     * 获取所有机构树节点
     * 
     * @return
     */
    String getOrgsZtreeJson();

    String getOrgsShowZtreeJson(String id);

    /**
     * 获取机构树节点
     * 
     * @param id
     * @param checkedIds
     * @return
     */
    String getOrgsShowZtreeJson(String id, String checkedIds);

    String getOrgsZtreeJsonForOrgs(String id, String userId);

    void updateAllChildrens(Organization organization, String state);

    /**
     * 返回所有机构的树形节点
     * 
     * @return
     */
    String getOrgsZtreeJsonForUser(String id, boolean isUser);

    /**
     * @param id
     *            节点id
     * @param userId
     *            用户id
     * @param isUser
     *            是否开启用户节点
     * @return
     */
    String getOrgsZtreeJsonForUser(String id, String userId, boolean isUser);

    List<Organization> selectOrgsByIdList(List<String> orgIds);

}
