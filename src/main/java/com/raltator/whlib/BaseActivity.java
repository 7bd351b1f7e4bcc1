/*
 * Serves as the common parent of the SDK's activities: it listens for an exit broadcast, shows
 * wait and note dialogs, and turns network replies into calls on overridable hooks. Requests use
 * the shared handler from getHandler, whose dispatch sends session and order errors to quitNote,
 * other replies to netRequestRes and failures to netRequestErr. Quitting goes through notifyQuit,
 * which broadcasts a ResultRes under the app's own permission; each registered activity receives
 * it and calls exitSdk, which by default finishes. The receiver is registered in onCreate and
 * removed in onDestroy, so these two stay paired.
 */
package com.raltator.whlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raltator.tools.ga.GAMethod;
import com.raltator.whlib.data.BaseResult;
import com.raltator.whlib.data.GetSaltRes;
import com.raltator.whlib.data.Head;
import com.raltator.whlib.data.PayTypeConstant;
import com.raltator.whlib.data.ResultRes;
import com.raltator.whlib.myview.MyNoteDialog;
import com.raltator.whlib.myview.MySelectDialog;
import com.raltator.whlib.myview.WaitDialog;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.utils.AppConfig;

import java.util.HashMap;

/**
 * 每一个activity父类
 */
public class BaseActivity extends Activity {

    /**
     * 网络请求时的等待弹出框
     */
    private WaitDialog dialog;

    private Handler networkhandler;

    /**
     * Runs exitSdk for each ExitSdk broadcast; notifyQuit puts no orderToken extra, so that
     * argument arrives null from this class.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.raltator.whlib.ExitSdk".equals(action)) {
                exitSdk((ResultRes) intent.getSerializableExtra("resultRes"), intent.getStringExtra("orderToken"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.raltator.whlib.ExitSdk");
        // 退出通知只在本应用内收发: 发送方须持有本应用的签名级权限
        registerReceiver(broadcastReceiver, filter, getPackageName() + ".permission.EXIT_SDK", null);
    }

    /**
     * 关闭键盘
     */
    public void closeSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unRegister in onPause, which runs before super.onPause.
        GAMethod.register(this);

    }

    @Override
    protected void onPause() {
        GAMethod.unRegister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 获取系统公用网络请求Handler
     *
     * @return
     */
    public Handler getHandler() {

        // Built once per activity; the no-argument Handler binds to the looper of the thread that
        // first calls getHandler, and the dialogs below are shown on that thread.
        if (networkhandler == null) {
            networkhandler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    // Replies arriving after finish() are dropped, so no dialog opens on a closing
                    // activity.
                    if (!isFinishing()) {
                        final BaseResult res = (BaseResult) msg.getData().getSerializable("json_result");
                        final String operationType = msg.getData().getString("funcid");
                        try {
                            switch (msg.what) {
                                case 0:
                                    // Session timeout, repeat payment and order timeout end the
                                    // flow through quitNote instead of reaching netRequestRes;
                                    // only a session timeout in an isApp pay type uses code 102,
                                    // all others use 200004. The wait dialog is not hidden on this
                                    // path.
                                    if (res.head.code == ResultNetworkInfo.SESSION_TIMEOUT.getValue() ||
                                            res.head.code == ResultNetworkInfo.REPEAT_PAY_ERR.getValue() ||
                                            res.head.code == ResultNetworkInfo.ORDER_OUT_TIME_ERR.getValue()) {
                                        if(isApp()&&res.head.code==ResultNetworkInfo.SESSION_TIMEOUT.getValue()){
                                            quitNote(null, res.head.getMsg(), 102);
                                        }else {
                                            quitNote(null, res.head.getMsg(), 200004);
                                        }
                                    }
                                    else
                                        netRequestRes(operationType, msg.getData().getSerializable("json_result"));
                                    break;
                                // what 1 is reported as a network error, code 1.
                                case 1:
                                    hideWaitDialog();
                                    netRequestErr(operationType, 1);
                                    break;
                            }

                        } catch (Exception e) {
                            hideWaitDialog();
                            netRequestErr(operationType, 5);
                        }
                    }
                }

            };
        }

        return networkhandler;
    }

    private boolean isApp() {
        // Decides whether a session timeout quits with 102 rather than 200004.
        return App.instance().getEntryInfo().getPayInfo().type==PayTypeConstant.MER_PAY_APP||App.instance().getEntryInfo().getPayInfo().type==PayTypeConstant.RECHARGE_APP
                ||App.instance().getEntryInfo().getPayInfo().type==PayTypeConstant.VPOS;
    }

    /**
     * 网络请求返回处理
     *
     * @param baseVO
     */

    public void netRequestRes(final String operationType, Object baseVO) {
    }

    /**
     * 网络请求错误处理
     *
     * @param errCode
     */
    public void netRequestErr(String operationType, int errCode) {
        // Only codes 1 (network error) and 5 (system busy) show a dialog; any other code shows
        // nothing unless a subclass overrides this.
        if (errCode == 1)
            showDialogNoteB(null, getResources().getString(R.string.lib_net_err));
        else if (errCode == 5)
            showDialogNoteB(null, getResources().getString(R.string.lib_system_busy));
    }

    /**
     * 对话框一个按钮
     *
     * @param title
     * @param message
     */
    public void showDialogNoteB(String title, String message) {
        if (!isFinishing()) {
            MyNoteDialog dialogTwo = new MyNoteDialog(this);
            dialogTwo.setTitle(title);
            dialogTwo.setMsg(message);
            dialogTwo.show();
        }
    }

    /**
     * 显示等待提示框
     *
     * @param msg
     */
    public void showWaitDialog(String msg) {
        if (!isFinishing()) {
            // One WaitDialog is reused; while it is showing, a new call neither reshows it nor
            // changes its message.
            if (dialog == null)
                dialog = new WaitDialog(this);
            if (!dialog.isShowing()) {
                dialog.setMsg(msg);
                dialog.show();
            }
        }
    }

    /**
     * 隐藏等待提示框
     */
    public void hideWaitDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 通知用户退出,点击确定返回,返回时也返回
     *
     * @param title
     * @param message
     */
    public void quitNote(String title, String message, final int code) {

        // Both buttons quit with the same code; unlike showDialogNoteB this does not check
        // isFinishing.
        MyNoteDialog dialogTwo = new MyNoteDialog(this);
        dialogTwo.setTitle(title);
        dialogTwo.setMsg(message);
        dialogTwo.setOkListenter(new MyNoteDialog.OkBtnListenter() {

            @Override
            public void okListenter(View v) {
                // 通知退出
                notifyQuit(code, null);
            }
        });
        dialogTwo.setCancelListenter(new MyNoteDialog.CancelListenter() {

            @Override
            public void cancelListenter(View v) {
                // 通知退出
                notifyQuit(code, null);
            }
        });
        dialogTwo.show();
    }

    /**
     * 确定是否退出
     *
     * @param title
     * @param message
     */
    public void quitAffirm(final int code, String title, String message) {
        // A null or empty message falls back to the operation-not-finished string; the No listener
        // is empty, so only OK leads to notifyQuit.
        if (message == null || "".equals(message))
            message = getString(R.string.lib_operate_not_finish);
        MySelectDialog myDialog = new MySelectDialog(this);
        myDialog.setTitle(title);
        myDialog.setMsg(message);
        myDialog.setOkListenter(new MySelectDialog.OkBtnListenter() {

            @Override
            public void okListenter(View v) {
                notifyQuit(code, null);
            }
        });
        myDialog.setNoListenter(new MySelectDialog.NoBtnListenter() {

            @Override
            public void noListenter(View v) {

            }
        });
        myDialog.show();
    }

    /**
     * 消息通知退出
     */
    public void notifyQuit(int code, String type) {
        ResultRes resultRes = new ResultRes();
        resultRes.type = type;
        resultRes.head = new Head();
        resultRes.head.code = code;
        Intent intent = new Intent();
        // The code picks the message: 200004 pay failed, 200002 user exit (also logging a recharge
        // or payment cancel event by pay type), 200000 order unknown, 100000 pay success; any
        // other code, such as 102, leaves the message unset.
        if (code == 200004) {
            resultRes.head.setMsg(getResources().getString(R.string.lib_pay_failed));
        } else if (code == 200002) {
            if (App.instance().getEntryInfo().getPayInfo().type==PayTypeConstant.RECHARGE||App.instance().getEntryInfo().getPayInfo().type==PayTypeConstant.RECHARGE_APP)
                GAMethod.onEvent(this, "Sdk_Rechargecancel_Cashier");
            else
                GAMethod.onEvent(this, "Sdk_Paycancel_Cashier");
            resultRes.head.setMsg(getResources().getString(R.string.lib_user_exit_pay));
        } else if (code == 200000) {
            resultRes.head.setMsg(getResources().getString(R.string.lib_order_unknown));
        } else if (code == 100000) {
            resultRes.head.setMsg(getResources().getString(R.string.lib_pay_succ));
        }
        intent.setAction("com.raltator.whlib.ExitSdk");
        intent.putExtra("resultRes", resultRes);
        // Sent with the permission the receiver requires, so each BaseActivity that registered its
        // receiver, this one included, gets it and calls exitSdk.
        sendBroadcast(intent, getPackageName() + ".permission.EXIT_SDK");
    }

    /**
     * 退出的统一处理
     */
    public void exitSdk(ResultRes resultRes, String orderToken) {
        // The default exit only finishes this activity; resultRes and orderToken are ignored here.
        finish();
    }

    /**
     * 向服务器获取盐值请求
     *
     * @param note
     */
    public void getSalt(String note) {
        // The handler hides this wait dialog only on failure; after a successful reply, hiding it
        // falls to netRequestRes.
        showWaitDialog(note);
        // The proxy is given this activity's shared handler, so replies posted to it go through
        // the dispatch in getHandler.
        SNetworkProxy proxy = new SNetworkProxy(getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
        postParams.put("operationType", RequestInfo.GET_SALT.getOperationType());
        proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.GET_SALT.getOperationType(), postParams,
                GetSaltRes.class);
    }

}
