/*
 * Holds one user account as a Serializable bean. It groups login identity, password, login
 * counters, expiry and token strings, display preferences, the first organization's id and place
 * code, and a list of permission codes. Every accessor passes values straight through. The
 * date-like fields and the page size are plain strings, so no parsing, range check or hashing
 * happens in this class.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */
public class User implements Serializable {

    /**
     * This explicit version keeps older serialized copies readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 登录名 */
    private String username;
    /** 密码（MD5散列，加盐 HESC-SALT，2次） */
    private String password;
    /** 登录验证码，仅表单使用，非数据库字段 */
    private String vcode;
    /** 最后登录时间（毫秒） */
    private Long logintime;
    /** 登录次数 */
    private Long loginnums;
    /** 帐号过期时间 yyyy-MM-dd HH:mm */
    private String overtime;
    /** 主页皮肤（视图名） */
    private String skins;
    /** 每页行数 */
    private String pagesize;
    /** 令牌过期时间 yyyy-MM-dd HH:mm */
    private String limittime;
    /** 登录令牌 */
    private String token;
    /** 首个所属机构id */
    private String toporgid;
    /** 首个所属机构的地区编码 */
    private String placecode;
    /** 冗余字段1（机构用户树中为机构id） */
    private String text1;
    /** 权限编码列表，非数据库字段 */
    private List<String> permissions;
    /** 状态，1为有效 */
    private String state;
    /** 创建时间（毫秒） */
    private Long createtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The string is stored as given with no hashing in this bean, so the caller decides whether a
     * plain or hashed value goes in.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getVcode() {
        return vcode;
    }

    /**
     * This field is an ordinary member, not transient, so it travels with the object when it is
     * serialized.
     */
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public Long getLogintime() {
        return logintime;
    }

    public void setLogintime(Long logintime) {
        this.logintime = logintime;
    }

    public Long getLoginnums() {
        return loginnums;
    }

    /**
     * The counter is null until set, so incrementing it without a null check throws
     * NullPointerException on unboxing.
     */
    public void setLoginnums(Long loginnums) {
        this.loginnums = loginnums;
    }

    public String getOvertime() {
        return overtime;
    }

    /**
     * The time is taken as text, so a value that does not match the pattern in the field comment
     * is stored without error.
     */
    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getSkins() {
        return skins;
    }

    public void setSkins(String skins) {
        this.skins = skins;
    }

    public String getPagesize() {
        return pagesize;
    }

    /**
     * The page size is a string, so values such as abc or 0 are kept as they are, with no numeric
     * check.
     */
    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public String getLimittime() {
        return limittime;
    }

    public void setLimittime(String limittime) {
        this.limittime = limittime;
    }

    public String getToken() {
        return token;
    }

    /**
     * The token is stored and returned unchanged, and its expiry lives separately in limittime
     * with no link enforced here.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getToporgid() {
        return toporgid;
    }

    public void setToporgid(String toporgid) {
        this.toporgid = toporgid;
    }

    public String getPlacecode() {
        return placecode;
    }

    public void setPlacecode(String placecode) {
        this.placecode = placecode;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    /**
     * The getter returns the stored list itself, or null when none was set, so a caller that adds
     * to it changes this user's list.
     */
    public List<String> getPermissions() {
        return permissions;
    }

    /**
     * The setter keeps the caller's list reference without copying it, so later changes to that
     * list show up here.
     */
    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

}
