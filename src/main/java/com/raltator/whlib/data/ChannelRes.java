/*
 * Holds the response for a member's pay channel query: on top of BaseResult it carries a
 * serializable Body with profile fields, pay-password skip settings, success page info and the
 * list of PayChannel entries that ChannelListAdapter shows as groups.
 */
package com.raltator.whlib.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelRes extends BaseResult {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3423159018665630251L;

	public Body body;

	public static class Body implements Serializable {

		private static final long serialVersionUID = 8949384382250947824L;
		private String memberName;
		/**
		 * Stays 0 unless set, since it is a primitive int.
		 */
		private int skipPayPassType;
		private String skipPayPassQuote;
		private PayChannelSelectedRes.SuccessPageInfo successPageInfo;

		public PayChannelSelectedRes.SuccessPageInfo getSuccessPageInfo() {
			return successPageInfo;
		}

		public void setSuccessPageInfo(PayChannelSelectedRes.SuccessPageInfo successPageInfo) {
			this.successPageInfo = successPageInfo;
		}
        private String certified;
		private String wbNickName;
		private String bindedMobilePhoneNo;
		private String mobileBinded;
		private String trueName;
		private String shenFenZheng;
		
		public String getMemberName() {
			// Only this getter and getSkipPayPassQuote turn null into an empty string; the other
			// getters here return the stored value, null included.
			return memberName== null ?"":memberName;
		}
		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}
		public int getSkipPayPassType() {
			return skipPayPassType;
		}
		public void setSkipPayPassType(int skipPayPassType) {
			this.skipPayPassType = skipPayPassType;
		}
		public String getSkipPayPassQuote() {
			return skipPayPassQuote == null ? "" : skipPayPassQuote;
		}
		public void setSkipPayPassQuote(String skipPayPassQuote) {
			this.skipPayPassQuote = skipPayPassQuote;
		}
		public String getCertified() {
			return certified;
		}
		public void setCertified(String certified) {
			this.certified = certified;
		}
		public String getWbNickName() {
			return wbNickName;
		}
		public void setWbNickName(String wbNickName) {
			this.wbNickName = wbNickName;
		}
		public String getMobileBinded() {
			return mobileBinded;
		}
		public void setMobileBinded(String mobileBinded) {
			this.mobileBinded = mobileBinded;
		}
		public String getTrueName() {
			return trueName;
		}
		public void setTrueName(String trueName) {
			this.trueName = trueName;
		}
		public String getShenFenZheng() {
			return shenFenZheng;
		}
		public void setShenFenZheng(String shenFenZheng) {
			this.shenFenZheng = shenFenZheng;
		}
		public String getBindedMobilePhoneNo() {
			return bindedMobilePhoneNo;
		}
		public void setBindedMobilePhoneNo(String bindedMobilePhoneNo) {
			this.bindedMobilePhoneNo = bindedMobilePhoneNo;
		}


        /**
                 * 会员状态
                 */
        public int memberStatus;

		/**
		 * Public field read directly, and it may be null; ChannelListAdapter treats a null list as
		 * having no groups.
		 */
		public ArrayList<PayChannel> payChannelList;
	}
}
