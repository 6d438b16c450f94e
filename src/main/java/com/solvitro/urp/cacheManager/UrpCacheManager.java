package com.solvitro.urp.cacheManager;

import javax.servlet.ServletContext;

import com.solvitro.urp.Constants;

import org.apache.log4j.Logger;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheException;
import org.apache.shiro.cache.ehcache.EhCacheManager;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.crazycake.shiro.RedisCacheManager;
import org.crazycake.shiro.RedisManager;
import org.crazycake.shiro.SerializeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * urp缓存管理器
 */
@Component
public class UrpCacheManager {
    private Logger logger = Logger.getLogger(UrpCacheManager.class);

    @Autowired
    private ServletContext servletContext;
    private String cacheManager = Constants.EHCACHEMANAGER;//缓存类型 ehcache、redis 
    @Autowired
    private DefaultWebSecurityManager securityManager;

    public String getCacheManager() {
        return cacheManager;
    }
    public void setCacheManager(String cacheManager) {
        this.cacheManager = cacheManager;
    }
    public DefaultWebSecurityManager getSecurityManager() {
        return securityManager;
    }
    public void setSecurityManager(DefaultWebSecurityManager securityManager) {
        this.securityManager = securityManager;
    }

    /**
     * 获取当前缓存的value
     * @param cachename 缓存名称
     * @param key 缓存key
     * @return
     */
    public Object get(String cachename,String key){
        // The name "applicationcache" is reserved for ServletContext attributes. Any other name
        // goes to the security manager's cache manager, and a missing cache yields null.
        if(Constants.APPLICATIONCACHE.equals(cachename)){
            return servletContext.getAttribute(key);
        }else{
            Cache<String,Object> cache = getCache(cachename);
            return cache==null?null:cache.get(key);
        }
    }

    /**
     * 删除当前缓存的key
     * @param cachename 缓存名称
     * @param key 缓存key
     */
    public void remove(String cachename,String key){
        if(Constants.APPLICATIONCACHE.equals(cachename)){
            servletContext.removeAttribute(key);
        }else{
            Cache<String,Object> cache =getCache(cachename);
            if(null!=cache){
                cache.remove(key);
            }
        }
    }

    /**
     * 设置缓存key和cache
     * @param cachename 缓存名称
     * @param key 缓存key
     * @param obj 缓存实体对象
     */
    public void put(String cachename,String key,Object obj){
        try {
            if(Constants.APPLICATIONCACHE.equals(cachename)){
                servletContext.setAttribute(key, obj);
            }else{
                Cache<String,Object> cache =getCache(cachename);
                // Unlike get and remove, there is no null check here. A missing cache throws
                // NullPointerException, and the catch only handles CacheException, so that
                // exception is not caught.
                cache.put(key, obj);
            }
        } catch (CacheException e) {
            logger.error("UrpCacheManager put cache:"+cachename+":key:",e);
        }
    }

    /**
     * 设置永久缓存
     * @param cachename 缓存名称
     * @param key 缓存key
     * @param obj 缓存实体对象
     */
    public void putlasting(String cachename,String key,Object obj){
        try {
            // The branch must match the concrete cache manager type, or the cast throws
            // ClassCastException. Any value other than the two known names silently stores
            // nothing.
            if(Constants.EHCACHEMANAGER.equals(cacheManager)){
                EhCacheManager ehCacheManager =  (EhCacheManager)securityManager.getCacheManager();
                Cache<String,Object> cache= ehCacheManager.getCache(cachename);
                cache.put(key, obj);
            }else if(Constants.REDISMANAGER.equals(cacheManager)){
                RedisCacheManager redisCacheManager =  (RedisCacheManager)securityManager.getCacheManager();
                RedisManager redisManager = redisCacheManager.getRedisManager();
                // getCache registers the cache name (listed by the cache viewer) and starts the pool
                redisCacheManager.getCache(cachename);
                // Expire 0 is passed with this one entry, stored under the cache's key as its put
                // would, so the shared expire that every other put uses is never changed.
                redisManager.set((redisCacheManager.getKeyPrefix()+key).getBytes(), SerializeUtils.serialize(obj), 0);
            }
        } catch (CacheException e) {
            logger.error("UrpCacheManager putlasting cache:"+cachename+":key:",e);
        }
    }

    /**
     * 获取一个缓存
     * @param cachename 缓存名称 
     * @return
     */
    public Cache<String,Object> getCache(String cachename){
        return securityManager.getCacheManager().getCache(cachename);
    }

}
