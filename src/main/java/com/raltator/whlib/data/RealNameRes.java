/*
 * Response to real-name verification, giving the masked name and masked ID number.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 实名认证返回的响应
 * 
 */
public class RealNameRes extends BaseResult {

	private static final long serialVersionUID = -4053905846805269462L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = 2053916026264701982L;

		private String maskTrueName; // 掩码后的姓名
		private String maskCertNo; // 掩码后的身份证号

		/**
		 * Both getters return empty strings rather than null.
		 */
		public String getMaskTrueName() {
			return maskTrueName == null ? "" : maskTrueName;
		}

		public String getMaskCertNo() {
			return maskCertNo == null ? "" : maskCertNo;
		}
	}

	public Body body;
}
