/*
 * Compound input field made of a label, an EditText, a clear button and an optional side button,
 * all inflated from one layout. init wires up the views and listeners first, and the attribute
 * constructor then applies the XML styleable values. The field background switches between the
 * normal and selected resources as focus changes. The clear button appears only while clearing is
 * turned on, the field is enabled and it holds text. Callers reach the text, cursor, hint and side
 * button through thin setters.
 */
package com.raltator.whlib.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.whlib.R;
import com.raltator.whlib.data.MyInputType;
import com.raltator.whlib.data.ResMap;

public class InputText extends RelativeLayout implements View.OnClickListener
{
	private TextView label;

	private EditText editText;

	private Button clearbtn;

	private RelativeLayout layout;

	private Button btn;

	private int nomalBg = R.drawable.lib_input_bg;

	private int selectBg = R.drawable.lib_input_select_bg;
	
	private int btnBg = 0;
	
	private boolean clear = false;

	public InputText(Context context)
	{
		super(context);
		init();
	}

	/**
	 * init has to run before the attributes are read, because each attribute writes into the
	 * inflated child views.
	 */
	public InputText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
		// 取得这个自定义组件的布局属性
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyView);

		boolean isClearText = array.getBoolean(R.styleable.MyView_lib_clear, false);
		if(isClearText)
		{
			this.setClear(true);
		}
		
		String labels = array.getString(R.styleable.MyView_lib_textLabel);
		if (labels != null && !"".equals(labels))
		{
			label.setText(labels);
		}

		String hit = array.getString(R.styleable.MyView_lib_hit);
		if (hit != null && !"".equals(hit))
		{
			editText.setHint(hit);
		}

		// Unlike the other attributes, lib_nomalBg and lib_selectBg have no null or empty check, so
		// the XML has to set both resource names.
		nomalBg = ResMap.valueOf(array.getString(R.styleable.MyView_lib_nomalBg)).getId();

		selectBg = ResMap.valueOf(array.getString(R.styleable.MyView_lib_selectBg)).getId();

		String type = array.getString(R.styleable.MyView_lib_inputTyped);

		if (type != null && !"".equals(type))
		{
			editText.setInputType(MyInputType.valueOf(type).getType());
		}
		
		String maxLength = array.getString(R.styleable.MyView_lib_length);
		
		if(maxLength != null && !"".equals(maxLength))
		{
			// Replaces any existing filters with a single length limit; a non-numeric value makes
			// parseInt throw NumberFormatException.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.parseInt(maxLength)) });   
		}
		
		// The side button is changed only when lib_inputBtn is exactly "visible". Otherwise it
		// keeps its layout visibility.
		if("visible".equals(array.getString(R.styleable.MyView_lib_inputBtn)))
		{
			btn.setVisibility(View.VISIBLE);
			String btnBgS = array.getString(R.styleable.MyView_lib_btnBg);
			if(btnBgS != null && !"".equals(btnBgS))
			{
				btnBg = ResMap.valueOf(btnBgS).getId();
				btn.setBackgroundResource(btnBg);
			}
		}
		array.recycle();
	}

	private void init()
	{
		LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.lib_input_text, this, true);
		editText = (EditText) findViewById(R.id.editText);
		editText.setHintTextColor(0xffbbbbbb);
		layout = (RelativeLayout) findViewById(R.id.layout);
		label = (TextView) findViewById(R.id.label);
		btn = (Button) findViewById(R.id.btn);
		clearbtn = (Button) findViewById(R.id.clearbtn);
		clearbtn.setOnClickListener(this);
		editText.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				// A disabled field keeps the normal background even when focused, and the outside
				// listener is notified only while the field is enabled.
				if (hasFocus && editText.isEnabled())
				{
					layout.setBackgroundResource(selectBg);
				} else
				{
					layout.setBackgroundResource(nomalBg);
				}

				if (onFocusChange != null && editText.isEnabled())
				{
					onFocusChange.onFocusChange(view, hasFocus);
				}
			}
		});
		
		editText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This check runs only when the text changes, so turning clearing on while text is
				// already present shows no button until the text next changes.
				if(clear && editText.isEnabled() && editText.getText().length() > 0)
				{
					clearbtn.setVisibility(View.VISIBLE);
				}
				else
				{
					clearbtn.setVisibility(View.GONE);
				}
				
			}
			
		});
	}

	public String getText()
	{
		// Returns an empty string rather than null when there is no field.
		return editText == null ? "" : editText.getEditableText().toString();
	}

	public void setText(String text)
	{
		if (editText != null)
			editText.setText(text);
	}

	public void addWatcher(TextWatcher dec)
	{
		if (editText != null)
			editText.addTextChangedListener(dec);
	}
	
	public int getSelectionStart()
	{
		return editText.getSelectionStart();
	}
	
	public void setSelection(int selection)
	{
		editText.setSelection(selection);
	}
	
	/**
	 * Puts the cursor at the length of textVlue, so the string must be no longer than the field's
	 * current text.
	 */
	public void setEndtion(String textVlue){
		int selection = textVlue.length();
		editText.setSelection(selection);
	}
	
	/**
	 * Disabling hides the clear button and sets the disabled background; enabling again leaves
	 * that background in place until the next focus change resets it.
	 */
	public void enabled(boolean enable)
	{
		if (editText != null)
		{
			editText.setEnabled(enable);
			if (!enable)
			{
				clearbtn.setVisibility(View.GONE);
				layout.setBackgroundResource(R.drawable.lib_input_bg_dis);
			}
		}
	}

	public EditText getEditText()
	{
		return editText;
	}

	public void setLabelText(String text)
	{
		label.setText(text);
	}

	public void setHitValue(String hitValue)
	{
		editText.setHint(hitValue);
	}

	public void setInputType(int inputType)
	{
		editText.setInputType(inputType);
	}

	public void setSingleLine(Boolean bit)
	{
		editText.setSingleLine(bit);
	}
	
	public void setBtnClik(OnClickListener on)
	{
		btn.setOnClickListener(on);
	}

	private OnFocusChange onFocusChange;

	public OnFocusChange getOnFocusChange()
	{
		return onFocusChange;
	}

	public void setOnFocusChange(OnFocusChange onFocusChange)
	{
		this.onFocusChange = onFocusChange;
	}

	public int getBtnBg() {
		return btnBg;
	}

	/**
	 * Stores the id for getBtnBg and applies it to the button at once.
	 */
	public void setBtnBg(int btnBg) {
		this.btnBg = btnBg;
		btn.setBackgroundResource(btnBg);
	}
	
	public void setBtnVisible(int visibility)
	{
		btn.setVisibility(visibility);
	}
	
	
	public boolean isClear() {
		return clear;
	}

	public void setClear(boolean clear) {
		this.clear = clear;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.clearbtn)
		{
			// Clearing the text fires afterTextChanged, which hides the clear button again.
			editText.setText("");
		}
	}

	public interface OnFocusChange
	{
		public void onFocusChange(View v, boolean isFoucs);
	}
	
	
}
