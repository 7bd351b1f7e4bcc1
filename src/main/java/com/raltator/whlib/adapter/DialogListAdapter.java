/*
 * Shows a fixed array of strings, such as transfer reasons, as dialog rows with the base class's
 * selection highlight.
 */
package com.raltator.whlib.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 文字列表Adapter(如转账原因)
 */
public class DialogListAdapter extends DialogBaseAdapter {

	private String[] items;

	public DialogListAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows.
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindItem(position, convertView, parent, items[position]);
	}
}
