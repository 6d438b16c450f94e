/*
 * Serializable bean for one key-value entry, tied to its dictionary type through code. code,
 * dictionaryKey and dictionaryValue carry @NotBlank, which applies only when Bean Validation is
 * invoked; isdisplay and state are string flags.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * 字典内容
 */
public class DictionaryContent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 所属字典类型编码 */
    @NotBlank
    private String code;
    /** 字典键，同一类型内唯一 */
    @NotBlank
    private String dictionaryKey;
    /** 字典值 */
    @NotBlank
    private String dictionaryValue;
    /** 是否显示，1为显示 */
    private String isdisplay;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDictionaryKey() {
        return dictionaryKey;
    }

    public void setDictionaryKey(String dictionaryKey) {
        this.dictionaryKey = dictionaryKey;
    }

    public String getDictionaryValue() {
        return dictionaryValue;
    }

    public void setDictionaryValue(String dictionaryValue) {
        this.dictionaryValue = dictionaryValue;
    }

    /**
     * A String flag, so compare it as text, e.g. "1".equals(getIsdisplay()), which also copes with
     * null.
     */
    public String getIsdisplay() {
        return isdisplay;
    }

    public void setIsdisplay(String isdisplay) {
        this.isdisplay = isdisplay;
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
