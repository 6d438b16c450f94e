package com.solvitro.urp.service;

import com.solvitro.trundle.db.service.BaseService;
import com.solvitro.urp.pojo.DictionaryType;

public interface DictionaryTypeService extends BaseService<DictionaryType> {

    /**
     * Returns a ztree JSON string of dictionary types, linked under the given context path.
     */
    String getDictypeZtreeJson(String path);
    
    DictionaryType getDictionaryTypeByCode(String code);
}
