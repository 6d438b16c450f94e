/*
 * Implements BaseService by passing each call to the DAO from the subclass's getBaseDao. Before
 * inserting, it fills a missing id through reflection. selectPageList stores the DAO rows into the
 * same Page that PageInterceptor filled with the count.
 */
package com.solvitro.trundle.db.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.trundle.exception.BaseException;

import java.util.List;
import java.util.UUID;

/**
 * 通用服务实现，增删改查经由子类提供的DAO完成
 */
public abstract class BaseServiceImpl<T> implements BaseService<T> {

	/**
	 * Subclasses return their entity's mapper; it is fetched again for every operation.
	 */
	protected abstract BaseDao<T> getBaseDao();

	public T selectById(String id) {
		// A null id returns null without touching the database.
		if (id == null) {
			return null;
		}
		return getBaseDao().selectById(id);
	}

	public List<T> selectList(T entity) {
		return getBaseDao().selectList(entity);
	}

	public T selectOne(T entity) {
		List<T> list = getBaseDao().selectList(entity);
		// Loads the whole matching list and keeps only the first row.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public Long selectCount(T entity) {
		return getBaseDao().selectCount(entity);
	}

	public Long selectCountExtId(T entity) {
		return getBaseDao().selectCountExtId(entity);
	}

	public Page<T> selectPageList(Page<T> page) {
		page.setQueryList(getBaseDao().selectPageList(page));
		return page;
	}

	public List<T> selectTopList(int top, T entity) {
		return getBaseDao().selectTopList(top, entity);
	}

	public void insert(T entity) {
		newId(entity);
		getBaseDao().insert(entity);
	}

	public void insertInBatch(List<T> list) {
		// Null or empty input returns early, so no empty batch reaches the mapper.
		if (list == null || list.isEmpty()) {
			return;
		}
		for (T entity : list) {
			newId(entity);
		}
		getBaseDao().insertInBatch(list);
	}

	/** 无id的实体取32位UUID为新id，已有id保留 */
	private void newId(T entity) {
		try {
			// The entity needs public getId() and setId(String); a missing method or failing call
			// becomes a BaseException.
			if (entity.getClass().getMethod("getId").invoke(entity) == null) {
				entity.getClass().getMethod("setId", String.class).invoke(entity, UUID.randomUUID().toString().replace("-", ""));
			}
		} catch (ReflectiveOperationException e) {
			throw new BaseException("insert: " + e);
		}
	}

	public void update(T entity) {
		getBaseDao().update(entity);
	}

	public void delete(T entity) {
		getBaseDao().delete(entity);
	}

	public void deleteById(String id) {
		getBaseDao().deleteById(id);
	}

	public void deleteStateById(String id) {
		getBaseDao().deleteStateById(id);
	}
}
