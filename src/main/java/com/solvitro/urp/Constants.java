/*
 * Application-wide string constants and lookup maps, extending the base Constants class so members
 * of both are reached through one name. The maps are public static fields filled by static blocks,
 * which run in textual order when the class is first loaded. PERMISSIONTYPE maps role codes to a
 * table kind and is extended at load time from the roleCodeForOrg configuration value. The other
 * maps pair stored codes with display labels for database kinds, SQL operation types, device
 * frames and data types. None of the maps is final or wrapped, so code elsewhere can still change
 * them after loading.
 */
package com.solvitro.urp;

import com.solvitro.trundle.message.Message;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public class Constants extends com.solvitro.trundle.Constants{
    public static final String LOGINTYPE_WEB = "web";
    public static final String VERSION = "2.0-RELEASE";
    public static final String HESCSITE = "http://www.vendor.example/site/getcenteral";
    public static final String NEGATIVEONE = "-1";//负1
    public static final String HESCSALT = "HESC-SALT";
    public static final String ACCESSTOKENVERIFY = "access_token_verify";//验证access_token是否正确
    //查询，添加，修改，删除分配角色
    public static final String ROLECODE_USERMANAGER = "usermanager";
    //查询，添加，修改，删除分配权限
    public static final String ROLECODE_ROLEMANAGER = "rolemanager";
    //查询，添加，修改，删除分配角色组
    public static final String ROLECODE_USERSELECTROLE = "userSelectRole";
    //查询，添加，修改，删除分配角色组
    public static final String ROLECODE_USERGROUPMANAGER = "userGroupManager";
    public static final String ROLECODETABLE_ORGANIZATION = "organization";
    public static final String ROLECODETABLE_ROLEGROUP = "rolegroup";

    /**
     * A HashMap, so iteration order is undefined; it is meant for lookup by role code, each
     * yielding "organization" or "rolegroup".
     */
    public static Map<String, String> PERMISSIONTYPE = new HashMap<String, String>();//权限类型
    static {
        //查询，添加，修改，删除分配角色
        PERMISSIONTYPE.put(ROLECODE_USERMANAGER, ROLECODETABLE_ORGANIZATION);
        //查询，添加，修改，删除分配权限
        PERMISSIONTYPE.put(ROLECODE_ROLEMANAGER, ROLECODETABLE_ROLEGROUP);
        //查询，添加，修改，删除分配角色组
        PERMISSIONTYPE.put(ROLECODE_USERSELECTROLE, ROLECODETABLE_ROLEGROUP);
        //查询，添加，修改，删除分配角色组
        PERMISSIONTYPE.put(ROLECODE_USERGROUPMANAGER, ROLECODETABLE_ORGANIZATION);
        // The setting is a comma-separated list; for example "auditor,,rolemanager" gives three
        // pieces, skips the empty one, and maps both others to "organization". Because these puts
        // run after the built-in entries, "rolemanager" is overridden from "rolegroup". Pieces are
        // not trimmed, so " viewer" keeps its leading space as a key.
        String roleCodeForOrg = Message.getConfig("roleCodeForOrg", null);
        if (StringUtils.isNotEmpty(roleCodeForOrg)) {
            String[] roleCodes = roleCodeForOrg.split(",");
            for (String roleCode : roleCodes) {
                if (StringUtils.isNotEmpty(roleCode)) {
                    PERMISSIONTYPE.put(roleCode, ROLECODETABLE_ORGANIZATION);
                }
            }
        }
    }
    /**
     * Holds the same text as ROLECODETABLE_ORGANIZATION, so values from either constant compare
     * equal.
     */
    public static final String PERMISSIONTYPE_ORGANIZATION = "organization";
    public static final String PERMISSIONTYPE_USER = "user";
    public static final String PERMISSIONTYPE_USERGROUP = "usergroup";
    //权限树类型
    public static final String URPZTREECLICK_ORG = "org";
    public static final String URPZTREECLICK_ORGEND = "orgend";
    public static final String URPZTREECLICK_USER = "user";
    //选择文件后的成功标志
    public static final String FILESERVICE = "fileservice";
    public static final String KICKOUT = "kickout";
    public static final String KICKOUTBYUSER = "kickoutbyuser";
    public static final String DATABASEINFO_MYSQL = "mysql";
    public static final String DATABASEINFO_ORACLE = "oracle";
    public static final String APPLICATIONCACHE = "applicationcache";
    public static final String CACHE_ACTIVEUSER = "shiro-activeUser";//当前在线用户session
    /**
     * Cache keys are built as the cache name plus a colon, giving "shiro-activeUser:" as the start
     * of each key; the other two prefixes below follow the same rule.
     */
    public static final String CACHE_ACTIVEUSER_PREFIX = CACHE_ACTIVEUSER+":";//当前在线用户session前缀
    public static final String CACHE_PASSWORDRETRY = "passwordRetryCache";//密码错误次数记录
    public static final String CACHE_PASSWORDRETRY_PREFIX = CACHE_PASSWORDRETRY+":";//密码错误次数记录前缀
    public static final String CACHE_KICKOUT = "shiro-kickout-session";//踢出session
    public static final String CACHE_KICKOUT_PREFIX = CACHE_KICKOUT+":";//踢出session前缀
    public static final String CACHE_SYSTEMCONSTANT = "shiro-systemconstant";//系统常量
    public static final String EHCACHEMANAGER = "ehcacheManager";
    public static final String REDISMANAGER = "redisManager";
    /**
     * A TreeMap, so keys iterate sorted: "mysql" before "oracle", each mapped to itself.
     */
    public static TreeMap<String,String> DATABASEINFOMAP = new TreeMap<String,String>();
    static {
        DATABASEINFOMAP.put(Constants.DATABASEINFO_MYSQL,Constants.DATABASEINFO_MYSQL);
        DATABASEINFOMAP.put(Constants.DATABASEINFO_ORACLE,Constants.DATABASEINFO_ORACLE);
    }
    public static final String SQLORPRATE_SELECT="select";
    /**
     * Maps the lower-case code stored for a statement type to its upper-case label; "select" is
     * the only entry.
     */
    public static TreeMap<String,String> SQLORPRATEMAP = new TreeMap<String,String>();
    static{
        SQLORPRATEMAP.put(SQLORPRATE_SELECT, "SELECT");
    }
    public static final String FRAME_IOS = "ios";
    public static final String FRAME_ANDROID = "android";
    public static final String FRAME_PAD = "pad";
    /**
     * A LinkedHashMap keeps insertion order, so entries come out as Android, IOS, PAD rather than
     * sorted by key, where "ios" would come first.
     */
    public static LinkedHashMap<String,String> FRAMETREEMAP = new LinkedHashMap<String,String>();
    static{
        FRAMETREEMAP.put(FRAME_ANDROID, "Android");
        FRAMETREEMAP.put(FRAME_IOS, "IOS");
        FRAMETREEMAP.put(FRAME_PAD, "PAD");
    }
    public static final String LOGMESSAGEKEY = "log_message_key";//cacheKey
    public static final String LOGLEVELKEY = "log_level_key";//cacheKey
    public static final String TEXT = "文本";//文本
    public static final String BOOLE = "布尔";//布尔
    public static final String NUMBERIC = "数值";//数值
    public static final String IMAGE = "图片";//图片
    /**
     * Maps each data-type label to a code string from "1" to "4" in the order inserted: text,
     * boolean, numeric, image.
     */
    public static LinkedHashMap<String,String> DATATYPEMAP = new LinkedHashMap<String,String>();
    static{
        DATATYPEMAP.put(TEXT, "1");
        DATATYPEMAP.put(BOOLE, "2");
        DATATYPEMAP.put(NUMBERIC, "3");
        DATATYPEMAP.put(IMAGE, "4");
    }
}
