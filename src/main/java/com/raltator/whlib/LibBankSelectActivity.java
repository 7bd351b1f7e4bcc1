/*
 * Shows the banks that support a payment mode and routes a tap on a bank to the next step.
 * onCreate reads which mode the intent asks for ("KUAIJIE" or "SHOUJIYINHANG"). payDtlList then
 * picks that mode's mobile and PC channel lists out of payChannelList, and kuaiJieList or
 * shouJiWangYingList merges them into depositCardList and creditCardList, tagging each entry with
 * a code: "0" mobile, "1" PC only, "2" both. The BankList views show those lists and report taps
 * to onClickResult by index, so the list order must not change after display. Phone-bank taps send
 * a payment request through PayNetReq, and the reply comes back in netRequestRes.
 */
package com.raltator.whlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltator.whlib.data.DepositRes;
import com.raltator.whlib.data.PayChannel;
import com.raltator.whlib.data.PayChannelDetail;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.myview.BankList;
import com.raltator.whlib.myview.MyNoteDialog;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.tools.PayNetReq;

import java.util.ArrayList;

public class LibBankSelectActivity extends BaseActivity implements BankList.OnClickCard{
	private final String Debit = "debit";//借记卡
	private final String Credit = "credit";//信用卡
	public final static String PHONE_BANK_CHANNELS = "phoneBankChannels";
	/**
	 * Each holds the literal mode name when the intent selects that mode, and otherwise whatever
	 * extra was passed, usually null; onCreate and onClickResult compare them against the literal.
	 */
	private String KUAIJIE;
	private String SHOUJIYINHANG;
	private BankList depositChannels,creditChannels;
	/**
	 * Indices passed to onClickResult point into these lists, in the order kuaiJieList or
	 * shouJiWangYingList appended to them.
	 */
	public ArrayList<PayChannelDetail> depositCardList,creditCardList;
	public ArrayList<PayChannelDetail>  mobileCreditCardList;//手机客户端信用卡
	private ArrayList<PayChannelDetail>  mobileDepositCardList;//手机客户端借记卡
	private ArrayList<PayChannelDetail>  pcDepositCardList;//PC端借记卡
	public ArrayList<PayChannelDetail>  pcCreditCardList;//PC端信用卡
	private Context context;
	private PayNetReq merchantPay;
	/**
	 * Set by payDtlList and later stamped onto the tapped entry before a phone-bank payment
	 * request.
	 */
	private String payModeCode;
	private PayChannelSelectedRes.Body sdkOderBody;
	public ArrayList<PayChannel> payChannelList;
	public ArrayList<PayChannelDetail> payChannelDtlList,pcPayChannelDtlList;//手机客户端、PC端
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_bank_select_activity);
		KUAIJIE = getIntent().getStringExtra("KUAIJIE");
		SHOUJIYINHANG = getIntent().getStringExtra("SHOUJIYINHANG");
		depositChannels = (BankList) findViewById(R.id.depositChannels);
		creditChannels = (BankList) findViewById(R.id.creditChannels);
		
		depositCardList = new ArrayList<PayChannelDetail>();
		creditCardList = new ArrayList<PayChannelDetail>();
		((TextView) findViewById(R.id.titleName)).setText(getString(R.string.lib_support_bank));
		context = this;
		 // Quick-pay mode needs the serialized order body, both to get the channel list and to
		 // forward it to the card-binding screen on a tap.
		 if("KUAIJIE".equals(KUAIJIE)){
			 sdkOderBody = (PayChannelSelectedRes.Body) getIntent().getSerializableExtra("sdkOderBody");
			 payChannelList = sdkOderBody.payChannelList;
			 // Only quick-pay mode shows and listens to the credit list; phone-bank mode hides it
			 // below.
			 creditChannels.setClickCard(this);
			 payDtlList("KUAIJIE");
			 kuaiJieList();
			//列表为空时隐藏对应的提示
			if(depositCardList.size()<=0)
				findViewById(R.id.depositNote).setVisibility(View.GONE);
			if(creditCardList.size()<=0)
				findViewById(R.id.creditNote).setVisibility(View.GONE);

			 // Called after the lists are fully built, so the indices the views report match the
			 // list positions.
			 depositChannels.setCardInfor(depositCardList, Debit,context);
			 creditChannels.setCardInfor(creditCardList, Credit,context);
		 }else if("SHOUJIYINHANG".equals(SHOUJIYINHANG)){
			 // Phone-bank mode gets only the channel list; sdkOderBody stays null here and is
			 // never used by this mode's tap path.
			 payChannelList = (ArrayList<PayChannel>) getIntent().getSerializableExtra(PHONE_BANK_CHANNELS);
			 findViewById(R.id.creditNote).setVisibility(View.GONE);
			findViewById(R.id.creditChannels).setVisibility(View.GONE);
			 TextView supportNote = (TextView) findViewById(R.id.supportNote);
			 supportNote.setText(getString(R.string.lib_shoujiwangyin_not_support));
			 // INVISIBLE keeps the note's space in the layout, unlike the GONE used for the credit
			 // views.
			 findViewById(R.id.depositNote).setVisibility(View.INVISIBLE);
			 payDtlList("SHOUJIYINHANG");
			 shouJiWangYingList();
			 depositChannels.setCardInfor(depositCardList, Debit,context);
		 }
		 depositChannels.setClickCard(this);
		// Created last, but used only from onClickResult, which runs on a later user tap.
		merchantPay = new PayNetReq(this, getHandler());
	}
	
	@Override
	public void netRequestRes(String operationType, Object baseVO) {
		hideWaitDialog();
		// Only the phone-bank payment reply is handled; on success its url, type and business id
		// open the merchant form screen.
		if(RequestInfo.PAY_NET_BANK.getOperationType().equals(operationType)){
			DepositRes res = (DepositRes) baseVO;
			if(res.head.code == ResultNetworkInfo.RESULT_SUCCESS.getValue()){
				
				Intent intent = new Intent(LibBankSelectActivity.this,LibMerchantFormActivity.class);
				intent.putExtra("url", res.body.getUrl());
				intent.putExtra("type",res.body.getType());
				intent.putExtra("bussiness_id",res.body.getBussinessId());
				startActivity(intent);
				
			}else{
				showDialogNoteB(null, res.head.getMsg());
			}
		}
	}
	
	/**
	 * 手机网银显示列表	
	 */
	public void shouJiWangYingList(){
		
		// Mobile entries with a name are added first. Each gets "2" if a PC entry has the same
		// name, which checkSjwyExist also removes from the PC list; otherwise it gets "0".
		if(!"".equals(payChannelDtlList)&&payChannelDtlList!=null){
			for(int i = 0; i<payChannelDtlList.size(); i++){
				if(!"".equals(payChannelDtlList.get(i).getChannelName())){
					// With no PC list, every named mobile entry is mobile-only.
					if("".equals(pcPayChannelDtlList)||pcPayChannelDtlList == null){
						payChannelDtlList.get(i).setCode("0");//手机网银
					}else{
						boolean sjwyExist=checkSjwyExist(pcPayChannelDtlList,payChannelDtlList.get(i).getChannelName());//查看客户端是否列表中是否有相同
						if(sjwyExist){
							payChannelDtlList.get(i).setCode("2");//支持手机网银和网页银行
						}else{
							payChannelDtlList.get(i).setCode("0");//手机网银
						}
					}
					depositCardList.add(payChannelDtlList.get(i));
				}
			}
			
		}
		// By now the PC list holds only names with no mobile match. Example: mobile [A,B], PC
		// [B,C] gives A "0", B "2" (PC B removed), then C "1", so depositCardList is [A,B,C].
		if(!"".equals(pcPayChannelDtlList)&&pcPayChannelDtlList!=null){
			for(int i = 0; i<pcPayChannelDtlList.size(); i++){
				// PC entries are appended only when a mobile list exists as well.
				if(!"".equals(payChannelDtlList)&&payChannelDtlList!=null){
					if(!"".equals(pcPayChannelDtlList.get(i).getChannelName())){
						boolean sjwyExist=checkSjwyExist(payChannelDtlList,pcPayChannelDtlList.get(i).getChannelName());//查看网页是否列表中是否有相同
						if(sjwyExist){
							pcPayChannelDtlList.get(i).setCode("2");//支持手机网银和网页银行
						}else{
							pcPayChannelDtlList.get(i).setCode("1");//只支持网页银行
						}
						

					}else{
						// A PC entry with an empty name is still shown, as PC-only.
						pcPayChannelDtlList.get(i).setCode("1");//只支持网页银行
					}
					depositCardList.add(pcPayChannelDtlList.get(i));
				}
			}
			
		}
		
	}
	/**
	 * 检查手机网银是否列表中存在，存在时从列表中移除
	 * @param channelList 银行列表
	 * @param channelName 银行名称
	 * @return  boolean true 包含，false 没有
	 */
	public boolean checkSjwyExist(ArrayList<PayChannelDetail> channelList,String channelName){
		// Matches by exact channel name and removes every match from channelList, so the caller's
		// list shrinks as a side effect.
		boolean flag = false;
		for(int i = 0; i<channelList.size(); i++){
			if(channelName.equals(channelList.get(i).getChannelName())){
				flag = true;
				// Decrementing i after removal makes the loop re-check the element that shifted
				// into this slot, so adjacent duplicates are all removed.
				channelList.remove(i--);
			}
		}
		return flag;
	}
	
	/**
	 * 获得支持的银行支付方式的银行列表的列表
	 * @param des 支付方式代码
	 */
	public void payDtlList(String des){
			// Scans all channels without stopping; if several share the mode code, the last one
			// wins. If none match, the detail lists keep their previous values, null on first use.
			for(int i = 0; i<payChannelList.size(); i++){
				
				if(des.equals(payChannelList.get(i).getPayModeCode())){
					
					payChannelDtlList = payChannelList.get(i).payChannelDtlList;
					pcPayChannelDtlList = payChannelList.get(i).pcPayChannelDtlList;
					payModeCode = payChannelList.get(i).getPayModeCode();
				}
			}
	}
	
	/**
	 * 快捷显示列表	
	 */
	public void kuaiJieList(){
		 // Fresh lists on each call, so a rebuild starts from empty buckets.
		 mobileDepositCardList = new ArrayList<PayChannelDetail>();
		 mobileCreditCardList = new ArrayList<PayChannelDetail>();
		 pcDepositCardList = new ArrayList<PayChannelDetail>();
		 pcCreditCardList = new ArrayList<PayChannelDetail>();
	
		if(!"".equals(payChannelDtlList)&&payChannelDtlList!=null){

			for(int i = 0; i<payChannelDtlList.size(); i++){
				// An entry flagged for both debit and credit goes into both buckets as the same
				// object, so a later setCode on it shows up in both.
				if("1".equals(payChannelDtlList.get(i).getDebit())){
					payChannelDtlList.get(i).setCode("0");//手机
					mobileDepositCardList.add(payChannelDtlList.get(i));
				}
				if("1".equals(payChannelDtlList.get(i).getCredit())){
					payChannelDtlList.get(i).setCode("0");//手机
					mobileCreditCardList.add(payChannelDtlList.get(i));
				}
				
			}
			
		}
		if(!"".equals(pcPayChannelDtlList)&&pcPayChannelDtlList!=null){
			for(int i = 0; i<pcPayChannelDtlList.size(); i++){
				if("1".equals(pcPayChannelDtlList.get(i).getDebit())){
					pcPayChannelDtlList.get(i).setCode("1");//pc
					pcDepositCardList.add(pcPayChannelDtlList.get(i));
				}
				if("1".equals(pcPayChannelDtlList.get(i).getCredit())){
					pcPayChannelDtlList.get(i).setCode("1");//pc
					pcCreditCardList.add(pcPayChannelDtlList.get(i));
				}
			}
			
		}
			
		// Mobile debit entries whose name also exists among PC debit entries get "2", and the PC
		// copy is removed so the bank is listed once. Example: mobile [A,B], PC [B,C] gives
		// deposit list [A "0", B "2", C "1"].
		if(!"".equals(mobileDepositCardList)&&mobileDepositCardList!=null&&(!"".equals(pcDepositCardList)&&pcDepositCardList!=null)){
			for(int i = 0; i<mobileDepositCardList.size();i++){
				boolean kuaiJieExist=checkKuaiJieExist(pcDepositCardList,mobileDepositCardList.get(i).getChannelName());
				if(kuaiJieExist){
					mobileDepositCardList.get(i).setCode("2");
				}
			}
		}
		 // Mobile entries come before PC entries; onClickResult relies on this order through its
		 // index.
		 depositCardList.addAll(mobileDepositCardList);
		 depositCardList.addAll(pcDepositCardList);
		 

		if(!"".equals(pcCreditCardList)&&pcCreditCardList!=null&&(!"".equals(mobileCreditCardList)&&mobileCreditCardList!=null)){
			for(int i = 0; i<mobileCreditCardList.size();i++){
				boolean kuaiJieExist=checkKuaiJieExist(pcCreditCardList,mobileCreditCardList.get(i).getChannelName());
				if(kuaiJieExist){
					mobileCreditCardList.get(i).setCode("2");//支持pc和手机
				}
			}
		}
		 creditCardList.addAll(mobileCreditCardList);
		 creditCardList.addAll(pcCreditCardList);
		

		
	}
	/**
	 * 检查快捷支付是否列表中存在，存在时从列表中移除
	 * @param channelList 银行列表
	 * @param channelName 银行名称
	 * @return  boolean true 包含，false 没有
	 */
	public boolean checkKuaiJieExist(ArrayList<PayChannelDetail> channelList,String channelName){
		boolean flag = false;
		for(int i = 0; i<channelList.size(); i++){
			if(channelName.equals(channelList.get(i).getChannelName())){
				flag = true;
				channelList.remove(i--);
			}
		}
		return flag;
	}


	@Override
	public void onClickResult(String result,int id) {
		// result tells which BankList was tapped, and id is the position in the matching list.
		if(result.equals(Debit)){
			  String code =  depositCardList.get(id).getCode();
			  // Codes "0" and "2" mean the bank works on mobile and the flow continues; "1" (PC
			  // only) shows a not-supported note. Any other code does nothing.
			  if("0".equals(code)||"2".equals(code)){
				  if("SHOUJIYINHANG".equals(SHOUJIYINHANG)){

					  // The payment request needs the selected pay mode, so it is copied onto the
					  // tapped entry before sending; the reply is handled in netRequestRes.
					  depositCardList.get(id).setPayModeCode(payModeCode);

					  merchantPay.payThird(getString(R.string.lib_net_bank_wait_note),depositCardList.get(id), RequestInfo.PAY_NET_BANK.getOperationType(), DepositRes.class);
				  }else if("KUAIJIE".equals(KUAIJIE)){
					  // Quick pay moves to card binding with the order body and channel code; the
					  // "credit" flag tells that screen which card type was chosen.
					  Intent intent = new Intent(context,LibBindingQuickPayCardActivity.class);
					  intent.putExtra("sdkOderBody", sdkOderBody);
					  intent.putExtra("channelCode", depositCardList.get(id).getChannelCode());
					  intent.putExtra("credit", false);
					  
					  startActivity(intent);
				  }
			  }else if("1".equals(code)){
				  showNotSupportBank();
			  }
		}else if(result.equals(Credit)){
			  // Only quick-pay mode lists credit cards, so this branch always forwards to card
			  // binding.
			  String code =  creditCardList.get(id).getCode();
			  if("0".equals(code)||"2".equals(code)){
				  Intent intent = new Intent(context,LibBindingQuickPayCardActivity.class);
				  intent.putExtra("sdkOderBody", sdkOderBody);
				  intent.putExtra("channelCode", creditCardList.get(id).getChannelCode());
				  intent.putExtra("credit", true);
				  
				  startActivity(intent);
			  }else if("1".equals(code)){
				 showNotSupportBank();
			  }
		}
	}

	/**
	 * Shows a fixed message that the bank is not supported on mobile, with no action on confirm.
	 */
	public void showNotSupportBank(){
		MyNoteDialog myDialog = new MyNoteDialog(this);
		 myDialog.setTitle(null);
		 myDialog.setMsg(getString(R.string.lib_mobile_not_support));
		 myDialog.setOkListenter(new MyNoteDialog.OkBtnListenter() {
			  @Override
			  public void okListenter(View v) {
			  }
		 });
		 myDialog.show();
	}


}
