/*
 * Holds one data-permission entry as a Serializable bean. It has the string fields oid, rid, rname
 * and rolecode plus a state and a creation time, and its getters and setters pass each value
 * through unchanged.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 数据权限（授权范围）
 */
public class Permissiontree implements Serializable {

    /**
     * This explicit version stops the JVM from deriving one from the class layout.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 拥有者id：用户、机构或用户组 */
    private String oid;
    /** 授权对象id：机构或角色组 */
    private String rid;
    /** 授权对象名称 */
    private String rname;
    /** 对应的角色编码 */
    private String rolecode;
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

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRname() {
        return rname;
    }

    /**
     * The name is stored beside rid rather than looked up from it, so it keeps whatever text was
     * set even if the record that rid points to changes.
     */
    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getRolecode() {
        return rolecode;
    }

    public void setRolecode(String rolecode) {
        this.rolecode = rolecode;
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
