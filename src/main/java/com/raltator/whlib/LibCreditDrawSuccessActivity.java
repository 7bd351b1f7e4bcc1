/*
 * Shows the result screen after a credit-account payment, filling credit limit, available balance
 * and due date from the response body passed in the Intent. init picks which notices to show from
 * two flags, the Intent's creditAcctEnabled and the body's creditBalanceEnough. setAmountNote and
 * balanceEnoughShow then color the amount parts of the note strings at fixed character offsets.
 * The back key and the back button both clear StaticVariable.LOGIN_FALG and call notifyQuit with
 * the same code.
 */
package com.raltator.whlib;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltator.whlib.data.GetCreditOrderInfoRes;
import com.raltator.whlib.data.StaticVariable;

/**
 * 信用账户付款，成功界面
 */
public class LibCreditDrawSuccessActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	/**
	 * Response body from the previous screen; init reads it with no null check, so the "body"
	 * extra must always be supplied.
	 */
	private GetCreditOrderInfoRes.Body body;
	private TextView usereDcredit, creditLimit;
	private TextView amountNoteView;
	private TextView succNoteView;
	private String line1Value;
	
	private TextView creditLimitValue;
	private TextView usereDcreditValue;
	private TextView overDateValue;
	
	private String creditBalance;
	private String creditAcctEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_credite_draw_success_activity);
		body = (GetCreditOrderInfoRes.Body) getIntent().getSerializableExtra("body");
		// line1Value is the order amount text; setAmountNote and balanceEnoughShow use its length
		// to place the colored spans.
		line1Value = getIntent().getStringExtra("line1Value");
		creditAcctEnabled = getIntent().getStringExtra("creditAcctEnabled");
		init();

	}

	private void init() {
		creditLimit = (TextView) findViewById(R.id.creditLimit);
		usereDcredit = (TextView) findViewById(R.id.usereDcredit);
		
		creditLimitValue = (TextView) findViewById(R.id.creditLimitValue);
		usereDcreditValue = (TextView) findViewById(R.id.usereDcreditValue);
		overDateValue = (TextView) findViewById(R.id.overDateValue);
		
		creditLimitValue.setText(body.getCreditBalance() + getString(R.string.lib_yuan));//信用授信额度
		usereDcreditValue.setText(body.getBalance() + getString(R.string.lib_yuan));//信用可用额度
		overDateValue.setText(body.getDueDate());//到期还款日期
		
		
		
		succNoteView = (TextView) findViewById(R.id.succNote);
		amountNoteView = (TextView) findViewById(R.id.amountNote);

		usereDcredit.setText(getString(R.string.lib_available_limit));
		creditLimit.setText(getString(R.string.lib_commercial_available_limit));

		
		//代表需要展示商户文案
		if("0".equals(creditAcctEnabled)||"0".equals(body.getCreditAcctEnabled())){
			
			findViewById(R.id.goToNote).setVisibility(View.VISIBLE);//首先，展示商户文案区域
			
			String amountNotes;
			
			// "0" means the credit balance is not enough: the note ends with the yuan unit, and
			// the not-enough block and its divider are shown.
			if("0".equals(body.getCreditBalanceEnough())){//余额不足
				amountNotes = getString(R.string.lib_order_amount) + line1Value + getString(R.string.lib_credit_amount) + body.getLimit() + getString(R.string.lib_yuan);
				
				findViewById(R.id.creditNotEnough).setVisibility(View.VISIBLE);
				findViewById(R.id.credite_not_enough_note).setVisibility(View.VISIBLE);
				findViewById(R.id.fengeXian).setVisibility(View.VISIBLE);
				
			}else{//余额充足
				amountNotes = getString(R.string.lib_order_amount) + line1Value + getString(R.string.lib_credit_amount) +  body.getLimit() + getString(R.string.lib_remain_repayment);
			}
			
			setAmountNote(amountNotes);
		}
		if("1".equals(body.getCreditBalanceEnough())){// 余额充足
			
			// True unless both flags are "0", so when both are "0" the note set in the block above
			// is kept. When only one is "0", the same note is built again here.
			if(!"0".equals(creditAcctEnabled)||!"0".equals(body.getCreditAcctEnabled())){
				String amountNotes = getString(R.string.lib_order_amount) + line1Value + getString(R.string.lib_credit_amount) + body.getLimit() + getString(R.string.lib_remain_repayment);
				setAmountNote(amountNotes);
			}
			
			
			balanceEnoughShow();
			// Hidden explicitly so the enough case never shows the not-enough block.
			findViewById(R.id.creditNotEnough).setVisibility(View.GONE);
			
		} else if("0".equals(body.getCreditBalanceEnough())){
			// In the not-enough case the success line is a fixed string with no amount, so
			// balanceEnoughShow is not called.
			succNoteView.setText(getString(R.string.lib_draw_seccess));
		}
		
		findViewById(R.id.backBtn).setOnClickListener(this);
	}

	/**
	 * Offsets assume lib_order_amount is 4 characters and that lib_order_amount plus
	 * lib_credit_amount total 13. For example, with line1Value "100.00" (6 chars) the amount span
	 * covers 4 to 10, and a limit of "500" is colored from 19 to 22.
	 */
	public void setAmountNote(String amountNote){
		SpannableStringBuilder builder = new SpannableStringBuilder(amountNote);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffeca723);
		builder.setSpan(redSpan, 4,
				4 + line1Value.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan limitSpan = new ForegroundColorSpan(0xffeca723);
		builder.setSpan(limitSpan, 13 + line1Value.length(), 13 + line1Value.length() + body.getLimit().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountNoteView.setText(builder);
	}
	
	/**
	 * The span starts at 4, which assumes lib_success_pay is 4 characters. An amount "88.5" is
	 * colored from 4 to 8, leaving the yuan suffix uncolored.
	 */
	public void balanceEnoughShow(){
		String amount = new StringBuilder().append(getString(R.string.lib_success_pay)).append(line1Value).append(getString(R.string.lib_yuan))
		.toString();
		
		SpannableStringBuilder succNote = new SpannableStringBuilder(amount);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffeca723);
		succNote.setSpan(redSpan, 4, 4 + line1Value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		succNoteView.setText(succNote);
	}
	

	@Override
	public void netRequestRes(String type, Object obj) {
		super.netRequestRes(type, obj);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is still passed to super after notifyQuit, so default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StaticVariable.LOGIN_FALG = false;
			notifyQuit(100000, null);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View btn) {
		int id = btn.getId();
		if (R.id.backBtn == id) {
			StaticVariable.LOGIN_FALG = false;
			notifyQuit(100000, null);
		}
	}

}
