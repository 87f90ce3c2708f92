package com.zenmetro.doctor.c1x.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.zenmetro.abl.uitl.ScreenUtil;

import com.custom.vg.list.CustomAdapter;
import com.custom.vg.list.CustomListView;

/**
 * Sizes lists that sit inside a scroll view to their full content height.
 */
public class ListViewUitl {

	/** Height = all rows + dividers. */
	public static void setListViewHight(ListView listView, ListAdapter adapter) {
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** Height of the wrapped rows the view lays out at its width (the screen width before layout). */
	public static void setViewHight(CustomListView listView, CustomAdapter adapter) {
		if (adapter == null) {
			return;
		}
		int width = listView.getWidth() > 0 ? listView.getWidth() : ScreenUtil.getScreenPx(listView.getContext())[0];
		listView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = listView.getMeasuredHeight();
		listView.setLayoutParams(params);
	}
}
