package com.solvitro.urp.service;

import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.pojo.UserToOrganization;

import java.util.List;
import java.util.Map;

/**
 * User queries, paging, token creation and credential binding.
 */
public interface UserService extends BaseService<User> {

    /**
     * The Page object carries the filter, and the same object type comes back filled.
     */
    Page<User> selectPageListByOrg(Page<User> page);

    Page<User> selectPageListByUsergroupId(Page<User> page);

    Long selectCountByOrg(String orgId);

    Long selectCountByUsergroupId(String usergroupId);

    List<User> selectUserByUsergroupId(String usergroupId);

    User selectUserByUsername(String username);

    String selectUserIdByUsername(String username);

    @Deprecated
    List<Map> getuserByOrganization();

    @Deprecated
    List<Map> getuserByOrganizationid(String organizationId);

    /**
     * 根据机构排序获取当前登录人单位的所有人员信息返回
     * 
     * @return
     */
    List<User> getAllUsersOrderbyOrg();

    /**
     * 根据机构id（按其地区编码）获取单位的所有用户，按机构排序
     * 
     * @param orgid
     * @return
     */
    List<User> getAllUsersOrderbyOrg(String orgid);

    /**
     * 根据机构id（按其地区编码）获取所有同单位人的信息
     * 
     * @param orgid
     * @return
     */
    List<User> getAllUsersGroupByUser(String orgid);

    Long selectUserCount(String orgId);

    /**
     * Resolves a user from a token produced by one of the token methods below.
     */
    User selectByToken(String token);

    /**
     * 创建权限token
     * 
     * @param user
     * @return
     */
    String createTokenByUser(User user);

    /**
     * 根据用户名密码获取用户
     * 
     * @param url
     * @param username
     * @param password
     * @return
     */
    String getBindUser(String url, String username, String password);

    /**
     * Creates a token for the user that expires in 5 minutes.
     */
    String createLimitToken(User user);

    /**
     * 修改地区编码
     * 
     * @param placeCode
     * @param userToOrgs
     */
    void updatePlacecode(String placeCode, List<UserToOrganization> userToOrgs);

    /**
     * 获取登陆用户数量
     * 
     * @return
     */
    Long selectLoginnums();

    /**
     * 从机构管理员开始向上，获取用户管理员列表
     * 
     * @param userToOrg
     * @return
     */
    List<User> getOrgManagers(UserToOrganization userToOrg);

}
