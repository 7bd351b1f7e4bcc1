/*
 * Shows the pay channels passed in by the caller as an always-expanded grouped list, one group per
 * channel with its detail entries as children. Tapping a child copies the group's pay mode onto
 * that detail and sends a net-bank payment request through PayNetReq. The reply comes back through
 * netRequestRes: on success it opens LibMerchantFormActivity with the returned url, type and
 * business id, otherwise it shows the server message.
 */
package com.raltator.whlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raltator.whlib.adapter.ChannelListAdapter;
import com.raltator.whlib.data.DepositRes;
import com.raltator.whlib.data.PayChannel;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.tools.PayNetReq;

import java.util.ArrayList;

/**商户网银支付页面*/
public class LibMerchantPhoneBankActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{

	public static final String  ORDER_INFO = "order_info";
	/**
	 * Extra key under which the caller must put a serializable ArrayList of PayChannel.
	 */
	public static final String  PHONE_BANK_CHANNELS = "phoneBankChannels";
	
	private ExpandableListView channelList;
	private ChannelListAdapter adapter;
	private TextView noDataNote;
	private PayNetReq merchantPay;
	private ArrayList<PayChannel> payChannelList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_merchant_phone_bank_activity);
		// Unchecked cast; if the extra is absent the list is null, which showNoDataNote covers.
		payChannelList = (ArrayList<PayChannel>) getIntent().getSerializableExtra(PHONE_BANK_CHANNELS);
		channelList = (ExpandableListView)findViewById(R.id.channelList);
		channelList.setOnChildClickListener(this);
		channelList.setOnGroupClickListener(this);
		channelList.setGroupIndicator(null);
		noDataNote = (TextView)findViewById(R.id.noDataNote);
		adapter = new ChannelListAdapter(this, payChannelList);
		channelList.setAdapter(adapter);
		// Groups are expanded once here, and onGroupClick keeps them from collapsing later.
		for(int i=0; i < adapter.getGroupCount(); i++){
			channelList.expandGroup(i);
		}
		showNoDataNote();
		// Replies to requests made through merchantPay are delivered to netRequestRes.
		merchantPay = new PayNetReq(this, getHandler());
	}
	
	/**下一步请求返回*/
	@Override
	public void netRequestRes(String operationType, Object baseVO) {
		// The wait dialog is closed before the operation type is checked, so it is also closed for
		// replies of other types.
		hideWaitDialog();
		if(RequestInfo.PAY_NET_BANK.getOperationType().equals(operationType)){
			DepositRes res = (DepositRes)baseVO;
			// Compares the head code with RESULT_SUCCESS; any other code shows head's message in a
			// dialog.
			if(res.head.code==ResultNetworkInfo.RESULT_SUCCESS.getValue()){
				Intent intent = new Intent(this, LibMerchantFormActivity.class);
				intent.putExtra("url", res.body.getUrl() );
				intent.putExtra("type", res.body.getType());
				intent.putExtra("bussiness_id", res.body.getBussinessId() );
				startActivity(intent);
			} else {
				showDialogNoteB(null,  res.head.getMsg());
			}
		}
	}

	/**没有返回数据的时候，显示提示*/
	private void showNoDataNote(){
		if(payChannelList==null||payChannelList.size()==0){
			noDataNote.setVisibility(android.view.View.VISIBLE);
		} else {
			noDataNote.setVisibility(android.view.View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the group click, so a group cannot be collapsed.
		return true;
	}

	/**子项被选择事件，发起网银支付请求*/
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The detail entry has no pay mode of its own, so it takes its group's code and name
		// before it is sent.
		payChannelList.get(groupPosition).payChannelDtlList.get(childPosition).setPayModeCode(payChannelList.get(groupPosition).getPayModeCode());
		payChannelList.get(groupPosition).payChannelDtlList.get(childPosition).setPayModeName(payChannelList.get(groupPosition).getPayModeName());
		merchantPay.payThird(getString(R.string.lib_net_bank_wait_note), payChannelList.get(groupPosition).payChannelDtlList.get(childPosition), RequestInfo.PAY_NET_BANK.getOperationType(), DepositRes.class);
		// Returning false leaves the click unconsumed, so the list still applies its default
		// handling.
		return false;
	}
}
