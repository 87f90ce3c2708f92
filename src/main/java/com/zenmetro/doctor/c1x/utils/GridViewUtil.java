package com.zenmetro.doctor.c1x.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridViewUtil {

	/**
	 * Gives a grid shown inside a scrolling row the height of all its rows, so it never scrolls
	 * itself. Row height is taken from the first cell measured at the grid's column width.
	 */
	public static void updateGridViewLayoutParams(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		gridView.setNumColumns(numColumns);
		View item = adapter.getView(0, null, gridView);
		int columnWidth = gridView.getColumnWidth();
		item.measure(columnWidth > 0 ? View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rows = (adapter.getCount() + numColumns - 1) / numColumns;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = rows * item.getMeasuredHeight() + (rows - 1) * gridView.getVerticalSpacing()
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
