/*
 * A serializable record that links one user to one organization. It carries a manager flag, a
 * validity state and a creation time. Each field is set and read only through its getter and
 * setter pair, with no checks or defaults, so a null simply means the value was never set.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 用户-机构关系
 */
public class UserToOrganization implements Serializable {

    /**
     * Keep this value when fields change compatibly; a mismatch makes Java serialization reject
     * previously stored instances.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 用户id */
    private String userId;
    /** 机构id */
    private String organizationId;
    /** 是否机构管理员，1为是 */
    private String ismanager;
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

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getIsmanager() {
        return ismanager;
    }

    public void setIsmanager(String ismanager) {
        this.ismanager = ismanager;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Boxed Long, so it returns null rather than zero when no creation time was set.
     */
    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

}
