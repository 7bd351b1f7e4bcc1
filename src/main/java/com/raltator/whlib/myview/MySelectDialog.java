/*
 * Two-button choice dialog that stores a title, a message, two button texts and two listeners
 * through setters, then builds and shows a new AlertDialog on every show call. Null or empty title
 * and button texts get fixed defaults at show time, and those defaults are written back into the
 * fields. Each button routes to its own optional listener, while dismissing by back press or an
 * outside touch calls neither.
 */
package com.raltator.whlib.myview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.raltator.whlib.R;

public class MySelectDialog extends Dialog{
	private String title;
	private String msg;
	private OkBtnListenter okListenter;
	private NoBtnListenter noListenter;
	private Context context;
	private String okBtnTxt;
	private String noBtnTxt;
	public MySelectDialog(Context context) {
		super(context, R.style.lib_dialog);
		this.context=context;
	}
	public MySelectDialog(Context context, int theme) { 
		super(context, theme); 
		this.context=context;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


	public void setTitle(String title) {
		// Stored as given; the default title is applied only when show runs.
		this.title = title;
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
	public NoBtnListenter getNoListenter() {
		return noListenter;
	}


	public void setNoListenter(NoBtnListenter noListenter) {
		this.noListenter = noListenter;
	}
	public interface NoBtnListenter{
		public void noListenter(View v);
	}
	
	public String getOkBtnTxt() {
		return okBtnTxt;
	}
	public void setOkBtnTxt(String okBtnTxt) {
		this.okBtnTxt = okBtnTxt;
	}


	public String getNoBtnTxt() {
		return noBtnTxt;
	}
	public void setNoBtnTxt(String noBtnTxt) {
		this.noBtnTxt = noBtnTxt;
	}
	
	public void show(){
		AlertDialog.Builder builder= new AlertDialog.Builder(context);
		if(msg!=null)
		builder.setMessage(msg);
		title=title==null ||"".equals(title)?"提醒":title;
		builder.setTitle(title);
		// For example, if no text was set, both fields hold the default labels after the first
		// show, so later getters return those labels instead of null.
		okBtnTxt=okBtnTxt==null ||"".equals(okBtnTxt)?"是":okBtnTxt;
		noBtnTxt=noBtnTxt==null ||"".equals(noBtnTxt)?"否":noBtnTxt;
		builder.setPositiveButton(okBtnTxt, new DialogInterface.OnClickListener() { 
		               public void onClick(DialogInterface dialog, int which) { 
		            	   if(okListenter!=null){
		            		   // Receives a new blank View made from the context, not the button.
		            		   okListenter.okListenter(new View(context));
		            	   }
		               } 
		
		}).setNegativeButton(noBtnTxt, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(noListenter!=null){
					noListenter.noListenter(new View(context));
				}
			}
		});
		builder.show();
	}

}
