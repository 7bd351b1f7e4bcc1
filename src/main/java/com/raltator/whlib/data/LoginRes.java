/*
 * User data returned after login: balance, nickname, two bound phone numbers, and public int flags
 * for mobile verification and member status. String getters turn null into "", except getBalance,
 * which turns it into "0".
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 登陆后用户信息查询返回的响应
 * 
 */
public class LoginRes extends BaseResult {
    public static class Body implements Serializable {

        private static final long serialVersionUID = -943455738263604877L;

        private String balance;

        private String wbNickName; // 微博昵称

        private String bindedMobilePhoneNo;

        private String bindedMobilePhoneNo2;

        public String getBindedMobilePhoneNo2() {
            return bindedMobilePhoneNo2 == null ? "" : bindedMobilePhoneNo2;
        }

        public void setBindedMobilePhoneNo2(String bindedMobilePhoneNo2) {
            this.bindedMobilePhoneNo2 = bindedMobilePhoneNo2;
        }

        public String getWbNickName() {
            return wbNickName == null ? "" : wbNickName;
        }

        public void setWbNickName(String wbNickName) {
            this.wbNickName = wbNickName;
        }

        public String getBindedMobilePhoneNo() {
            return bindedMobilePhoneNo == null ? "" : bindedMobilePhoneNo;
        }

        public void setBindedMobilePhoneNo(String bindedMobilePhoneNo) {
            this.bindedMobilePhoneNo = bindedMobilePhoneNo;
        }

        public String getBalance() {
            // A null balance reads as "0" rather than "". "0" parses as a number, and "" would
            // not.
            return balance == null ? "0" : balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public int needValidMobile; //1: 需要手机验证码 0 不需要

        public int memberStatus; //会员信息
    }

    private static final long serialVersionUID = -8091238174249642325L;

    /**
     * Null until assigned.
     */
    public Body body;
}
