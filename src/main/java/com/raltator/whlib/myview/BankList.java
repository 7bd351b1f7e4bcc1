/*
 * Builds a vertical list of bank card rows for one card type, "debit" or "credit", from
 * PayChannelDetail entries and handles taps on those rows. setCardInfor inflates one hidden row
 * per entry and caches it in that type's list. When there are eight or more entries it appends a
 * "more" row and starts with seven rows shown; onClick then switches between showing every row and
 * showing the first seven, using showViewVisible and showViewGone. Taps on ordinary rows go to the
 * OnClickCard listener with the row's type tag and its index. Debit and credit rows can share one
 * view, and each type keeps its own list, shown count and more-row controls.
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
import com.raltator.whlib.data.PayChannelDetail;

import java.util.ArrayList;

/**
 * 银行卡列表帮助类
 * 
 */
public class BankList extends LinearLayout implements View.OnClickListener
{
	/**
	 * Holds the rows of each type in the order they were added; when a more row exists it is the
	 * last element, and showViewGone relies on that.
	 */
	private ArrayList<View> debitViews;
	private ArrayList<View> creditViews;
	private String Debit = "debit";
	private String Credit = "credit";
	private String DEBIT_MORE = "debitMore";
	private String CREDIT_MORE = "creditMore";
	/**
	 * Number of rows of that type currently shown: 7 when collapsed and the full list size when
	 * expanded; setCardInfor does not reset it.
	 */
	private int debitPostion = 7;
	private int creditPostion = 7;

	private TextView debitAddMore;
	private ImageView debitImageArrow;

	private TextView creditAddMore;
	private ImageView creditImageArrow;

	// 设置了 imageUrl 系统属性时(本机的测试服务器)使用该地址
	private String imageUrl = System.getProperty("imageUrl", "https://static.cdn.example/m/resource/img/ios/");

	private Context context;

	public BankList(Context context)
	{
		super(context);
	}

	public BankList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * type should be "debit" or "credit"; with any other value the rows are still added to this
	 * view, but none are cached or made visible.
	 */
	public void setCardInfor(ArrayList<PayChannelDetail> cardChannelDtlList, String type, Context context)
	{
		this.setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		// 只重置本类型的缓存, 同一视图上另一类型的行仍可展开收起
		if (type.equals(Debit))
			debitViews = new ArrayList<View>();
		else if (type.equals(Credit))
			creditViews = new ArrayList<View>();
		View mAddcard;
		LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 动态填充银行卡信息的列表
		for (int i = 0; i < cardChannelDtlList.size(); i++)
		{
			// 填充选择银行卡列表的每一项
			mAddcard = factory.inflate(R.layout.lib_bank_list_item, null);
			// 添加更多的一行隐藏
			mAddcard.findViewById(R.id.addMoreRelative).setVisibility(View.GONE);
			// 设置背景
			if (i == 0)
			{
				mAddcard.setBackgroundResource(R.drawable.lib_select_card_top_bg);
			}
			else
			{
				mAddcard.setBackgroundResource(R.drawable.lib_select_card_center_bg);
			}
			// 浏览器和手机支持情况
			if ("2".equals(cardChannelDtlList.get(i).getCode()))
			{
				// Code "2" sets both the phone and PC icons and "1" sets only the PC icon; "0"
				// sets the phone icon and keeps the PC icon's space but makes it invisible; other
				// codes leave the icons as the layout defines them.
				ImageView phoneLogo = (ImageView) mAddcard.findViewById(R.id.phoneLogo);
				phoneLogo.setBackgroundResource(R.drawable.lib_mobile_support);
				ImageView pcLogo = (ImageView) mAddcard.findViewById(R.id.pcLogo);
				pcLogo.setBackgroundResource(R.drawable.lib_pc_support);
			} else if ("1".equals(cardChannelDtlList.get(i).getCode()))
			{
				ImageView pcLogo = (ImageView) mAddcard.findViewById(R.id.pcLogo);
				pcLogo.setBackgroundResource(R.drawable.lib_pc_support);
			} else if ("0".equals(cardChannelDtlList.get(i).getCode()))
			{
				ImageView pcLogo = (ImageView) mAddcard.findViewById(R.id.pcLogo);
				pcLogo.setBackgroundResource(R.drawable.lib_pc_support);
				pcLogo.setVisibility(View.INVISIBLE);
				ImageView phoneLogo = (ImageView) mAddcard.findViewById(R.id.phoneLogo);
				phoneLogo.setBackgroundResource(R.drawable.lib_mobile_support);
			}
			// 银行卡名称
			TextView bankName = (TextView) mAddcard.findViewById(R.id.bankName);
			bankName.setText(cardChannelDtlList.get(i).getChannelName());
			// 银行卡logo
			NetworkImageView bankLogo = (NetworkImageView) mAddcard.findViewById(R.id.bankLogo);
			bankLogo.fetchImage(imageUrl + cardChannelDtlList.get(i).getChannelCode() + ".png");
			// 隐藏item
			mAddcard.setVisibility(View.GONE);
			// 为item添加id
			mAddcard.setId(i);
			// The id is the row's index in the input list and the tag is its type, so onClick can
			// tell apart a debit row and a credit row that share an index.
			mAddcard.setTag(type);
			// item的单击事件
			mAddcard.setOnClickListener(this);
			// 缓存item到type的list
			if (type.equals(Debit))
			{
				debitViews.add(mAddcard);
			} else if (type.equals(Credit))
			{
				creditViews.add(mAddcard);
			}

			this.addView(mAddcard);
		}

		// With 10 entries, rows 0 to 9 are followed by the more row at index 10, and
		// showViewVisible(7) shows rows 0 to 6; the more row is never hidden here.
		if (cardChannelDtlList.size() >= 8)
		{
			mAddcard = factory.inflate(R.layout.lib_bank_list_item, null);
			// 显示添加更多
			mAddcard.findViewById(R.id.addMoreRelative).setVisibility(View.VISIBLE);
			mAddcard.setBackgroundResource(R.drawable.lib_select_card_bottom_bg);
			if (type.equals(Debit))
			{
				// 设置添加更多文字
				debitAddMore = (TextView) mAddcard.findViewById(R.id.addMore);
				debitAddMore.setText(context.getString(R.string.lib_add_more_note));
				// 设置箭头
				debitImageArrow = (ImageView) mAddcard.findViewById(R.id.imageArrow);
				// 设置tag
				mAddcard.setTag(DEBIT_MORE);
				// 缓存item到type的list
				debitViews.add(mAddcard);
				// 显示视图
				showViewVisible(debitPostion, debitViews);
			} else if (type.equals(Credit))
			{
				creditAddMore = (TextView) mAddcard.findViewById(R.id.addMore);
				creditAddMore.setText(context.getString(R.string.lib_add_more_note));
				creditImageArrow = (ImageView) mAddcard.findViewById(R.id.imageArrow);
				mAddcard.setTag(CREDIT_MORE);
				creditViews.add(mAddcard);
				// 显示视图
				showViewVisible(creditPostion, creditViews);
			}
			// item的单击事件
			mAddcard.setOnClickListener(this);
			this.addView(mAddcard);
		} else
		{
			if (type.equals(Debit))
			{
				// With fewer than eight entries, every cached row of the type is shown and no more
				// row is added.
				showViewVisible(debitViews.size(), debitViews);
			} else if (type.equals(Credit))
			{
				showViewVisible(creditViews.size(), creditViews);
			}
		}
	}

	/**
	 * Makes the first vluse cached views visible, so vluse must not exceed the list size.
	 */
	public void showViewVisible(int vluse, ArrayList<View> views)
	{
		for (int i = 0; i < vluse; i++)
		{
			views.get(i).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the views from index vluse up to, but not including, the last element, so the more row
	 * stays visible.
	 */
	public void showViewGone(int vluse, ArrayList<View> views)
	{
		for (int i = vluse; i < views.size() - 1; i++)
		{
			views.get(i).setVisibility(View.GONE);
		}
	}

	private OnClickCard clickCard;

	public OnClickCard getClickCard()
	{
		return clickCard;
	}

	public void setClickCard(OnClickCard clickCard)
	{
		this.clickCard = clickCard;
	}

	@Override
	public void onClick(View v)
	{
		String str = (String) v.getTag();

		// When all rows are shown, a more tap collapses back to seven; with 11 cached views (10
		// rows and the more row) it hides indexes 7 to 9. Otherwise it shows every cached view.
		// Both paths also swap the label text and the arrow.
		if (str.equals(DEBIT_MORE))
		{
			// 借记卡更多
			if (debitPostion == debitViews.size())
			{
				// 收起借记卡
				debitPostion = 7;
				showViewGone(debitPostion, debitViews);
				debitAddMore.setText(context.getString(R.string.lib_add_more_note));
				debitImageArrow.setBackgroundResource(R.drawable.lib_down_arrow);
			} else
			{
				// 展开借记卡
				debitPostion = debitViews.size();
				showViewVisible(debitPostion, debitViews);
				debitAddMore.setText(context.getString(R.string.lib_click_back));
				debitImageArrow.setBackgroundResource(R.drawable.lib_up_arrow);
			}
		} else if (str.equals(CREDIT_MORE))
		{
			// 信用卡更多
			if (creditPostion == creditViews.size())
			{
				// 收起信用卡
				creditPostion = 7;
				showViewGone(creditPostion, creditViews);
				creditAddMore.setText(context.getString(R.string.lib_add_more_note));
				creditImageArrow.setBackgroundResource(R.drawable.lib_down_arrow);
			} else
			{
				// 展开信用卡
				creditPostion = creditViews.size();
				showViewVisible(creditPostion, creditViews);
				creditAddMore.setText(context.getString(R.string.lib_click_back));
				creditImageArrow.setBackgroundResource(R.drawable.lib_up_arrow);
			}
		} else
		{
			// Ordinary rows report their type tag and index; without a listener the tap is
			// ignored.
			if (clickCard != null)
			{
				clickCard.onClickResult(str, v.getId());
			}
		}
	}

	public interface OnClickCard
	{
		public void onClickResult(String tag, int index);
	}
}
