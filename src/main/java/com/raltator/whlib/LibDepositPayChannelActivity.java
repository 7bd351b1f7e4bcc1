/*
 * Shows the deposit pay channels as a grouped list that stays fully expanded, and opens the card
 * entry screen when a matching channel is tapped. onCreate picks a start path from the pay type in
 * the shared entry info. RECHARGE logs in first with the stored uid and token, while RECHARGE_APP
 * asks for the channel list straight away. Both replies come back through netRequestRes, which
 * sends each one to loginRes or channelRes by its operation type. A member status of 0 sends the
 * user to set a pay password under request code 6003. A good result from that screen reloads the
 * channels, but only for RECHARGE. The channel data is kept in payChannelList, which child clicks
 * read by group and child position.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.raltator.whlib.adapter.ChannelListAdapter;
import com.raltator.whlib.data.ChannelRes;
import com.raltator.whlib.data.LoginRes;
import com.raltator.whlib.data.PayChannel;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.data.PayTypeConstant;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles its own list events: group clicks are consumed, group expansion does nothing, and child
 * clicks pick a channel.
 */
public class LibDepositPayChannelActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener {

    public static final String ORDER_INFO = "order_info";
    /**
     * Extra key under which the chosen PayChannelDetail is passed to
     * LibDepositMobileNetSilverActivity.
     */
    public static final String CARD_INFO = "card_info";
    private ExpandableListView channelList;
    private ChannelListAdapter adapter;
    /**
     * Set only by a successful channelRes, so it is null until the channel list has loaded;
     * onChildClick indexes into it by group and child position.
     */
    private ArrayList<PayChannel> payChannelList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_select_pay_channel_activity);

        channelList = (ExpandableListView) findViewById(R.id.channelList) ;

        channelList.setOnChildClickListener(this);
        channelList.setOnGroupClickListener(this);
        channelList.setOnGroupExpandListener(this);

        // 移除指示器
        channelList.setGroupIndicator(null);

        // The pay type decides the first request. Any type other than these two sends nothing and
        // leaves the list empty.
        if(App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.RECHARGE){
            login(App.instance().getEntryInfo().getUid(), App.instance().getEntryInfo().getToken());
        }else if (App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.RECHARGE_APP){
            requestChannel(RequestInfo.REQUEST_DEPOSIT_CHANNEL_LIST.getOperationType());
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts LOGIN with the base parameters plus uid and token; the LoginRes reply arrives through
     * the handler in netRequestRes, which also closes the wait dialog shown here.
     */
    public void login(String uid, String token) {

        showWaitDialog(getResources().getString(R.string.lib_login_wait_note));

        SNetworkProxy proxy = new SNetworkProxy(getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);

        postParams.put("operationType", RequestInfo.LOGIN.getOperationType());
        postParams.put("uid", uid);
        postParams.put("token", token);

        proxy.postRequest(this, AppConfig.getServicePlatform(), RequestInfo.LOGIN.getOperationType(), postParams, LoginRes.class);
    }

    /**
     * Used for both channel operations. Only RECHARGE_APP adds signMsg and bizId from the pay
     * info, so a RECHARGE request carries just the base parameters and operationType.
     */
    private void requestChannel(String operationType) {
        showWaitDialog(getResources().getString(R.string.lib_wait_note));
        SNetworkProxy proxy = new SNetworkProxy(getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
        postParams.put("operationType", operationType);
        if(App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.RECHARGE_APP) {
            postParams.put("signMsg", App.instance().getEntryInfo().getPayInfo().signMsg);
            postParams.put("bizId", App.instance().getEntryInfo().getPayInfo().bizId);
        }
        proxy.postRequest(this, AppConfig.getServicePlatform(), operationType, postParams, ChannelRes.class);
    }

    @Override
    public void netRequestRes(String operationType, Object baseVO) {
        // The dialog is closed before dispatch, so every reply closes it, including one whose
        // operation type matches no branch.
        hideWaitDialog();

        // Both channel operations parse into ChannelRes. The operation type is passed on so
        // channelRes can tell the RECHARGE_APP request apart.
        if(RequestInfo.GET_DEPOSIT_PAY_CHANNE_LIST.getOperationType().equals(operationType) || RequestInfo.REQUEST_DEPOSIT_CHANNEL_LIST.getOperationType().equals(operationType)) {
            channelRes((ChannelRes) baseVO,operationType);
        } else if (RequestInfo.LOGIN.getOperationType().equals(operationType)) {
            loginRes((LoginRes) baseVO);
        }
    }

    private void channelRes(ChannelRes res,String operationType) {
        if(res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
            //是否启用成功页
            LibMerchantPayActivity.successPageInfo = res.body.getSuccessPageInfo();

            //通过查询余额通道，返回状态（需要设置为用户密码）
            if (RequestInfo.REQUEST_DEPOSIT_CHANNEL_LIST.getOperationType().equals(operationType)
                    && res.body.memberStatus == 0) {
                // This opens password setup, but the list below is still built. For RECHARGE_APP,
                // onActivityResult does not reload it, so this list is the one the user sees.
                Intent intent = new Intent(this, LibSetPayPasswordActivity.class);
                startActivityForResult(intent, 6003);
            }

            payChannelList = res.body.payChannelList;
            // A new adapter is made on each good reply, and the loop expands every group so all
            // children show at once.
            adapter = new ChannelListAdapter(this, payChannelList);
            channelList.setAdapter(adapter);

            for (int i = 0; i < adapter.getGroupCount(); i++) {
                channelList.expandGroup(i);
            }
        } else {
            // Any non-success code ends the flow through quitNote with code 200004 and the server
            // message.
            quitNote(null, res.head.getMsg(), 200004);
        }
    }

    /**
     * Copies the login fields into the shared entry info so later screens can read them, then
     * picks the next step.
     */
    private void loginRes(LoginRes res) {
        if(res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {

            App.instance().getEntryInfo().setMemberStatus(res.body.memberStatus);
            App.instance().getEntryInfo().setWbNickName(res.body.getWbNickName());
            App.instance().getEntryInfo().needValidMobile = res.body.needValidMobile;
            App.instance().getEntryInfo().setBindedMobilePhoneNo(res.body.getBindedMobilePhoneNo());

            // The status is read back from entry info, which now holds the value just set from the
            // reply.
            int memberStatus = App.instance().getEntryInfo().getMemberStatus();
            // With status 0, channels are not requested here. They are requested only after the
            // password screen returns a true "result" under 6003.
            if(memberStatus == 0) {
                Intent intent = new Intent(this, LibSetPayPasswordActivity.class);
                startActivityForResult(intent, 6003);
            } else {
                requestChannel(RequestInfo.GET_DEPOSIT_PAY_CHANNE_LIST.getOperationType());
            }
        } else {
            quitNote(null, res.head.getMsg(), 200004);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returning true consumes the click, so groups cannot be collapsed and stay as channelRes
        // expanded them.
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
            // The tapped detail takes its group's pay mode code and name, so the object passed in
            // CARD_INFO carries them.
            payChannelList.get(groupPosition).payChannelDtlList.get(childPosition).setPayModeCode(payChannelList.get(groupPosition).getPayModeCode());
            payChannelList.get(groupPosition).payChannelDtlList.get(childPosition).setPayModeName(payChannelList.get(groupPosition).getPayModeName());
        // The entry screen opens for the group codes SHOUJIYINHANG, UNIONPAY and POSCARD, or when
        // isDirect holds; e.g. a tap in a UNIONPAY group opens it. Any other tap only changes the
        // mode fields above.
        if("SHOUJIYINHANG".equals(payChannelList.get(groupPosition).getPayModeCode()) || "UNIONPAY".equals(payChannelList.get(groupPosition).getPayModeCode())
                    || "POSCARD".equals(payChannelList.get(groupPosition).getPayModeCode()) || isDirect(payChannelList.get(groupPosition).payChannelDtlList.get(childPosition))) {
                Intent intent = new Intent(this, LibDepositMobileNetSilverActivity.class);
                intent.putExtra(CARD_INFO, payChannelList.get(groupPosition).payChannelDtlList.get(childPosition));
                startActivity(intent);
            }

        // Returns false whether or not a screen was started.
        return false;
    }

    /**
     * Both checks must match. Because onChildClick first copies the group's code onto the detail,
     * the code tested here is in effect the group's code.
     */
    private boolean isDirect(PayChannelDetail payChannelDetail) {
        return ("BINDEDKUAIJIE".equals(payChannelDetail.getPayModeCode())) && "DIRECT".equals(payChannelDetail.getExpressType());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back asks for confirmation with code 200002 instead of closing, and the event is
            // consumed.
            quitAffirm(200002, getString(R.string.lib_save_pay), getString(R.string.lib_give_up_deposit));

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only when the extras hold "result" set to true. Null data, missing extras or a
        // false result leave the screen as it is, and only RECHARGE reloads the channels.
        if(requestCode == 6002 || requestCode == 6003) {
            Bundle bundle = data != null ? data.getExtras() : null;
            if(bundle != null && bundle.getBoolean("result", false)) {
                if(App.instance().getEntryInfo().getPayInfo().type == PayTypeConstant.RECHARGE) {
                    requestChannel(RequestInfo.GET_DEPOSIT_PAY_CHANNE_LIST.getOperationType());
                }
            }
        }
    }
}
