/*
 * Links one role id to one resource id as a Serializable bean. Both ids are plain strings with no
 * existence or duplicate check, and state and creation time are stored as given.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 角色-资源关系
 */
public class RoleToResource implements Serializable {

    /**
     * This fixed version keeps older serialized copies readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 角色id */
    private String roleId;
    /** 资源id */
    private String resourceId;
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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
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
