/*
 * Declares the callbacks a swipe list view makes to report row events: opening and closing with
 * direction, movement, starting to open or close, dismissals, front and back view clicks, and list
 * changes.
 */
package com.zenmetro.doctor.c1x.views.swipelistview;

/**
 * Callback methods that implement this interface for being notified by the
 * SwipeListView.
 * 
 */
public interface SwipeListViewListener {

	public void onOpened(int position, boolean toRight);

	public void onClosed(int position, boolean fromRight);
	
	public void onDismiss(int[] reverseSortedPositions);
	
	public int onChangeSwipeMode(int position);
	
	public void onListChanged();
	
	public void onMove(int position, float x);
	
	public void onStartOpen(int position, int action, boolean right);
	
	public void onStartClose(int position, boolean right);
	
	public void onClickFrontView(int position);
	
    public void onClickBackView(int position);

}
