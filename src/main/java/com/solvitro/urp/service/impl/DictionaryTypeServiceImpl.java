/*
 * Builds the dictionary-type tree as zTree JSON and looks up dictionary types by code. The tree
 * has a fixed root node with two folder nodes under it. Each dictionary type whose state is "1" is
 * placed under one of the two folders, depending on whether its standard field is non-empty. The
 * path argument prefixes every url in the tree. Lookup by code reads a map stored in the servlet
 * context attribute "dictionaryTypeMap", so that attribute must be set before
 * getDictionaryTypeByCode is called.
 */
package com.solvitro.urp.service.impl;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.dao.DictionaryTypeDao;
import com.solvitro.urp.pojo.DictionaryType;
import com.solvitro.urp.service.DictionaryTypeService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 字典配置服务实现
 */
@Service("dictionaryTypeService")
public class DictionaryTypeServiceImpl extends BaseServiceImpl<DictionaryType> implements DictionaryTypeService {

	@Autowired
	private DictionaryTypeDao dictionaryTypeDao;
	@Autowired
	private ServletContext servletContext;
	
	/**
	 * Hands the injected dao to BaseServiceImpl as its base dao.
	 */
	protected BaseDao<DictionaryType> getBaseDao() {
		return dictionaryTypeDao;
	}

	/**
	 * 字典类型的树json
	 */
	@Override
	public String getDictypeZtreeJson(String path) {
		// The list order is the root node, then the two folder nodes, then one node per dictionary
		// type in the order the query returns them.
		List<ZtreeNode> nodes = new ArrayList<>();
        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("数据字典");
        // pId "0" makes this the top node, and both folders name "root" as their parent.
        parent.setPId("0");
        parent.setOpen(true);
        nodes.add(parent);
        
        ZtreeNode standardFolder = new ZtreeNode();
        // The folder ids are read back through getId() and used as the pId of the type nodes
        // below, so ids "01" and "02" tie each type to its folder.
        standardFolder.setId("01");
        standardFolder.setName("国标数据");
        standardFolder.setPId("root");
        standardFolder.setOpen(true);
        standardFolder.setTarget("divrightcontent");
        // Clicking a folder loads the type list page filtered by isstandard into the
        // divrightcontent target.
        standardFolder.setUrl(path + "/urp/dictionarytype/list?isstandard=1");
        standardFolder.setClick("return getPageBtn(this);");
        standardFolder.setIconSkin("folderNode");
        nodes.add(standardFolder);
        
        ZtreeNode ordinaryFolder = new ZtreeNode();
        ordinaryFolder.setId("02");
        ordinaryFolder.setName("普通数据");
        ordinaryFolder.setPId("root");
        ordinaryFolder.setOpen(true);
        ordinaryFolder.setTarget("divrightcontent");
        ordinaryFolder.setUrl(path + "/urp/dictionarytype/list?isstandard=0");
        ordinaryFolder.setClick("return getPageBtn(this);");
        ordinaryFolder.setIconSkin("folderNode");
        nodes.add(ordinaryFolder);
              
        // The search object carries state "1" into the inherited selectList, and each returned
        // type becomes one tree node.
        DictionaryType searchType = new DictionaryType();
        searchType.setState("1");
        List<DictionaryType> dictypeGroups = selectList(searchType);
        Iterator<DictionaryType> it = dictypeGroups.iterator();
        while(it.hasNext()) {
        	DictionaryType dt = it.next();
            ZtreeNode node = new ZtreeNode();
            node.setId(dt.getId());
            node.setName(dt.getName());
            // Any non-empty standard value puts the type under the standard folder; a null or
            // empty value sends it to the ordinary folder. For example, a type with code "X" and a
            // non-empty standard gets pId "01" and url path +
            // "/urp/dictionarycontent/list?isstandard=1&code=X".
            if(StringUtils.isNotEmpty(dt.getStandard())) {
            	node.setPId(standardFolder.getId());
            	 node.setUrl(path + "/urp/dictionarycontent/list?isstandard=1&code=" + dt.getCode());
            }else {
            	node.setPId(ordinaryFolder.getId());
            	node.setUrl(path + "/urp/dictionarycontent/list?isstandard=0&code=" + dt.getCode());
            }
            node.setIconSkin("folderNode");
            node.setTarget("divrightcontent");
            node.setClick("return getPageBtn(this);");
            nodes.add(node);
        }
        // fastjson serializes the node list as a JSON array.
        return JSON.toJSONString(nodes);
	}

	@Override
	public DictionaryType getDictionaryTypeByCode(String code) {
		// The attribute is cast unchecked to a map from code to DictionaryType. If the attribute
		// is absent, getAttribute returns null and the get call below throws NullPointerException.
		// An unknown code returns null.
		@SuppressWarnings("unchecked")
		Map<String, DictionaryType> dictionaryTypeMap = (Map<String, DictionaryType>) servletContext.getAttribute("dictionaryTypeMap");
		return dictionaryTypeMap.get(code);
	}

}
