/*
 * Parent of every response type here; head holds the result code and message.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 所有网络响应的父类
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = 3870463284629834617L;
	public Head head;
}
