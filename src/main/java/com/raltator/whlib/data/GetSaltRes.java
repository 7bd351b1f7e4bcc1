/*
 * Response carrying a server salt and an xuid.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 获取盐值返回的响应
 * 
 */
public class GetSaltRes extends BaseResult {

	private static final long serialVersionUID = 919655947664834616L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = 2778097497237765369L;

		private String salt; // 盐值
		private String xuid;

		/**
		 * A missing salt becomes an empty string, not null.
		 */
		public String getSalt() {
			return salt == null ? "" : salt;
		}

		public String getXuid() {
			return xuid == null ? "" : xuid;
		}
	}

	public Body body;
}
