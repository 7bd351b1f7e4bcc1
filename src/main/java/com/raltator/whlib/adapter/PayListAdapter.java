/*
 * Turns a list of PayChannelDetail into rows that show the channel name and a logo chosen by pay
 * mode code. Row views are reused, and a Holder stored as the view tag caches their child views.
 * Each row's background depends on its position, so the rows form one rounded group.
 */
package com.raltator.whlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.whlib.R;
import com.raltator.whlib.data.PayChannelDetail;

import java.util.ArrayList;

/**
 * 支付渠道Adapter
 *
 */
public class PayListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<PayChannelDetail> payChannelDtlList;

	public PayListAdapter(Context ctx, ArrayList<PayChannelDetail> payChannelDtlList){
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.payChannelDtlList = payChannelDtlList;
	}
	@Override
	public int getCount() {
		// A null list gives 0 rows and getItem returns null.
		return payChannelDtlList!=null?payChannelDtlList.size():0;	
	}

	@Override
	public Object getItem(int position) {
		return payChannelDtlList!=null?payChannelDtlList.get(position):null;	
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and builds a Holder only when there is no recycled view; after this, every row
		// is read through its tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.lib_channel_list_item_mer_child, parent, false);
			Holder holder = new Holder();
			holder.channel = (TextView)convertView.findViewById(R.id.channel);
			holder.childL = (RelativeLayout)convertView.findViewById(R.id.childL);
			holder.logo = (ImageView)convertView.findViewById(R.id.logo);
			convertView.setTag(holder);
		}
		Holder holder = (Holder)convertView.getTag();
		holder.channel.setText(payChannelDtlList.get(position).getChannelName());
		// Set on every bind because rows are recycled and a reused view keeps its earlier state.
		holder.logo.setVisibility(View.VISIBLE);
		setLogo(holder.logo,payChannelDtlList.get(position).getPayModeCode());
		// The last position is checked first, so a one-item list gets the bottom-rounded
		// background; with 3 items, row 0 is top, row 1 middle and row 2 bottom.
		if(position==payChannelDtlList.size()-1){
			holder.childL.setBackgroundResource(R.drawable.lib_white_title_radius_down_bg);
		}
		else if(position==0){
			holder.childL.setBackgroundResource(R.drawable.lib_top_radius_arrow_bg);
		}else {
			holder.childL.setBackgroundResource(R.drawable.lib_white_item_bg);
		}		
		return convertView;
	}
	/**
	 * Matching is exact and case-sensitive. Codes other than these four clear the image, so a
	 * recycled row shows no earlier logo.
	 */
	private void setLogo(ImageView logo,String paymodCode){
		if("BALANCE".equals(paymodCode)){
			logo.setImageResource(R.drawable.lib_balance_logo);
		}else if("UNIONPAY".equals(paymodCode)){
			logo.setImageResource(R.drawable.lib_unionpay_logo);
		}else if("SHOUJIYINHANG".equals(paymodCode)){
			logo.setImageResource(R.drawable.lib_phone_bank_logo);
		}else if("KUAIJIE".equals(paymodCode)){
			logo.setImageResource(R.drawable.lib_quickpay_logo);
		}else{
			logo.setImageDrawable(null);
		}
	}
	/**
	 * 界面显示组件
	 *
	 */
	public class Holder{
		/**
		 * Container that rounds the row through the background chosen in getView.
		 */
		public RelativeLayout childL;
		public TextView channel;
		/**支付通道的logo图标*/
		public ImageView logo;
	}
}
