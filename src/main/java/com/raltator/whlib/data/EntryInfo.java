/*
 * Serializable bundle of values passed into the consumption page: pay mode, a PayInfo, user id,
 * token, channel tags, member status, nickname, bound phone numbers and skip-password settings.
 * Most String getters map null to "". getPayInfo creates and keeps a PayInfo on first call, so
 * these readers never return null. needValidMobile and skipPayPassType are public ints read
 * directly.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 用于参数传递消费页面的信息
 * 
 */
public class EntryInfo implements Serializable {

    private String skipPayPassQuote;

    private String payModeCode;

    private PayInfo payInfo;

    private String uid;

    private String token;

    private String sina_f;

    private String sina_wm;

    private String sina_from;

    private int memberStatus;

    private String wbNickName;

    /**
     * Only null becomes "" here; unlike getBindedMobilePhoneNo, the literal text "null" is
     * returned as is.
     */
    public String getBindedMobilePhoneNo2() {
        return bindedMobilePhoneNo2 == null ? "" : bindedMobilePhoneNo2;
    }

    public void setBindedMobilePhoneNo2(String bindedMobilePhoneNo2) {
        this.bindedMobilePhoneNo2 = bindedMobilePhoneNo2;
    }

    private String bindedMobilePhoneNo2;

    public int needValidMobile; // 1 代表需要手机验证码，0 不需要

    public PayInfo getPayInfo() {
        // Lazily created and stored, so changes made to the returned PayInfo persist on this
        // object; after setPayInfo(null) the next call makes a fresh one.
        if (payInfo == null) {
            payInfo = new PayInfo();
        }
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public String getUid() {
        return uid == null ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSina_f() {
        return sina_f == null ? "" : sina_f;
    }

    public void setSina_f(String sina_f) {
        this.sina_f = sina_f;
    }

    public String getSina_wm() {
        return sina_wm == null ? "" : sina_wm;
    }

    public void setSina_wm(String sina_wm) {
        this.sina_wm = sina_wm;
    }

    public String getSina_from() {
        return sina_from == null ? "" : sina_from;
    }

    public void setSina_from(String sina_from) {
        this.sina_from = sina_from;
    }

    /**
     * Reads 0 when never set.
     */
    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public String getWbNickName() {
        return wbNickName == null ? "" : wbNickName;
    }

    public void setWbNickName(String wbNickName) {
        this.wbNickName = wbNickName;
    }

    private String bindedMobilePhoneNo;

    /**
     * Defaults to false; read through isAuto and changed through setAuto.
     */
    private boolean isAuto = false;

    private String SkipPassword;

    public String getBindedMobilePhoneNo() {
        // Also treats the four-letter string "null" as absent, so a stored value of "null" reads
        // as "".
        if (bindedMobilePhoneNo == null || "null".equals(bindedMobilePhoneNo)) {
            return "";
        }
        return bindedMobilePhoneNo;
    }

    public void setBindedMobilePhoneNo(String bindedMobilePhoneNo) {
        this.bindedMobilePhoneNo = bindedMobilePhoneNo;
    }

    public int skipPayPassType; // 用户选择是否 跳过提示 0 ： 不需要 1 ：需要

    public String getSkipPayPassQuote() {
        return skipPayPassQuote == null ? "" : skipPayPassQuote;
    }

    public void setSkipPayPassQuote(String skipPayPassQuote) {
        this.skipPayPassQuote = skipPayPassQuote;
    }

    public String getPayModeCode() {
        return payModeCode == null ? "" : payModeCode;
    }

    public void setPayModeCode(String payModeCode) {
        this.payModeCode = payModeCode;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    private static final long serialVersionUID = -8626193661773195598L;

    public String getSkipPassword() {
        return SkipPassword == null ? "" : SkipPassword;
    }

    /**
     * The field name starts with an upper-case letter, so it does not clash with the parameter and
     * needs no this prefix; getSkipPassword still maps null to "".
     */
    public void setSkipPassword(String skipPassword) {
        SkipPassword = skipPassword;
    }

}
