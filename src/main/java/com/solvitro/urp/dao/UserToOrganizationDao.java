package com.solvitro.urp.dao;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.urp.pojo.UserToOrganization;

import org.springframework.stereotype.Repository;

/**
 * 用户机构关系DAO接口
 */
@Repository
public interface UserToOrganizationDao extends BaseDao<UserToOrganization> {

}
