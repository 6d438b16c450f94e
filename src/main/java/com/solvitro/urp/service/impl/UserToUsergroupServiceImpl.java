/*
 * Serves user-to-usergroup link records. The generic operations are inherited from BaseServiceImpl
 * through the DAO returned by getBaseDao, and one extra update goes straight to that DAO.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.UserToUsergroupDao;
import com.solvitro.urp.pojo.UserToUsergroup;
import com.solvitro.urp.service.UserToUsergroupService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userToUsergroupService")
public class UserToUsergroupServiceImpl extends BaseServiceImpl<UserToUsergroup> implements UserToUsergroupService
{

    @Autowired
    private UserToUsergroupDao userToUsergroupDao;

    @Override
    protected BaseDao<UserToUsergroup> getBaseDao()
    {
        return userToUsergroupDao;
    }

    @Override
    public void updateUserToUsergroup(UserToUsergroup userToUsergroup)
    {
         // Passes the record to the DAO's own update, separate from the inherited update path.
         userToUsergroupDao.updateUserToUsergroup(userToUsergroup);
    }
}
