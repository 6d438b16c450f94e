/*
 * Serializable result holder with a status code, a text message and a payload object of any type.
 */
package com.solvitro.trundle.pojo;

import java.io.Serializable;

/**
 * 接口返回消息：code "1"成功，"0"失败
 */
public class Msg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private Object obj;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	@Override
	public String toString() {
		// Uses the payload's own toString, so a null obj prints as null.
		return "Msg[code=" + code + ", msg=" + msg + ", obj=" + obj + "]";
	}
}
