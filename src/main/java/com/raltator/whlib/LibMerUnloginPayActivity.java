/*
 * Shows the payment channels for a user who is not logged in and routes each choice to the next
 * step. onCreate fires the channel query through PayNetReq, and the reply comes back to
 * netRequestRes. A successful reply goes to init, which fills the list; a tap on a list item is
 * handled by onItemClick. Balance and quick pay first go through login (request 6000). UnionPay
 * starts a server order and then the payment SDK, and phone banking opens bank selection. Results
 * from other screens come back to onActivityResult, where UnionPay results (request 10) use the
 * bussinessId saved from the order reply.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltator.whlib.adapter.PayListAdapter;
import com.raltator.whlib.data.DepositRes;
import com.raltator.whlib.data.PayChannel;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.data.UnionPayRes;
import com.raltator.whlib.myview.OrderInforShow;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.thirdpay.UPPayResDeal;
import com.raltator.whlib.thirdpay.UPPayWPIpn;
import com.raltator.whlib.thirdpay.UPPlayWPPayment;
import com.raltator.whlib.tools.OrderOutDateRemind;
import com.raltator.whlib.tools.PayNetReq;
import com.raltator.whlib.tools.PayTools;

import java.util.ArrayList;

public class LibMerUnloginPayActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView channelList;                    // 支付通道列表
    private OrderInforShow orderInforShow;  // 支付信息
    private OrderOutDateRemind outDateRemind;
     private PayListAdapter adapter;         // 支付通道列表适配器
    private ArrayList<PayChannelDetail> payChannelDtlList;  //通道列表
    private ArrayList<PayChannel> phoneBankChannels;
    private PayNetReq merchantPay; //微博支付和其他第三方支付的公告类
    private int select=0;
    /**
     * Set only when a UnionPay order reply succeeds, and read in onActivityResult for request 10;
     * it stays null if that reply never arrived.
     */
    private String bussinessId; // 业务id
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_mer_unlogin_pay_activity);

        // 初始化支付列表
        channelList = (ListView) findViewById(R.id.channelList);
        channelList.setOnItemClickListener(this);

        // 初始化订单信息
        orderInforShow = (OrderInforShow) findViewById(R.id.orderInfo);
        
        outDateRemind = new OrderOutDateRemind(this);
        // PayNetReq gets this activity's handler, so its replies are delivered to netRequestRes
        // below.
        merchantPay=new PayNetReq(this,getHandler());
        // The channel query starts at once; the list has no adapter, and so shows nothing, until
        // init runs on a successful reply.
        merchantPay.payChannelSelected();
    }

    @Override
    public void netRequestRes(String operationType, Object baseVO) {
        // The wait dialog is hidden for every reply, whatever its operation type, before the reply
        // is dispatched.
        hideWaitDialog();
        if (RequestInfo.PAY_CHANNEL_SELECTED.getOperationType().equals(
                operationType)) {
            PayChannelSelectedRes res = (PayChannelSelectedRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                init(res);
            } else {
                // Without a channel list there is nothing to choose, so a failed query quits with
                // code 200004 instead of showing a dialog.
                quitNote(null, res.head.getMsg(), 200004);
            }
        } else if (RequestInfo.PAY_UNION_PAY.getOperationType().equals(
                operationType)) {
            UnionPayRes res = (UnionPayRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                UPPlayWPPayment payment = new UPPlayWPPayment();
                payment.spId = res.body.getSpId();
                payment.sysprovider = res.body.getSysProvide();
                payment.orderInfo = res.body.getPayData();
                // Kept so that the SDK result in onActivityResult can be reported against this
                // business id.
                bussinessId=res.body.getBussinessId();
                UPPayWPIpn upPayWPIpn = new UPPayWPIpn(
                        LibMerUnloginPayActivity.this);
                upPayWPIpn.Pay(payment);
            } else {
                showDialogNoteB(null, res.head.getMsg());
            }
        }else if(RequestInfo.PAY_NET_BANK.getOperationType().equals(
        operationType)){
            DepositRes res = (DepositRes) baseVO;
            if (res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()) {
                // The bank page opens in LibMerchantFormActivity; its type extra decides whether
                // the URL loads in an embedded WebView ("form") or in an external app.
                Intent intent=new Intent(this,LibMerchantFormActivity.class);
                intent.putExtra(LibMerchantFormActivity.URL, res.body.getUrl());
                intent.putExtra(LibMerchantFormActivity.TYPE, res.body.getType());
                intent.putExtra(LibMerchantFormActivity.BUSSINESS_ID, res.body.getBussinessId());
                startActivity(intent);
            } else {
                showDialogNoteB(null, res.head.getMsg());
            }
            
        }
    }

    /**
     * Checks the order's expiry time, shows the order details and stores the success-page info in
     * a static field of LibMerchantPayActivity, which LibMerchantFormActivity later reads. It then
     * splits the raw channel list: the details feed the adapter, and the phone-bank sub-channels
     * are kept for the SHOUJIYINHANG tap.
     */
    private void init(PayChannelSelectedRes res) {
        outDateRemind.check(res.body.getExpiredTime());
        orderInforShow.setVaule(res.body);
        LibMerchantPayActivity.successPageInfo=res.body.getSuccessPageInfo();
        payChannelDtlList = PayTools.getPayChannelDetail(res.body.payChannelList);
        phoneBankChannels = PayTools.getPhoneBankChannels(res.body.payChannelList);
        adapter = new PayListAdapter(this, payChannelDtlList);
        channelList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        PayListAdapter adapter = (PayListAdapter) parent.getAdapter();
        PayChannelDetail item = (PayChannelDetail) adapter.getItem(position);
        // Dispatch is by pay mode code; a code not matched here does nothing. Balance and quick
        // pay need a logged-in user, so the chosen mode is stored in the app entry info before
        // login is started with request 6000.
        if ("BALANCE".equals(item.getPayModeCode()) || "KUAIJIE".equals(item.getPayModeCode()) ) {
            App.instance().getEntryInfo().setPayModeCode(item.getPayModeCode());
            Intent intent = new Intent(this,LibLoginActivity.class);
            startActivityForResult(intent, 6000);
        } else if ("UNIONPAY".equals(item.getPayModeCode())) {
            merchantPay.payThird(getString(R.string.lib_union_pay_note), item, RequestInfo.PAY_UNION_PAY.getOperationType(), UnionPayRes.class);
        }else if("SHOUJIYINHANG".equals(item.getPayModeCode())) {
            Intent intent=new Intent(this,LibBankSelectActivity.class);
            intent.putExtra("SHOUJIYINHANG", "SHOUJIYINHANG");
            // The ArrayList is passed as a Serializable extra so that the bank selection screen
            // can list the sub-channels kept by init.
            intent.putExtra("phoneBankChannels", phoneBankChannels);
            startActivity(intent);
            }
    }

    /**
     * Back does not close the screen; it asks for confirmation with quit code 200002. Every other
     * key keeps default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitAffirm(200002,getString(R.string.lib_save_pay), getString(R.string.lib_operate_not_finish));
            isHandle= true;
        } else {
            isHandle= super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login leads to the merchant pay screen only when it returned data with result true; a
        // cancelled login or a false result leaves the user on this list.
        if (requestCode == 6000) {
            if(data!=null){
                boolean result=data.getBooleanExtra("result", false);
                if (result) {
                    Intent intent=new Intent(this,LibMerchantPayActivity.class);
                    intent.putExtra("payChannelSelectedRes", data.getSerializableExtra("payChannelSelectedRes"));
                    startActivity(intent);
                }
            }
        } else if (requestCode == 10) {
            UPPayResDeal upPayResDeal = new UPPayResDeal(this);
            upPayResDeal.paySdkBack(requestCode, resultCode, data,bussinessId);
        }
    }
}
