/*
 * Serves pages from a list of fragments given once; position n shows the n-th fragment.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through a fixed list of fragments.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference; a null list gives no pages.
	 */
	private final List<Fragment> fragments;

	public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The same fragment object is returned each time; the pager adapter decides when to create
		// it.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
