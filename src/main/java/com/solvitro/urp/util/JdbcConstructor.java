/*
 * Builds JDBC settings from a database-type code and opens or tests connections with them.
 * getClassDriver and getURL turn a type and host details into a driver class and URL.
 * getConnection loads the driver and connects, returning null on any failure. validConnection
 * wraps this in a Msg JSON with code "1" or "0".
 */
package com.solvitro.urp.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.pojo.Msg;
import com.solvitro.urp.Constants;

/**
 * 按数据库类型构造JDBC驱动、URL和连接
 */
public class JdbcConstructor {
	private static final Logger logger = Logger.getLogger(JdbcConstructor.class);
	/**
	 * Keyed by the database-type constants; it is filled once when the class loads.
	 */
	public static Map<String, String> MAP_CLASSDRIVER = new HashMap<String, String>();
	static {
		MAP_CLASSDRIVER.put(Constants.DATABASEINFO_MYSQL, "org.mariadb.jdbc.Driver");
		MAP_CLASSDRIVER.put(Constants.DATABASEINFO_ORACLE, "oracle.jdbc.driver.OracleDriver");
	}

	/**
	 * Returns null for a type that is not in the map.
	 */
	public static String getClassDriver(String dbType) {
		return MAP_CLASSDRIVER.get(dbType);
	}

	public static String getURL(String dbType, String ip, String port, String dbName) {
		if (Constants.DATABASEINFO_ORACLE.equals(dbType)) {
			return "jdbc:oracle:thin:@" + ip + ":" + port + ":" + dbName;
		}
		return "jdbc:mariadb://" + ip + ":" + port + "/" + dbName;
	}

	/** 测试连接，返回Msg格式的JSON */
	public static String validConnection(String driver, String url, String user, String password) {
		Msg msg = new Msg();
		Connection conn = getConnection(driver, url, user, password);
		if (conn == null) {
			msg.setCode("0");
			msg.setMsg("连接失败");
		} else {
			try {
				// The probe connection is closed at once; a failure to close is only logged and
				// still counts as success.
				conn.close();
			} catch (Exception e) {
				logger.warn("close: " + e);
			}
			msg.setCode("1");
			msg.setMsg("连接成功");
		}
		return JSON.toJSONString(msg);
	}

	/** 打开连接，失败返回null */
	public static Connection getConnection(String driver, String url, String user, String password) {
		try {
			// Loading the class registers the driver with DriverManager. A missing driver, a bad
			// URL or a rejected login all end in the catch block and return null.
			Class.forName(driver);
			return DriverManager.getConnection(url, user, password);
		} catch (Exception e) {
			logger.error("getConnection " + url + ": " + e);
			return null;
		}
	}
}
