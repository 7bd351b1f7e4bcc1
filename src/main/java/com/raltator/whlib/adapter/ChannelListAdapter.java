/*
 * Adapts a list of PayChannel objects to an expandable list: each channel is a group row showing
 * its pay mode name, and each entry of its payChannelDtlList is a child row showing a channel
 * name. Group and child rows are inflated once and then reused, with a Holder stored in the view
 * tag caching the looked-up widgets. Backgrounds are chosen from the row's position so that the
 * first group has a rounded top and the last visible row of the whole list has a rounded bottom.
 */
package com.raltator.whlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.whlib.R;
import com.raltator.whlib.data.PayChannel;

import java.util.ArrayList;

/**
 * 支付方式
 */
public class ChannelListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<PayChannel> channels;

	public ChannelListAdapter(Context context, ArrayList<PayChannel> channels) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.channels = channels;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the detail entry at childPosition of that group's payChannelDtlList, or null
		// when there is no channel list or no channel object at groupPosition.
		if (channels != null && channels.get(groupPosition) != null) {
			return channels.get(groupPosition).payChannelDtlList
					.get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in; both paths leave a Holder
		// in the tag, so the getTag cast below works either way.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.lib_channel_list_item_mer_child, parent, false);
			Holder holder = new Holder();
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.channel = (TextView) convertView.findViewById(R.id.channel);
			holder.childL = (RelativeLayout) convertView
					.findViewById(R.id.childL);
			convertView.setTag(holder);
		}

		Holder holder = (Holder) convertView.getTag();
		holder.channel
				.setText(channels.get(groupPosition).payChannelDtlList.get(
						childPosition).getChannelName());
		// Only the last child of the last group gets the rounded-bottom background. For example,
		// with 2 groups where group 1 has 3 children, only child 2 of group 1 is rounded. Both
		// branches set a background because a recycled view may still carry the other one.
		if (groupPosition == channels.size() - 1
				&& childPosition == channels.get(groupPosition).payChannelDtlList
						.size() - 1) {
			holder.childL
					.setBackgroundResource(R.drawable.lib_white_title_radius_down_bg);
		} else {
			holder.childL.setBackgroundResource(R.drawable.lib_white_item_bg);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the channel list or this group's detail list is null, so such a group
		// shows no children.
		if (channels != null
				&& channels.get(groupPosition).payChannelDtlList != null) {

			return channels.get(groupPosition).payChannelDtlList.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return channels == null ? null : channels.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.lib_channel_list_item_mer, parent, false);
			Holder holder = new Holder();
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.channel = (TextView) convertView.findViewById(R.id.channel);
			holder.channelParentL = (RelativeLayout) convertView
					.findViewById(R.id.channelParentL);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		// Group 0 always takes the blue rounded top, even when it is also the last group. A later
		// group gets the rounded bottom only if it is the last group and has no children, for
		// example group 2 of 3 with an empty detail list. If that group has children, its last
		// child is rounded instead.
		if (groupPosition == 0) {
			holder.channelParentL
					.setBackgroundResource(R.drawable.lib_blue_title_radius_top);
		} else if (groupPosition == getGroupCount() - 1
				&& (channels.get(groupPosition).payChannelDtlList == null || channels
						.get(groupPosition).payChannelDtlList.size() == 0)) {
			holder.channelParentL
					.setBackgroundResource(R.drawable.lib_white_title_radius_down_bg);
		} else {
			holder.channelParentL
					.setBackgroundResource(R.drawable.lib_blue_item_bg);
		}
		holder.channel.setText(channels.get(groupPosition).getPayModeName());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class Holder {

		public TextView channel;
		public ImageView arrow;
		public RelativeLayout childL;
		public RelativeLayout channelParentL;
	}
}
