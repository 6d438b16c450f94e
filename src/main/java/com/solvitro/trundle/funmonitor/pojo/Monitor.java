/*
 * Static holders for the two per-day counters, keyed by yyyy-MM-dd so TreeMap iterates days in
 * date order. MonitorFilter updates them inside its own lock.
 */
package com.solvitro.trundle.funmonitor.pojo;

import java.util.TreeMap;

/**
 * 访问统计：按日期(yyyy-MM-dd)记录全部访问数和有效访问数(按session去重)
 */
public class Monitor {
	private static final TreeMap<String, Integer> allCountDayMap = new TreeMap<String, Integer>();
	private static final TreeMap<String, Integer> validCountDayMap = new TreeMap<String, Integer>();

	public static TreeMap<String, Integer> getAllCountDayMap() {
		return allCountDayMap;
	}

	public static TreeMap<String, Integer> getValidCountDayMap() {
		return validCountDayMap;
	}
}
