/*
 * Holds one operation-log entry as a Serializable bean: who acted and from where, which request,
 * class, package and method were involved, the message, level and view, plus state and time. All
 * fields are plain strings except the millisecond timestamp, and every accessor passes values
 * through unchanged, so no field is required or checked here.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 操作日志
 */
public class LogOperate implements Serializable {

    /**
     * This explicit version stops serialization from deriving one from the class shape, so adding
     * a field keeps older copies readable.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 用户id */
    private String userId;
    /** 用户名 */
    private String userName;
    /** IP地址 */
    private String ipaddr;
    /** 请求地址 */
    private String operatecode;
    /** 操作说明 */
    private String remark;
    /** 类名 */
    private String classname;
    /** 包名 */
    private String packagename;
    /** 方法名 */
    private String methodname;
    /** 日志信息 */
    private String message;
    /** 日志级别 */
    private String level;
    /** 视图名 */
    private String view;
    /** 状态，1为有效 */
    private String state;
    /** 操作时间（毫秒） */
    private Long createtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getOperatecode() {
        return operatecode;
    }

    public void setOperatecode(String operatecode) {
        this.operatecode = operatecode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getMethodname() {
        return methodname;
    }

    public void setMethodname(String methodname) {
        this.methodname = methodname;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The text may be of any length, because no truncation or length check happens in this setter.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getLevel() {
        return level;
    }

    /**
     * The level is a free string rather than an enum, so unknown or misspelled levels are stored
     * unchanged.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The timestamp is a boxed Long that is null until set, so unboxing it to a long before then
     * throws NullPointerException.
     */
    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

}
