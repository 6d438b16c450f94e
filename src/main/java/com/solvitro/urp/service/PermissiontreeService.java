/*
 * Permission-tree service contract: generic BaseService operations plus a user's permissions
 * filtered by system code, a permission's parent chain for a user, and a user's root permissions.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.Permissiontree;

import java.util.List;
import java.util.Set;

public interface PermissiontreeService extends BaseService<Permissiontree> {

    Set<Permissiontree> getAllPermissionsByUser(String userId, String sysCode);

    List<Permissiontree> getAllParentPermissions(String permId, String userId, String sysCode);

    Set<Permissiontree> getRootPermission(String userId);

}
