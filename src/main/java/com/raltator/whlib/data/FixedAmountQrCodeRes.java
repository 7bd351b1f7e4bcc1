/*
 * Response describing a QR-code (vpos) payee: profile name, location, follower and fan counts,
 * avatar URL, and whether the amount is fixed. The body is private and read through getBody, and
 * each field getter maps null to an empty string.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 扫码支付(vpos)二维码信息返回的响应
 * 
 */
public class FixedAmountQrCodeRes extends BaseResult {

	private static final long serialVersionUID = -867520687136257068L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = -4550336923211468106L;

		private String wbNickName; // 收款方微博昵称
		private String needIptAmt; // 0: 金额固定不需输入
		private String amount; // 固定金额
		private String location; // 所在地
		private String followCnt; // 关注数
		private String fansCnt; // 粉丝数
		private String wbImg; // 头像url

		public String getWbNickName() {
			return wbNickName == null ? "" : wbNickName;
		}

		public String getNeedIptAmt() {
			// A value of "0" means the amount is fixed and taken from getAmount; other values,
			// including an empty string, are not treated as 0 here.
			return needIptAmt == null ? "" : needIptAmt;
		}

		public String getAmount() {
			return amount == null ? "" : amount;
		}

		public String getLocation() {
			return location == null ? "" : location;
		}

		public String getFollowCnt() {
			return followCnt == null ? "" : followCnt;
		}

		public String getFansCnt() {
			return fansCnt == null ? "" : fansCnt;
		}

		public String getWbImg() {
			return wbImg == null ? "" : wbImg;
		}
	}

	/**
	 * There is no null guard here, so getBody returns null when the response had no body.
	 */
	private Body body;

	public Body getBody() {
		return body;
	}
}
