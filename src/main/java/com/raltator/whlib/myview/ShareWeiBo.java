/*
 * Share box that pairs a custom check box with a text field: checking the box shows the field and
 * unchecking hides it, and the text is read and written through a getter and a setter.
 */
package com.raltator.whlib.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.raltator.whlib.R;

public class ShareWeiBo extends RelativeLayout {
	private MyCheckBox checkBox;
	private EditText editText;
public ShareWeiBo(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
}

public ShareWeiBo(Context context) {
	super(context);
	init();
} 
private void init(){
	LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	infalter.inflate(R.layout.lib_share_weibo, this, true);
	checkBox=(MyCheckBox) findViewById(R.id.visibleChA);
	editText=(EditText) findViewById(R.id.editText);
	// The drawables are set before setChecked so the checked state has a real resource to display.
	checkBox.setCheck_box(R.drawable.lib_check_box);
	checkBox.setCheck_box_checked(R.drawable.lib_check_box_checked);
	// setChecked does not fire the listener, so the field keeps its layout-defined visibility
	// until the first tap.
	checkBox.setChecked(true);
	checkBox.setCheckListener(new MyCheckBox.OnCheckListener() {
		
		@Override
		public void checkListener(boolean isChecked) {
			if(isChecked){
				editText.setVisibility(View.VISIBLE);
			}else{
				editText.setVisibility(View.GONE);
			}
			
		}
	});
}
public boolean isChecked(){
	return checkBox.isChecked();
}
public String getShareContent(){
	return editText.getText().toString();
}
public void setShareContent(String blog){
	editText.setText(blog);
	// Moves the cursor to the end of the text; blog must be non-null because its length is read.
	editText.setSelection(blog.length());
}
}
