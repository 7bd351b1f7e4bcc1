/*
 * Holds the response for a member status check: a serializable Body with status, certification,
 * nickname, phone binding, real name and ID number as strings, read through getters that never
 * return null.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

public class CheckMemberStatusRes extends BaseResult {
	
	private static final long serialVersionUID = 127840940787348611L;
	public Body body;
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 4249663844518069965L;
		private String memberStatus;
		private String certified;
		private String wbNickName;
		private String mobileBinded;
		private String trueName;
		private String shenFenZheng;
		/**
		 * Like the other getters here, this one returns an empty string in place of null, so
		 * callers can call string methods on the result without a null check.
		 */
		public String getMemberStatus() {
			return memberStatus == null ? "" : memberStatus;
		}
		public void setMemberStatus(String memberStatus) {
			this.memberStatus = memberStatus;
		}
		public String getCertified() {
			return certified == null ? "" : certified;
		}
		public void setCertified(String certified) {
			this.certified = certified;
		}
		public String getWbNickName() {
			return wbNickName == null ? "" : wbNickName;
		}
		public void setWbNickName(String wbNickName) {
			this.wbNickName = wbNickName;
		}
		/**
		 * The only getter with a non-empty default: a missing value reads as "0" instead of an
		 * empty string.
		 */
		public String getMobileBinded() {
			return mobileBinded == null ? "0" : mobileBinded;
		}
		public void setMobileBinded(String mobileBinded) {
			this.mobileBinded = mobileBinded;
		}
		public String getTrueName() {
			return trueName == null ? "" : trueName;
		}
		public void setTrueName(String trueName) {
			this.trueName = trueName;
		}
		public String getShenFenZheng() {
			return shenFenZheng == null ? "" : shenFenZheng;
		}
		public void setShenFenZheng(String shenFenZheng) {
			this.shenFenZheng = shenFenZheng;
		}
	
	}
	
}
