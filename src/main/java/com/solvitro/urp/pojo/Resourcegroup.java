/*
 * Holds one resource group as a Serializable bean. The name carries a Bean Validation rule, while
 * code and type are free strings with no uniqueness or range check here.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * 资源组
 */
public class Resourcegroup implements Serializable {

    /**
     * This explicit version keeps older serialized copies readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 名称 */
    @NotBlank
    private String name;
    /** 编码，可为空，非空时唯一 */
    private String code;
    /** 类型：0普通资源组，1系统资源组 */
    private String type;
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

    public String getCode() {
        return code;
    }

    /**
     * A null, blank or duplicate code is stored without complaint.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    /**
     * Any string is accepted, not only the two values the field comment lists.
     */
    public void setType(String type) {
        this.type = type;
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
