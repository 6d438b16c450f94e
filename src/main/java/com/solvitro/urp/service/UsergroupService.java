package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.Usergroup;

import java.util.List;

public interface UsergroupService extends BaseService<Usergroup> {

    /**
     * 获取 ztree 组树
     * 
     * @param path
     * @return
     */
    String getUsergroupTree(String path);

    /**
     * The tree of the groups the user may manage.
     */
    String getUsergroupTree(String path, String userid);

    /**
     * 根据用户id 获取其组
     * 
     * @param userId
     * @return
     */
    List<Usergroup> getUserGroupByUser(String userId);

    /**
     * Lists the groups linked to the given user.
     */
    List<Usergroup> selectListByUser(String userId);

}
