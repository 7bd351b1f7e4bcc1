/*
 * Builds and posts the payment requests of the pay screens, and routes a chosen pay channel to the
 * right request. Each request method shows a wait dialog on the hosting BaseActivity, starts from
 * App's base parameter map, adds an operationType from RequestInfo plus its own fields, and posts
 * through a new SNetworkProxy to AppConfig's service platform, naming the response class. submit
 * handles a confirmed payment. It branches on the selected channel, runs local checks, then either
 * posts a pay request, asks for a quota lookup first, calls getSalt on the activity when a
 * password is required, or opens LibBankSelectActivity.
 */
package com.raltator.whlib.tools;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;

import com.raltator.whlib.App;
import com.raltator.whlib.BaseActivity;
import com.raltator.whlib.LibBankSelectActivity;
import com.raltator.whlib.R;
import com.raltator.whlib.data.BaseResult;
import com.raltator.whlib.data.DepositRes;
import com.raltator.whlib.data.GetCreditOrderInfoRes;
import com.raltator.whlib.data.GetPayQuotaInfoRes;
import com.raltator.whlib.data.LklPayRes;
import com.raltator.whlib.data.MerchantPayRes;
import com.raltator.whlib.data.PayChannel;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.data.PayCreditRes;
import com.raltator.whlib.data.PayInfo;
import com.raltator.whlib.data.PayUnionPayExpressRes;
import com.raltator.whlib.data.SendUnionPayVcodeRes;
import com.raltator.whlib.data.UnionPayRes;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class PayNetReq {

    /**
     * The activity serves both as the Android context for network calls and as the UI host for
     * wait dialogs, note dialogs, getSalt and startActivity, so a PayNetReq must not outlive it.
     */
    private BaseActivity context;
    /**
     * Passed to every SNetworkProxy this class creates. The exceptions are getMobileSmsCode and
     * sendUnionPayVcode, which take their own Handler parameter that shadows this field.
     */
    private Handler handler;
    private Resources resources;

    public PayNetReq(BaseActivity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Resources are cached once here and used only for the wait-dialog texts; the later
        // methods read other strings through context.getString instead.
        this.resources = context.getResources();
    }

    /**
     * Sends the merchant order fields from PayInfo unchanged. No token is added, unlike most calls
     * below, and the reply is parsed as PayChannelSelectedRes, the same type payChannelSelected
     * uses.
     */
    public void recvAppInfo(PayInfo payInfo) {
        context.showWaitDialog(resources.getString(R.string.lib_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);

        params.put("operationType", RequestInfo.RECV_APP_INFO.getOperationType());
        params.put("signMsg", payInfo.signMsg);
        params.put("payeeMemberId", payInfo.payeeMemberId);
        params.put("amount", payInfo.amount);
        params.put("fee", payInfo.fee);
        params.put("bizId", payInfo.bizId);

        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.RECV_APP_INFO
                .getOperationType(), params, PayChannelSelectedRes.class);
    }

    public void payChannelSelected() {
        context.showWaitDialog(resources.getString(R.string.lib_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);

        params.put("operationType", RequestInfo.PAY_CHANNEL_SELECTED.getOperationType());
        // The token is read from App at call time, so a token stored on App after this object was
        // built is still picked up.
        params.put("token", App.instance().token);

        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.PAY_CHANNEL_SELECTED
                .getOperationType(), params, PayChannelSelectedRes.class);
    }

    /**
     * Unlike payBalance, the password variants are put even when they are null or empty. The
     * mobile and validCode fields are included only when the result's checkMobile flag is set.
     */
    public void payKuaiJie(MerchantPayRes payResult) {
        context.showWaitDialog(resources.getString(R.string.lib_pay_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);

        params.put("operationType", RequestInfo.PAY_BINDED_KUAI_JIE.getOperationType());
        params.put("channelCode", payResult.getChannelCode());
        params.put("payModeCode", payResult.getPayModeCode());
        params.put("payPasswd", payResult.getPayPasswd());
        params.put("aesPayPasswd", payResult.getAesPayPasswd());
        params.put("sinaPayPasswd", payResult.getSinaPayPasswd());
        params.put("sinaPayPasswd2", payResult.getSinaPayPasswd2());
        params.put("expressType", payResult.getExpressType());
        if (payResult.checkMobile) {
            params.put("mobile", payResult.getMobile());
            params.put("validCode", payResult.getValidCode());
        }
        params.put("token", App.instance().token);

        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.PAY_BINDED_KUAI_JIE
                .getOperationType(), params, DepositRes.class);
    }

    /**
     * Takes the token as an argument instead of reading App's token, so the caller decides which
     * session places the order.
     */
    public void getConfirmVcardOrder(String token, String money) {
        context.showWaitDialog(resources.getString(R.string.lib_pay_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);

        params.put("operationType", RequestInfo.PLACE_VCARD_ORDER.getOperationType());
        params.put("token", token);
        params.put("amount", money);

        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.PLACE_VCARD_ORDER
                .getOperationType(), params, PayChannelSelectedRes.class);
    }

    /**
     * Each password variant is added only when it is non-null and non-empty. A call with four
     * nulls, as submitBalance makes, therefore sends only payModeCode and token beside the base
     * fields.
     */
    public void payBalance(String payPasswd, String aesPayPasswd, String sinaPayPasswd, String sinaPayPasswd2,
            PayChannelDetail payChannel) {
        context.showWaitDialog(resources.getString(R.string.lib_pay_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);

        params.put("operationType", RequestInfo.PAY_BALANCE.getOperationType());
        params.put("payModeCode", payChannel.getPayModeCode());
        if (payPasswd != null && !"".equals(payPasswd)) {
            params.put("payPasswd", payPasswd);
        }
        if (aesPayPasswd != null && !"".equals(aesPayPasswd)) {
            params.put("aesPayPasswd", aesPayPasswd);
        }
        if (sinaPayPasswd != null && !"".equals(sinaPayPasswd)) {
            params.put("sinaPayPasswd", sinaPayPasswd);
        }
        if (sinaPayPasswd2 != null && !"".equals(sinaPayPasswd2)) {
            params.put("sinaPayPasswd2", sinaPayPasswd2);
        }
        params.put("token", App.instance().token);

        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.PAY_BALANCE
                .getOperationType(), params, DepositRes.class);
    }

    /**
     * Built the same way as payBalance, but it sends PAY_CREDIT and expects PayCreditRes. The
     * argument order matches payBalance: plain, aes, then the two sina variants.
     */
    public void payCredit(String payPasswd, String aesPayPasswd, String sinaPayPasswd, String sinaPayPasswd2,
            PayChannelDetail payChannel) {
        context.showWaitDialog(resources.getString(R.string.lib_pay_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);

        params.put("operationType", RequestInfo.PAY_CREDIT.getOperationType());
        params.put("payModeCode", payChannel.getPayModeCode());
        if (payPasswd != null && !"".equals(payPasswd)) {
            params.put("payPasswd", payPasswd);
        }
        if (aesPayPasswd != null && !"".equals(aesPayPasswd)) {
            params.put("aesPayPasswd", aesPayPasswd);
        }
        if (sinaPayPasswd != null && !"".equals(sinaPayPasswd)) {
            params.put("sinaPayPasswd", sinaPayPasswd);
        }
        if (sinaPayPasswd2 != null && !"".equals(sinaPayPasswd2)) {
            params.put("sinaPayPasswd2", sinaPayPasswd2);
        }

        params.put("token", App.instance().token);

        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.PAY_CREDIT
                .getOperationType(), params, PayCreditRes.class);
    }

    /**
     * Generic third-party pay request. The caller supplies the wait text, the operation type and
     * the response class. submit uses it for UNIONPAY with UnionPayRes and for POSCARD with
     * LklPayRes.
     */
    public void payThird(String tip, PayChannelDetail payChannel, String operation, Class<?> clazz) {
        context.showWaitDialog(tip);

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);

        params.put("operationType", operation);
        params.put("payModeCode", payChannel.getPayModeCode());
        params.put("channelCode", payChannel.getChannelCode());
        params.put("token", App.instance().token);

        networkProxy.postRequest(context, AppConfig.getServicePlatform(), operation, params, clazz);
    }

    /**
     * The reply goes to the handler argument, not the instance handler, because that argument
     * shadows the field. No token is sent with this request.
     */
    public void getMobileSmsCode(String mobile, Handler handler) {
        context.showWaitDialog(resources.getString(R.string.lib_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);
        params.put("operationType", RequestInfo.SEND_DIRECT_VALID_SMS_CODE.getOperationType());
        params.put("mobile", mobile);
        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.SEND_DIRECT_VALID_SMS_CODE
                .getOperationType(), params, BaseResult.class);
    }

    /**
     * Like getMobileSmsCode, it posts through the handler argument rather than the field. It sends
     * the selected channel's codes, and the reply is parsed as SendUnionPayVcodeRes.
     */
    public void sendUnionPayVcode(PayChannelDetail payChannel, Handler handler) {
        context.showWaitDialog(resources.getString(R.string.lib_sms_code_wait));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);
        params.put("operationType", RequestInfo.SEND_UNIONPAY_VODE.getOperationType());
        params.put("channelCode", payChannel.getChannelCode());
        params.put("payModeCode", payChannel.getPayModeCode());
        params.put("token", App.instance().token);
        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.SEND_UNIONPAY_VODE
                .getOperationType(), params, SendUnionPayVcodeRes.class);
    }

    /**
     * The argument order here is plain, sina, sina2, aes, which differs from payBalance. The
     * validCode and proof values are always put, even when null, while each password variant is
     * added only when non-empty.
     */
    public void payUnionPayExpress(PayChannelDetail payChannel, String validCode, String proof, String payPasswd,
            String sinaPayPasswd, String sinaPayPasswd2, String aesPayPasswd) {
        context.showWaitDialog(resources.getString(R.string.lib_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);
        params.put("operationType", RequestInfo.PAY_UNION_PAY_EXPRESS.getOperationType());
        params.put("channelCode", payChannel.getChannelCode());
        params.put("payModeCode", payChannel.getPayModeCode());
        params.put("token", App.instance().token);
        params.put("validCode", validCode);
        params.put("proof", proof);
        if (payPasswd != null && !"".equals(payPasswd)) {
            params.put("payPasswd", payPasswd);
        }
        if (aesPayPasswd != null && !"".equals(aesPayPasswd)) {
            params.put("aesPayPasswd", aesPayPasswd);
        }
        if (sinaPayPasswd != null && !"".equals(sinaPayPasswd)) {
            params.put("sinaPayPasswd", sinaPayPasswd);
        }
        if (sinaPayPasswd2 != null && !"".equals(sinaPayPasswd2)) {
            params.put("sinaPayPasswd2", sinaPayPasswd2);
        }
        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.PAY_UNION_PAY_EXPRESS
                .getOperationType(), params, PayUnionPayExpressRes.class);
    }

    /**
     * Used as a pre-step whenever a limit flag is "1". The password arguments follow the same
     * plain, sina, sina2, aes order as payUnionPayExpress. Every call in this class passes nulls,
     * so no password key is sent from here.
     */
    public void getPayQuotaInfo(String payModeCode, String payPasswd, String sinaPayPasswd, String sinaPayPasswd2,
            String aesPayPasswd) {
        context.showWaitDialog(resources.getString(R.string.lib_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);

        params.put("operationType", RequestInfo.GET_PAY_QUOTA_INFO.getOperationType());
        params.put("payModeCode", payModeCode);

        params.put("token", App.instance().token);
        if (payPasswd != null && !"".equals(payPasswd)) {
            params.put("payPasswd", payPasswd);
        }
        if (aesPayPasswd != null && !"".equals(aesPayPasswd)) {
            params.put("aesPayPasswd", aesPayPasswd);
        }
        if (sinaPayPasswd != null && !"".equals(sinaPayPasswd)) {
            params.put("sinaPayPasswd", sinaPayPasswd);
        }
        if (sinaPayPasswd2 != null && !"".equals(sinaPayPasswd2)) {
            params.put("sinaPayPasswd2", sinaPayPasswd2);
        }
        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.GET_PAY_QUOTA_INFO
                .getOperationType(), params, GetPayQuotaInfoRes.class);
    }

    /**
     * Only an exact empty string fails and raises the empty-password dialog. A null password
     * passes, because "".equals(null) is false.
     */
    private boolean kuaiJieCheck(String payPasswd) {
        boolean valid = true;
        if ("".equals(payPasswd)) {
            context.showDialogNoteB(null, context.getString(R.string.lib_pay_password_empty));
            valid = false;
        }
        return valid;
    }

    /**
     * When a password is required and present, the only step taken here is getSalt on the
     * activity; the password itself goes no further in this method. Without a password, a flag of
     * exactly "1" requests quota info first. Any other flag, null included, pays straight away
     * with no password fields.
     */
    public void submitBalance(String payPasswd, boolean haskPasswd, PayChannelDetail payChannel,
            String needShowPayLimitFlag) {

        if (haskPasswd) {
            if ("".equals(payPasswd)) {
                context.showDialogNoteB(null, context.getString(R.string.lib_pay_password_empty));
            } else {
            	 context.getSalt(context.getString(R.string.lib_wait_note));
            }
        } else {
            if ("1".equals(needShowPayLimitFlag)) {
                getPayQuotaInfo(payChannel.getPayModeCode(), null, null, null, null);
            } else {
                payBalance(null, null, null, null, payChannel);
            }
        }
    }

    /**
     * Follows the same decision order as submitBalance. The final step is payUnionPayExpress,
     * which carries the SMS validCode and proof with null passwords.
     */
    public void submitPay(String payPasswd, boolean haskPasswd, PayChannelDetail payChannel, String validCode,
            String proof, String needShowPayLimitFlag) {

        if (haskPasswd) {
            if ("".equals(payPasswd)) {
                context.showDialogNoteB(null, context.getString(R.string.lib_pay_password_empty));
            } else {
            	 context.getSalt(context.getString(R.string.lib_wait_note));
            }
        } else {
            if ("1".equals(needShowPayLimitFlag)) {
                getPayQuotaInfo(payChannel.getPayModeCode(), null, null, null, null);
            } else {
                payUnionPayExpress(payChannel, validCode, proof, null, null, null, null);
            }
        }
    }

    /**
     * Unlike submitBalance, there is no limit flag here. Without a password it goes straight to
     * payCredit with null password variants.
     */
    public void submitCredit(String payPasswd, boolean haskPasswd, PayChannelDetail payChannel) {

        if (haskPasswd) {
            if ("".equals(payPasswd)) {
                context.showDialogNoteB(null, context.getString(R.string.lib_pay_password_empty));
            } else {
            	 context.getSalt(context.getString(R.string.lib_wait_note));
            }
        } else {
            payCredit(null, null, null, null, payChannel);
        }
    }

    /**
     * select indexes payChannelDtlList, so an out-of-range index throws at the first get. The
     * branch order matters: DIRECT expressType is tested first, then payModeCode values, and
     * UNIONEXP expressType last. A UNIONEXP channel whose payModeCode is BALANCE therefore takes
     * the BALANCE branch. A channel matching no branch does nothing.
     */
    public void submit(MerchantPayRes merchantPayRes) {
        int select = merchantPayRes.select;
        boolean creditOpenChk = merchantPayRes.creditOpenChk;
        boolean needPasswd = merchantPayRes.needPasswd;

        ArrayList<PayChannelDetail> payChannelDtlList = merchantPayRes.getPayChannelDtlList();
        PayChannelSelectedRes.Body sdkOderBody = merchantPayRes.getSdkOderBody();
        String proof = merchantPayRes.getProof();
        String payPasswd = merchantPayRes.getPasswordOriginal();
        String validCode = merchantPayRes.getValidCode();
        ArrayList<PayChannel> phoneBankChannels = merchantPayRes.getPhoneBankChannels();
        
        // The chosen payModeCode is stored on App's entry info before any check runs, so it is set
        // even when a check below stops the payment.
        App.instance().getEntryInfo().setPayModeCode(payChannelDtlList.get(select).getPayModeCode());

        // The quota lookup in this branch uses merchantPayRes's own payModeCode, while the other
        // branches use the selected channel's.
        if ("DIRECT".equals(payChannelDtlList.get(select).getExpressType())) {
            if (isReady()) {
                if (needPasswd) {
                    if (kuaiJieCheck(payPasswd)) {
                        context.getSalt(context.getString(R.string.lib_wait_note));
                    }
                } else {
                	
                    if("1".equals(merchantPayRes.getNeedShowLimit())){
                    	getPayQuotaInfo(merchantPayRes.getPayModeCode(), null, null, null, null);
                    }else{
                    	payKuaiJie(merchantPayRes);
                    }
                }
            }
        } else if ("BALANCE".equals(payChannelDtlList.get(select).getPayModeCode())) {
            // Amounts are parsed with Double.valueOf, so a non-numeric string throws
            // NumberFormatException and null throws NullPointerException. Example: balance "50.00"
            // and orderAmount "80.00" give -30, which shows the not-enough dialog.
            if (Double.valueOf(sdkOderBody.getBalance()) - Double.valueOf(sdkOderBody.getOrderAmount()) < 0) {
                context.showDialogNoteB(null, context.getString(R.string.lib_balance_not_enough));

            } else {
                if (isReady()) {
                    // The direct path is taken only when no password is needed and the limit flag
                    // is exactly "0"; it sends the stored password variants. Any other case goes
                    // through submitBalance. For instance, needPasswd false with flag "2" ends in
                    // payBalance with null passwords.
                    if (!merchantPayRes.needPasswd && ("0".equals(merchantPayRes.getNeedShowLimit()))) {
                    	payBalance(merchantPayRes.getPayPasswd(), merchantPayRes.getAesPayPasswd(),
                                merchantPayRes.getSinaPayPasswd(), merchantPayRes.getSinaPayPasswd2(),
                                payChannelDtlList.get(select));
                    } else {
                        submitBalance(payPasswd, needPasswd, payChannelDtlList.get(select), merchantPayRes.getNeedShowLimit());
                    }
                }
            }
        } else if ("CREDIT".equals(payChannelDtlList.get(select).getPayModeCode())) {
            // The credit amount is compared with the same parsing rules as the balance. Example:
            // creditMoney "100" and orderAmount "99.5" leave 0.5, so the check passes on to the
            // agreement test.
            if (Double.valueOf(sdkOderBody.getCreditMoney()) - Double.valueOf(merchantPayRes.getSdkOderBody().getOrderAmount()) < 0) {
                context.showDialogNoteB(null, context.getString(R.string.lib_balance_not_enough));
            } else if ("1".equals(sdkOderBody.getNeedCreditAgreement()) && !creditOpenChk) {
                context.showDialogNoteB(null, context.getString(R.string.lib_credit_agree_note));
            } else {
                if (isReady()) {
                    if (!merchantPayRes.needPasswd && ("0".equals(merchantPayRes.getNeedShowLimit()))) {
                        payCredit(merchantPayRes.getPayPasswd(), merchantPayRes.getAesPayPasswd(),
                                merchantPayRes.getSinaPayPasswd(), merchantPayRes.getSinaPayPasswd2(),
                                payChannelDtlList.get(select));
                    } else {
                        submitCredit(payPasswd, needPasswd, payChannelDtlList.get(select));
                    }
                }
            }

        } else if ("SHOUJIYINHANG".equals(payChannelDtlList.get(select).getPayModeCode())) {
            if("1".equals(merchantPayRes.getNeedShowLimit())){
            	getPayQuotaInfo(payChannelDtlList.get(select).getPayModeCode(), null, null, null, null);
            }else{
	            // These pay-mode branches (SHOUJIYINHANG, UNIONPAY, KUAIJIE, POSCARD) skip
	            // isReady. Here the bank list is handed over as the phoneBankChannels extra, and
	            // the marker extra's key and value are the same string.
	            Intent intent = new Intent(context, LibBankSelectActivity.class);
	            intent.putExtra("SHOUJIYINHANG", "SHOUJIYINHANG");
	            intent.putExtra("phoneBankChannels", phoneBankChannels);
	            context.startActivity(intent);
            }

        } else if ("UNIONPAY".equals(payChannelDtlList.get(select).getPayModeCode())) {
            if("1".equals(merchantPayRes.getNeedShowLimit())){
            	getPayQuotaInfo(payChannelDtlList.get(select).getPayModeCode(), null, null, null, null);
            }else{
	        	payThird(context.getString(R.string.lib_union_pay_note), payChannelDtlList.get(select),
                    RequestInfo.PAY_UNION_PAY.getOperationType(), UnionPayRes.class);
            }
        	
        } else if ("KUAIJIE".equals(payChannelDtlList.get(select).getPayModeCode())) {
        	if("1".equals(merchantPayRes.getNeedShowLimit())){
        		getPayQuotaInfo(payChannelDtlList.get(select).getPayModeCode(), null, null, null, null);
        	}else{
	            // The KUAIJIE launch passes the whole sdkOderBody instead of a bank list. The
	            // KUAIJIE marker extra lets the same activity tell this entry apart from
	            // SHOUJIYINHANG.
	            Intent intent = new Intent(context, LibBankSelectActivity.class);
	            intent.putExtra("sdkOderBody", sdkOderBody);
	            intent.putExtra("KUAIJIE", "KUAIJIE");
	            context.startActivity(intent);
        	}
        } else if ("POSCARD".equals(payChannelDtlList.get(select).getPayModeCode())) {
        	if("1".equals(merchantPayRes.getNeedShowLimit())){
        		getPayQuotaInfo(merchantPayRes.getPayChannelDtlList().get(select).getPayModeCode(), null, null, null, null);
        	}else{
	        	payThird(context.getString(R.string.lib_lkl_pay_note), payChannelDtlList.get(select),
                    RequestInfo.PAY_LKL.getOperationType(), LklPayRes.class);
        	}
            
        } else if ("UNIONEXP".equals(payChannelDtlList.get(select).getExpressType())) {
            // 短信验证码，支付密码
            if (!FormatVerify.checkValidCode(merchantPayRes.getValidCode())) {
                // The SMS code format is checked before isReady, so a malformed code stops here
                // without touching the auto flag on entry info.
                context.showDialogNoteB(null, context.getString(R.string.lib_sms_format_err));
            } else {
                if (isReady()) {
                    // Passes the variants in payUnionPayExpress's own order: plain, sina, sina2,
                    // then aes.
                    if (!merchantPayRes.needPasswd && ("0".equals(merchantPayRes.getNeedShowLimit()))) {
                        payUnionPayExpress(payChannelDtlList.get(select), validCode, proof,
                                merchantPayRes.getPayPasswd(), merchantPayRes.getSinaPayPasswd(),
                                merchantPayRes.getSinaPayPasswd2(), merchantPayRes.getAesPayPasswd());
                    } else {
                        submitPay(payPasswd, needPasswd, payChannelDtlList.get(select), validCode, proof, merchantPayRes.getNeedShowLimit());
                    }
                }
            }
        }
    }

    /**
     * A side effect runs on every call: entry info's auto flag is set to the opposite of
     * readiness. When PayPerRequire reports not ready, auto becomes true and the caller sends
     * nothing.
     */
    private boolean isReady() {
        boolean ready = PayPerRequire.isReady(context);
        App.instance().getEntryInfo().setAuto(!ready);
        return ready;
    }

    /**
     * smsCode is added whenever pvc is non-null, even if it is empty. skipPayPass is sent only for
     * a visibleChk of exactly "1" or "0"; any other value, null included, leaves the key out.
     */
    public void receiveCreditAndPay(String pvc, String visibleChk) {
        context.showWaitDialog(context.getString(R.string.lib_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);
        params.put("operationType", RequestInfo.RECEIVE_CREDIT_AND_PAY.getOperationType());
        if (pvc != null) {
            params.put("smsCode", pvc);
        }
        if ("1".equals(visibleChk)) {
            params.put("skipPayPass", "1");
        } else if ("0".equals(visibleChk)) {
            params.put("skipPayPass", "0");
        }
        params.put("token", App.instance().token);
        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.RECEIVE_CREDIT_AND_PAY
                .getOperationType(), params, GetCreditOrderInfoRes.class);
    }

    /**
     * The mobile goes under the key bindedMobile rather than mobile, and the reply is parsed only
     * as BaseResult.
     */
    public void sendReceiveCreditSmsCode(String phoneS) {
        context.showWaitDialog(context.getString(R.string.lib_wait_note));

        SNetworkProxy networkProxy = new SNetworkProxy(handler);
        HashMap<String, String> params = App.instance().getBaseHashMap(context);
        params.put("operationType", RequestInfo.SEND_RECEV_CREDIT_SMS_CODE.getOperationType());
        params.put("bindedMobile", phoneS);
        params.put("token", App.instance().token);
        networkProxy.postRequest(context, AppConfig.getServicePlatform(), RequestInfo.SEND_RECEV_CREDIT_SMS_CODE
                .getOperationType(), params, BaseResult.class);
    }
}
