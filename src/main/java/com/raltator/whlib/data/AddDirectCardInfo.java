/*
 * Turns a list of payment channels into flat card-type entries. Only channels whose pay-mode code
 * is exactly "KUAIJIE" are read, and each of their details yields a debit entry, a credit entry,
 * both or neither. Each entry carries a display label, a credit flag and the detail's channel
 * code.
 */
package com.raltator.whlib.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 添加支付卡类型
 * 
 */
public class AddDirectCardInfo implements Serializable {

    private static final long serialVersionUID = -3442453252958372825L;

    public static final String DEBIT = "储蓄卡";
    public static final String CREDIT = "信用卡";

    /**
     * Display label built as channel name, a hyphen, then DEBIT or CREDIT; it stays empty until
     * getInfo fills it.
     */
    public String info = "";

    // 是否是信用卡
    public boolean isCredit = false;

    /** 渠道编码 */
    public String channelCode;
    
    //取得bankList（PayChannel 类list）中的  快捷 类数据(卡种，银行名)
    public static ArrayList<AddDirectCardInfo>  getInfo(ArrayList<PayChannel> bankList) {
        // A null input yields this empty list, never null.
        ArrayList<AddDirectCardInfo> cardInfos = new ArrayList<AddDirectCardInfo>();
        if (bankList == null) {
            return cardInfos;
        }
        
        for (int i = 0; i < bankList.size(); i++) {
            //添加快捷支付的数据
            if (!"KUAIJIE".equals(bankList.get(i).getPayModeCode()))
                continue;

            // A channel with a null detail list adds no entries.
            ArrayList<PayChannelDetail> bankDetilList = bankList.get(i).payChannelDtlList;
            if (bankDetilList != null) {
                for (PayChannelDetail item : bankDetilList) {
                    // Only the exact string "1" counts. A detail named "A" with both flags "1"
                    // adds "A-" + DEBIT first, then "A-" + CREDIT with isCredit true.
                    if ("1".equals(item.getDebit())) {
                        AddDirectCardInfo debitInfo = new AddDirectCardInfo();
                        debitInfo.info = item.getChannelName() + "-" + DEBIT;
                        debitInfo.channelCode = item.getChannelCode();
                        cardInfos.add(debitInfo);
                    }
                    if ("1".equals(item.getCredit())) {
                        AddDirectCardInfo creditInfo = new AddDirectCardInfo();
                        creditInfo.info = item.getChannelName() + "-" + CREDIT;
                        creditInfo.isCredit = true;
                        creditInfo.channelCode = item.getChannelCode();
                        cardInfos.add(creditInfo);
                    }
                }
            }
        }
        return cardInfos;
    }
}
