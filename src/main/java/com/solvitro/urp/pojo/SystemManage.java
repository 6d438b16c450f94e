/*
 * Holds one system setting as a Serializable bean that ties a key and value to a configuration
 * type. Bean Validation rules sit on the name and the key, and both are enforced only when a
 * validator checks the object. The value, type and state are free strings.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * 系统配置项
 */
public class SystemManage implements Serializable {

    /**
     * This explicit version keeps older serialized copies readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 名称 */
    @NotBlank
    private String name;
    /** 所属配置类型 */
    private String type;
    /** 配置键，唯一 */
    @NotBlank
    private String manageKey;
    /** 配置值 */
    private String manageValue;
    /** 状态，1为有效，2为版本号记录 */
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

    public String getManageKey() {
        return manageKey;
    }

    /**
     * Key uniqueness is not checked in this class, and the setter also accepts blank values until
     * validation runs.
     */
    public void setManageKey(String manageKey) {
        this.manageKey = manageKey;
    }

    public String getManageValue() {
        return manageValue;
    }

    /**
     * The value has no validation rule, so an empty or null value is allowed.
     */
    public void setManageValue(String manageValue) {
        this.manageValue = manageValue;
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
