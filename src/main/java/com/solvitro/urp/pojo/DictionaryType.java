/*
 * Serializable bean for a dictionary type identified by code, with @NotBlank on name and code.
 * Besides its stored columns it carries two in-memory views of its entries: a list of
 * DictionaryContent and a key-to-value map. Nothing here fills them or keeps them in step, so
 * whoever holds the bean sets the one it needs.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotBlank;

/**
 * 字典类型
 */
public class DictionaryType implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 名称 */
    @NotBlank
    private String name;
    /** 类型编码，唯一 */
    @NotBlank
    private String code;
    /** 国标编码，非空即为国标类型 */
    private String standard;
    /** 字典内容列表，非数据库字段 */
    private List<DictionaryContent> dictionaryContentList;
    /** 字典键值，非数据库字段 */
    private Map<String, Object> dictionaryContentMap;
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

    public void setCode(String code) {
        this.code = code;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    /**
     * Null until set; the setter stores the caller's list itself, so later changes to that list
     * show through this getter.
     */
    public List<DictionaryContent> getDictionaryContentList() {
        return dictionaryContentList;
    }

    public void setDictionaryContentList(List<DictionaryContent> dictionaryContentList) {
        this.dictionaryContentList = dictionaryContentList;
    }

    /**
     * Values are typed Object, so callers cast when reading; null until set.
     */
    public Map<String, Object> getDictionaryContentMap() {
        return dictionaryContentMap;
    }

    public void setDictionaryContentMap(Map<String, Object> dictionaryContentMap) {
        this.dictionaryContentMap = dictionaryContentMap;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Milliseconds as a boxed Long, null when unset.
     */
    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

}
