/*
 * Countdown banner that shows the remaining payment time and reports expiry to a caller's Handler.
 * setRemainTime replaces any running CountDown and registers this view as its listener. On each
 * tick the remaining seconds are formatted by secToTime into the prompt text. When the count ends,
 * the view hides itself and sends ORDER_EXPIRE.
 */
package com.raltator.whlib.myview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.whlib.R;
import com.raltator.whlib.tools.CountDown;

public class PayRemainTime extends LinearLayout implements CountDown.OnCountDownListener{
	/**
	 * Message code sent to the supplied handler when the countdown finishes.
	 */
	public static final int ORDER_EXPIRE=80002;
	private Context context;
	private TextView pay_nction_time;
	private Handler handler;
	private CountDown countDown;
	public PayRemainTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		innt();
	}

	private void innt(){
		LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalter.inflate(R.layout.lib_pay_remain_time, this, true);
		pay_nction_time=(TextView) findViewById(R.id.pay_nction_time);
	}
	/**
	 * 开始倒计时
	 * @param totaltime
	 */
	public void setRemainTime(int totaltime,Handler mhandler){
		handler=mhandler;
		// 再次设置时先停止上一次的倒计时
		if (countDown != null)
			countDown.cancel();
		countDown=new CountDown(totaltime);
		countDown.runTime(1000);
		countDown.setListener(this);
	}
	public static String secToTime(int time) {  
        String timeStr = null;  
        int hour = 0;  
        int minute = 0;  
        int second = 0;  
        // For example, 3725 s gives 62 minutes, so the hour branch yields 1 h, 2 min and 5 s,
        // formatted as 01, 02 and 05 with unit suffixes; 75 s gives 01 and 15, and 42 s gives 42
        // alone.
        minute = time / 60;  
        if (minute < 1) {  
            second = time;  
            timeStr = unitFormat(second)+"秒";  
        } else if (minute < 60) {  
            second = time % 60;  
            timeStr = unitFormat(minute) +"分"+ ":"+unitFormat(second)+"秒";  
        } else {  
            hour = minute / 60;  
            minute = minute % 60;  
            second = time - hour * 3600 - minute * 60;  
            timeStr = unitFormat(hour)+"时" + ":"  
          + unitFormat(minute)+"分"+ ":" +unitFormat(second)+"秒";  
        }  
        return timeStr;  
    }  
  
    public static String unitFormat(int i) {  
        String retStr = null;  
        // Pads 0 to 9 to two digits; negative values and values of 10 or more come back as plain
        // numbers.
        if (i >= 0 && i < 10)  
            retStr = "0" + Integer.toString(i);  
        else  
            retStr = "" + i;  
        return retStr;  
    }  
	@Override
	public void onCountDownFinished() {
		PayRemainTime.this.setVisibility(View.GONE);
		// The handler must have been set through setRemainTime, the only place it is assigned.
		handler.sendEmptyMessage(ORDER_EXPIRE);
	}
	@Override
	public void onCountDownRun(int maxNum, int remainNum) {
		pay_nction_time.setText(nctionTime(PayRemainTime.secToTime(remainNum)));
	}
	public String nctionTime(String time){
		return "请在"+time+"内完成付款！";
	}
}
