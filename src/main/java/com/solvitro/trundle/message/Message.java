/*
 * Lazily loads two classpath property files, each on its first lookup, and answers lookups from
 * them. A missing or unreadable file acts as empty. Reading as UTF-8 lets the files hold non-ASCII
 * text directly.
 */
package com.solvitro.trundle.message;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取提示信息（message.properties）和部署配置（configure.properties），均为UTF-8
 */
public class Message {
	private static Properties messages;
	private static Properties configs;

	/** 提示信息，无此键时返回键本身 */
	public static String getMessage(String key) {
		// Loaded on first use and kept for the life of the class.
		if (messages == null) {
			messages = load("/message.properties");
		}
		// A missing key comes back as itself, e.g. getMessage("x.y") returns "x.y".
		return messages.getProperty(key, key);
	}

	/** 配置项，无此键时返回默认值 */
	public static String getConfig(String key, String defaultValue) {
		if (configs == null) {
			configs = load("/configure.properties");
		}
		return configs.getProperty(key, defaultValue);
	}

	private static Properties load(String name) {
		Properties properties = new Properties();
		try (InputStream in = Message.class.getResourceAsStream(name)) {
			if (in != null) {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// 文件缺失或不可读时按空配置处理
		}
		return properties;
	}
}
