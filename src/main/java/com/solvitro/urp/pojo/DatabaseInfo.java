/*
 * Serializable bean describing a database connection and one SQL statement, with plain getters and
 * setters for every field. Only code carries a validation constraint, @NotBlank, so the other
 * fields may be null or blank when validated. Connection data can come as parts (dbtype, ip, port,
 * dbname) or as a full JDBC url with a driver class; the bean does not derive one from the other.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * 数据库连接信息
 */
public class DatabaseInfo implements Serializable {

    /**
     * Explicit version id; changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;
    /** 名称 */
    private String name;
    /** 编码，唯一 */
    @NotBlank
    private String code;
    /** 数据库类型（mysql、oracle） */
    private String dbtype;
    /** 数据库地址 */
    private String ip;
    /** 端口 */
    private Integer port;
    /** 数据库名 */
    private String dbname;
    /** JDBC地址 */
    private String url;
    /** 驱动类 */
    private String driver;
    /** 数据库用户名 */
    private String username;
    /** 数据库密码 */
    private String password;
    /** SQL语句 */
    private String statement;
    /** SQL操作类型（select） */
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

    public void setCode(String code) {
        this.code = code;
    }

    public String getDbtype() {
        return dbtype;
    }

    public void setDbtype(String dbtype) {
        this.dbtype = dbtype;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Boxed Integer, so an unset port reads as null rather than 0; unboxing it into an int would
     * throw NullPointerException.
     */
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getDbname() {
        return dbname;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Milliseconds since the epoch as a boxed Long, null when unset; DateUtils.getLongFromDateTime
     * yields values in this unit.
     */
    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

}
