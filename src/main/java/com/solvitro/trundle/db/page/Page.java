/*
 * Holds paging input (page number from 1, page size, query params) and output (total count, rows).
 * PageInterceptor reads getStart and pageSize and writes count.
 */
package com.solvitro.trundle.db.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分页对象：页码、每页条数、查询参数、结果及总数
 */
public class Page<T> {
	private int curPage = 1;
	private int pageSize = 10;
	private long count;
	private Map<String, Object> params;
	private List<T> queryList = new ArrayList<T>();

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public List<T> getQueryList() {
		return queryList;
	}

	public void setQueryList(List<T> queryList) {
		this.queryList = queryList;
	}

	/** 当前页第一条记录的偏移量 */
	public int getStart() {
		// Zero-based row offset: page 3 with size 10 starts at 20.
		return (curPage - 1) * pageSize;
	}

	/** 总页数，无数据时为1 */
	public long getTotalPage() {
		// Ceiling division: 25 rows at 10 per page gives (25+9)/10 = 3.
		return pageSize <= 0 || count == 0 ? 1 : (count + pageSize - 1) / pageSize;
	}
}
