/*
 * Null-tolerant emptiness checks; a whitespace-only string counts as non-empty.
 */
package com.solvitro.trundle.common;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isNullOrEmpty(str);
	}
}
