/*
 * A serializable record that links one user to one role, with a validity state and a creation
 * time. The fields are plain values behind getter and setter pairs, with no validation or
 * defaults.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 用户-角色关系
 */
public class UserToRole implements Serializable {

    /**
     * Must stay fixed for already-serialized instances to deserialize; Java throws
     * InvalidClassException on a mismatch.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 用户id */
    private String userId;
    /** 角色id */
    private String roleId;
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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * State is a String flag, not a boolean, so callers compare it as text.
     */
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
