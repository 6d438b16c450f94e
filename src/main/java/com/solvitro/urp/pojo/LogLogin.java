/*
 * Holds one login-log record as a Serializable bean. The stored fields sit beside query-only
 * fields in the same object, so one instance can be both a row and a set of filter values. All
 * accessors pass values through without validation.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 登录日志
 */
public class LogLogin implements Serializable {

    /**
     * This explicit version keeps serialized copies readable after compatible changes such as
     * adding a field.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 用户ID */
    private String userId;
    /** 用户名 */
    private String name;
    /** 登录IP */
    private String ipaddr;
    /** 登录时间（毫秒） */
    private Long logintime;
    /** 查询起始时间（毫秒），非数据库字段 */
    private Long starttime;
    /** 查询结束时间（毫秒），非数据库字段 */
    private Long endtime;
    /** 为1时按用户分组查询，非数据库字段 */
    private String isgroup;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public Long getLogintime() {
        return logintime;
    }

    public void setLogintime(Long logintime) {
        this.logintime = logintime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getStarttime() {
        return starttime;
    }

    /**
     * No check against endtime is made, so a start later than the end, or a null start, is kept as
     * given.
     */
    public void setStarttime(Long starttime) {
        this.starttime = starttime;
    }

    public Long getEndtime() {
        return endtime;
    }

    public void setEndtime(Long endtime) {
        this.endtime = endtime;
    }

    public String getIsgroup() {
        return isgroup;
    }

    /**
     * Takes any string, including null, and nothing here limits it to the single value the field
     * comment names.
     */
    public void setIsgroup(String isgroup) {
        this.isgroup = isgroup;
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
