/*
 * Resource service contract: generic BaseService operations plus a group-ordered list and a lookup
 * by a list of role ids.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.Resource;

import java.util.List;

public interface ResourceService extends BaseService<Resource> {

    List<Resource> selectListOrderByGroup();

    List<Resource> selectListByRoleIds(List<String> roleIds);

}
