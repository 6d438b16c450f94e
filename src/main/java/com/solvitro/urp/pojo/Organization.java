/*
 * Holds one organization as a Serializable bean. The bean carries a parent link, a place code,
 * contact fields, type and subtype, three spare text fields and a sort order. Every accessor
 * stores or returns the value unchanged, so tree shape, code format and ordering are not enforced
 * by this class.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 机构
 */
public class Organization implements Serializable {

    /**
     * This explicit version keeps earlier serialized copies readable after compatible changes such
     * as adding a field.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 名称 */
    private String name;
    /** 上级机构id，顶级为 root */
    private String parentId;
    /** 地区编码，每级3位 */
    private String placecode;
    /** 电话 */
    private String tel;
    /** 地址 */
    private String address;
    /** 备注 */
    private String remark;
    /** 类型 */
    private String type;
    /** 子类型 */
    private String subtype;
    /** 冗余字段1 */
    private String text1;
    /** 冗余字段2 */
    private String text2;
    /** 冗余字段3 */
    private String text3;
    /** 排序 */
    private Integer sort;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPlacecode() {
        return placecode;
    }

    /**
     * The code is stored at whatever length is passed, so the per-level width in the field comment
     * is not enforced here.
     */
    public void setPlacecode(String placecode) {
        this.placecode = placecode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getText1() {
        return text1;
    }

    /**
     * The three spare text fields carry no fixed meaning in this class, and each takes any string
     * or null.
     */
    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    /**
     * The sort value is a boxed Integer that is null until set, so unboxing a null value for
     * comparison throws NullPointerException.
     */
    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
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
