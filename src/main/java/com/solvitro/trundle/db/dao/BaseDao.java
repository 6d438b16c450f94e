/*
 * Declares the generic MyBatis mapper statements each entity mapper supplies. BaseServiceImpl
 * calls them, and selectPageList takes a Page so PageInterceptor can count and limit it.
 */
package com.solvitro.trundle.db.dao;

import com.solvitro.trundle.db.page.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 通用DAO接口，每个实体的mapper实现这些语句
 */
public interface BaseDao<T> {

	T selectById(String id);

	/** 按实体非空属性查询 */
	List<T> selectList(T entity);

	Long selectCount(T entity);

	/** 按实体非空属性计数，排除实体自身id */
	Long selectCountExtId(T entity);

	/** 分页查询，条件取自page.params，总数由PageInterceptor填入 */
	List<T> selectPageList(Page<T> page);

	List<T> selectTopList(@Param("top") int top, @Param("entity") T entity);

	void insert(T entity);

	void insertInBatch(List<T> list);

	/** 按id更新非空属性 */
	void update(T entity);

	/** 按实体非空属性物理删除 */
	void delete(T entity);

	void deleteById(String id);

	/** 逻辑删除 */
	void deleteStateById(String id);
}
