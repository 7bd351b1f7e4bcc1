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

/**
 * Collapsible order summary. It can only be built from XML, since the sole constructor takes
 * AttributeSet.
 */
public class OrderInforShow extends RelativeLayout implements View.OnClickListener {
private TextView label1;
private TextView label3;
private PayChannelSelectedRes.Body bodyValue;
private ImageView unfoldArrowImageView;
/**
 * Starts collapsed. The first arrow tap shows label1, the merchant row and label3.
 */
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

	/**
	 * body must not be null. Its fields are read at once and shown.
	 */
	public void setVaule(PayChannelSelectedRes.Body body){
		this.bodyValue=body;
		initValue();
	}
	/**
	 * 填充值
	 */
	private void initValue(){
		skipPayPassType=bodyValue.getSkipPayPassType();
		TextView v=(TextView) findViewById(R.id.goodsName);
		v.setText(bodyValue.getLine1Value());
		TextView v1=(TextView) findViewById(R.id.label1);
		v1.setText(bodyValue.getLine1Label());
		TextView v2=(TextView) findViewById(R.id.merchantName);
		v2.setText(bodyValue.getLine2Value());
		TextView v3=(TextView) findViewById(R.id.label2);
		v3.setText(bodyValue.getLine2Label());
		TextView v4=(TextView) findViewById(R.id.sum);
		// The line-3 value is formatted through SpannableTool before display.
		v4.setText(SpannableTool.orderMeonyMf(SpannableTool.getSpannableCtr(bodyValue.getLine3Value())));
		TextView v5=(TextView) findViewById(R.id.label3);
		v5.setText(bodyValue.getLine3Label());
		// Only "1" shows the pre-authorisation row. A later body with another flag does not hide
		// it again.
		if("1".equals(bodyValue.getPreauthFlag())){
			findViewById(R.id.preauthL).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 控制展开与收起
	 */
	private void unfoldCtr(){
		ImageView image = (ImageView) findViewById(R.id.unfoldArrow);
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
		// The flag flips after the views change, so isUnfold always describes the state just
		// shown.
		isUnfold = !isUnfold;
	}

}
