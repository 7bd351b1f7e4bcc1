/*
 * Response giving the download URL of the UnionPay plugin APK.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 获取银联支付插件下载地址返回的响应
 * 
 */
public class GetUnionPaySdk extends BaseResult {

	private static final long serialVersionUID = -3582963055023465716L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = 156160018289834356L;

		private String sdkUrl; // 插件apk下载地址

		public String getSdkUrl() {
			// Returns an empty string when no URL was sent.
			return sdkUrl == null ? "" : sdkUrl;
		}
	}

	public Body body;
}
