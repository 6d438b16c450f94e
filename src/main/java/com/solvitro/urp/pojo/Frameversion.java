/*
 * Holds one version record of a framework as a plain Serializable bean. Every accessor passes
 * values through unchanged, and nothing checks the links to the framework or the uploader.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 软件框架版本
 */
public class Frameversion implements Serializable {

    /**
     * This fixed version keeps Java serialization from computing one from the class layout, which
     * would change whenever a field is added.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 所属框架id */
    private String frameId;
    /** 版本号 */
    private String version;
    /** 上传者id */
    private String userId;
    /** 下载次数 */
    private Long downloadnum;
    /** 说明 */
    private String remark;
    /** 文件服务返回的安装包或图片地址 */
    private String fileUrl;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The count is null until set, not zero, so a caller that adds one to it must handle null
     * first or unboxing throws NullPointerException.
     */
    public Long getDownloadnum() {
        return downloadnum;
    }

    public void setDownloadnum(Long downloadnum) {
        this.downloadnum = downloadnum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * The string is stored exactly as passed, with no check of its format or its target.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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
