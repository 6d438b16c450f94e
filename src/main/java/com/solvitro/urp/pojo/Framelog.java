/*
 * Holds one framework download-log record as a plain Serializable bean. Each getter returns its
 * field exactly as stored, and each setter assigns its argument with no check, default or
 * conversion.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 框架下载日志
 */
public class Framelog implements Serializable {

    /**
     * This value is set explicitly, so the JVM does not derive a version from the class layout.
     * Adding a field later then does not by itself make earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 框架id */
    private String frameId;
    /** 版本id */
    private String versionId;
    /** 用户id */
    private String userId;
    /** 用户名 */
    private String userName;
    /** 备注 */
    private String remark;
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

    public String getFrameId() {
        return frameId;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The Long is boxed and stays null until set, so unboxing it to a long before then throws
     * NullPointerException.
     */
    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

}
