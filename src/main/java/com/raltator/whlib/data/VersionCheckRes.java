/*
 * Reply to a version check: the head comes from BaseResult, and body.type tells the caller whether
 * the installed version must be upgraded.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 版本检查返回的响应
 * 
 */
public class VersionCheckRes extends BaseResult {

	private static final long serialVersionUID = 281830344253891739L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -2120122032197720883L;

		public int type; // 2: 版本过低需升级
	}

	public Body body;
}
