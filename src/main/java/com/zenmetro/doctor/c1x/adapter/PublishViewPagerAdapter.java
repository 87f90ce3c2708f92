/*
 * Pages a list of fragments with optional tab titles. Both are set after construction, and each
 * setter refreshes the pager.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tab pages of the publish list: one fragment and one tab title per page.
 */
public class PublishViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Null until setFragments is called; until then the pager has no pages.
	 */
	private List<Fragment> fragments;
	private String[] tabTitles;

	public PublishViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	public void setTabTitles(String[] tabTitles) {
		this.tabTitles = tabTitles;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing title array, or a position past its end such as page 3 with two titles, gives
		// a null title.
		return tabTitles != null && position < tabTitles.length ? tabTitles[position] : null;
	}
}
