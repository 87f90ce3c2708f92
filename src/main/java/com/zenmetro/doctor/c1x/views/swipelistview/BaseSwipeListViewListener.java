/*
 * Lets a subclass receive only the SwipeListView events it needs, such as onOpened after a release
 * that leaves a row open or onClickFrontView on a tap on a closed row, while all other callbacks
 * stay empty.
 */
package com.zenmetro.doctor.c1x.views.swipelistview;

/**
 * SwipeListViewListener that does nothing; override only the callbacks needed.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/** -1 keeps the list's own swipe mode. */
	@Override
	public int onChangeSwipeMode(int position) {
		return -1;
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}
}
