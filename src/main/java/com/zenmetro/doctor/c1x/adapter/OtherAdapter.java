package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;

import com.zenmetro.doctor.c1x.beans.AdeptTag;

import java.util.List;

/**
 * The tags a user can still add: DragAdapter's tag grid without an action, so every tag keeps
 * the plain style and shows no delete mark.
 */
public class OtherAdapter extends DragAdapter {

	public OtherAdapter(Context context, List<AdeptTag> channelList) {
		super(context, channelList, null);
	}
}
