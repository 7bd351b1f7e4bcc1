/*
 * Lists payment channels for the cashier's change-payment-method dialog. Each row shows the
 * channel name through the base class's bindItem, which also highlights the selected row.
 */
package com.raltator.whlib.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.raltator.whlib.data.PayChannelDetail;

import java.util.ArrayList;

/**
 * 收银台更改支付方式时的支付渠道列表
 */
public class AppsPayChannelAdapter extends DialogBaseAdapter {

	private ArrayList<PayChannelDetail> payChannelDtlList;

	public AppsPayChannelAdapter(ArrayList<PayChannelDetail> payChannelDtlList) {
		this.payChannelDtlList = payChannelDtlList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the dialog shows no rows instead of throwing.
		return payChannelDtlList == null ? 0 : payChannelDtlList.size();
	}

	@Override
	public PayChannelDetail getItem(int position) {
		return payChannelDtlList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getChannelName never returns null; a missing name shows as an empty row.
		return bindItem(position, convertView, parent,
				payChannelDtlList.get(position).getChannelName());
	}
}
