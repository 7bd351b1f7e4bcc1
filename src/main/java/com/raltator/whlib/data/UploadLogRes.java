/*
 * Reply to a log upload: the inherited head reports success, and body, when present, names the
 * file that was stored.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 上传日志返回的响应
 * 
 */
public class UploadLogRes extends BaseResult {

	private static final long serialVersionUID = 52476433304976571L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -4429592683987391381L;

		private String name; // 已上传的日志文件名

		public String getName() {
			return name == null ? "" : name;
		}
	}

	public Body body;
}
