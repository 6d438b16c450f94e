/*
 * Static helpers: reading a resource as UTF-8 text, turning a JDBC ResultSet into a list of
 * column-to-value maps, building a download filename header part, and producing upload directory
 * segments.
 */
package com.solvitro.urp.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 通用工具
 */
public class UrpCommonUtil {

	/** 读取资源文件全文（UTF-8），资源不存在返回"" */
	public static String getFileStr(URL url) throws Exception {
		if (url == null) {
			return "";
		}
		// try-with-resources closes the stream even if reading fails; readAllBytes needs Java 9 or
		// later.
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** 结果集转为按列名取值的列表 */
	public static List<Map<String, Object>> convertToList(ResultSet rs) throws SQLException {
		// Rows keep result order and LinkedHashMap keeps column order. Columns are keyed by label
		// (the SQL alias), so a repeated label overwrites the earlier value.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		ResultSetMetaData md = rs.getMetaData();
		while (rs.next()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				row.put(md.getColumnLabel(i), rs.getObject(i));
			}
			list.add(row);
		}
		return list;
	}

	/** 下载文件名参数（UTF-8编码），调用方在其后追加扩展名 */
	public static String getDownLoadFileName(HttpServletRequest request, String name) {
		try {
			// URLEncoder turns spaces into '+', which RFC 5987 filename* does not decode, so they
			// become %20; for example "a b" gives filename*=UTF-8''a%20b.
			return "filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (java.io.UnsupportedEncodingException e) {
			return "filename=" + name;
		}
	}

	/** 上传目录的中间路径 */
	public static String getMidpath(HttpServletRequest request) {
		return "/excel";
	}

	/** 上传目录的日期路径 */
	public static String getDatepath(HttpServletRequest request) {
		// Eight digits for the current date in the JVM's default time zone, with a leading slash.
		return "/" + new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
