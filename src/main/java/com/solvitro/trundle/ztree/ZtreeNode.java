/*
 * Holds one node of a zTree tree in simple-data form, where each node names its parent through pId
 * instead of nesting children, so a flat list can be serialized by fastjson and rebuilt into a
 * tree on the page. Nodes sort by code and then id, with null read as an empty string, while
 * equals and hashCode use only the id.
 */
package com.solvitro.trundle.ztree;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * zTree节点（simpleData格式），按code排序，按id判等
 */
public class ZtreeNode implements Comparable<ZtreeNode> {
	private String id;
	private String pId;
	private String name;
	private boolean open;
	private String target;
	private String url;
	private String click;
	private String iconSkin;
	private String code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Pins the JSON key to "pId" on output and input, the key the simple-data format reads as the
	 * parent id.
	 */
	@JSONField(name = "pId")
	public String getPId() {
		return pId;
	}

	@JSONField(name = "pId")
	public void setPId(String pId) {
		this.pId = pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getIconSkin() {
		return iconSkin;
	}

	public void setIconSkin(String iconSkin) {
		this.iconSkin = iconSkin;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int compareTo(ZtreeNode o) {
		// Codes compare as text, so "10" sorts before "9", and a null code sorts as "" ahead of
		// any non-empty one.
		int c = (code == null ? "" : code).compareTo(o.code == null ? "" : o.code);
		// A tie on code falls back to id, so two nodes compare as 0 only when both code and id
		// match.
		return c != 0 ? c : (id == null ? "" : id).compareTo(o.id == null ? "" : o.id);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ZtreeNode && (id == null ? ((ZtreeNode) o).id == null : id.equals(((ZtreeNode) o).id));
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
