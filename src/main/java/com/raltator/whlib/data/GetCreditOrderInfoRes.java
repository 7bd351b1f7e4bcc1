/*
 * Response to a credit-account order query. The nested Body holds account balance, credit limit,
 * used and available credit, due date, prompt lines and flags that steer payment. All values are
 * kept as Strings, including amounts and coded flags. Every getter maps null to "", so a missing
 * flag matches none of the documented codes. The outer public body stays null until assigned.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 信用账户订单信息查询返回的响应
 * 
 */
public class GetCreditOrderInfoRes extends BaseResult {
    public static class Body implements Serializable {

        private static final long serialVersionUID = 605564399302468856L;

        /**
         * Spelled banlance; this is a separate field from balance below, each with its own getter
         * and setter.
         */
        private String banlance; // 账户余额 微博币

        private String limit; // 最高授信额度 微博币

        private String used; // 已授信额度 微博币

        /**
         * Available credit, distinct from both banlance and creditBalance, each with its own
         * accessor.
         */
        private String balance; // 可用授信额度 微博币

        private String dueDate; // 最后还款日

        private String missionUrl;

        private String wbNickName; // 微博昵称

        private String line1Label; // 信用账户额度提示语 label

        private String line1Value; // 信用账户额度提示语 value

        private String skipPayPass; // 1:跳过输入支付密码

        /**
         * Codes are plain strings such as "1"; an unset value reads as "" through the getter and
         * so matches none of the five codes.
         */
        private String creditAcctEnabled; /* 信用账户是否可用
                                          1：信用账户可以支付
                                          2：信用账户不可用，余额支付
                                          3：信用账户不可用，余额不足
                                          4：信用账户不可用，余额不足且没有有效的支付方式
                                          5：信用账户不可用 */
        private String creditBalanceEnough;//信用账户额度是否足够本次支付，0不足1足够

        private String creditBalance;//信用额度余额 

        public String getBanlance() {
            return banlance == null ? "" : banlance;
        }

        public void setBanlance(String banlance) {
            this.banlance = banlance;
        }

        /**
         * Amounts stay as text, so any arithmetic needs the caller to parse them; the "" returned
         * for an unset value would throw NumberFormatException in a numeric parse.
         */
        public String getLimit() {
            return limit == null ? "" : limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getUsed() {
            return used == null ? "" : used;
        }

        public void setUsed(String used) {
            this.used = used;
        }

        public String getBalance() {
            return balance == null ? "" : balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        /**
         * Returned as the raw text it was set with; no date parsing happens here.
         */
        public String getDueDate() {
            return dueDate == null ? "" : dueDate;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public String getMissionUrl() {
            return missionUrl == null ? "" : missionUrl;
        }

        public void setMissionUrl(String missionUrl) {
            this.missionUrl = missionUrl;
        }

        public String getWbNickName() {
            return wbNickName == null ? "" : wbNickName;
        }

        public void setWbNickName(String wbNickName) {
            this.wbNickName = wbNickName;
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

        /**
         * Per the field note, "1" means skip the pay password; "" comes back when unset.
         */
        public String getSkipPayPass() {
            return skipPayPass == null ? "" : skipPayPass;
        }

        public void setSkipPayPass(String skipPayPass) {
            this.skipPayPass = skipPayPass;
        }

        public String getCreditAcctEnabled() {
            return creditAcctEnabled == null ? "" : creditAcctEnabled;
        }

        public void setCreditAcctEnabled(String creditAcctEnabled) {
            this.creditAcctEnabled = creditAcctEnabled;
        }

        public String getCreditBalance() {
            return creditBalance == null ? "" : creditBalance;
        }

        public void setCreditBalance(String creditBalance) {
            this.creditBalance = creditBalance;
        }
        /**
         * Returns "0" or "1" per the field note, or "" when unset, which is neither.
         */
        public String getCreditBalanceEnough() {
            return creditBalanceEnough == null ? "" : creditBalanceEnough;
        }

        public void setCreditBalanceEnough(String creditBalanceEnough) {
            this.creditBalanceEnough = creditBalanceEnough;
        }
    }

    private static final long serialVersionUID = 8161479507911798162L;

    /**
     * Null until assigned.
     */
    public Body body;
}
