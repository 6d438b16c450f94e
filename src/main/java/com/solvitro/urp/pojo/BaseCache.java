/*
 * Serializable bean for one cache entry: cache name, key, the cached object and its JSON text.
 * Ordering compares keys only, with null keys first.
 */
package com.solvitro.urp.pojo;

import java.io.Serializable;

/**
 * 缓存条目，供缓存查看页面使用，按 key 排序
 */
public class BaseCache implements Serializable, Comparable<BaseCache> {

    private static final long serialVersionUID = 1L;

    /** 缓存名 */
    private String cacheName;
    /** 缓存键 */
    private String key;
    /** 缓存对象 */
    private Object object;
    /** 缓存对象的JSON */
    private String cache;

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    /**
     * 只比较 key：TreeSet 中同一 key 只保留一条，并按 key 排序。
     */
    @Override
    public int compareTo(BaseCache other) {
        // Two null keys compare as 0, and a null key sorts before any non-null one.
        if (key == null) {
            return other.key == null ? 0 : -1;
        }
        // Non-null keys use String natural order, which is case-sensitive: "B" sorts before "a".
        return other.key == null ? 1 : key.compareTo(other.key);
    }

}
