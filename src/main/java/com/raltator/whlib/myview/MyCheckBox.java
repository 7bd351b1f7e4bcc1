/*
 * Custom check box built from an inflated layout in which the inner button shows one of two
 * drawable ids depending on state. A tap on either the container or the button flips the flag,
 * swaps the background and then notifies the listener. setChecked changes the state and drawable
 * without notifying anyone. Both drawable ids start at 0, so they must be supplied through the
 * setters before the two states look different.
 */
package com.raltator.whlib.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.raltator.whlib.R;

public class MyCheckBox extends RelativeLayout{
	private Button checkBtn;
	private boolean isChecked;
	private OnCheckListener checkListener;
	/**
	 * Resource id for the unchecked state; it stays 0 until set, and a background resource of 0
	 * clears the button background.
	 */
	private int check_box;
	private int check_box_checked;
public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
public MyCheckBox(Context context) {
		super(context);
		init();
}
	private void init(){
		LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalter.inflate(R.layout.lib_check_box, this, true);
		checkBtn=(Button) findViewById(R.id.checkBtn);
		setClick();
	}
	
	private void setClick(){
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flipping first lets both the drawable choice and the listener see the new state.
				isChecked=!isChecked;
				if(isChecked){
					checkBtn.setBackgroundResource(check_box_checked);
				}else{
					checkBtn.setBackgroundResource(check_box);
				}
				if(checkListener!=null){
					checkListener.checkListener(isChecked);
				}
			}
		});
		// The inner button consumes its own taps, so the container listener would not fire for it
		// and it needs the same toggle.
		checkBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isChecked=!isChecked;
				if(isChecked){
					checkBtn.setBackgroundResource(check_box_checked);
				}else{
					checkBtn.setBackgroundResource(check_box);
				}
				if(checkListener!=null){
					checkListener.checkListener(isChecked);
				}
			}
		});
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		// Unlike a tap, this does not call the listener.
		this.isChecked=isChecked;
		if(isChecked){
			checkBtn.setBackgroundResource(check_box_checked);
		}else{
			checkBtn.setBackgroundResource(check_box);
		}
	}
	// Hides the whole box, so it can no longer be tapped.
	public void setInvisible() {
		setVisibility(View.INVISIBLE);
	}
	public interface OnCheckListener{
		public void checkListener(boolean isChecked);
	}

	public OnCheckListener getCheckListener() {
		return checkListener;
	}

	public void setCheckListener(OnCheckListener checkListener) {
		this.checkListener = checkListener;
	}
	public int getCheck_box() {
		return check_box;
	}

	public void setCheck_box(int check_box) {
		this.check_box = check_box;
		// Applied at once, so an unchecked box shows it before any toggle; the checked drawable
		// only takes effect on the next state change.
		this.checkBtn.setBackgroundResource(check_box);
	}

	public int getCheck_box_checked() {
		return check_box_checked;
	}

	public void setCheck_box_checked(int check_box_checked) {
		this.check_box_checked = check_box_checked;
	}
	
}
