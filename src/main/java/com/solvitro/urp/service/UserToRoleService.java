/*
 * UserToRole link service contract; adds nothing to the generic BaseService operations.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.UserToRole;

public interface UserToRoleService extends BaseService<UserToRole> {

}
