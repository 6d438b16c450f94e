/*
 * Links one organization id to one role id as a Serializable bean. Both ids are plain strings, so
 * nothing here confirms that either record exists or stops two instances from holding the same
 * pair under different ids.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 机构-角色关系
 */
public class OrganizationToRole implements Serializable {

    /**
     * This fixed version lets Java serialization read older copies after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 机构id */
    private String organizationId;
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

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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
