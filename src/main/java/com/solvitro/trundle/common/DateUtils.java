/*
 * Static date helpers that build a new SimpleDateFormat on every call, so no formatter instance is
 * shared between threads.
 */
package com.solvitro.trundle.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 日期工具
 */
public class DateUtils {

	/** "yyyy-MM-dd HH:mm:ss"转毫秒，格式错误返回0 */
	public static long getLongFromDateTime(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
		} catch (ParseException | NullPointerException e) {
			// Null or unparsable input yields 0 instead of throwing.
			return 0L;
		}
	}

	/** 当天日期 yyyy-MM-dd */
	public static String getCurFormatDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 时间加随机数组成的唯一标识 */
	public static String getDateTimeRandomId() {
		// A 17-digit timestamp followed by a random number from 1000 to 9999, so the result is
		// always 21 characters.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ThreadLocalRandom.current().nextInt(1000, 10000);
	}
}
