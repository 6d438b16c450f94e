package com.solvitro.urp.service;

import com.solvitro.urp.pojo.DictionaryType;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.User;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * urp统一服务接口，和具体模块无关的内部业务功能
 */
public interface UrpService {

    // ==========================用户业务相关==========================

    /** 根据id获取user */
    User getUserById(String userId);

    /** 根据用户名获取user */
    User getUserByUsername(String username);

    /** 根据用户名获取user */
    User getUserInCacheByUsername(String username);

    /** 获取登录用户 */
    User getSubjectUser();

    /** 根据用户名获取用户id */
    String getUseridByUsername(String username);

    /** 获取登录用户id */
    String getLoginUserid();

    /** 获取登录用户名 */
    String getLoginUsername();

    /** 获取登录用户 */
    User getLoginUser();

    // ==========================机构业务相关==========================

    /** 根据机构id找到机构 */
    Organization getOrgById(String orgId);

    /** 根据机构code找到机构 */
    Organization getOrgByCode(String orgCode);

    /** 根据用户id找到一个最顶部领导单位机构 */
    Organization getTopOrgByUserid(String userId);

    /** 根据用户id找到用户所有机构 */
    List<Organization> getOrgsByUserid(String userId);

    /** 根据父机构id找到所有子机构（不包括子机构的子机构） */
    List<Organization> getOrgsByParentOrgid(String parentOrgId);

    /** 根据父机构id找到所有子机构（含所有子机构的子机构） */
    List<Organization> getAllOrgsByParentOrgid(String parentOrgId);

    /** 根据机构Id找到父级所有机构 */
    List<Organization> getAllParentOrgsByOrgid(String orgId);

    // ==========================ztree相关业务==========================

    /** 获取机构树节点 */
    String getOrgsZtreeJsonForClick(String path);

    /** 获取机构树节点 */
    String getOrgsZtreeJsonForClick(String path, String userid, String rolecode);

    /** 获取机构树节点和用户树节点 */
    String getOrgsAndUsersZtreeJsonForClick(String path);

    /** 获取机构和用户树节点 */
    String getOrgsAndUsersZtreeJsonForClick(String path, String userid, String rolecode);

    // ==========================特殊业务==========================

    /** 创建无系统角色有限权限的token */
    String createLimitToken(User user);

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
     * 是否可携带令牌前往的地址：本应用内的相对路径，或数据同步中登记的子系统地址
     * 
     * @param url
     * @return
     */
    boolean isSystemUrl(String url);

    /**
     * 根据key获取系统配置
     * 
     * @param key
     * @return
     */
    String getSystemValueByKey(String key);

    /**
     * 根据code从缓存获取到dictionary
     * 
     * @return
     */
    DictionaryType getDictionaryTypeByCode(String code);

    /**
     * 获取分页大小
     * 
     * @return
     */
    int getUserPageSize();

    /**
     * 根据日期统计用户数量
     * 
     * @param time
     * @param type
     * @param groupByUser
     * @return
     */

    Long getWebUserDailyCount(String time, String type, boolean groupByUser);

    /**
     * 根据日期统计登陆用户数
     * 
     * @param date
     * @return
     */
    Long getWebDailyCount(String date);

    /**
     * 根据日期统计登陆用户数(sessionId唯一)
     * 
     * @param date
     * @return
     */
    Long getWebDailyValidCount(String date);

    /**
     * 清除用户缓存
     * 
     * @param username
     */
    void removeUserCache(String username);

    /**
     * 记录url级别的日志信息
     * 
     * @param request
     */
    void addLogMsg(HttpServletRequest request, String auditMsg);

    /**
     * 记录url级别的日志级别
     * 
     * @param request
     */
    void addLogLevel(HttpServletRequest request, String level);

    /**
     * 从机构管理员开始向上，获取用户管理员列表
     * 
     * @param user
     * @return
     */
    List<User> getOrgManagers(User user);

    /**
     * 从机构管理员开始向上，获取用户管理员列表
     * 
     * @param org
     * @return
     */
    List<User> getOrgManagers(Organization org);

    /**
     * 根据用户获取用户的权限编码
     * 
     * @param user
     * @return
     */
    List<String> getUserPermissions(User user);

}
