/*
 * Response head with a numeric result code and a message.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 响应头: 返回码及提示信息
 */
public class Head implements Serializable {
	private static final long serialVersionUID = -4476245126718283415L;
	public int code;
	private String msg;

	public String getMsg() {
		// A missing message becomes an empty string.
		return msg == null ? "" : msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
