package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.Permissiontree;

import java.util.List;
import java.util.Set;

public interface PermissiontreeService extends BaseService<Permissiontree> {

    /**
     * Results are scoped to both a user and a role code, and returned as a Set, so duplicates
     * collapse.
     */
    Set<Permissiontree> getAllPermissionsByUser(String userid, String rolecode);

    /**
     * The role code's permissions that oid inherits: from its parent organizations (otype
     * organization), or from its organizations and user groups (otype user).
     */
    List<Permissiontree> getAllParentPermissions(String rolecode, String oid, String otype);

    Set<Permissiontree> getRootPermission(String rolecode);

}
