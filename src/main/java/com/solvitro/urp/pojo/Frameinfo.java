/*
 * Serializable bean for a downloadable software framework entry: name, category, description, file
 * address, download count, state and creation time. Only name carries @NotBlank. frameversion and
 * frameversionList hold Frameversion objects outside the stored columns and stay null until a
 * caller sets them.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * 软件框架
 */
public class Frameinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 名称 */
    @NotBlank
    private String name;
    /** 类别（java、gis、frontend、terminal、database、others） */
    private String type;
    /** 下载次数 */
    private Long downloadnum;
    /** 说明 */
    private String remark;
    /** 文件服务返回的安装包或图片地址 */
    private String fileUrl;
    /** 当前版本，非数据库字段 */
    private Frameversion frameversion;
    /** 版本列表，非数据库字段 */
    private List<Frameversion> frameversionList;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Boxed Long, so a new entry reads null, not 0; an increment must treat null as 0, giving 1.
     */
    public Long getDownloadnum() {
        return downloadnum;
    }

    public void setDownloadnum(Long downloadnum) {
        this.downloadnum = downloadnum;
    }

    /**
     * The single current version; nothing here ties it to an element of frameversionList.
     */
    public Frameversion getFrameversion() {
        return frameversion;
    }

    public void setFrameversion(Frameversion frameversion) {
        this.frameversion = frameversion;
    }

    public List<Frameversion> getFrameversionList() {
        return frameversionList;
    }

    public void setFrameversionList(List<Frameversion> frameversionList) {
        this.frameversionList = frameversionList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Holds the address as given; no URL syntax is checked here.
     */
    public String getFileUrl() {
        return fileUrl;
    }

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

    /**
     * Milliseconds as a boxed Long; null is accepted.
     */
    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

}
