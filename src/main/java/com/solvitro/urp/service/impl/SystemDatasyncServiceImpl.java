/*
 * Exposes system data sync records through the generic CRUD methods of BaseServiceImpl and adds no
 * logic of its own. getBaseDao hands the injected SystemDatasyncDao to the base class, which runs
 * every inherited operation through it.
 */
package com.solvitro.urp.service.impl;

import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.urp.dao.SystemDatasyncDao;
import com.solvitro.urp.pojo.SystemDatasync;
import com.solvitro.urp.service.SystemDatasyncService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("systemDatasyncService")
public class SystemDatasyncServiceImpl extends BaseServiceImpl<SystemDatasync> implements SystemDatasyncService {


    @Autowired
    private SystemDatasyncDao systemDatasyncDao;

    @Override
    protected BaseDao<SystemDatasync> getBaseDao() {
        return systemDatasyncDao;
    }


}
