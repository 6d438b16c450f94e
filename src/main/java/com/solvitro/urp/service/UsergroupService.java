package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.Usergroup;

import java.util.List;

public interface UsergroupService extends BaseService<Usergroup> {

    /**
     * 获取 ztree 组树
     * 
     * @param id
     * @return
     */
    String getUsergroupTree(String id);

    /**
     * Same tree as the one-argument form, with the given ids pre-checked.
     */
    String getUsergroupTree(String id, String checkedIds);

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
