/*
 * Serves as the facade other modules call for users, organizations, tokens, dictionaries, login
 * statistics and permissions, mostly by checking arguments and delegating to the injected
 * services. The current user's name comes from the Shiro subject's principal. The user is looked
 * up first in the active-user cache and only then in the user service, which stores the loaded
 * record back into that cache. removeUserCache drops that entry, so the next lookup reloads from
 * the database. isSystemUrl checks a URL against relative paths and the addresses of enabled
 * data-sync records.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.common.DateUtils;
import com.solvitro.trundle.exception.BaseException;
import com.solvitro.trundle.funmonitor.pojo.Monitor;
import com.solvitro.urp.Constants;
import com.solvitro.urp.cacheManager.UrpCacheManager;
import com.solvitro.urp.pojo.DictionaryType;
import com.solvitro.urp.pojo.Organization;
import com.solvitro.urp.pojo.Resource;
import com.solvitro.urp.pojo.Role;
import com.solvitro.urp.pojo.SystemDatasync;
import com.solvitro.urp.pojo.User;
import com.solvitro.urp.pojo.UserToOrganization;
import com.solvitro.urp.service.DictionaryTypeService;
import com.solvitro.urp.service.LogLoginService;
import com.solvitro.urp.service.OrganizationService;
import com.solvitro.urp.service.ResourceService;
import com.solvitro.urp.service.RoleService;
import com.solvitro.urp.service.SystemDatasyncService;
import com.solvitro.urp.service.SystemManageService;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.service.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("urpService")
public class UrpServiceImpl implements UrpService
{
    /** 用户Service */
    @Autowired
    private UserService userService;

    /** 机构Service */
    @Autowired
    private OrganizationService organizationService;

    /** 系统管理Service */
    @Autowired
    private SystemManageService systemManageService;

    /** 分类字典Service */
    @Autowired
    private DictionaryTypeService dictionaryTypeService;

    /**
     * Source of the daily web-user login counts returned by getWebUserDailyCount.
     */
    @Autowired
    private LogLoginService logLoginService;

    @Autowired
    private ResourceService resourceService;

    @Autowired
    private RoleService roleService;

    /**
     * Holds the active-user, password-retry and kickout caches, each keyed by a constant prefix
     * plus the username.
     */
    @Autowired
    private UrpCacheManager urpCacheManager;

    /**
     * Supplies the registered subsystem addresses that isSystemUrl accepts.
     */
    @Autowired
    private SystemDatasyncService systemDatasyncService;

    /**
     * 根据用户ID获取用户信息
     */
    @Override
    public User getUserById(String userid)
    {
        // Empty or null ids return null without querying. The same guard appears in the other
        // single-key lookups below.
        if (StringUtils.isEmpty(userid))
        {
            return null;
        }
        return userService.selectById(userid);
    }

    /**
     * 根据用户帐号获取用户信息
     */
    @Override
    public User getUserByUsername(String username)
    {
        if (StringUtils.isEmpty(username))
        {
            return null;
        }
        return userService.selectUserByUsername(username);
    }

    /**
     * Cache-then-database lookup: a hit is returned as is, and a miss loads the user and caches
     * it.
     */
    @Override
    public User getUserInCacheByUsername(String username)
    {
        if (StringUtils.isEmpty(username))
        {
            return null;
        }
        Object cachedUser = urpCacheManager.get(Constants.CACHE_ACTIVEUSER,
                Constants.CACHE_ACTIVEUSER_PREFIX + username);
        if (null == cachedUser)
        {
            User user = userService.selectUserByUsername(username);
            if (user != null)
            {
                // The key is built from the loaded record's username, not from the argument. A
                // null result is not cached, so repeated misses query again each time.
                urpCacheManager.put(Constants.CACHE_ACTIVEUSER,
                        Constants.CACHE_ACTIVEUSER_PREFIX + user.getUsername(), user);
            }
            return user;
        }
        return (User) cachedUser;
    }

    /**
     * 根据用户帐号获取用户ID
     */
    @Override
    public String getUseridByUsername(String username)
    {
        if (StringUtils.isEmpty(username))
        {
            return null;
        }
        return userService.selectUserIdByUsername(username);
    }

    /**
     * 获取当前登录用户的ID
     */
    @Override
    public String getLoginUserid()
    {
        User user = getLoginUser();
        return user != null ? user.getId() : null;
    }

    /**
     * 获取当前登录用户的帐号
     */
    @Override
    public String getLoginUsername()
    {
        // Casts the Shiro principal to String. With no principal this gives null, and getLoginUser
        // then returns null through the empty check.
        return (String) SecurityUtils.getSubject().getPrincipal();
    }

    /**
     * 获取当前登录用户
     */
    @Override
    public User getLoginUser()
    {
        return getUserInCacheByUsername(getLoginUsername());
    }

    /**
     * 根据机构ID获取机构信息
     */
    @Override
    public Organization getOrgById(String orgid)
    {
        if (StringUtils.isEmpty(orgid))
        {
            return null;
        }
        return organizationService.selectById(orgid);
    }

    /**
     * 根据机构行政编码获取机构信息
     */
    @Override
    public Organization getOrgByCode(String placecode)
    {
        if (StringUtils.isEmpty(placecode))
        {
            return null;
        }
        Organization searchOrg = new Organization();
        searchOrg.setPlacecode(placecode);

        // Passes 1 and a probe holding only the placecode, then takes the first element of the
        // result, or null when it is empty.
        List<Organization> list = organizationService.selectTopList(1, searchOrg);
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * 根据用户ID获取用户所在最顶级机构信息
     */
    @Override
    public Organization getTopOrgByUserid(String userid)
    {
        if (StringUtils.isEmpty(userid))
        {
            return null;
        }
        // "Top" here is simply the first element of getOrgsByUserid, so the result depends on the
        // order that service returns.
        List<Organization> list = getOrgsByUserid(userid);
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * 根据用户ID获取用户所在所有机构信息
     */
    @Override
    public List<Organization> getOrgsByUserid(String userid)
    {
        if (StringUtils.isEmpty(userid))
        {
            // Empty input yields an immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }
        return organizationService.getOrgsByUser(userid);
    }

    @Override
    public List<Organization> getOrgsByParentOrgid(String orgid)
    {
        if (StringUtils.isEmpty(orgid))
        {
            return Collections.emptyList();
        }
        // Only the direct children matching parentId are returned, not deeper descendants.
        Organization searchOrg = new Organization();
        searchOrg.setParentId(orgid);
        return organizationService.selectList(searchOrg);
    }

    /**
     * 根据机构ID获取机构及其下级所有机构信息
     */
    @Override
    public List<Organization> getAllOrgsByParentOrgid(String orgid)
    {
        if (StringUtils.isEmpty(orgid))
        {
            return Collections.emptyList();
        }
        return organizationService.getAllSubOrgsByCode(orgid);
    }

    /**
     * 获取指定orgid和上级机构信息
     */
    @Override
    public List<Organization> getAllParentOrgsByOrgid(String orgid)
    {
        if (StringUtils.isEmpty(orgid))
        {
            return Collections.emptyList();
        }
        // The organization itself comes first, followed by whatever getAllParentOrgs returns. An
        // unknown id gives an empty list.
        List<Organization> orgs = new ArrayList<Organization>();
        Organization org = organizationService.selectById(orgid);
        if (null != org)
        {
            orgs.add(org);
            orgs.addAll(organizationService.getAllParentOrgs(org));
        }
        return orgs;
    }

    /**
     * The zTree JSON builders below pass straight through to the organization service. The
     * overloads with userid and rolecode pass those values on as well.
     */
    @Override
    public String getOrgsZtreeJsonForClick(String path)
    {
        return organizationService.getOrgsZtreeJsonForClick(path);
    }

    @Override
    public String getOrgsZtreeJsonForClick(String path, String userid, String rolecode)
    {
        return organizationService.getOrgsZtreeJsonForClick(path, userid, rolecode);
    }

    @Override
    public String getOrgsAndUsersZtreeJsonForClick(String path)
    {
        return organizationService.getOrgsAndUsersZtreeJsonForClick(path);
    }

    @Override
    public String getOrgsAndUsersZtreeJsonForClick(String path, String userid, String rolecode)
    {
        return organizationService.getOrgsAndUsersZtreeJsonForClick(path, userid, rolecode);
    }

    /**
     * 通过user对象生成登录TOKEN
     */
    @Override
    public String createTokenByUser(User user)
    {
        return userService.createTokenByUser(user);
    }

    /**
     * 通过指定地址获取绑定的用户信息
     */
    @Override
    public String getBindUser(String url, String username, String password)
    {
        return userService.getBindUser(url, username, password);
    }

    /**
     * 本应用内的相对路径，或以数据同步中登记的子系统地址开头的地址
     */
    @Override
    public boolean isSystemUrl(String url)
    {
        // A protocol-relative "//" prefix, any backslash, and any control or whitespace character
        // anywhere reject the URL before the prefix checks run.
        if (StringUtils.isEmpty(url) || url.startsWith("//") || url.indexOf('\\') >= 0)
        {
            return false;
        }
        for (int i = 0; i < url.length(); i++)
        {
            if (Character.isISOControl(url.charAt(i)) || Character.isWhitespace(url.charAt(i)))
            {
                return false;
            }
        }
        // Any other URL starting with a single "/" counts as a path within this application.
        if (url.startsWith("/"))
        {
            return true;
        }
        SystemDatasync search = new SystemDatasync();
        // Only data-sync records with state "1" are compared.
        search.setState("1");
        for (SystemDatasync s : systemDatasyncService.selectList(search))
        {
            String address = StringUtils.removeEnd(s.getAddress(), "/");
            if (StringUtils.isNotEmpty(address) && (url.equals(address) || url.startsWith(address + "/") || url.startsWith(address + "?")))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过user对象生成有限时间token
     */
    @Override
    public String createLimitToken(User user)
    {
        return userService.createLimitToken(user);
    }

    @Override
    public String getSystemValueByKey(String key)
    {
        return systemManageService.getSystemValueByKey(key);
    }

    @Override
    public DictionaryType getDictionaryTypeByCode(String code)
    {
        return dictionaryTypeService.getDictionaryTypeByCode(code);
    }

    @Override
    public int getUserPageSize()
    {
        // The default of 10 applies when there is no subject user or the user's pagesize is empty.
        // For example, "20" gives 20, while a non-numeric value such as "abc" raises BaseException
        // instead of falling back.
        int pagesize = 10;
        User user = getSubjectUser();
        if (null != user && StringUtils.isNotEmpty(user.getPagesize()))
        {
            try
            {
                pagesize = Integer.valueOf(user.getPagesize());
            }
            catch (NumberFormatException e)
            {
                throw new BaseException("getUserPageSize:" + e);
            }
        }
        return pagesize;
    }

    @Override
    public Long getWebUserDailyCount(String time, String type, boolean groupByUser)
    {
        return logLoginService.getWebUserDailyCount(time, type, groupByUser);
    }

    @Override
    public Long getWebDailyCount(String time)
    {
        if (StringUtils.isEmpty(time))
        {
            // An empty time defaults to today in DateUtils' current format, which is the key
            // format the Monitor day maps are read with.
            time = DateUtils.getCurFormatDate();
        }
        TreeMap<String, Integer> allCountDayMap = Monitor.getAllCountDayMap();
        // A missing day gives 0. A present Integer count is widened to long in the conditional
        // expression and then boxed as Long.
        return allCountDayMap.get(time) == null ? 0L : allCountDayMap.get(time);
    }

    @Override
    public User getSubjectUser()
    {
        // Same cache-then-database lookup as getUserInCacheByUsername, applied directly to the
        // current subject's principal.
        String username = (String) SecurityUtils.getSubject().getPrincipal();
        Object cachedUser = urpCacheManager.get(Constants.CACHE_ACTIVEUSER,
                Constants.CACHE_ACTIVEUSER_PREFIX + username);
        if (null == cachedUser)
        {
            User user = userService.selectUserByUsername(username);
            if (user != null)
            {
                urpCacheManager.put(Constants.CACHE_ACTIVEUSER,
                        Constants.CACHE_ACTIVEUSER_PREFIX + user.getUsername(), user);
            }
            return user;
        }
        return (User) cachedUser;
    }

    @Override
    public Long getWebDailyValidCount(String time)
    {
        if (StringUtils.isEmpty(time))
        {
            time = DateUtils.getCurFormatDate();
        }
        TreeMap<String, Integer> validCountDayMap = Monitor.getValidCountDayMap();
        return validCountDayMap.get(time) == null ? 0L : validCountDayMap.get(time);
    }

    @Override
    public void removeUserCache(String username)
    {
        // Clears all three per-user cache entries, so stale user data, retry counts and kickout
        // markers do not outlive a change to the user.
        urpCacheManager.remove(Constants.CACHE_ACTIVEUSER, Constants.CACHE_ACTIVEUSER_PREFIX + username);
        urpCacheManager.remove(Constants.CACHE_PASSWORDRETRY, Constants.CACHE_PASSWORDRETRY_PREFIX + username);
        urpCacheManager.remove(Constants.CACHE_KICKOUT,
                Constants.CACHE_KICKOUT_PREFIX + username);
    }

    @Override
    public void addLogMsg(HttpServletRequest request, String message)
    {
        // Stored as a request attribute, so the value lives only for this request.
        request.setAttribute(Constants.LOGMESSAGEKEY, message);
    }

    @Override
    public void addLogLevel(HttpServletRequest request, String level)
    {
        request.setAttribute(Constants.LOGLEVELKEY, level);
    }

    @Override
    public List<User> getOrgManagers(User user)
    {
        UserToOrganization uto = new UserToOrganization();
        uto.setIsmanager("1");
        // Looks up users flagged as manager ("1") in the user's top organization.
        uto.setOrganizationId(user.getToporgid());
        return userService.getOrgManagers(uto);
    }

    @Override
    public List<User> getOrgManagers(Organization org)
    {
        UserToOrganization uto = new UserToOrganization();
        uto.setIsmanager("1");
        uto.setOrganizationId(org.getId());
        return userService.getOrgManagers(uto);
    }

    @Override
    public List<String> getUserPermissions(User user){
        List<String> permissions = new ArrayList<String>();
        // The account named "root" gets the code of every resource with state "1", regardless of
        // roles.
        if("root".equals(user.getUsername())){
            Resource queryResource = new Resource();
            queryResource.setState("1");
            List<Resource> resources = resourceService.selectList(queryResource);
            for(Resource resource : resources){
                permissions.add(resource.getCode());
            }
        }else{
            // Role ids are collected into a set first, so a role reached through more than one
            // path is queried once.
            Set<String> roleIds = new HashSet<String>();
            Set<Role> ownRoles = roleService.getAllRolesByUser(user.getId());
            for(Role role : ownRoles){
                roleIds.add(role.getId());
            }
            List<String> roleids = new ArrayList<String>();
            roleids.addAll(roleIds);
            // A user with no roles skips the resource query and gets an empty list.
            if(roleids.size()>0){
                List<Resource> resources = resourceService.selectListByRoleIds(roleids);
                for(Resource resource : resources){
                    permissions.add(resource.getCode());
                }
            }
        }
        return permissions;
    }

}
