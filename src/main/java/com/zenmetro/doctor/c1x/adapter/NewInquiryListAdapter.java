/*
 * Shows new patient inquiries as swipeable rows by extending BaseSwipeAdapter, one row per
 * CaseBean. generateView inflates a new_inquiry_list_item_layout row, and fillValues fills it with
 * the patient's photo, name, age, sex, province and distance plus the case text. The case type
 * chooses between a frame with two images and a single-image layout. Views are looked up by id on
 * every fill.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.views.pulltorefresh.SwipeLayout;
import com.zenmetro.doctor.c1x.views.pulltorefresh.adapters.BaseSwipeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewInquiryListAdapter extends BaseSwipeAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Must be non-null: getCount and getItem use it without a null check.
	 */
	private List<CaseBean> caseBeans;
	
	public NewInquiryListAdapter(Context mContext, List<CaseBean> caseBeans){
		this.mContext = mContext;
		this.caseBeans = caseBeans;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		
		// Row count equals the size of the case list.
		return caseBeans.size();
	}

	@Override
	public Object getItem(int position) {
		
		return caseBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The id is the position, so it is not stable across list changes.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same SwipeLayout id.
		return R.id.new_inquiry_list_itme_swipelayout;
	}
	
	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflates against the parent without attaching, so the parent's layout params apply to
		// the row.
		View v = mInflater.inflate(R.layout.new_inquiry_list_item_layout, parent, false);
		SwipeLayout mSwipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// closeItem, from BaseSwipeAdapter, is called for this position before any field is
		// filled.
		closeItem(position);
		// Patient details come from the case's SickBean, while the text and images come from the
		// case itself.
		SickBean sickBean = caseBeans.get(position).getSickBean();
		SimpleDraweeView sickHead = (SimpleDraweeView) convertView.findViewById(R.id.new_inquiry_list_item_sick_photo);
		TextView sickName = (TextView) convertView.findViewById(R.id.new_inquiry_list_item_sick_name_text);
		TextView sickAge = (TextView) convertView.findViewById(R.id.new_inquiry_list_item_sick_age_text);
		TextView sickSex = (TextView) convertView.findViewById(R.id.new_inquiry_list_item_sick_sex_text);
		TextView sickAddress = (TextView) convertView.findViewById(R.id.new_inquiry_list_item_sick_address_text);
		TextView sickLocation = (TextView) convertView.findViewById(R.id.new_inquiry_list_item_sick_loction_text);
		TextView caseContent = (TextView) convertView.findViewById(R.id.new_inquiry_list_item_case_content_text);
		SimpleDraweeView firstView = (SimpleDraweeView) convertView.findViewById(R.id.new_inquiry_list_item_case_first_image);
		SimpleDraweeView secondView = (SimpleDraweeView) convertView.findViewById(R.id.new_inquiry_list_item_case_second_image);
		ImageView oneImageView = (ImageView) convertView.findViewById(R.id.new_inquiry_list_item_case_one_image);
		ImageView noView = (ImageView) convertView.findViewById(R.id.new_inquiry_list_item_opshtion_image);
		FrameLayout imagesFrameLayout = (FrameLayout) convertView.findViewById(R.id.new_inquiry_list_item_case_images_layout);
		RelativeLayout oneImageLayout = (RelativeLayout) convertView.findViewById(R.id.new_inquiry_list_item_case_one_image_layout);
		// The head URL is parsed with no empty check and no default image.
		sickHead.setImageURI(Uri.parse(sickBean.getHeadImageUrl()));
		sickName.setText(sickBean.getNickName());
		sickAge.setText(sickBean.getAge());
		sickSex.setText(sickBean.getSex());
		sickAddress.setText(sickBean.getProvince());
		// The distance is shown with a " km" suffix, for example 3.5 becomes "3.5 km".
		sickLocation.setText(sickBean.getDistance()+" km");
		caseContent.setText(caseBeans.get(position).getcShareText());
		
		// Type 11 shows the two-image frame and hides the single-image layout; its URL list must
		// hold at least two entries, because indexes 0 and 1 are read, or List.get throws.
		if (caseBeans.get(position).getType() == 11) {
			imagesFrameLayout.setVisibility(View.VISIBLE);
			oneImageLayout.setVisibility(View.GONE);
			firstView.setImageURI(Uri.parse(caseBeans.get(position).getcImagesUrls().get(0)));
			secondView.setImageURI(Uri.parse(caseBeans.get(position).getcImagesUrls().get(1)));
			
		}else if (caseBeans.get(position).getType() == 10) {
			imagesFrameLayout.setVisibility(View.GONE);
			oneImageLayout.setVisibility(View.VISIBLE);
		}
	}
	
}
