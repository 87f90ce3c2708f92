package com.zenmetro.doctor.c1x.views.pulltorefresh.interfaces;

/**
 * Interface between swipe list adapter and swipe list view
 */
public interface SwipeAdapterInterface {

	/**
	 * Each list position can supply its own swipe layout resource.
	 */
	int getSwipeLayoutResourceId(int position);
}
