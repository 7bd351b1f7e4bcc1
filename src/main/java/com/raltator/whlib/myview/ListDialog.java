/*
 * A modal list picker built around a DialogBaseAdapter. showDialog builds a fresh ListView on each
 * call, sizes the window and shows it. Tapping a row closes the dialog and hands the adapter and
 * the row position to the listener, if one is set.
 */
package com.raltator.whlib.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltator.whlib.R;
import com.raltator.whlib.adapter.DialogBaseAdapter;

/**
 * 列表选择框: 点击一项后关闭, 并把Adapter和位置交给ListItemListenter
 */
public class ListDialog extends Dialog {
	private DialogBaseAdapter adapter;
	private ListItemListenter listItemListenter;

	public ListDialog(Context context, DialogBaseAdapter adapter) {
		super(context, R.style.lib_dialog);
		this.adapter = adapter;
	}

	public void setListItemListenter(ListItemListenter listItemListenter) {
		this.listItemListenter = listItemListenter;
	}

	public interface ListItemListenter {
		public void itemClickListenter(DialogBaseAdapter adapter, int position);
	}

	public void showDialog() {
		ListView listView = new ListView(getContext());
		listView.setBackgroundColor(getContext().getResources().getColor(R.color.lib_white));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the listener runs, so a tap closes it even when
				// no listener is set.
				dismiss();
				if (listItemListenter != null) {
					listItemListenter.itemClickListenter(adapter, position);
				}
			}
		});
		// 宽度为屏幕的五分之四
		setContentView(listView, new ViewGroup.LayoutParams(
				getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Tapping outside the list cancels the dialog without calling the listener.
		setCanceledOnTouchOutside(true);
		show();
	}
}
