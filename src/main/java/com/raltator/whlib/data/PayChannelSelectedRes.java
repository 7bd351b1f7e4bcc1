/*
 * Holds the response data for choosing a payment channel. It is a BaseResult subclass whose public
 * body carries order and wallet amounts, quota text, three labelled display lines, identity and
 * phone details, password-skip settings and the list of available pay channels. It also carries a
 * nested success-page description with its links. Its fields are Strings, ints, ArrayLists and
 * nested com.raltator classes, the shapes ParseComm fills by field name. Most String getters turn
 * null into an empty string and a few default to "0", while getSuccessPageInfo returns whatever
 * was stored, including null.
 */
package com.raltator.whlib.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PayChannelSelectedRes extends BaseResult {

	private static final long serialVersionUID = 8946460293744171291L;

	/**
	 * A url with its display text; both getters return an empty string instead of null.
	 */
	public static class Links implements Serializable {
		private static final long serialVersionUID = 4976644401179689859L;
		private String url;
		private String text;

		public String getUrl() {
			return url == null ? "" : url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getText() {
			return text == null ? "" : text;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

	/**
	 * Success-page content: text lines, a title and a list of links, with String getters that
	 * never return null.
	 */
	public static class SuccessPageInfo implements Serializable {
		private static final long serialVersionUID = -5922057107304402507L;
		private String blog;
		private String line; // 第一行
		private String line2; // 第二行(展示版本)
		private String sleep;
		private String title;
		private ArrayList<Links> links;

		public String getLine2() {
			return line2 == null ? "" : line2;
		}

		public void setLine2(String line2) {
			this.line2 = line2;
		}

		public String getSleep() {
			return sleep == null ? "" : sleep;
		}

		public void setSleep(String sleep) {
			this.sleep = sleep;
		}

		public String getBlog() {
			return blog == null ? "" : blog;
		}

		public void setBlog(String blog) {
			this.blog = blog;
		}

		public String getTitle() {
			return title == null ? "" : title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLine() {
			return line == null ? "" : line;
		}

		public void setLine(String line) {
			this.line = line;
		}

		/**
		 * When no list is set, this builds a new empty list on each call, so items added to that
		 * returned list are not kept; store a list with setLinks first.
		 */
		public ArrayList<Links> getLinks() {
			return links == null ? new ArrayList<PayChannelSelectedRes.Links>()
					: links;
		}

		public void setLinks(ArrayList<Links> links) {
			this.links = links;
		}

	}

	/**
	 * Payload of the response. Most fields are private with null-safe getters, but memberStatus
	 * and payChannelList are public and are read and written directly.
	 */
	public static class Body implements Serializable {
		private static final long serialVersionUID = 4074907269370148728L;

		private String needShowLimit;// 0不展示 1展示
		private String orderAmount;// 订单总金额
		private String line1Label;
		private String line1Value;
		private String line2Label;
		private String line2Value;
		private String line3Label;
		private String line3Value;
		private String expiredTime;

		/**
		 * An unset value comes back as "", which is neither documented flag, so a check for "1"
		 * treats it as not shown.
		 */
		public String getNeedShowLimit() {
			return needShowLimit == null ? "" : needShowLimit;
		}

		public void setNeedShowLimit(String needShowLimit) {
			this.needShowLimit = needShowLimit;
		}

		private String memberName;
		private String balance;// 当前微钱包余额 单位元
		private String quota;
		private String quotaInfo;
		/**
		 * Primitive int, so it reads 0 until set and needs no null default like the String fields.
		 */
		private int skipPayPassType;
		private String skipPayPassQuote; // 免密类型(type为2的话才有效)
		private String token; // 安全控件校验后需要使用
		private String certified;
		private String wbNickName;
		private String mobileBinded;

		private String trueName;
		private String shenFenZheng;

		private String bindedMobilePhoneNo;
		private String orderTypeName;

		private String preauthFlag;

		private String creditMoney;
		private String needCreditAgreement; // 0不需要 1需要
		private String bindedMobilePhoneNo2;

		private SuccessPageInfo successPageInfo;

		/**
		 * As a public int it starts at 0, the non-member value, until something assigns it.
		 */
		public int memberStatus; // 0:非会员 1:会员
		// 可支付的渠道列表
		public ArrayList<PayChannel> payChannelList;

		/**
		 * Unlike the String getters this has no fallback: it returns null when nothing was set, so
		 * callers must check before reading its fields.
		 */
		public SuccessPageInfo getSuccessPageInfo() {
			return successPageInfo;
		}

		public void setSuccessPageInfo(SuccessPageInfo successPageInfo) {
			this.successPageInfo = successPageInfo;
		}

		public String getExpiredTime() {
			// Treats both null and the literal text "null" as empty, e.g. after
			// setExpiredTime("null") this returns "" rather than the four letters.
			return expiredTime == null ? "" : "null".equals(expiredTime)?"":expiredTime;
		}

		public void setExpiredTime(String expiredTime) {
			this.expiredTime = expiredTime;
		}

		public String getOrderAmount() {
			return orderAmount == null ? "" : orderAmount;
		}

		public void setOrderAmount(String orderAmount) {
			this.orderAmount = orderAmount;
		}

		public String getLine1Label() {
			return line1Label == null ? "" : line1Label;
		}

		public void setLine1Label(String line1Label) {
			this.line1Label = line1Label;
		}

		public String getLine1Value() {
			return line1Value == null ? "" : line1Value;
		}

		public void setLine1Value(String line1Value) {
			this.line1Value = line1Value;
		}

		public String getLine2Label() {
			return line2Label == null ? "" : line2Label;
		}

		public void setLine2Label(String line2Label) {
			this.line2Label = line2Label;
		}

		public String getLine2Value() {
			return line2Value == null ? "" : line2Value;
		}

		public void setLine2Value(String line2Value) {
			this.line2Value = line2Value;
		}

		public String getLine3Label() {
			return line3Label == null ? "" : line3Label;
		}

		public void setLine3Label(String line3Label) {
			this.line3Label = line3Label;
		}

		public String getLine3Value() {
			return line3Value == null ? "" : line3Value;
		}

		public void setLine3Value(String line3Value) {
			this.line3Value = line3Value;
		}

		public String getMemberName() {
			return memberName == null ? "" : memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public String getBalance() {
			return balance == null ? "" : balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getQuota() {
			return quota == null ? "" : quota;
		}

		public void setQuota(String quota) {
			this.quota = quota;
		}

		public String getQuotaInfo() {
			return quotaInfo == null ? "" : quotaInfo;
		}

		public void setQuotaInfo(String quotaInfo) {
			this.quotaInfo = quotaInfo;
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

		public String getToken() {
			return token == null ? "" : token;
		}

		public void setToken(String token) {
			this.token = token;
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

		public String getMobileBinded() {

			// Defaults to "0" instead of an empty string when unset, so an unset field reads as
			// the flag value "0".
			return this.mobileBinded == null ? "0" : mobileBinded;
		}

		public void setMobileBinded(String mobileBinded) {
			this.mobileBinded = mobileBinded;
		}

		public String getTrueName() {
			return this.trueName == null ? "" : trueName;
		}

		public void setTrueName(String trueName) {
			this.trueName = trueName;
		}

		public String getShenFenZheng() {
			return this.shenFenZheng == null ? "" : this.shenFenZheng;
		}

		public void setShenFenZheng(String shenFenZheng) {
			this.shenFenZheng = shenFenZheng;
		}

		public String getBindedMobilePhoneNo() {
			return this.bindedMobilePhoneNo == null ? "" : bindedMobilePhoneNo;
		}

		public void setBindedMobilePhoneNo(String bindedMobilePhoneNo) {
			this.bindedMobilePhoneNo = bindedMobilePhoneNo;
		}

		public String getOrderTypeName() {
			return this.orderTypeName == null ? "" : orderTypeName;
		}

		public void setOrderTypeName(String orderTypeName) {
			this.orderTypeName = orderTypeName;
		}

		public String getPreauthFlag() {
			return this.preauthFlag == null ? "" : preauthFlag;
		}

		public void setPreauthFlag(String preauthFlag) {
			this.preauthFlag = preauthFlag;
		}

		public String getCreditMoney() {
			// Defaults to "0" instead of an empty string when no amount was set.
			return this.creditMoney == null ? "0" : this.creditMoney;
		}

		public void setCreditMoney(String creditMoney) {
			this.creditMoney = creditMoney;
		}

		public String getNeedCreditAgreement() {
			// Null reads as "0", the value the field comment gives for not needed.
			return this.needCreditAgreement == null ? "0" : this.needCreditAgreement;
		}

		public void setNeedCreditAgreement(String needCreditAgreement) {
			this.needCreditAgreement = needCreditAgreement;
		}

		public String getBindedMobilePhoneNo2() {
			// Like getExpiredTime, both null and the text "null" come back as "";
			// getBindedMobilePhoneNo checks only for null.
			return this.bindedMobilePhoneNo2 == null || "null".equals(bindedMobilePhoneNo2) ? ""
					: bindedMobilePhoneNo2;
		}

		public void setBindedMobilePhoneNo2(String bindedMobilePhoneNo2) {
			this.bindedMobilePhoneNo2 = bindedMobilePhoneNo2;
		}

	}

	/**
	 * Stays null until assigned, so callers must check it before using any Body getter.
	 */
	public Body body;

}
