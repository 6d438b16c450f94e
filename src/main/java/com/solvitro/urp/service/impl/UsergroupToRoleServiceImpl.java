/*
 * Serves usergroup-to-role link records: every operation is inherited from BaseServiceImpl, and
 * this class only supplies the UsergroupToRoleDao it uses.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.UsergroupToRoleDao;
import com.solvitro.urp.pojo.UsergroupToRole;
import com.solvitro.urp.service.UsergroupToRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("usergroupToRoleService")
public class UsergroupToRoleServiceImpl extends BaseServiceImpl<UsergroupToRole> implements UsergroupToRoleService
{

    @Autowired
    private UsergroupToRoleDao usergroupToRoleDao;

    /**
     * The inherited CRUD methods run against the DAO returned here.
     */
    @Override
    protected BaseDao<UsergroupToRole> getBaseDao()
    {
        return usergroupToRoleDao;
    }
}
