/*
 * Holds one resource as a Serializable bean. It has a name, an optional code, a type, two picture
 * fields, a group link, a state and a creation time. The accessors do no parsing or checking, so
 * code uniqueness, allowed type values and the picture text format depend entirely on what callers
 * store.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 资源（权限）
 */
public class Resource implements Serializable {

    /**
     * This explicit version keeps older serialized copies readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 名称 */
    private String name;
    /** 权限编码，可为空，非空时唯一 */
    private String code;
    /** 类型，取自资源组（0普通，1系统） */
    private String type;
    /** 图标路径（提交时为上传控件的JSON数组） */
    private String picLogo;
    /** 背景图路径（提交时为上传控件的JSON数组） */
    private String picBg;
    /** 所属资源组id */
    private String resourcegroupId;
    /** 状态，1为有效；分配页面上兼作标记（0无，1自有，2继承） */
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

    public String getCode() {
        return code;
    }

    /**
     * Uniqueness is not checked here, and both blank and null codes are accepted.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPicLogo() {
        return picLogo;
    }

    /**
     * The string is stored as given, and no JSON parsing or path check happens in this bean.
     */
    public void setPicLogo(String picLogo) {
        this.picLogo = picLogo;
    }

    public String getPicBg() {
        return picBg;
    }

    public void setPicBg(String picBg) {
        this.picBg = picBg;
    }

    public String getResourcegroupId() {
        return resourcegroupId;
    }

    public void setResourcegroupId(String resourcegroupId) {
        this.resourcegroupId = resourcegroupId;
    }

    public String getState() {
        return state;
    }

    /**
     * One string field carries both meanings in the field comment, and the bean does not tell them
     * apart, so a value such as 2 is read according to the context that set it.
     */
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
