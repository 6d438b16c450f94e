package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.Role;

import java.util.List;
import java.util.Set;

public interface RoleService extends BaseService<Role> {

    /**
     * Returns roles as ztree JSON; the second overload lists only the role groups the user may manage.
     */
    String getRolesZtreeJson(String path);

    String getRolesZtreeJson(String path, String userid);

    List<Role> selectListOrderByGroup();

    List<Role> selectListByGroupIdsOrderByGroup(List<String> groupIds);

    /**
     * The Set form collapses roles the user holds through more than one path.
     */
    Set<Role> getAllRolesByUser(String userId);

    Set<Role> getParentRolesByUser(String userId);

    List<Role> getAllParentRolesByRole(Role role);

    List<Role> getRolesByOrg(String orgId);

    List<Role> getRolesByUsergroup(String usergroupId);

    List<Role> getRolesByUser(String userId);

}
