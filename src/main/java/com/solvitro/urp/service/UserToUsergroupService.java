/*
 * UserToUsergroup link service contract: generic BaseService operations plus a dedicated update
 * taking one link record.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.UserToUsergroup;

public interface UserToUsergroupService extends BaseService<UserToUsergroup> {

    void updateUserToUsergroup(UserToUsergroup userToUsergroup);

}
