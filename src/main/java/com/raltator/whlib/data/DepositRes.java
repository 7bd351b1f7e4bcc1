/*
 * Response to a deposit request, with the result fields held in the nested Body. Body is reached
 * through the public body field, which stays null until something assigns it. Every String getter
 * in Body turns a null field into "", so callers can compare or display values without null
 * checks. Setters store the value unchanged, null included, and the two int fields read as 0 when
 * never set.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 充值返回的响应实体
 * 
 */
public class DepositRes extends BaseResult {

    /**
     * Serializable holder of the deposit outcome: pay mode, channel, amount, jump url,
     * security-product details, business id and token.
     */
    public static class Body implements Serializable {

        private static final long serialVersionUID = -802532937968646944L;

        // 充值信息
        private String payModeCode; // 支付方式

        private String channelCode; // 渠道编码

        private String type; // 充值方式

        private String url; // 跳转url

        private String depositAmount; // 充值金额

        private String successMsg; // 充值成功用提示

        private String securityProduct; // 需要验证的安全产品

        private String bindedMobile; // 认证手机号

        /**
         * Plain int, so an absent value reads as 0 rather than empty.
         */
        private int skipPayPassType; // 免密支付

        private String bussinessId; // 流程号

        /**
         * Kept as a String, so getSuccess returns "" when unset rather than a boolean false.
         */
        private String success;

        private String token;

        public String getPayModeCode() {
            // Returns "" for null, so callers can call equals on the result without a null check;
            // the other String getters below follow the same rule.
            return payModeCode == null ? "" : payModeCode;
        }

        public void setPayModeCode(String payModeCode) {
            this.payModeCode = payModeCode;
        }

        public String getChannelCode() {
            return channelCode == null ? "" : channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDepositAmount() {
            return depositAmount == null ? "" : depositAmount;
        }

        public void setDepositAmount(String depositAmount) {
            this.depositAmount = depositAmount;
        }

        public String getSuccessMsg() {
            return successMsg == null ? "" : successMsg;
        }

        public void setSuccessMsg(String successMsg) {
            this.successMsg = successMsg;
        }

        public String getSecurityProduct() {
            return securityProduct == null ? "" : securityProduct;
        }

        public void setSecurityProduct(String securityProduct) {
            this.securityProduct = securityProduct;
        }

        public String getBindedMobile() {
            return bindedMobile == null ? "" : bindedMobile;
        }

        public void setBindedMobile(String bindedMobile) {
            this.bindedMobile = bindedMobile;
        }

        public int getSkipPayPassType() {
            return skipPayPassType;
        }

        public void setSkipPayPassType(int skipPayPassType) {
            this.skipPayPassType = skipPayPassType;
        }

        public String getBussinessId() {
            return bussinessId == null ? "" : bussinessId;
        }

        public void setBussinessId(String bussinessId) {
            this.bussinessId = bussinessId;
        }

        public String getSuccess() {
            return success == null ? "" : success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

        public String getToken() {
            return token == null ? "" : token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Public int with no accessor, read and written directly; 0 unless assigned.
         */
        public int needValidSecurityProduct;
    }

    private static final long serialVersionUID = -1823080225389376835L;

    /**
     * Null until assigned; callers must check it before using the Body getters.
     */
    public Body body;
}
