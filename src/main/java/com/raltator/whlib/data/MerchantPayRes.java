/*
 * Mutable carrier of the state gathered for one merchant payment. It holds the selected channel
 * and pay mode, several forms of the pay password, the phone and verification code, the card tail
 * digits, the channel's detail list, the request body for the chosen channel and the phone-bank
 * channel list. Unlike the response classes, its getters return fields as stored, so any of them
 * can be null. Public booleans and select record whether a password, a phone check or a
 * credit-opening check is needed, and whether the method is selected.
 */
package com.raltator.whlib.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用于参数传递消费页面的信息
 * 
 */
public class MerchantPayRes implements Serializable {

    private static final long serialVersionUID = -5691303587283155829L;

    //用户名
    private String mobile;

    // 渠道编码
    private String channelCode;

    // 渠道类型
    private String payModeCode;

    // 加急标示
    private String expressType;

    // 支付密码
    private String payPasswd;

    // 新浪支付密码
    private String sinaPayPasswd; // 加密后
    
    /**
     * Set separately from sinaPayPasswd; nothing here derives one from the other.
     */
    private String sinaPayPasswd2; // 2次加密后

    /**
     * Independent field; its getter returns it as stored, null if never set.
     */
    private String aesPayPasswd;

    /**
     * Kept as text "0" or "1" per its note, and null until set.
     */
    private String needShowLimit; // 是否需要显示限额信息 0 不显示 1 显示

    
    /**
     * Same element type as PayChannel.payChannelDtlList. The setter keeps the list reference
     * passed in, so later changes to that list show through here.
     */
    private ArrayList<PayChannelDetail> payChannelDtlList; // 该渠道的详细信息

    // 快捷/网银请求参数
    private PayChannelSelectedRes.Body sdkOderBody;

    private String proof; // 银行卡的后四位

    private String passwordOriginal; // 用户输入的原始数据

    private String validCode; //手机验证码

    public String getMobile() {
        // Returns the stored value, null if never set, unlike the response getters that map null
        // to "".
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getPayModeCode() {
        return payModeCode;
    }

    public void setPayModeCode(String payModeCode) {
        this.payModeCode = payModeCode;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public String getPayPasswd() {
        return payPasswd;
    }

    public void setPayPasswd(String payPasswd) {
        this.payPasswd = payPasswd;
    }

    public String getSinaPayPasswd() {
        return sinaPayPasswd;
    }

    public void setSinaPayPasswd(String sinaPayPasswd) {
        this.sinaPayPasswd = sinaPayPasswd;
    }

    public String getSinaPayPasswd2() {
        return sinaPayPasswd2;
    }

    public void setSinaPayPasswd2(String sinaPayPasswd2) {
        this.sinaPayPasswd2 = sinaPayPasswd2;
    }
    
    public String getAesPayPasswd() {
        return aesPayPasswd;
    }

    public void setAesPayPasswd(String aesPayPasswd) {
        this.aesPayPasswd = aesPayPasswd;
    }

    public String getNeedShowLimit() {
        return needShowLimit;
    }

    public void setNeedShowLimit(String needShowLimit) {
        this.needShowLimit = needShowLimit;
    }

    public ArrayList<PayChannelDetail> getPayChannelDtlList() {
        return payChannelDtlList;
    }

    public void setPayChannelDtlList(ArrayList<PayChannelDetail> payChannelDtlList) {
        this.payChannelDtlList = payChannelDtlList;
    }

    public PayChannelSelectedRes.Body getSdkOderBody() {
        return sdkOderBody;
    }

    public void setSdkOderBody(PayChannelSelectedRes.Body sdkOderBody) {
        this.sdkOderBody = sdkOderBody;
    }

    public String getProof() {
        return proof;
    }

    public void setProof(String proof) {
        this.proof = proof;
    }

    public String getPasswordOriginal() {
        return passwordOriginal;
    }

    public void setPasswordOriginal(String passwordOriginal) {
        this.passwordOriginal = passwordOriginal;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    /**
     * Defaults to false, like the other public booleans below.
     */
    public boolean needPasswd; // 是否需要支付密码,需要支付密码则为true
    
    public boolean checkMobile; //是否需要验证手机号，true：需要
    
    public  boolean creditOpenChk=false;//信用账户是否需要验证开通，true：表示需要

    //支付方式是否选中 0：没选中，1：选中
    public int   select = 0;

    /**
     * Null until setPhoneBankChannels is called; the getter hands back the same list object that
     * was set.
     */
    private ArrayList<PayChannel> phoneBankChannels;

    public ArrayList<PayChannel> getPhoneBankChannels() {
        return phoneBankChannels;
    }

    public void setPhoneBankChannels(ArrayList<PayChannel> phoneBankChannels) {
        this.phoneBankChannels = phoneBankChannels;
    }

}
