/*
 * Turns a page-number request parameter into a positive integer string, defaulting to "1".
 */
package com.solvitro.trundle.db.page;

/**
 * 分页参数工具
 */
public class PageHtml {

	/** 页码参数不是正整数时返回"1" */
	public static String checkCurPage(String curpage) {
		if (curpage == null || !curpage.trim().matches("[0-9]{1,9}") || Integer.parseInt(curpage.trim()) < 1) {
			return "1";
		}
		return curpage.trim();
	}
}
