/*
 * Feeds a CustomAdapter tag layout. Each tag's message text becomes one inflated label view, and
 * the count follows the current list.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.MessageTag;

import java.util.List;

/**
 * Information tags shown as a wrapping grid of labels.
 */
public class MessageTagListAdapter extends CustomAdapter {

	private final Context context;
	private List<MessageTag> messageTags;

	public MessageTagListAdapter(Context context, List<MessageTag> messageTags) {
		this.context = context;
		this.messageTags = messageTags;
	}

	/** Replaces the list without notifying. */
	public void setListDate(List<MessageTag> messageTags) {
		// Callers refresh the layout themselves afterwards for the new tags to show.
		this.messageTags = messageTags;
	}

	@Override
	public int getCount() {
		// A null list counts as zero tags.
		return messageTags == null ? 0 : messageTags.size();
	}

	@Override
	public MessageTag getItem(int position) {
		return messageTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view passed in is reused and only has its text rebound; only a null view leads to
		// inflation.
		if (convertView == null) {
			// Inflated with the parent for its layout params but not attached, so it can be
			// returned.
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tag_text_item)).setText(getItem(position).getMsgInfo());
		return convertView;
	}
}
