/*
 * Serializable bean with only an id and a name, read and written through plain getters and
 * setters.
 */
package com.solvitro.trundle.pojo;

import java.io.Serializable;

/**
 * 通用id、名称对象（树的选中项）
 */
public class BasicPojo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
