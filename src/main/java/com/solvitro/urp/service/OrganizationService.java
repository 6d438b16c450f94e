package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.Permissiontree;

import java.util.List;
import java.util.Set;

/**
 * Organization queries and ztree JSON builders. The overloads limit a tree to the organizations a
 * user may manage (by role code), some with user nodes.
 */
public interface OrganizationService extends BaseService<Organization> {

    String getOrgsZtreeJson(String path);

    String getOrgsZtreeJson(String path, String userid);

    /**
     * 获取机构树节点
     * 
     * @param path
     * @return
     */
    String getOrgsZtreeJsonForClick(String path);

    String getOrgsZtreeJsonForClick(String path, String userid);

    String getOrgsZtreeJsonForClick(String path, String userid, String rolecode);

    /**
     * 获取机构树节点和用户树节点
     * 
     * @param path
     * @return
     */
    String getOrgsAndUsersZtreeJsonForClick(String path);

    String getOrgsAndUsersZtreeJsonForClick(String path, String userid);

    String getOrgsAndUsersZtreeJsonForClick(String path, String userid, String rolecode);

    Set<ZtreeNode> getNodesByPermission(Set<Permissiontree> permissions);

    @Deprecated
    String getOrgsZtreeJsonForUserGroupEdit(String path);

    @Deprecated
    String getOrgsZtreeJsonForUserGroupEdit(String path, String userid);

    List<Organization> getOrgsByUser(String userId);

    Set<Organization> getAllOrgsByUser(String userId);

    /**
     * Walks upward from the given organization to its ancestors.
     */
    List<Organization> getAllParentOrgs(Organization org);

    @Deprecated
    List<Organization> getAllSubOrgs(String orgId);

    /**
     * The organization and its descendants, matched by the organization's placecode.
     */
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

    String getOrgsShowZtreeJson(String path);

    /**
     * 获取机构树节点
     * 
     * @param path
     * @param userid
     * @return
     */
    String getOrgsShowZtreeJson(String path, String userid);

    String getOrgsZtreeJsonForOrgs(String contextPath, String oid);

    /**
     * Saves the organization under the parent oid. A new parent gives it a new placecode, and a new
     * or changed placecode renumbers its descendants'.
     */
    void updateAllChildrens(Organization organization, String oid);

    /**
     * 返回所有机构的树形节点
     * 
     * @return
     */
    String getOrgsZtreeJsonForUser(String path, boolean showUserCount);

    /**
     * @param path
     *            上下文路径
     * @param userid
     *            用户id
     * @param showUserCount
     *            是否在机构名后显示用户人数
     * @return
     */
    String getOrgsZtreeJsonForUser(String path, String userid, boolean showUserCount);

    List<Organization> selectOrgsByIdList(List<String> orgIds);

}
