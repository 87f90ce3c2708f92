/*
 * Shows the doctor's patients as swipeable rows by extending BaseSwipeAdapter. generateView
 * inflates a row from my_patient_list_item_layout, and fillValues fills a given row from the
 * SickBean at that position: photo, nickname, sex, age with a "岁" suffix, and a message icon.
 * Tapping the icon opens ChatActivity with that patient. Child views are found by id on every fill
 * instead of being cached in a holder.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.views.pulltorefresh.SwipeLayout;
import com.zenmetro.doctor.c1x.views.pulltorefresh.adapters.BaseSwipeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 
 * @Description 我的患者列表适配器
 * @package com.zenmetro.doctor.c1x.adapter
 */
public class MyPatientListAdapter extends BaseSwipeAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Patient list shared with the caller; getCount and getItem treat null as empty.
	 */
	private List<SickBean> sickBeans;
	
	public MyPatientListAdapter(Context mContext, List<SickBean> sickBeans){
		this.mContext = mContext;
		this.sickBeans = sickBeans;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces the reference only; the list shows the new data after notifyDataSetChanged.
	 */
	public void setSikeBeans(List<SickBean> sickBeans){
		this.sickBeans = sickBeans;
	}

	@Override
	public int getCount() {
		return sickBeans!=null?sickBeans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return sickBeans!=null?sickBeans.get(position):null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.patients_list_itme_swipelayout;
	}
	
	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflating with the parent but attachToRoot false applies the parent's layout params to
		// the row without adding the row to the parent.
		View v = mInflater.inflate(R.layout.my_patient_list_item_layout, parent, false);
		SwipeLayout mSwipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// Reads the list directly rather than through getItem, so the list must be non-null and
		// hold this position when a row is filled.
		final SickBean sickBean = sickBeans.get(position);
		SimpleDraweeView headView = (SimpleDraweeView)convertView.findViewById(R.id.patients_list_item_patient_photo);
		TextView nikeNameView = (TextView) convertView.findViewById(R.id.patients_list_item_patient_nike_name_text);
		TextView sexView = (TextView) convertView.findViewById(R.id.patients_list_item_patient_sex_text);
		TextView ageView = (TextView) convertView.findViewById(R.id.patients_list_item_patient_age_text);
		ImageView sendIMView = (ImageView) convertView.findViewById(R.id.patients_list_item_patient_send_mesaage_image);
		
		// A null or empty URL shows the default patient drawable; otherwise the photo is loaded
		// from the parsed URI.
		if (TextUtils.isEmpty(sickBean.getHeadImageUrl())) {
			headView.setImageResource(R.drawable.patient_defult_photo);
		}else{
			headView.setImageURI(Uri.parse(sickBean.getHeadImageUrl()));
		}
		nikeNameView.setText(sickBean.getNickName());
		sexView.setText(sickBean.getSex());
		// "岁" is the years-of-age suffix, so an age of "35" is shown as "35岁".
		ageView.setText(sickBean.getAge()+"岁");
		// A new listener is set on each fill, so it captures the sickBean of the current position
		// even when the row view is reused.
		sendIMView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent toChatIntent = new Intent(mContext, ChatActivity.class);
				// Passes the patient under "sickBean" with listType 1, the same extras the order
				// list sends to ChatActivity.
				toChatIntent.putExtra("sickBean", sickBean);
				toChatIntent.putExtra("listType", 1);
				mContext.startActivity(toChatIntent);
			}
		});
	}
	
	

}
