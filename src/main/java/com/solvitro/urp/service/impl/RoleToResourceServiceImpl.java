/*
 * Exposes role-to-resource link records through the generic CRUD methods of BaseServiceImpl and
 * adds no logic of its own. getBaseDao hands the injected RoleToResourceDao to the base class,
 * which runs every inherited operation through it.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.RoleToResourceDao;
import com.solvitro.urp.pojo.RoleToResource;
import com.solvitro.urp.service.RoleToResourceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("roleToResourceService")
public class RoleToResourceServiceImpl extends BaseServiceImpl<RoleToResource> implements RoleToResourceService {

    @Autowired
    private RoleToResourceDao roleToResourceDao;

    @Override
    protected BaseDao<RoleToResource> getBaseDao() {
        return roleToResourceDao;
    }
}
