package com.zenmetro.doctor.c1x.im.utils;

/**
 * Presence of a roster entry. The ordinal is what the roster table stores in status_mode, so the
 * order must not change; 0 (offline) is what a new row gets.
 */
public enum StatusMode {
	offline(android.R.drawable.presence_offline),
	dnd(android.R.drawable.presence_busy),
	xa(android.R.drawable.presence_away),
	away(android.R.drawable.presence_away),
	available(android.R.drawable.presence_online),
	chat(android.R.drawable.presence_online);

	private final int drawableId;

	StatusMode(int drawableId) {
		this.drawableId = drawableId;
	}

	public int getDrawableId() {
		return drawableId;
	}
}
