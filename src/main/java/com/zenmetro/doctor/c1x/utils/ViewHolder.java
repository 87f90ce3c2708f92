/*
 * CommonAdapter calls get for each row. A recycled row hands back the holder stored in its tag, so
 * each row is inflated once and each child view is looked up once per row.
 */
package com.zenmetro.doctor.c1x.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Row holder of CommonAdapter: inflates the row once, keeps it as the row's tag and caches its
 * child views by id.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflated with attachToRoot false, so the parent's layout params apply while the adapter
		// view adds the row itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Every recycled view must come from this class; a view with any other tag fails this
		// cast.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		// findViewById's null result is stored as null, which reads as no entry, so a missing id
		// is searched again on every call.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public void setImageResource(int viewId, int resId) {
		// The view with that id must be an ImageView, or this assignment throws
		// ClassCastException.
		ImageView view = getView(viewId);
		view.setImageResource(resId);
	}
}
