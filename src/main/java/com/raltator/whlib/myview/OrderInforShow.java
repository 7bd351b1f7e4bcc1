/*
 * Order summary panel that fills three label and value rows from a payment-channel response body
 * and lets the user fold or unfold the detail rows. setVaule stores the body and copies its fields
 * into the inflated views. A tap on the arrow shows or hides the first label, the merchant row and
 * the third label together and swaps the arrow image. The isUnfold flag starts false, so the first
 * tap shows the rows.
 */
package com.raltator.whlib.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.whlib.R;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.tools.SpannableTool;

public class OrderInforShow extends RelativeLayout implements View.OnClickListener {
private TextView label1;
private TextView label3;
private PayChannelSelectedRes.Body bodyValue;
private ImageView unfoldArrowImageView;
private boolean isUnfold=false;
private LinearLayout merchantNameL;
private Context context;
private int skipPayPassType;
	
public OrderInforShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalter.inflate(R.layout.lib_orderinfor_show, this, true);
		
		unfoldArrowImageView=(ImageView) findViewById(R.id.unfoldArrow);
		// The panel handles this click itself and picks the action by view id in onClick.
		unfoldArrowImageView.setOnClickListener(this);
		label1=(TextView) findViewById(R.id.label1);
		label3=(TextView) findViewById(R.id.label3);
		merchantNameL=(LinearLayout) findViewById(R.id.merchantNameL);
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.unfoldArrow) {
			unfoldCtr();
		}
	}

	public void setVaule(PayChannelSelectedRes.Body body){
		// The body must be non-null, because initValue reads from it at once.
		this.bodyValue=body;
		initValue();
	}
	/**
	 * 填充值
	 */
	private void initValue(){
		skipPayPassType=bodyValue.getSkipPayPassType();
		TextView goodsNameText=(TextView) findViewById(R.id.goodsName);
		goodsNameText.setText(bodyValue.getLine1Value());
		TextView label1Text=(TextView) findViewById(R.id.label1);
		label1Text.setText(bodyValue.getLine1Label());
		TextView merchantNameText=(TextView) findViewById(R.id.merchantName);
		merchantNameText.setText(bodyValue.getLine2Value());
		TextView label2Text=(TextView) findViewById(R.id.label2);
		label2Text.setText(bodyValue.getLine2Label());
		TextView sumText=(TextView) findViewById(R.id.sum);
		// The third value is run through SpannableTool formatting before it is shown in the sum
		// view, instead of being set as plain text.
		sumText.setText(SpannableTool.orderMeonyMf(SpannableTool.getSpannableCtr(bodyValue.getLine3Value())));
		TextView label3Text=(TextView) findViewById(R.id.label3);
		label3Text.setText(bodyValue.getLine3Label());
		// The preauth row is only ever made visible here; a body with any other flag leaves the
		// row's current visibility as it is.
		if("1".equals(bodyValue.getPreauthFlag())){
			findViewById(R.id.preauthL).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 控制展开与收起
	 */
	private void unfoldCtr(){
		ImageView image = (ImageView) findViewById(R.id.unfoldArrow);
		// The folded state uses GONE, so the hidden rows take no space.
		if (isUnfold) {
			label1.setVisibility(View.GONE);
			merchantNameL.setVisibility(View.GONE);
			label3.setVisibility(View.GONE);
			image.setImageResource(R.drawable.lib_unfold_arrow);
		} else {
			label1.setVisibility(View.VISIBLE);
			merchantNameL.setVisibility(View.VISIBLE);
			label3.setVisibility(View.VISIBLE);
			image.setImageResource(R.drawable.lib_fold_arrow);
		}
		// Flipped only after the views change, so the branch above reads the state from before
		// this tap.
		isUnfold = !isUnfold;
	}

}
