/*
 * Base class for the dialog list adapters. It tracks the selected position and builds rows that
 * show a text, coloured high-blue when selected and the default colour otherwise; subclasses
 * supply the count, the items and the text for each row.
 */
package com.raltator.whlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltator.whlib.R;

/**
 * ListDialog 列表的Adapter父类: 记住当前选中项, 选中项的文字用高亮的蓝色
 */
public abstract class DialogBaseAdapter extends BaseAdapter {

	/** 当前选中项 */
	protected int selectItem;

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 取出或新建一行, 写入文字
	 */
	protected View bindItem(int position, View convertView, ViewGroup parent, String text) {
		// Recycled rows are reused and only new ones are inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.lib_channel_list_item_mer_child, parent, false);
		}
		TextView channel = (TextView) convertView.findViewById(R.id.channel);
		channel.setText(text);
		// The colour is set on every bind, because a recycled row would otherwise keep the
		// highlight from its last position.
		channel.setTextColor(parent.getResources().getColor(
				position == selectItem ? R.color.lib_high_blue : R.color.lib_default_color));
		return convertView;
	}
}
