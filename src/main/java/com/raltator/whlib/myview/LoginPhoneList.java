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

/**
 * Vertical list of phone numbers, each row with a delete icon.
 */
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
		// Each call replaces the rows built by the previous call.
		if(views.size() > 0)
		{
			views.clear();
			removeAllViews();
		}
		int j = phoneArrayList.size() - 1;
		this.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < phoneArrayList.size(); i++)
		{
			LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mAddcard = factory.inflate(R.layout.lib_login_phone_list, null);
			TextView phoneNumberText;
			ImageView deleteLogo;
			// The last index is checked before 0, so a one-item list gets the bottom style. The
			// last row uses the alternate phoneNumber2 and deleteLogo2 views instead of the
			// default ones.
			if (i == j)
			{
				mAddcard.setBackgroundResource(R.drawable.lib_select_card_bottom_bg);
				phoneNumberText = (TextView) mAddcard.findViewById(R.id.phoneNumber2);
				deleteLogo = (ImageView) mAddcard.findViewById(R.id.deleteLogo2);
				mAddcard.findViewById(R.id.phoneNumber).setVisibility(View.GONE);
				mAddcard.findViewById(R.id.deleteLogo).setVisibility(View.GONE);
				mAddcard.findViewById(R.id.phoneNumber2).setVisibility(View.VISIBLE);
				mAddcard.findViewById(R.id.deleteLogo2).setVisibility(View.VISIBLE);
			} else if (i == 0)
			{
				mAddcard.setBackgroundResource(R.drawable.lib_select_card_top_bg);
				phoneNumberText = (TextView) mAddcard.findViewById(R.id.phoneNumber);
				deleteLogo = (ImageView) mAddcard.findViewById(R.id.deleteLogo);
			} else
			{
				mAddcard.setBackgroundResource(R.drawable.lib_select_card_center_bg);
				phoneNumberText = (TextView) mAddcard.findViewById(R.id.phoneNumber);
				deleteLogo = (ImageView) mAddcard.findViewById(R.id.deleteLogo);
			}

			phoneNumberText.setText(phoneArrayList.get(i));

			// The row and its delete icon share id i. The tag, SELECT or DELETE, tells the
			// callback which one was clicked.
			deleteLogo.setId(i);
			mAddcard.setId(i);

			mAddcard.setTag(SELECT);
			deleteLogo.setTag(DELETE);

			deleteLogo.setOnClickListener(this);
			mAddcard.setOnClickListener(this);
			views.add(mAddcard);
			this.addView(mAddcard);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (clickPhoneNumber != null)
		{
			// Called for both row clicks and delete clicks, with the tag telling them apart.
			clickPhoneNumber.deletePhoneNumber(view.getId(), (String) view.getTag());
		}
	}

	public interface ClickPhoneNumber
	{
		public void deletePhoneNumber(int index, String tag);
	}

}
