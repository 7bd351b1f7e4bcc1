/*
 * Modal wait dialog that shows a rotating image while work is in progress. onCreate inflates the
 * layout and loads the rotation animation, show reattaches it after the dialog appears, and
 * dismiss clears it. The one-argument constructor applies the lib_dialog style.
 */
package com.raltator.whlib.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.raltator.whlib.R;

/**
 * 等待对话框
 * 
 */
public class WaitDialog extends Dialog{
	private Context context;
	private ImageView circleImg;
	private Animation animation;
	
	public WaitDialog(Context context) {
		super(context, R.style.lib_dialog);
		this.context = context;
	}
	
	public WaitDialog(Context context, int theme){
        super(context, theme);
        this.context = context; 
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_wait_dialog);
		circleImg = (ImageView)findViewById(R.id.circleImg);
		animation = AnimationUtils.loadAnimation(context, R.anim.lib_wait_rotate);
		circleImg.setAnimation(animation);
	}
	
	/**
	 * Safe only after super.show(), which runs onCreate on the first show and assigns circleImg.
	 */
	private void showAnimation() {
		circleImg.setAnimation(animation);
	}

	public void setMsg(String msg){
	}
	
	public void show() {
		super.show();
		// Reattaching on every show restarts the rotation that dismiss cleared.
		showAnimation();
	}
	
	/**
	 * Clearing the animation stops the rotation while the dialog is hidden. A dialog never shown
	 * has no image yet.
	 */
	public void dismiss() {
		super.dismiss();
		if (circleImg != null)
			circleImg.clearAnimation();
	}
}
