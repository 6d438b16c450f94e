/*
 * Builds a two-level zTree JSON list for frame info records. A single root node links to the frame
 * info list page. Every frame info record whose state is "1" becomes a child node that links to
 * the version list for that frame. The context path argument prefixes every url.
 */
package com.solvitro.urp.service.impl;

import com.alibaba.fastjson.JSON;
import com.solvitro.trundle.db.dao.BaseDao;
import com.solvitro.trundle.db.service.impl.BaseServiceImpl;
import com.solvitro.trundle.ztree.ZtreeNode;
import com.solvitro.urp.dao.FrameinfoDao;
import com.solvitro.urp.pojo.Frameinfo;
import com.solvitro.urp.service.FrameinfoService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 软件框架服务实现
 */
@Service("frameinfoService")
public class FrameinfoServiceImpl extends BaseServiceImpl<Frameinfo> implements FrameinfoService {

	@Autowired
	private FrameinfoDao frameinfoDao;
	
	/**
	 * Hands the injected dao to BaseServiceImpl as its base dao.
	 */
	protected BaseDao<Frameinfo> getBaseDao() {
		return frameinfoDao;
	}

	/**
	 * 框架信息的树json
	 */
	@Override
	public String getFrameinfoZtreeJson(String contextPath) {
		List<ZtreeNode> nodes = new ArrayList<>();
        ZtreeNode parent = new ZtreeNode();
        parent.setId("root");
        parent.setName("软件项目");
        parent.setPId("0");
        parent.setOpen(true);
        parent.setTarget("divrightcontent");
        // The root node gets a url and a click handler, but unlike the child nodes it gets no
        // iconSkin.
        parent.setUrl(contextPath + "/urp/frameinfo/list");
        parent.setClick("return getPageBtn(this);");
        nodes.add(parent);

        Frameinfo searchInfo = new Frameinfo();
        searchInfo.setState("1");
        List<Frameinfo> frameinfos = selectList(searchInfo);
        Iterator<Frameinfo> it = frameinfos.iterator();
        while(it.hasNext()) {
        	Frameinfo info = it.next();
            ZtreeNode node = new ZtreeNode();
            node.setId(info.getId());
            node.setName(info.getName());
            // Every frame info node is a direct child of "root", so the tree never goes deeper
            // than two levels.
            node.setPId("root");
            node.setIconSkin("folderNode");
            node.setTarget("divrightcontent");
            // frameId is the record id, so a record with id "7" links to contextPath +
            // "/urp/frameversion/list?frameId=7".
            node.setUrl(contextPath + "/urp/frameversion/list?frameId=" + info.getId());
            node.setClick("return getPageBtn(this);");
            nodes.add(node);
        }
        return JSON.toJSONString(nodes);
	}

}
