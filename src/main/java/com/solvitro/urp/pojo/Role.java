/*
 * Holds one role as a Serializable bean that, unlike the other beans here, defines equality by id.
 * Its equals and hashCode read only id, so equal-id roles from separate lookups collapse to one
 * entry in hash-based collections, while a role with a null id equals only itself.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * 角色
 */
public class Role implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 名称 */
    @NotBlank
    private String name;
    /** 角色编码，可为空，非空时唯一 */
    private String code;
    /** 父角色id */
    private String parentId;
    /** 所属角色组id */
    private String rolegroupId;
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

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRolegroupId() {
        return rolegroupId;
    }

    public void setRolegroupId(String rolegroupId) {
        this.rolegroupId = rolegroupId;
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

    /**
     * 按 id 判等，同一角色经多条途径获得时在 Set 中只保留一个；无 id 时按对象本身判等。
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null own id falls back to identity, which the first check already covered, and
        // instanceof lets subclasses of Role compare equal by id.
        if (!(obj instanceof Role) || id == null) {
            return false;
        }
        // For example, two instances with id r1 loaded separately are equal, while a role whose id
        // is null on the other side gives id.equals(null), which is false.
        return id.equals(((Role) obj).id);
    }

    /**
     * Equal ids give equal hashes, and a null id uses the identity hash, matching the identity
     * rule in equals.
     */
    @Override
    public int hashCode() {
        // Changing the id while the role sits in a HashSet moves it to another bucket, so the set
        // can no longer find it.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

}
