/*
 * Response listing patches, each with a name, download URL and file MD5. The list lives in the
 * body as a public field.
 */
package com.raltator.whlib.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取patch列表返回的响应
 * 
 */
public class GetPatchsRes extends BaseResult {

	private static final long serialVersionUID = -6120975316642180347L;

	/**
	 * 一个patch: 名称, 下载地址及文件的md5
	 */
	public static class Patch implements Serializable {
		private static final long serialVersionUID = 7731920862514071436L;

		private String name;
		private String url;
		private String md5;

		public String getName() {
			return name == null ? "" : name;
		}

		public String getUrl() {
			return url == null ? "" : url;
		}

		/**
		 * Returns the expected file digest, or an empty string when none was sent.
		 */
		public String getMd5() {
			return md5 == null ? "" : md5;
		}
	}

	public static class Body implements Serializable {
		private static final long serialVersionUID = 2486615923870921605L;

		// patch列表, 没有patch时为空
		public ArrayList<Patch> patchs;
	}

	/**
	 * The body and its patchs list are public with no defaulting, so either can be null.
	 */
	public Body body;
}
