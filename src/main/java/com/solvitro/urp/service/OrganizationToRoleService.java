/*
 * OrganizationToRole link service contract; adds nothing to the generic BaseService operations.
 */
package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.OrganizationToRole;

public interface OrganizationToRoleService extends BaseService<OrganizationToRole> {

}
