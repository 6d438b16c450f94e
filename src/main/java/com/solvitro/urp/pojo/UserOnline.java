/*
 * Holds a snapshot of one online session as a Serializable bean, with login name, session id,
 * host, timing values, login counters and a reference to the User. Serializing an instance
 * serializes the referenced User along with it, because that field is not transient.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 在线用户，由会话生成，非数据库实体
 */
public class UserOnline implements Serializable {

    /**
     * This explicit version keeps older serialized copies readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** 登录名 */
    private String username;
    /** 会话id */
    private String sessionId;
    /** 最后访问时间（毫秒） */
    private Long lastAccessTime;
    /** 主机 */
    private String host;
    /** 会话超时（毫秒） */
    private Long timeout;
    /** 会话开始时间（毫秒） */
    private Long startTime;
    /** 登录时间（毫秒） */
    private Long logintime;
    /** 登录次数 */
    private Long loginnums;
    /** 用户 */
    private User user;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * The time is stored as given with no comparison to startTime, so a null or earlier value is
     * accepted.
     */
    public void setLastAccessTime(Long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Long getTimeout() {
        return timeout;
    }

    /**
     * The value is stored with no unit conversion, and null or negative values are also accepted.
     */
    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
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

    public void setLoginnums(Long loginnums) {
        this.loginnums = loginnums;
    }

    public User getUser() {
        return user;
    }

    /**
     * The setter keeps the reference rather than a copy, so later changes to that User are seen
     * through this object too.
     */
    public void setUser(User user) {
        this.user = user;
    }

}
