/*
 * Response to device-info collection, returning a hash of what was collected.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 手机信息收集返回的响应
 * 
 */
public class CollectInfoRes extends BaseResult {

	private static final long serialVersionUID = 1001016421294103094L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = 2897019354774810385L;

		private String hashValue; // 已收集信息的hash值

		public String getHashValue() {
			// Returns an empty string rather than null when no hash was sent.
			return hashValue == null ? "" : hashValue;
		}
	}

	public Body body;
}
