/*
 * Holds one data-sync subsystem entry as a Serializable bean with a name, an address and a flag in
 * text1 that says how the address is read. The accessors only store and return values.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 数据同步子系统
 */
public class SystemDatasync implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 名称 */
    private String name;
    /** 子系统地址 */
    private String address;
    /** 为1时 address 即完整地址 */
    private String text1;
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

    public String getAddress() {
        return address;
    }

    /**
     * The address is kept as given, with no joining, trimming or format check here.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getText1() {
        return text1;
    }

    /**
     * Any string is accepted, so a value other than 1 is stored just the same.
     */
    public void setText1(String text1) {
        this.text1 = text1;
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
