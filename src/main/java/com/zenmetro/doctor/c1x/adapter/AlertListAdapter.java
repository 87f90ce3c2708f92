/*
 * Shows a list of patient reminders whose rows can be swiped open to reveal a delete menu. The
 * swipe base class calls generateView to build a fresh row and wire its delete button, then
 * fillValues to copy the SickBean at that position into the row's views.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.views.pulltorefresh.SwipeLayout;
import com.zenmetro.doctor.c1x.views.pulltorefresh.adapters.BaseSwipeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 病患提醒的适配器
 */
public class AlertListAdapter extends BaseSwipeAdapter{
	private Context mContext;
	/**
	 * Kept by reference, so changes the caller makes to this list show up on the next redraw.
	 */
	private List<SickBean> sickBeans;
	private LayoutInflater mInflater;
	
	public AlertListAdapter(Context mContext, List<SickBean> sickBeans) {
		this.mContext = mContext;
		this.sickBeans = sickBeans;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return sickBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return sickBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the patient.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row comes from the same layout, so one id locates the swipe container in any row.
		return R.id.alert_list_itme_swipelayout;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.alert_list_item_layout, parent, false);
		// Kept final so the delete listener can close this particular row's swipe layout.
		final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		
		v.findViewById(R.id.alert_list_item_right_delete_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping delete shows a short toast and closes the swipe so the row slides back
				// to rest.
				Toast.makeText(mContext, "delete", Toast.LENGTH_SHORT).show();
				swipeLayout.close();
			}
		});
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		SimpleDraweeView headImageView = (SimpleDraweeView) convertView.findViewById(R.id.alert_list_item_sick_head_imageview);
		TextView name = (TextView) convertView.findViewById(R.id.alert_list_item_sick_name_text);
		TextView age = (TextView) convertView.findViewById(R.id.alert_list_item_sick_age_text);
		TextView sex = (TextView) convertView.findViewById(R.id.alert_list_item_sick_sex_text);
		TextView province = (TextView) convertView.findViewById(R.id.alert_list_item_sick_province_text);
		TextView city = (TextView) convertView.findViewById(R.id.alert_list_item_sick_city_text);
		TextView distance = (TextView) convertView.findViewById(R.id.alert_list_item_sick_distance_text);
		TextView planCount = (TextView) convertView.findViewById(R.id.alert_item_recovery_plan_count_text);
		
		headImageView.setImageURI(Uri.parse(sickBeans.get(position).getHeadImageUrl()));
		name.setText(sickBeans.get(position).getNickName());
		age.setText(sickBeans.get(position).getAge());
		sex.setText(sickBeans.get(position).getSex());
		province.setText(sickBeans.get(position).getProvince());
		city.setText(sickBeans.get(position).getCity());
		// Concatenation turns the number into text, so a distance of 3.5 shows as "3.5 km"; the
		// next line shows a plan count of 2 as "2" plus a note that that many recovery plans are
		// not yet carried out.
		distance.setText(sickBeans.get(position).getDistance() + " km");
		planCount.setText(sickBeans.get(position).getPlanCount() + " 个康复计划未执行");
	}
}
