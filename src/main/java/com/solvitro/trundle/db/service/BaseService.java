/*
 * Generic service contract per entity type mirroring BaseDao, adding selectOne and returning the
 * filled Page from selectPageList.
 */
package com.solvitro.trundle.db.service;

import com.solvitro.trundle.db.page.Page;

import java.util.List;

/**
 * 通用服务接口
 */
public interface BaseService<T> {

	T selectById(String id);

	List<T> selectList(T entity);

	/** 第一条匹配记录，无则返回null */
	T selectOne(T entity);

	Long selectCount(T entity);

	Long selectCountExtId(T entity);

	/** 分页查询，结果和总数写回page */
	Page<T> selectPageList(Page<T> page);

	List<T> selectTopList(int top, T entity);

	/** 插入，无id时生成新id */
	void insert(T entity);

	void insertInBatch(List<T> list);

	void update(T entity);

	void delete(T entity);

	void deleteById(String id);

	void deleteStateById(String id);
}
