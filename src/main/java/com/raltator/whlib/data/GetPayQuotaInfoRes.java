/*
 * Response carrying payment-limit data. It covers whether a limit applies, certification state,
 * the per-payment maximum, the remaining daily count and monthly quota, the fee, member status,
 * order amount and the address of a fee explanation page. All fields are Strings in the nested
 * Body, and every getter returns "" for null. Numeric values must be parsed by the caller, and an
 * unset one comes back as "".
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 获取限额信息的返回数据
 * 
 */
public class GetPayQuotaInfoRes extends BaseResult {
    public static class Body implements Serializable {

        private static final long serialVersionUID = 212495816371476955L;

        /**
         * Flag kept as text; an unset value reads as "".
         */
        private String hasLimit; // 是否有限额

        private String certified; // 是否已认证

        private String totalMoney; // 认证金额或金额之和

        private String singleMax; // 每笔限额

        private String timesLeftPerDay; // 当天还可以支付的次数

        private String quotaLeftPerMonth; // 本月剩余可支付额度

        private String fee; // 消耗手续费

        /**
         * Text here, while EntryInfo keeps memberStatus as an int, so a caller copying it across
         * must convert.
         */
        private String memberStatus; // 会员状态

        private String orderAmount; // 下单金额

        private String feePromptUrl; //消耗手续费说明的详细页面地址

        public String getFeePromptUrl() {
            return feePromptUrl== null ? "" : feePromptUrl;
        }

        public void setFeePromptUrl(String feePromptUrl) {
            this.feePromptUrl = feePromptUrl;
        }

        /**
         * Amounts such as this come back as text; parsing "" throws NumberFormatException, so an
         * empty result needs handling before conversion.
         */
        public String getTotalMoney() {
            return totalMoney== null ? "" : totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public String getOrderAmount() {
            return orderAmount == null ? "" : orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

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

        public String getHasLimit() {
            return hasLimit == null ? "" : hasLimit;
        }

        public void setHasLimit(String hasLimit) {
            this.hasLimit = hasLimit;
        }

        public String getSingleMax() {
            return singleMax == null ? "" : singleMax;
        }

        public void setSingleMax(String singleMax) {
            this.singleMax = singleMax;
        }

        public String getTimesLeftPerDay() {
            return timesLeftPerDay == null ? "" : timesLeftPerDay;
        }

        public void setTimesLeftPerDay(String timesLeftPerDay) {
            this.timesLeftPerDay = timesLeftPerDay;
        }

        public String getQuotaLeftPerMonth() {
            return quotaLeftPerMonth == null ? "" : quotaLeftPerMonth;
        }

        public void setQuotaLeftPerMonth(String quotaLeftPerMonth) {
            this.quotaLeftPerMonth = quotaLeftPerMonth;
        }

        public String getFee() {
            return fee == null ? "" : fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }
    }

    private static final long serialVersionUID = -3283562805971933353L;

    /**
     * Null until assigned.
     */
    public Body body;
}
