/*
 * One-button notice dialog that is configured through setters and displayed by building a new
 * AlertDialog on each show call, rather than by showing this Dialog itself. Title and button text
 * fall back to fixed defaults when null or empty, and the message is left out when null. The OK
 * listener runs when the positive button is tapped, and the cancel listener runs when the built
 * dialog is cancelled.
 */
package com.raltator.whlib.myview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.raltator.whlib.R;

public class MyNoteDialog extends Dialog{
	private String title;
	private String msg;
	private AlertDialog.Builder builder;
	private OkBtnListenter okListenter;
	private Context context;
	private String okBtnTxt;
	private CancelListenter cancelListenter;
	public MyNoteDialog(Context context) {
		super(context, R.style.lib_dialog);
		this.context=context;
	}
	public MyNoteDialog(Context context, int theme) { 
		super(context, theme); 
		this.context=context;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public void setTitle(String title) {
		// A null or empty title becomes the default; show applies the same rule when setTitle was
		// never called.
		this.title = title==null || "".equals(title)?"提醒":title;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}


	public OkBtnListenter getOkListenter() {
		return okListenter;
	}


	public void setOkListenter(OkBtnListenter okListenter) {
		this.okListenter = okListenter;
	}
	public interface OkBtnListenter{
		public void okListenter(View v);
	}
	
	public String getOkBtnTxt() {
		return okBtnTxt;
	}
	public void setOkBtnTxt(String okBtnTxt) {
		this.okBtnTxt = okBtnTxt;
	}
	
	public void show(){
		builder= new AlertDialog.Builder(context);
		// With a null message the dialog has no message area.
		if(msg!=null)
		builder.setMessage(msg);
		title=title==null ||"".equals(title)?"提醒":title;
		builder.setTitle(title);
		okBtnTxt=okBtnTxt==null ||"".equals(okBtnTxt)?"确认":okBtnTxt;
		builder.setPositiveButton(okBtnTxt, new DialogInterface.OnClickListener() { 
		               public void onClick(DialogInterface dialog, int which) { 
		            	   if(okListenter!=null){
		            		   // The callback receives a new blank View made from the context, not
		            		   // the tapped button.
		            		   okListenter.okListenter(new View(context));
		            	   }
		               } 
		
		}).setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Runs on back press or an outside touch; tapping the positive button dismisses
				// the dialog rather than cancelling it, so that tap does not reach here.
				if(cancelListenter!=null){
					cancelListenter.cancelListenter(new View(context));
				}
			}
		});
		builder.show();
	}

	public CancelListenter getCancelListenter() {
		return cancelListenter;
	}
	public void setCancelListenter(CancelListenter cancelListenter) {
		this.cancelListenter = cancelListenter;
	}
	public interface CancelListenter{
		public void cancelListenter(View v);
	}

}
