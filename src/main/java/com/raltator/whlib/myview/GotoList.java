/*
 * Shows a column of tappable links, each an arrow icon followed by the link text, and turns a tap
 * into a message for the caller's Handler. showGotoInfo must run first, because it stores the
 * links and the handler that onClick and goToPay read. Each row's view id is its index in the
 * links list, and goToPay uses that id to look up the link.
 */
package com.raltator.whlib.myview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.whlib.R;
import com.raltator.whlib.data.PayChannelSelectedRes;

import java.util.ArrayList;

public class GotoList extends LinearLayout implements View.OnClickListener
{
	private Handler handler;
    public class PayUrl
    {

        public static final String PHONE_RECHARGE = "1";

        public static final String WATER_PAY = "2";

        public static final String ELECTRIC_PAY = "3";

        public static final String GAS_PAY = "4";
        
        public static final String TRANSFER_ACCOUNT = "5";
    }

	private ArrayList<PayChannelSelectedRes.Links> links;

	public GotoList(Context context)
	{
		super(context);
	}

	public GotoList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Padding and text size are set in code, and each call adds one more container to this view.
	 */
	public void showGotoInfo(Context context, final ArrayList<PayChannelSelectedRes.Links> links, Handler handler)
	{
		this.handler = handler;
		this.links = links;
		LinearLayout lin1 = new LinearLayout(context);
		lin1.setOrientation(LinearLayout.VERTICAL);
		lin1.setPadding(10, 10, 10, 10);
		TextView[] tvArray = new TextView[links.size()];
		ImageView[] imArray = new ImageView[links.size()];
		LinearLayout[] lin2Array = new LinearLayout[links.size()];

		for (int i = 0; i < links.size(); i++)
		{
			lin2Array[i] = new LinearLayout(context);
			imArray[i] = new ImageView(context);
			imArray[i].setImageResource(R.drawable.lib_link_arrow);
			tvArray[i] = new TextView(context);
			tvArray[i].setText(links.get(i).getText());
			tvArray[i].setPadding(10, 0, 0, 0);
			tvArray[i].setTextColor(0xff2081bf);
			imArray[i].setPadding(0, 10, 0, 0);
			tvArray[i].setTextSize(16f);
			lin2Array[i].addView(imArray[i]);
			lin2Array[i].addView(tvArray[i]);
			lin2Array[i].setId(i);
			lin2Array[i].setOnClickListener(this);
			lin2Array[i].setPadding(0, 20, 0, 0);
			lin1.addView(lin2Array[i]);
		}

		this.addView(lin1);
	}

	@Override
	public void onClick(View view)
	{
		goToPay(view.getId());
	}
	
	/**
	 * Maps the tapped link's url code, "1" to "5", to a fixed channel id and posts it as
	 * message.obj with what set to 1; any other code sends an empty string.
	 */
	public void goToPay(int poistion)
	{
		final String code = links.get(poistion).getUrl();
		String channelId = "";
		if (PayUrl.PHONE_RECHARGE.equals(code))
		{
			channelId = "10000001";
		} else if (PayUrl.WATER_PAY.equals(code))
		{
			channelId = "10000002";
		} else if (PayUrl.ELECTRIC_PAY.equals(code))
		{
			channelId = "10000003";
		} else if (PayUrl.GAS_PAY.equals(code))
		{
			channelId = "10000004";
		}
		else if(PayUrl.TRANSFER_ACCOUNT.equals(code))
		{
			channelId = "10000005";
		}
		// The receiving Handler has to cast obj back to a String to read the channel id.
		Message message = new Message();
		message.what = 1;
		message.obj = channelId;
		handler.sendMessage(message);
	}
}
