/*
 * Logs in through Weibo single sign-on, or reuses stored credit credentials, then either returns a
 * result to the caller, checks the selected pay mode, or fetches credit order info and opens a
 * credit screen. onCreate skips sign-on when CreditWeiBoLogin is 1 and both StaticVariable
 * credentials are non-empty. AuthListener passes the uid and token from sign-on into login().
 * netRequestRes then handles the LOGIN, PAY_CHANNEL_SELECTED and GET_CREDIT_ORDER_INFO replies.
 * Most outcomes end in reply(), which finishes with a boolean result; the credit path starts
 * another screen instead. StaticVariable holds credentials and LOGIN_FALG across screens.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.raltator.whlib.data.GetCreditOrderInfoRes;
import com.raltator.whlib.data.LoginRes;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.data.StaticVariable;
import com.raltator.whlib.myview.MyNoteDialog;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.LOG;
import com.raltator.whlib.tools.PayNetReq;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

public class LibLoginActivity extends BaseActivity {

    private WeiboAuth mWeiboAuth;

    /**
     * App key and redirect address handed to WeiboAuth in startSina.
     */
    private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String CONSUMER_SECRET="";
    private final String REDIRECT_URL = "http://wallet.weibo.com";

    /**
     * Built with this screen's handler; payChannelSelected is called after a non-credit login that
     * has a pay mode code, and its reply is handled in the PAY_CHANNEL_SELECTED branch.
     */
    private PayNetReq merchantPay;
    /**
     * Null unless a PAY_CHANNEL_SELECTED reply succeeded; reply() still puts it in the result, so
     * callers may receive null.
     */
    private PayChannelSelectedRes selectedRes;
    /**
     * Stays null when stored credentials skip sign-on, which is why onActivityResult checks it.
     */
    private SsoHandler mSsoHandler;

    /**
     * 1 selects the credit flow; it defaults to 0 when the extra is absent.
     */
    private int creditWeiBoLogin;
    /**
     * These three extras are only passed on to the credit screens opened after
     * GET_CREDIT_ORDER_INFO.
     */
    private String line1Label;
    private String line1Value;
    private String limit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        creditWeiBoLogin = getIntent().getIntExtra("CreditWeiBoLogin", 0);

        line1Label = getIntent().getStringExtra("line1Label");
        line1Value = getIntent().getStringExtra("line1Value");
        limit = getIntent().getStringExtra("limit");
        merchantPay = new PayNetReq(this, getHandler());

        // Both credit values must be non-null and non-empty. Setting LOGIN_FALG true makes login
        // and getCreditOrderInfo skip their wait dialogs on this reuse path.
        if(creditWeiBoLogin == 1 && StaticVariable.creditUid!=null && !"".equals(StaticVariable.creditUid) && StaticVariable.creditToken !=null && !"".equals(StaticVariable.creditToken))
        {
            StaticVariable.LOGIN_FALG = true;
            login(StaticVariable.creditUid, StaticVariable.creditToken);
        }else{
            startSina();
        }
    }

    /**
     * Starts sign-on with a scope string that adds quick_auth. The outcome comes back through
     * onActivityResult into authorizeCallBack and then AuthListener.
     */
    private void startSina(){
        // 创建微博实例
        mWeiboAuth = new WeiboAuth(this, CONSUMER_KEY, REDIRECT_URL,
                "all&quick_auth=true");
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        mSsoHandler.authorize(new AuthListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the SSO handler only when sign-on was started.
        if(mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Maps the three sign-on outcomes: success goes on to login, cancel returns false, and an SDK
     * error shows a note and then returns false.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            String uid = values.getString("uid");
            String token = values.getString("access_token");
            //微博登陆
            login(uid, token);
        }

        @Override
        public void onCancel() {
            LOG.e("onCancel", "onCancel");
            reply(false);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The screen closes with false only after the user dismisses the note.
            replyNote(null, getResources().getString(R.string.lib_loginfail_plealselogin), false);
        }
    }

    //微博登陆
    public void login(String uid, String token) {

        // In the credit flow the uid and token are saved in StaticVariable so a later entry can
        // skip sign-on. The wait dialog appears only when LOGIN_FALG is false; other logins show
        // no dialog here.
        if(creditWeiBoLogin == 1){
            if(!StaticVariable.LOGIN_FALG){
                showWaitDialog(getResources().getString(R.string.lib_login_wait_note));
            }
            StaticVariable.creditUid = uid;
            StaticVariable.creditToken = token;
        }

        // Saved to entry info before posting, so other screens see the new login even if the
        // request fails.
        App.instance().getEntryInfo().setToken(token);
        App.instance().getEntryInfo().setUid(uid);

        SNetworkProxy proxy = new SNetworkProxy(getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);

        postParams.put("operationType", RequestInfo.LOGIN.getOperationType());
        postParams.put("uid", uid);
        postParams.put("token", token);

        proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.LOGIN.getOperationType(), postParams, LoginRes.class);
    }

    @Override
    public void netRequestRes(String operationType, Object baseVO) {
        // Closes any wait dialog for every reply before dispatch.
        hideWaitDialog();
        if(RequestInfo.LOGIN.getOperationType().equals(operationType)) {
            LoginRes res = (LoginRes) baseVO;
            if(res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                App.instance().getEntryInfo().setMemberStatus(res.body.memberStatus);
                App.instance().getEntryInfo().setWbNickName(res.body.getWbNickName());
                App.instance().getEntryInfo().needValidMobile = res.body.needValidMobile;
                App.instance().getEntryInfo().setBindedMobilePhoneNo(res.body.getBindedMobilePhoneNo());
                App.instance().getEntryInfo().setBindedMobilePhoneNo2(res.body.getBindedMobilePhoneNo2());

                // Credit flow goes on to order info. Otherwise an empty pay mode code returns true
                // at once, and any other code is checked with payChannelSelected first.
                if(creditWeiBoLogin == 1){
                    getCreditOrderInfo();
                }else{
                    if("".equals(App.instance().getEntryInfo().getPayModeCode())) {
                        reply(true);
                    } else {
                        merchantPay.payChannelSelected();
                    }
                }

            } else {

                // Login failure shows the server message, then returns false.
                replyNote(null, res.head.getMsg(), false);

            }
        } else if(RequestInfo.PAY_CHANNEL_SELECTED.getOperationType().equals(operationType)) {
            PayChannelSelectedRes res = (PayChannelSelectedRes) baseVO;
            if(res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                selectedRes = res;
                // Skip-password settings are stored whatever the pay mode.
                App.instance().getEntryInfo().skipPayPassType = res.body.getSkipPayPassType();
                App.instance().getEntryInfo().setSkipPayPassQuote(res.body.getSkipPayPassQuote());

                if("BALANCE".equals(App.instance().getEntryInfo().getPayModeCode())) {
                    // Both strings are parsed as doubles; e.g. balance "10.00" and amount "12.50"
                    // give -2.5, so the balance branch is refused. A null or non-numeric value
                    // makes Double.valueOf throw.
                    if((Double.valueOf(res.body.getBalance()) - Double.valueOf(res.body.getOrderAmount())) < 0){
                        // The pay mode is cleared and the note still replies true. The caller gets
                        // success with an empty pay mode code.
                        App.instance().getEntryInfo().setPayModeCode("");
                        replyNote(null, getString(R.string.lib_balance_not_enough), true);
                    }else{
                        reply(true);
                    }

                } else {
                    reply(true);
                }
            } else {
                replyNote(null, res.head.getMsg(), false);
            }
        }else if(RequestInfo.GET_CREDIT_ORDER_INFO.getOperationType().equals(operationType)) {
            GetCreditOrderInfoRes res = (GetCreditOrderInfoRes) baseVO;
            if(res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                Intent intent = new Intent();
                intent.putExtra("body", res.body);
                intent.putExtra("line1Value", line1Value);
                intent.putExtra("line1Label", line1Label);
                // CreditAcctEnabled "0" opens activation with the limit. For "1", SkipPayPass "1"
                // or CreditBalanceEnough "0" opens the balance screen; otherwise SkipPayPass "0"
                // opens the phone-check screen.
                if("0".equals(res.body.getCreditAcctEnabled())){

                    intent.putExtra("limit", limit);
                    intent.setClass(this, LibCreditDrawActivationActivity.class);

                }else if("1".equals(res.body.getCreditAcctEnabled())){
                    if("1".equals(res.body.getSkipPayPass()) || "0".equals(res.body.getCreditBalanceEnough())){
                        intent.setClass(this, LibCrediteBalanceEnoughOrNotActivity.class);
                    }else if("0".equals(res.body.getSkipPayPass())){
                        intent.setClass(this, LibCrediteBalanceNotCheckPhoneActivity.class);
                    }
                }
                startActivity(intent);
                // This path finishes without calling reply, so no result extras are set for the
                // caller.
                finish();
            } else {
                replyNote(null, res.head.getMsg(), false);
            }
        }
    }

    @Override
    public void netRequestErr(String operationType, int errCode) {
        // Code 1 reports a network error and 5 a busy system, both replying false; other codes do
        // nothing here.
        if(errCode == 1) {
            replyNote(null, getString(R.string.lib_net_err), false);
        } else if (errCode == 5) {
            replyNote(null, getString(R.string.lib_system_busy), false);
        }
    }

    /**
     * Always finishes with RESULT_OK. Success or failure travels in the "result" extra, together
     * with selectedRes and the back_activity tag.
     */
    public void reply(boolean isSucc) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("result", isSucc);
        intent.putExtra("payChannelSelectedRes", selectedRes);
        intent.putExtra("back_activity", "LibLoginActivity");
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 获取信用订单信息
     */
    private void getCreditOrderInfo(){
        // In the credit flow the dialog shown by login was already closed by netRequestRes, so it
        // is shown again here unless LOGIN_FALG is set.
        if(creditWeiBoLogin == 1 && !StaticVariable.LOGIN_FALG){
            showWaitDialog(getResources().getString(R.string.lib_login_wait_note));
        }
        SNetworkProxy proxy = new SNetworkProxy(getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
        postParams.put("operationType", RequestInfo.GET_CREDIT_ORDER_INFO.getOperationType());
        // Sends App's own token field rather than the token login stored in entry info.
        postParams.put("token",App.instance().token);
        // Posts with the application context rather than this screen.
        proxy.postRequest(getApplicationContext(), AppConfig.getServicePlatform(), RequestInfo.GET_CREDIT_ORDER_INFO.getOperationType(), postParams, GetCreditOrderInfoRes.class);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen with a false result instead of the default behaviour.
            reply(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Both buttons call reply with the same isSucc, so the screen closes with that result
     * whichever button is tapped.
     */
    public void replyNote(String title, String msg, final boolean isSucc) {
        MyNoteDialog dialogTwo = new MyNoteDialog(this);

        dialogTwo.setTitle(title);
        dialogTwo.setMsg(msg);

        dialogTwo.setOkListenter(new MyNoteDialog.OkBtnListenter() {

            @Override
            public void okListenter(View v) {
                reply(isSucc);
            }
        });

        dialogTwo.setCancelListenter(new MyNoteDialog.CancelListenter() {

            @Override
            public void cancelListenter(View v) {
                reply(isSucc);
            }
        });

        dialogTwo.show();
    }
}
