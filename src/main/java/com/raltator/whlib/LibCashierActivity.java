/*
 * Entry screen of the payment SDK: it builds an EntryInfo from the launch intent, checks the
 * minimum app version, then runs a chain of asynchronous server requests that ends by opening the
 * screen for the payment type. Input comes either from intent extras (a JSON payInfo plus uid,
 * token and sina_* strings) or from the query string of the intent's data URI. Control runs
 * verCheck, the version-check request, verCheckRes, upgradeDeal, PatchManger.patchCheck and then
 * getPatchsRes, whose callback branches on PayInfo.type into a merchant-info request, a login
 * request or a direct screen launch. Replies come back through netRequestRes, keyed by request id,
 * and failures through netRequestErr. State is shared through App.instance() (entry info, token,
 * mode) and through the entryInfo, patchManger and resultRes fields.
 */
package com.raltator.whlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.raltator.tools.ga.GAMethod;
import com.raltator.whlib.data.EntryInfo;
import com.raltator.whlib.data.FixedAmountQrCodeRes;
import com.raltator.whlib.data.GetPatchsRes;
import com.raltator.whlib.data.GetSignRes;
import com.raltator.whlib.data.LoginRes;
import com.raltator.whlib.data.PayInfo;
import com.raltator.whlib.data.PayTypeConstant;
import com.raltator.whlib.data.RecvMerchantRes;
import com.raltator.whlib.data.ResultRes;
import com.raltator.whlib.data.StaticVariable;
import com.raltator.whlib.data.VersionCheckRes;
import com.raltator.whlib.data.parse.ParseComm;
import com.raltator.whlib.dynamic.engine.PatchManger;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.prefs.UserPrefs;
import com.raltator.whlib.tools.CollectPhoneInfo;
import com.raltator.whlib.tools.JsonTools;
import com.raltator.whlib.tools.LOG;
import com.raltator.whlib.utils.AppConfig;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class LibCashierActivity extends BaseActivity {
    private static final String TAG = "LibCashierActivity";
    /**
     * Filled in onCreate. verCheck then stores this same object in App.instance(), so reads
     * through the field and through App.instance().getEntryInfo() refer to one instance.
     */
    private EntryInfo entryInfo;
    /**
     * Assigned only in upgradeDeal, just before patchCheck is called. getPatchsRes relies on it
     * having been set by then.
     */
    private PatchManger patchManger;
    /**
     * Kept by exitSdk so that getSignRes can add the signature fields to the same object before
     * payRes returns it to the caller.
     */
    private ResultRes resultRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_cashier_activity);

        // Resets the shared App state before this launch stores its cache dir, mode and entry info
        // in it.
        App.instance().clear();
        App.instance().setCacheDir(this.getCacheDir());

        Bundle params = getIntent().getExtras();
        // No extras means the activity was opened from a URI. Every failure path below calls
        // quitNote with 200004 and returns before verCheck can run.
        if (params == null) {
            Uri uri = getIntent().getData();
            if (uri == null) {
                quitNote(null, getString(R.string.lib_system_busy), 200004);
                return;
            }
            String url = uri.toString();
            try {
                // Only the "type" parameter is parsed as a number, so a NumberFormatException here
                // means its value was not an integer.
                parse(url);
            } catch (NumberFormatException e) {
                // type 不是数字
                quitNote(null, getString(R.string.lib_system_busy), 200004);
                return;
            }
            verCheck();

        } else {
            String payInfo = params.getString("payInfo");
            //测试模式
            App.instance().setMode(params.getInt("mode", AppConfig.getOnline()));
            if (payInfo != null && !"".equals(payInfo)) {
                entryInfo = new EntryInfo();
                try {
                    JSONObject jsonObject = new JSONObject(payInfo);
                    // Any JSON syntax error or mapping failure is caught below and reported as
                    // system busy.
                    entryInfo.setPayInfo((PayInfo) ParseComm.parse(jsonObject, PayInfo.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    quitNote(null, getString(R.string.lib_system_busy), 200004);
                    return;
                }
                entryInfo.setUid(params.getString("uid"));
                entryInfo.setToken(params.getString("token"));

                //微博标示
                entryInfo.setSina_f(params.getString("sina_f"));
                entryInfo.setSina_wm(params.getString("sina_wm"));
                entryInfo.setSina_from((params.getString("sina_from")));
                entryInfo.setWbNickName(params.getString("wb_nick_name"));

                verCheck();
            } else {
                quitNote(null, getString(R.string.lib_system_busy), 200004);
                return;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The wait dialog is shown on every start and hidden on every stop, so it covers the whole
        // request chain while this screen is visible.
        showWaitDialog("");
    }

    @Override
    public void onStop() {
        super.onStop();
        hideWaitDialog();
    }

    /**
     * 最小版本号检查
     */
    private void verCheck() {

        // Must run after entryInfo is complete, because the object is published to App here and
        // its aMinVer is read next.
        App.instance().setEntryInfo(entryInfo);
        // 最小版本号检查
        String minVer = entryInfo.getPayInfo().aMinVer;
        // A missing or empty minimum version skips the local comparison. Otherwise the app must
        // not be lower than it before the server version check is sent.
        if (minVer == null || "".equals(minVer) || !lowerVersion(AppConfig.version, minVer)) {
            versionCheck();
        } else {
            quitNote(null, getString(R.string.lib_ver_low_note), 200004);
        }
    }

    /**
     * 版本 ver 是否低于 min: 按点分段逐段比较数字, 缺的段为0(1.2 高于 1.1.6); 无法解析的 min 视为不满足
     */
    private static boolean lowerVersion(String ver, String min) {
        // split takes a regex, so the dot is escaped. Example: ver "1.10", min "1.9" gives equal
        // first segments, then 10 against 9, so the result is false. Example: ver "2.0", min
        // "2.0.1" compares a padded 0 against 1, so the result is true. A non-numeric segment in
        // either string also yields true.
        String[] v = ver.split("\\."), m = min.split("\\.");
        try {
            for (int i = 0; i < Math.max(v.length, m.length); i++) {
                int a = i < v.length ? Integer.parseInt(v[i]) : 0, b = i < m.length ? Integer.parseInt(m[i]) : 0;
                if (a != b)
                    return a < b;
            }
        } catch (NumberFormatException e) {
            return true;
        }
        // Reached only when every segment is equal, as with "1.2" against "1.2.0", which counts as
        // not lower.
        return false;
    }

    private void parse(String url) {
        // indexOf returns -1 when there is no '?', so the substring starts at 0 and the whole URL
        // is treated as the query string.
        String content = url.substring(url.indexOf("?") + 1);
        String[] temp = content.split("&");
        // PayInfo starts empty here. Only the nickname, uid and type fields can be set from the
        // URI.
        entryInfo = new EntryInfo();
        entryInfo.setPayInfo(new PayInfo());
        for (int i = 0; i < temp.length; i++) {
            // A pair splits into exactly two pieces or it is skipped. "k=" gives one piece and
            // "k=a=b" gives three, so both are ignored. Unknown keys are ignored as well.
            String[] tempParam = temp[i].split("=");
            if (tempParam.length == 2) {
                if ("token".equals(tempParam[0])) {
                    // The decode step turns '+' into a space and %XX escapes back into characters.
                    entryInfo.setToken(URLDecoder.decode(tempParam[1]));
                } else if ("uid".equals(tempParam[0])) {
                    entryInfo.setUid(URLDecoder.decode(tempParam[1]));
                } else if ("sina_f".equals(tempParam[0])) {
                    entryInfo.setSina_f(URLDecoder.decode(tempParam[1]));
                } else if ("sina_wm".equals(tempParam[0])) {
                    entryInfo.setSina_wm(URLDecoder.decode(tempParam[1]));
                } else if ("sina_from".equals(tempParam[0])) {
                    entryInfo.setSina_from(URLDecoder.decode(tempParam[1]));
                } else if ("r_nickname".equals(tempParam[0])) {
                    entryInfo.getPayInfo().nickname = URLDecoder.decode(tempParam[1]);
                } else if ("r_uid".equals(tempParam[0])) {
                    entryInfo.getPayInfo().uid = URLDecoder.decode(tempParam[1]);
                } else if ("type".equals(tempParam[0])) {
                    // A non-integer value throws NumberFormatException, and onCreate turns that
                    // into a quit.
                    entryInfo.getPayInfo().type = Integer.parseInt(URLDecoder.decode(tempParam[1]));
                }
            }
        }
    }

    @Override
    public void exitSdk(ResultRes resultRes, String orderToken) {
        this.resultRes = resultRes;
        // Code 100000 on a MER_PAY order first requests a signature with the token saved by
        // recvMerchantRes. Every other result goes straight back to the caller.
        if (resultRes.head.code == 100000 && App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.MER_PAY) {
            //账号登陆需要获取签名
            getSign(App.instance().token);
        } else {
            payRes(resultRes);
        }
    }

    public void checkVcardOrder(String orderToken) {
        // The reply comes back through netRequestRes in the CHECK_VPOS_TOKEN branch.
        SNetworkProxy nproxy = new SNetworkProxy(getHandler());
        HashMap<String, String> map = App.instance().getBaseHashMap(this);
        map.put("operationType", RequestInfo.CHECK_VPOS_TOKEN.getOperationType());
        map.put("token", orderToken);
        nproxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.CHECK_VPOS_TOKEN.getOperationType(), map, FixedAmountQrCodeRes.class);
    }

    public void getSign(String orderToken) {
        // The reply goes to getSignRes, which finishes the activity through payRes.
        SNetworkProxy nproxy = new SNetworkProxy(getHandler());
        HashMap<String, String> map = App.instance().getBaseHashMap(this);
        map.put("operationType", RequestInfo.GET_SIGN.getOperationType());
        map.put("token", orderToken);
        nproxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.GET_SIGN.getOperationType(), map, GetSignRes.class);
    }


    private void versionCheck() {
        SNetworkProxy nproxy = new SNetworkProxy(getHandler());
        HashMap<String, String> map = App.instance().getBaseHashMap(this);
        map.put("operationType", RequestInfo.VERSION_CHECK.getOperationType());
        // The application context is passed here, while the other requests pass this activity.
        nproxy.postRequest(getApplicationContext(), AppConfig.getServicePlatform(), RequestInfo.VERSION_CHECK.getOperationType(), map, VersionCheckRes.class);
    }

    @Override
    public void netRequestRes(String requestId, Object baseVO) {
        // requestId is the operation-type string passed as the third argument to postRequest. Each
        // cast assumes the result class given in that same call. An id that matches no branch is
        // ignored.
        if (RequestInfo.VERSION_CHECK.getOperationType().equals(requestId)) {
            verCheckRes((VersionCheckRes) baseVO);
        } else if (RequestInfo.GET_SIGN.getOperationType().equals(requestId)) {
            getSignRes((GetSignRes) baseVO);
        } else if (RequestInfo.RECV_MERCHANT_INFO.getOperationType().equals(requestId)) {
            recvMerchantRes((RecvMerchantRes) baseVO);
        } else if (RequestInfo.LOGIN.getOperationType().equals(requestId)) {
            loginRes((LoginRes) baseVO);
        } else if (RequestInfo.GET_PATCHS.getOperationType().equals(requestId)) {
            getPatchsRes((GetPatchsRes) baseVO);
        } else if (RequestInfo.CHECK_VPOS_TOKEN.getOperationType().equals(requestId)) {
            FixedAmountQrCodeRes result = (FixedAmountQrCodeRes) baseVO;
            // On success the QR result and the appToken are handed to LibPaymentActivity. Any
            // other code quits with the server's message.
            if (result.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                Intent intent = new Intent(this, LibPaymentActivity.class);
                intent.putExtra("fixedAmountQrCodeRes", result);
                intent.putExtra("token", entryInfo.getPayInfo().appToken);
                startActivity(intent);
            } else {
                quitNote(null, result.head.getMsg(), 200004);
            }
        }
    }


    /**
     * 最新版本checkNet处理
     */
    private void verCheckRes(VersionCheckRes res) {
        // Success continues to upgradeDeal. Any other code quits with the server's message.
        if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
            upgradeDeal(res.body);
        } else {
            quitNote(null, res.head.getMsg(), 200004);
        }
        // Runs after either branch, including after quitNote. Device info is collected only while
        // the stored info hash is the empty string.
        if ("".equals(UserPrefs.get(this).getInfoHashValue())) {
            CollectPhoneInfo collectPhoneInfo = new CollectPhoneInfo(this);
            collectPhoneInfo.collectPhoneInfo();
        }
    }

    /**
     * 获取签名 接口
     */
    private void getSignRes(GetSignRes getSignRes) {
        // On failure the message is replaced and the code set to 200000. payRes still runs, so the
        // caller gets a result either way.
        if (getSignRes.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
            resultRes.signature = getSignRes.getBody().getSignature();
            resultRes.signContent = getSignRes.getBody().getSignContent();
        } else {
            resultRes.head.setMsg(getResources().getString(R.string.lib_pay_success_sign_failure));
            resultRes.head.code = 200000;
        }
        payRes(resultRes);
    }

    /**
     * 商户信息接口返回处理
     */
    private void recvMerchantRes(RecvMerchantRes res) {
        if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
            // Saved for exitSdk, which sends it to getSign for MER_PAY orders.
            App.instance().token = res.body.getToken();
            if ("credit".equals(res.body.getType())) {
                Intent intent = new Intent();
                intent.putExtra("line1Label", res.body.getLine1Label());
                intent.putExtra("line1Value", res.body.getLine1Value());
                intent.putExtra("limit", res.body.getLimit());
                // The credit flow opens LibCreditDrawLoginActivity, with the mobile number, unless
                // both StaticVariable.creditUid and creditToken are non-empty. In that case it
                // opens LibLoginActivity with CreditWeiBoLogin set to 1.
                if (StaticVariable.creditUid == null || "".equals(StaticVariable.creditUid) ||
                        StaticVariable.creditToken == null || "".equals(StaticVariable.creditToken)) {
                    intent.setClass(this, LibCreditDrawLoginActivity.class);
                    intent.putExtra("mobile", res.body.getMobile());
                } else {
                    intent.setClass(this, LibLoginActivity.class);
                    intent.putExtra("CreditWeiBoLogin", 1);
                }
                startActivity(intent);
            } else {
                //若账户已经登录, 完善自动登录信息
                if (entryInfo.getUid() != null && !"".equals(entryInfo.getUid())) {
                    login(entryInfo.getUid(), entryInfo.getToken());
                } else {
                    Intent intent = new Intent(this, LibMerUnloginPayActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            quitNote(null, res.head.getMsg(), 200004);
        }
    }

    /**
     * 转账、充值 账户登录接口
     */
    private void loginRes(LoginRes res) {
        if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
            // With an appToken the order is verified through checkVcardOrder, and entryInfo takes
            // the uid and token from payInfo. The check reply reads appToken again, which is
            // unchanged here. Without an appToken, startPay chooses the next screen.
            if (entryInfo.getPayInfo().appToken != null && !"".equals(entryInfo.getPayInfo().appToken)) {
                checkVcardOrder(entryInfo.getPayInfo().appToken);
                entryInfo.setUid(entryInfo.getPayInfo().uid);
                entryInfo.setToken(entryInfo.getPayInfo().appToken);
            } else {
                startPay(res);
            }
        } else {
            quitNote(null, res.head.getMsg(), 200004);
        }
    }

    private void getPatchsRes(GetPatchsRes res) {
        // The callback runs after patching and branches on the five payment types below. A type
        // that matches none of them does nothing, and the wait dialog stays up.
        patchManger.patch(res, new PatchManger.PatchEnd() {
            @Override
            public void pathEnd() {
                if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.MER_PAY) {
                    GAMethod.onEvent(LibCashierActivity.this, "Sdk_Pay_Cashier");
                    recvMerchantInfo(entryInfo.getPayInfo().signMsg, entryInfo.getPayInfo().token);
                } else if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.RECHARGE || App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.RECHARGE_APP) {
                    GAMethod.onEvent(LibCashierActivity.this, "Sdk_Recharge_Cashier");
                    Intent intent = new Intent(LibCashierActivity.this, LibDepositPayChannelActivity.class);
                    startActivity(intent);
                } else if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.TRANSFER) {
                    //账户自动登录
                    login(entryInfo.getUid(), entryInfo.getToken());
                } else if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.MER_PAY_APP) {
                    //无密支付
                    GAMethod.onEvent(LibCashierActivity.this, "Sdk_Pay_Cashier");
                    // The uid is overwritten with a fixed literal rather than a real id. This
                    // branch opens LibMerchantPayActivity without a login request.
                    App.instance().getEntryInfo().setUid("已登录");
                    Intent intent = new Intent(LibCashierActivity.this, LibMerchantPayActivity.class);
                    LibCashierActivity.this.startActivity(intent);
                } else if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.VPOS) {
                    //微博授权登陆
                    login(entryInfo.getPayInfo().uid, entryInfo.getPayInfo().token);
                }
            }
        });
    }

    /**
     * 充值转账 开始免密支付
     */
    private void startPay(LoginRes res) {
        // Copies the login reply into the shared entry info before the next screen starts.
        App.instance().getEntryInfo().setMemberStatus(res.body.memberStatus);
        App.instance().getEntryInfo().setWbNickName(res.body.getWbNickName());
        App.instance().getEntryInfo().needValidMobile = res.body.needValidMobile;
        App.instance().getEntryInfo().setBindedMobilePhoneNo(res.body.getBindedMobilePhoneNo());

        // 普通支付
        if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.MER_PAY) {
            Intent intent = new Intent(this, LibMerchantPayActivity.class);
            startActivity(intent);
        } else if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.TRANSFER) {
            //转账充值
            double balance = Double.parseDouble(res.body.getBalance());
            // A transfer needs memberStatus exactly 1 and a positive balance. Types other than
            // MER_PAY and TRANSFER open nothing here.
            if (res.body.memberStatus != 1 || balance <= 0) {
                quitNote(null, getString(R.string.lib_transfer_balance_less), 200004);
            } else {
                Intent intent = new Intent(this, LibTransferActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 登录
     */
    public void login(String uid, String token) {
        SNetworkProxy nproxy = new SNetworkProxy(getHandler());
        HashMap<String, String> map = App.instance().getBaseHashMap(this);
        map.put("operationType", RequestInfo.LOGIN.getOperationType());
        map.put("uid", uid);
        map.put("token", token);
        nproxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.LOGIN.getOperationType(), map, LoginRes.class);
    }

    /**
     * 版本升级处理
     */
    private void upgradeDeal(VersionCheckRes.Body body) {
        // Body type 2 forces a quit with the version-low message. Any other value goes on to the
        // patch check, whose result arrives as GET_PATCHS.
        if (body.type == 2) {
            quitNote(null, getString(R.string.lib_ver_low_note), 200004);
        } else {
            patchManger = new PatchManger(LibCashierActivity.this, getHandler());
            patchManger.patchCheck();
        }
    }

    /**
     * 初始化商户信息接口
     */
    private void recvMerchantInfo(String signMsg, String token) {
        SNetworkProxy nproxy = new SNetworkProxy(getHandler());
        HashMap<String, String> map = App.instance().getBaseHashMap(this);
        map.put("operationType", RequestInfo.RECV_MERCHANT_INFO.getOperationType());
        // orderInfo and token are added only when non-empty, so either key may be missing from the
        // request.
        if (signMsg != null && !"".equals(signMsg)) {
            map.put("orderInfo", signMsg);
        }
        if (token != null && !"".equals(token)) {
            map.put("token", token);
        }
        nproxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.RECV_MERCHANT_INFO.getOperationType(), map, RecvMerchantRes.class);
    }

    /**
     * The result is serialised to JSON under "result", returned with RESULT_OK, and the activity
     * finishes. If serialisation throws, the error is only logged and the activity stays open.
     */
    private void payRes(ResultRes resultRes) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            String content = JsonTools.objToJsonString(resultRes);
            bundle.putString("result", content);
            intent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            LOG.e(TAG, e + "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6001 reopens the merchant pay screen whatever resultCode and data are.
        // Other request codes are ignored.
        if (requestCode == 6001) {
            Intent intent = new Intent(this, LibMerchantPayActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 返回键弹出退出确认
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and replaced by a quit confirmation carrying code
        // 200002. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitAffirm(200002, getString(R.string.lib_save_pay), getString(R.string.lib_operate_not_finish));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 网络错误请求
     *
     * @param error 1 : 网络异常 5 : 系统繁忙
     */
    @Override
    public void netRequestErr(String requestId, int error) {
        // Only error codes 1 and 5 show a quit message. Any other code leaves the screen as it is.
        if (error == 1) {
            quitNote(null, getString(R.string.lib_net_err), 200004);
        } else if (error == 5) {
            quitNote(null, getString(R.string.lib_system_busy), 200004);
        }
    }
}
