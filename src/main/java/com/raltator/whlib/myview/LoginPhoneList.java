/*
 * Builds a vertical list of phone number rows, each with a delete icon, and forwards taps on a row
 * or its icon to one ClickPhoneNumber callback. setItems rebuilds the rows from scratch on every
 * call. A row and its icon share the row's index as their id, and their tags tell them apart.
 */
package com.raltator.whlib.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.whlib.R;

import java.util.ArrayList;

public class LoginPhoneList extends LinearLayout implements View.OnClickListener
{

	private ArrayList<View> views = new ArrayList<View>();

	public String DELETE = "delete";
	public String SELECT = "select";

	public LoginPhoneList(Context context)
	{
		super(context);
	}

	public LoginPhoneList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private ClickPhoneNumber clickPhoneNumber;

	public ClickPhoneNumber getClickPhoneNumber()
	{
		return clickPhoneNumber;
	}

	public void setClickPhoneNumber(ClickPhoneNumber clickPhoneNumber)
	{
		this.clickPhoneNumber = clickPhoneNumber;
	}
	

	public void setItems(Context context,ArrayList<String> phoneArrayList)
	{
		// Old rows are removed before the new ones are added, so repeated calls replace the list
		// instead of stacking a second one.
		if(views.size() > 0)
		{
			views.clear();
			removeAllViews();
		}
		int lastIndex = phoneArrayList.size() - 1;
		this.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < phoneArrayList.size(); i++)
		{
			LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View phoneRow = factory.inflate(R.layout.lib_login_phone_list, null);
			TextView phoneNumberText;
			ImageView deleteLogo;
			// The last row is checked before the first, so a list with a single number gets the
			// bottom background; the last row also switches to the second set of number and icon
			// views.
			if (i == lastIndex)
			{
				phoneRow.setBackgroundResource(R.drawable.lib_select_card_bottom_bg);
				phoneNumberText = (TextView) phoneRow.findViewById(R.id.phoneNumber2);
				deleteLogo = (ImageView) phoneRow.findViewById(R.id.deleteLogo2);
				phoneRow.findViewById(R.id.phoneNumber).setVisibility(View.GONE);
				phoneRow.findViewById(R.id.deleteLogo).setVisibility(View.GONE);
				phoneRow.findViewById(R.id.phoneNumber2).setVisibility(View.VISIBLE);
				phoneRow.findViewById(R.id.deleteLogo2).setVisibility(View.VISIBLE);
			} else if (i == 0)
			{
				phoneRow.setBackgroundResource(R.drawable.lib_select_card_top_bg);
				phoneNumberText = (TextView) phoneRow.findViewById(R.id.phoneNumber);
				deleteLogo = (ImageView) phoneRow.findViewById(R.id.deleteLogo);
			} else
			{
				phoneRow.setBackgroundResource(R.drawable.lib_select_card_center_bg);
				phoneNumberText = (TextView) phoneRow.findViewById(R.id.phoneNumber);
				deleteLogo = (ImageView) phoneRow.findViewById(R.id.deleteLogo);
			}

			phoneNumberText.setText(phoneArrayList.get(i));

			// Both views get index i; the "select" or "delete" tag tells which of them was tapped.
			deleteLogo.setId(i);
			phoneRow.setId(i);

			phoneRow.setTag(SELECT);
			deleteLogo.setTag(DELETE);

			deleteLogo.setOnClickListener(this);
			phoneRow.setOnClickListener(this);
			views.add(phoneRow);
			this.addView(phoneRow);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (clickPhoneNumber != null)
		{
			// Called for both select and delete taps, despite its name, with the index and the
			// tag.
			clickPhoneNumber.deletePhoneNumber(view.getId(), (String) view.getTag());
		}
	}

	public interface ClickPhoneNumber
	{
		public void deletePhoneNumber(int index, String tag);
	}

}
