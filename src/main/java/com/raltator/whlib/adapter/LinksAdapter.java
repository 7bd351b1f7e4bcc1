/*
 * Shows self-service links as a flat list, one row per PayChannelSelectedRes.Links item displaying
 * its text, and reuses rows through a Holder kept in the view tag; the nested PayUrl class groups
 * string codes for the recharge and transfer kinds.
 */
package com.raltator.whlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltator.whlib.R;
import com.raltator.whlib.data.PayChannelSelectedRes;

import java.util.ArrayList;

/**
 * 自助服务
 */
public class LinksAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<PayChannelSelectedRes.Links> links;
	private Context context;

	public LinksAdapter(Context context, ArrayList<PayChannelSelectedRes.Links> links) {
		this.links = links;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return links == null ? 0 : links.size();
	}

	@Override
	public Object getItem(int position) {
		return links == null ? null : links.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a row only when none is recycled; the Holder in the tag saves a findViewById
		// lookup each time the row is rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lib_links_item, parent,
					false);
			Holder holder = new Holder();
			holder.linkName = (TextView) convertView.findViewById(R.id.linkName);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		holder.linkName.setText(links.get(position).getText());
		return convertView;
	}

	public class Holder {
		public TextView linkName;

	}
	
	/**
	 * Codes "1" to "5" for phone, water, electricity and gas recharge and for transfer; they are
	 * strings, so compare them with equals.
	 */
	public class PayUrl {
		/**
		 * 话费充值
		 */
		public static final String PHONE_RECHARGE = "1";
		
		/**
		 * 水费充值
		 */
		public static final String WATER_PAY = "2";
		
		/**
		 * 电费充值
		 */
		public static final String ELECTRIC_PAY = "3";
		
		/**
		 * 气费充值
		 */
		public static final String GAS_PAY = "4";
		
		/**
		 * 转账
		 */
		public static final String TRANSFER_ACCOUNT = "5";
	}

	
}
