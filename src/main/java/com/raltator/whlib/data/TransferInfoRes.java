/*
 * Response with transfer details about the payee: avatar, nicknames, verification, remarks,
 * reason, gender, fan and follower counts, location, description, amount, fee and mobile. It also
 * has three int flags. The string fields are private and read through getters that map null to an
 * empty string. The int flags are public and read directly.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 转账信息返回的响应
 * 
 */
public class TransferInfoRes extends BaseResult {

	private static final long serialVersionUID = -231764673253759356L;

	public static class Body implements Serializable {
		private static final long serialVersionUID = 2255816885255853010L;

		private String wbImg; // 收款方头像url
		private String wbNickName; // 收款方微博昵称
		private String wbNickName2; // 收款方曾用昵称
		private String wbVerifiedType; // 微博认证类型
		private String wbRemarks; // 备注
		private String payReason; // 付款理由
		/**
		 * Gender is a string where "1" means male; any other value, including an empty one, is
		 * left to the caller.
		 */
		private String gender; // 1: 男
		private String fansCnt; // 粉丝数
		private String followCnt; // 关注数
		private String location; // 所在地
		private String verifiedDesc; // 认证说明
		private String wbDescription; // 微博简介
		private String amount; // 转账金额
		private String fee; // 手续费
		private String mobile;
		/**
		 * As ints, these three flags are 0 whenever never set, so a missing value reads as wallet
		 * not created, payee mobile not needed and no secret code.
		 */
		public int walletCreated; // 0: 收款方未开通钱包
		public int payeeMobileNeeded; // 0: 不需要收款方手机号
		/**
		 * 1 means a secret code is required.
		 */
		public int forceSecretCode; // 0: 不使用暗号 1: 必须使用暗号

		public String getWbImg() {
			return wbImg == null ? "" : wbImg;
		}

		public String getWbNickName() {
			return wbNickName == null ? "" : wbNickName;
		}

		public String getWbNickName2() {
			return wbNickName2 == null ? "" : wbNickName2;
		}

		public String getWbVerifiedType() {
			return wbVerifiedType == null ? "" : wbVerifiedType;
		}

		public String getWbRemarks() {
			return wbRemarks == null ? "" : wbRemarks;
		}

		public String getPayReason() {
			return payReason == null ? "" : payReason;
		}

		public String getGender() {
			return gender == null ? "" : gender;
		}

		public String getFansCnt() {
			return fansCnt == null ? "" : fansCnt;
		}

		public String getFollowCnt() {
			return followCnt == null ? "" : followCnt;
		}

		public String getLocation() {
			return location == null ? "" : location;
		}

		public String getVerifiedDesc() {
			return verifiedDesc == null ? "" : verifiedDesc;
		}

		public String getWbDescription() {
			return wbDescription == null ? "" : wbDescription;
		}

		public String getAmount() {
			return amount == null ? "" : amount;
		}

		public String getFee() {
			return fee == null ? "" : fee;
		}

		public String getMobile() {
			return mobile == null ? "" : mobile;
		}
	}

	/**
	 * The body is public and not defaulted, so callers must check it for null.
	 */
	public Body body;
}
