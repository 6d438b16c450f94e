/*
 * Serves the cache viewer pages: index lists cache names as a tree, and list shows the entries of
 * one cache or of a key search as a page of rows. Both read the backend from UrpCacheManager's
 * cache type string. With ehcache the names come from the ehcache manager itself, and with redis
 * from the redis cache manager's private "caches" map, read by reflection. That map only holds the
 * names that have gone through getCache. list gathers rows into a sorted set and then cuts one
 * page out of it for the view.
 */
package com.solvitro.urp.cacheManager;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.page.Page;
import com.solvitro.trundle.db.page.PageHtml;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.Constants;
import com.solvitro.urp.pojo.BaseCache;
import com.solvitro.urp.service.UrpService;
import com.solvitro.urp.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.ehcache.EhCacheManager;
import org.crazycake.shiro.RedisCacheManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/urp/cacheview")
public class UrpCacheViewController {

    @Autowired
    private UrpService urpService;
    @Autowired
    private UrpCacheManager urpCacheManager;
    
    private Logger logger = Logger.getLogger(UrpCacheViewController.class);

    /**
     * Builds a flat node list in which every cache node points at the fixed "root" node through
     * its parent id, and the page shows it as a tree. Each node's URL opens list for that cache in
     * the right-hand frame. If the cache type matches neither constant, only the root node is
     * sent.
     */
    @RequestMapping(value = "/index", method = RequestMethod.GET)
    public String index(HttpServletRequest request,Model model) {
        logger.info("缓存页面预览");
        List<ZtreeNode> nodes = new ArrayList<ZtreeNode>();//树
        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("缓存名称");
        parent.setPId("0");
        parent.setOpen(true);
        parent.setIconSkin("folderNode");
        nodes.add(parent);
        
        if(Constants.EHCACHEMANAGER.equals(urpCacheManager.getCacheManager())){
            EhCacheManager ehCacheManager =  (EhCacheManager)urpCacheManager.getSecurityManager().getCacheManager();
            String[] cacheNames = ehCacheManager.getCacheManager().getCacheNames();
            for(String cacheName:cacheNames){
                
                ZtreeNode node = new ZtreeNode();
                node.setId(cacheName);
                node.setName(cacheName);
                node.setPId("root");
                node.setIconSkin("folderNode");
                node.setTarget("divrightcontent");
                node.setUrl(request.getContextPath()+"/urp/cacheview/list?cacheName="+cacheName);
                node.setClick("return getPageBtn(this);");
                nodes.add(node);
            }
        }else if(Constants.REDISMANAGER.equals(urpCacheManager.getCacheManager())){
            RedisCacheManager redisCacheManager =  (RedisCacheManager)urpCacheManager.getSecurityManager().getCacheManager();
            
            // In redis mode only the names already requested through getCache appear here, and an
            // empty name can be among them, which is why the check below skips it.
            ConcurrentMap<String, Cache> caches = (ConcurrentMap<String, Cache>) ReflectionUtil.getValue(redisCacheManager, "caches") ;  
            for (String cacheName : caches.keySet()) {
                if(StringUtils.isNotEmpty(cacheName)){
                    ZtreeNode node = new ZtreeNode();
                    node.setId(cacheName);
                    node.setName(cacheName);
                    node.setPId("root");
                    node.setIconSkin("folderNode");
                    node.setTarget("divrightcontent");
                    node.setUrl(request.getContextPath()+"/urp/cacheview/list?cacheName="+cacheName);
                    node.setClick("return getPageBtn(this);");
                    nodes.add(node);
                }
            }
        }
        
        model.addAttribute("treeNodes", JSON.toJSONString(nodes));
        return "/urp/cacheview/index";
    }

    /**
     * Handles two modes. A non-empty searchname searches the keys of every cache and ignores
     * cacheName and sname. Otherwise it lists the keys of cacheName, filtered by sname when that
     * is given.
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public String list(HttpServletRequest request,Model model) {
        String cacheName = request.getParameter("cacheName");
        String sname = request.getParameter("sname");
        String curpage = PageHtml.checkCurPage(request.getParameter("curpage"));//当前页
        String searchname = request.getParameter("searchname");
        

        Page<BaseCache> page = new Page<BaseCache>();
        // curpage is parsed after PageHtml.checkCurPage has processed it, and the parsed value
        // also sets the slice bounds at the end.
        page.setCurPage(Integer.valueOf(curpage));
        int pagesize = urpService.getUserPageSize();//每页条数
        page.setPageSize(pagesize);
        String return_url = "";
        List<BaseCache> keys = new ArrayList<BaseCache>(0);
        // Rows are ordered and de-duplicated by BaseCache's own comparison, so rows that compare
        // equal collapse into one.
        Set<BaseCache> cacheSet = new TreeSet<BaseCache>();
        Long count = 0L;
        
        // Defaults to ehcache, so any cache type other than the redis constant takes the ehcache
        // branches.
        boolean useEhcache = true;
        if(Constants.EHCACHEMANAGER.equals(urpCacheManager.getCacheManager())){
            useEhcache=true;
        }else if(Constants.REDISMANAGER.equals(urpCacheManager.getCacheManager())){
            useEhcache=false;
        }
        
        if(StringUtils.isNotEmpty(searchname)){//模糊查询
            if(useEhcache){
                EhCacheManager ehCacheManager =  (EhCacheManager)urpCacheManager.getSecurityManager().getCacheManager();
                String[] cacheNames = ehCacheManager.getCacheManager().getCacheNames();
                for(String cname:cacheNames){
                    Cache<String, Object> cache = urpCacheManager.getCache(cname);
                    // Each key is matched by its toString, and the value is read back with that
                    // same string, so the row shows JSON only when the lookup returns a non-null
                    // object.
                    for(Object key:cache.keys()){
                        if(key.toString().contains(searchname)){
                            count++;
                            BaseCache c = new BaseCache();
                            c.setCacheName(cname);//cacheName 缓存名
                            c.setKey(key.toString());//key 缓存key
                            Object obj = cache.get(key.toString());
                            if(null!=obj){
                                c.setObject(obj);
                                c.setCache(JSON.toJSONString(obj));//cache 缓存内容
                            }
                            cacheSet.add(c);
                        }
                    }
                }
            }else{
                RedisCacheManager redisCacheManager =  (RedisCacheManager)urpCacheManager.getSecurityManager().getCacheManager();
                ConcurrentMap<String, Cache> cachesMap = (ConcurrentMap<String, Cache>) ReflectionUtil.getValue(redisCacheManager, "caches") ;  
                String keyPrefix = redisCacheManager.getKeyPrefix();
                
                // Values are read through one cache obtained with an empty name. It only turns a
                // stripped key back into a stored entry. Calling getCache with "" also registers
                // that empty name in the caches map.
                Cache<String, Object> cache = urpCacheManager.getCache("");
                // Searches Redis with a glob pattern on the full stored keys, prefix included. The
                // returned bytes are turned into strings with the platform default charset.
                Set<byte[]> redisKeys = redisCacheManager.getRedisManager().keys("*"+searchname+"*");
                for(byte[] keyByte:redisKeys){
                    String key = new String(keyByte);
                    for(String cname:cachesMap.keySet()){
                        
                        // A key that contains several cache names is counted once per name, so
                        // count can exceed the number of distinct rows the set ends up holding;
                        // the page total is taken from the set.
                        if(StringUtils.isNotEmpty(cname) && key.toString().contains(cname)){
                            count++;
                            BaseCache c = new BaseCache();
                            c.setCacheName(cname);//cacheName 缓存名
                            c.setKey(key.toString());//key 缓存key
                            // Stripping keyPrefix turns the stored key back into the key the cache
                            // expects. For example, prefix "p:" and stored key "p:menu_1" give
                            // "menu_1", and the cache adds the prefix again when it reads.
                            Object obj = cache.get(key.toString().replace(keyPrefix, ""));
                            if(null!=obj){
                                c.setObject(obj);
                                c.setCache(JSON.toJSONString(obj));//cache 缓存内容
                            }
                            cacheSet.add(c);
                        }
                    }
                }
            }
            return_url = "/urp/cacheview/searchlist";
        }else{
            
            // In ehcache mode this is the cache whose keys are listed. In redis mode it only reads
            // values, and the keys come from the pattern search below.
            Cache<String, Object> cache = urpCacheManager.getCache(cacheName);
            if(useEhcache){
                for(Object key:cache.keys()){
                    if(StringUtils.isEmpty(sname) || key.toString().contains(sname)){
                        count++;
                        BaseCache c = new BaseCache();
                        c.setCacheName(cacheName);//cacheName 缓存名
                        c.setKey(key.toString());//key 缓存key
                        Object obj = cache.get(key.toString());
                        if(null!=obj){
                            c.setObject(obj);
                            c.setCache(JSON.toJSONString(obj));//cache 缓存内容
                        }
                        cacheSet.add(c);
                    }
                }
            }else{
                RedisCacheManager redisCacheManager =  (RedisCacheManager)urpCacheManager.getSecurityManager().getCacheManager();
                ConcurrentMap<String, Cache> cachesMap = (ConcurrentMap<String, Cache>) ReflectionUtil.getValue(redisCacheManager, "caches") ;  
                String keyPrefix = redisCacheManager.getKeyPrefix();
                // Any Redis key that contains cacheName anywhere matches. The rows that result are
                // labelled with each registered name the key contains, not with cacheName.
                Set<byte[]> redisKeys = redisCacheManager.getRedisManager().keys("*"+cacheName+"*");
                for(byte[] keyByte:redisKeys){
                    String key = new String(keyByte);
                    // sname is applied to the full stored key, prefix included, before the
                    // cache-name matching.
                    if(StringUtils.isEmpty(sname) || key.toString().contains(sname)){
                        for(String cname:cachesMap.keySet()){
                            if(StringUtils.isNotEmpty(cname) && key.toString().contains(cname)){
                                count++;
                                BaseCache c = new BaseCache();
                                c.setCacheName(cname);//cacheName 缓存名
                                c.setKey(key.toString());//key 缓存key
                                Object obj = cache.get(key.toString().replace(keyPrefix, ""));
                                if(null!=obj){
                                    c.setObject(obj);
                                    c.setCache(JSON.toJSONString(obj));//cache 缓存内容
                                }
                                cacheSet.add(c);
                            }
                        }
                    }
                }
            }
            return_url = "/urp/cacheview/list";
        }
        
        // Takes one page from the sorted rows. With curpage 2 and pagesize 10, indices 10 to 19
        // are copied, and the loop stops early at the list size. A page past the end therefore
        // comes back empty.
        List<BaseCache> cacheList = new ArrayList<BaseCache>(cacheSet);
        for(int i=(Integer.valueOf(curpage)-1)*pagesize;i<cacheList.size()&&i<Integer.valueOf(curpage)*pagesize;i++){
            keys.add(cacheList.get(i));
        }
        
        // The total uses the set size rather than count, so rows merged by the set are not counted
        // twice in the pager.
        page.setCount(cacheSet.size());
        page.setQueryList(keys);
        model.addAttribute("page", page);
        return return_url;
    }
}
