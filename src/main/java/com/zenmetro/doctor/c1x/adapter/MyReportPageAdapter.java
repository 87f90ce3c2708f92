/*
 * Pages a fixed list of prebuilt report views in a ViewPager. instantiateItem adds the view for a
 * position to the container and returns that same view as the page key, isViewFromObject matches
 * by identity, and destroyItem removes the view again. Tapping page 0 or page 1 opens
 * VisitorActivity with a day count, the isMe flag and the uid given to the constructor.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmetro.doctor.c1x.activity.VisitorActivity;

import java.util.List;

public class MyReportPageAdapter extends PagerAdapter {
	private List<View> views;
	@SuppressWarnings("unused")
	private List<ImageView> images;
	/**
	 * Passed on unchanged to VisitorActivity with each tap.
	 */
	private boolean isMe;
	private String uid;
	public MyReportPageAdapter(List<View> views,Context ctx,boolean isMe,String uid) {
		super();
		this.views = views;
		this.ctx=ctx;
		this.isMe = isMe;
		this.uid = uid;
	}

	private Context ctx;
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view held at this position; the view stays in the list and is added again
		// when the pager needs the page.
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));  
		
		// Only positions 0 and 1 get a click listener: position 0 sends day_num 0 and position 1
		// sends day_num 7; any further page is shown without one.
		switch (position) {
		case 0:
			views.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Intent i = new Intent(ctx, VisitorActivity.class);
				// 0默认是 今日
				i.putExtra("day_num", 0);
				i.putExtra("isMe", isMe);
				i.putExtra("uid", uid);
				ctx.startActivity(i);
			}
		});
			break;
		case 1:
			views.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Intent i = new Intent(ctx, VisitorActivity.class);
				i.putExtra("day_num", 7);
				i.putExtra("isMe", isMe);
				i.putExtra("uid", uid);
				ctx.startActivity(i);
			}
			});
			break;
		}
		
		return views.get(position);
	}

}
