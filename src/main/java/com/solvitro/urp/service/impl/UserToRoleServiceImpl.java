/*
 * Serves user-to-role link records: all operations come from BaseServiceImpl, which reaches the
 * database through the UserToRoleDao this class supplies.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.UserToRoleDao;
import com.solvitro.urp.pojo.UserToRole;
import com.solvitro.urp.service.UserToRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userToRoleService")
public class UserToRoleServiceImpl extends BaseServiceImpl<UserToRole> implements UserToRoleService
{

    @Autowired
    private UserToRoleDao userToRoleDao;

    /**
     * The inherited CRUD methods use the DAO returned here.
     */
    @Override
    protected BaseDao<UserToRole> getBaseDao()
    {
        return userToRoleDao;
    }
}
