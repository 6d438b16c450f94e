/*
 * Serves user-to-organization link records: every operation is inherited from BaseServiceImpl, and
 * this class only supplies the UserToOrganizationDao those inherited methods use.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.UserToOrganizationDao;
import com.solvitro.urp.pojo.UserToOrganization;
import com.solvitro.urp.service.UserToOrganizationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userToOrganizationService")
public class UserToOrganizationServiceImpl extends BaseServiceImpl<UserToOrganization> implements UserToOrganizationService
{

    @Autowired
    private UserToOrganizationDao userToOrganizationDao;

    /**
     * The inherited CRUD methods run against the DAO returned here.
     */
    @Override
    protected BaseDao<UserToOrganization> getBaseDao()
    {
        return userToOrganizationDao;
    }
}
