/*
 * Rolegroup data service that adds two ztree JSON builders, one of which also takes a user id, and
 * a conversion of a Permissiontree set into ztree nodes.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.pojo.Permissiontree;
import com.solvitro.urp.pojo.Rolegroup;

import java.util.Set;

public interface RolegroupService extends BaseService<Rolegroup> {

    String getRoleGroupsZtreeJson(String path);

    String getRoleGroupsZtreeJson(String path, String userid);

    Set<ZtreeNode> getNodesByPermission(Set<Permissiontree> permissions);

}
