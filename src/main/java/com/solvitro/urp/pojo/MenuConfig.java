/*
 * Carries one row of the menu tree as a serializable bean: parentId links a menu to its parent,
 * resourceId to the resource it opens. Level and state are kept as strings;
 * MenuConfigControllerTest expects level "1" for a menu under root and "2" for its child, and a
 * deleted menu gets state "0". Only name is validated: @NotBlank rejects null, empty or
 * whitespace-only names when a bound instance is validated, as the menu update form does.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * 菜单配置
 */
public class MenuConfig implements Serializable {

    /**
     * Changing this value makes instances serialized under 1L fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 名称 */
    @NotBlank
    private String name;
    /** 上级菜单id，顶级为 root */
    private String parentId;
    /** 层级 */
    private String level;
    /** 关联资源id */
    private String resourceId;
    /** 图标 */
    private String icon;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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
