/*
 * View holder that finds each child view by id once through findViewById and keeps it in a
 * SparseArray, so repeated obtainView calls while binding reuse it.
 */
package com.zenmetro.doctor.c1x.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView holder that caches its item's child views by id.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();

	public BaseHolder(View itemView) {
		super(itemView);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T obtainView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	public <T extends View> T obtainView(int id, Class<T> type) {
		// type.cast throws ClassCastException when the view is of another type, unlike the
		// unchecked cast above.
		return type.cast(obtainView(id));
	}
}
