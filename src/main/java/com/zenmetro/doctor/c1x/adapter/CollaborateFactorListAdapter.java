/*
 * Binds a list of CollaborateFactor entries to rows, each showing a label, an optional required
 * marker, a value and a delete icon. getView inflates a row once and caches its four views in a
 * ViewHolder stored as the view's tag. It then picks a branch by the factor's key string. Each
 * known key gets a fixed label and reads its own typed field, showing dark text when set and a
 * grey placeholder otherwise, while any other key falls back to the factor's custom key and value.
 * Only custom factors in that fallback get a visible delete icon, and a tap on it goes to the
 * listener registered with setOnDeleteItemListener.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.City;
import com.zenmetro.doctor.c1x.beans.CollaborateFactor;
import com.zenmetro.doctor.c1x.beans.HospitalProperty;
import com.zenmetro.doctor.c1x.beans.OptionBean;

import java.util.Iterator;
import java.util.List;

/**
 * 合作条件列表的适配器
 */
public class CollaborateFactorListAdapter extends BaseAdapter {
	/**
	 * Used only to inflate row layouts in getView.
	 */
	private Context context;
	/**
	 * Backing list held by reference; getCount, getItem and getView all read it directly, so it
	 * must be non-null.
	 */
	private List<CollaborateFactor> mCollaborateFactors;

	public CollaborateFactorListAdapter(Context context,
			List<CollaborateFactor> mCollaborateFactors) {
		this.context = context;
		this.mCollaborateFactors = mCollaborateFactors;
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller has to trigger
	 * that for the list to redraw.
	 */
	public void setCollaborateFactors(
			List<CollaborateFactor> mCollaborateFactors) {
		this.mCollaborateFactors = mCollaborateFactors;
	}

	// 删除Item监听
	private OnDeleteItemListener mOnDeleteItemListener;

	/**
	 * May be left unset; the delete click handler checks for null before calling it.
	 */
	public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
		mOnDeleteItemListener = onDeleteItemListener;
	}

	@Override
	public int getCount() {
		return mCollaborateFactors.size();
	}

	@Override
	public CollaborateFactor getItem(int position) {
		return mCollaborateFactors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Rows are recycled: only a new view is inflated and searched with findViewById, and a
		// reused view brings its ViewHolder back through the tag set below.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.collaborate_factor_list_item_layout, null);
			mHolder.keyView = (TextView) convertView
					.findViewById(R.id.collab_factor_list_item_key_text);// key
			mHolder.isMustView = (TextView) convertView
					.findViewById(R.id.collab_factor_list_item_ismust_text);// 是/否 必填项
			mHolder.valueView = (TextView) convertView
					.findViewById(R.id.collab_factor_list_item_value_text);// 对应条件的显示
			mHolder.deleteView = (ImageView) convertView
					.findViewById(R.id.collab_factor_list_item_delete_view);// 可删除项

			// Pairs with the getTag call in the else branch; without it a recycled view would come
			// back with no holder.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final CollaborateFactor collaborateFactor = mCollaborateFactors
				.get(position);
		// Every branch sets the visibility of both the required marker and the delete icon,
		// because a recycled row may still carry the state of the factor it showed before.
		if (collaborateFactor.getKey().equals("match_type")) {// 合作类型
			mHolder.keyView.setText("合作类型");
			// Collaboration type and collaboration object are the only keys that show the required
			// marker.
			mHolder.isMustView.setVisibility(View.VISIBLE);
			if (collaborateFactor.getCollaborateType() != null) {
				// #262626 marks a chosen value and #CFCFCF marks placeholder text, in this and
				// every following branch.
				mHolder.valueView.setTextColor(Color.parseColor("#262626"));
				mHolder.valueView.setText(collaborateFactor.getCollaborateType()
						.getDetail());
			} else {
				mHolder.valueView.setText("请选择");
				mHolder.valueView.setTextColor(Color.parseColor("#CFCFCF"));
			}
			mHolder.deleteView.setVisibility(View.GONE);
		} else if (collaborateFactor.getKey().equals("match_object")) {// 合作对象
			mHolder.keyView.setText("合作对象");
			mHolder.isMustView.setVisibility(View.VISIBLE);
			// Only codes 2 and 3 produce a value; any other value shows the placeholder.
			mHolder.valueView.setTextColor(Color.parseColor("#262626"));
			if (collaborateFactor.getCollaborObj() == 2) {
				mHolder.valueView.setText("医生");
			} else if (collaborateFactor.getCollaborObj() == 3) {
				mHolder.valueView.setText("机构");
			} else {
				mHolder.valueView.setText("请选择");
				mHolder.valueView.setTextColor(Color.parseColor("#CFCFCF"));
			}
			mHolder.deleteView.setVisibility(View.GONE);
		} else if (collaborateFactor.getKey().equals("match_option")) {// 职称
			mHolder.keyView.setText("职称");
			// From here on the conditions are optional, so an unset value shows 不限 instead of 请选择.
			mHolder.isMustView.setVisibility(View.GONE);
			if (collaborateFactor.getOptionBeans() != null) {
				StringBuffer value = new StringBuffer();
				// Each option is followed by a slash, and the substring below cuts at the last
				// slash: options A and B build "A/B/", which displays as "A/B".
				for (OptionBean optionBean : collaborateFactor.getOptionBeans()) {
					value.append(optionBean.getOption()).append("/");
				}
				mHolder.valueView.setTextColor(Color.parseColor("#262626"));
				mHolder.valueView.setText(value.toString().substring(0, value
						.toString().lastIndexOf("/")));
			} else {
				mHolder.valueView.setText("不限");
				mHolder.valueView.setTextColor(Color.parseColor("#CFCFCF"));
			}
			mHolder.deleteView.setVisibility(View.GONE);
		} else if (collaborateFactor.getKey().equals("department")) {// 科室
			mHolder.keyView.setText("科室");
			mHolder.isMustView.setVisibility(View.GONE);
			if (collaborateFactor.getDepartmentBean() != null) {
				mHolder.valueView.setTextColor(Color.parseColor("#262626"));
				mHolder.valueView.setText(collaborateFactor.getDepartmentBean()
						.getDepart_info());
			} else {
				mHolder.valueView.setText("不限");
				mHolder.valueView.setTextColor(Color.parseColor("#CFCFCF"));
			}
			mHolder.deleteView.setVisibility(View.GONE);
		} else if (collaborateFactor.getKey().equals("hos_property")) {// 机构性质
			mHolder.keyView.setText("单位性质");
			mHolder.isMustView.setVisibility(View.GONE);
			if (collaborateFactor.getHospitalProperties() != null) {
				StringBuffer value = new StringBuffer();
				// Joined the same way as the title options, e.g. details P and Q display as "P/Q".
				for (HospitalProperty hospitalProperty : collaborateFactor
						.getHospitalProperties()) {
					value.append(hospitalProperty.getDetail()).append("/");
				}
				mHolder.valueView.setTextColor(Color.parseColor("#262626"));
				mHolder.valueView.setText(value.toString().substring(0, value
						.toString().lastIndexOf("/")));
			} else {
				mHolder.valueView.setText("不限");
				mHolder.valueView.setTextColor(Color.parseColor("#CFCFCF"));
			}
			mHolder.deleteView.setVisibility(View.GONE);
		} else if (collaborateFactor.getKey().equals("match_mojor")) {// 专业
			mHolder.keyView.setText("专业");
			mHolder.isMustView.setVisibility(View.GONE);
			if (collaborateFactor.getMajor() != null) {
				mHolder.valueView.setTextColor(Color.parseColor("#262626"));
				mHolder.valueView.setText(collaborateFactor.getMajor()
						.getMajorInfo());
			} else {
				mHolder.valueView.setText("不限");
				mHolder.valueView.setTextColor(Color.parseColor("#CFCFCF"));
			}
			mHolder.deleteView.setVisibility(View.GONE);
		} else if (collaborateFactor.getKey().equals("match_education")) {// 学历
			mHolder.keyView.setText("学历");
			mHolder.isMustView.setVisibility(View.GONE);
			if (collaborateFactor.getEducation() != null) {
				mHolder.valueView.setTextColor(Color.parseColor("#262626"));
				mHolder.valueView.setText(collaborateFactor.getEducation()
						.getEducationInfo());
			} else {
				mHolder.valueView.setText("不限");
				mHolder.valueView.setTextColor(Color.parseColor("#CFCFCF"));
			}
			mHolder.deleteView.setVisibility(View.GONE);
		} else if (collaborateFactor.getKey().equals("match_workage")) {// 工作年限
			mHolder.keyView.setText("工作年限");
			mHolder.isMustView.setVisibility(View.GONE);
			if (collaborateFactor.getWorkAge() != null) {
				mHolder.valueView.setTextColor(Color.parseColor("#262626"));
				mHolder.valueView.setText(collaborateFactor.getWorkAge()
						.getWorkAgeInfo());
			} else {
				mHolder.valueView.setText("不限");
				mHolder.valueView.setTextColor(Color.parseColor("#CFCFCF"));
			}
			mHolder.deleteView.setVisibility(View.GONE);
		} else if (collaborateFactor.getKey().equals("match_address")) {// 地点
			mHolder.keyView.setText("地点");
			mHolder.isMustView.setVisibility(View.GONE);
			if (collaborateFactor.getCityMap() != null) {
				StringBuffer value = new StringBuffer();
				// Every city from every list in the map is flattened into one slash-joined string
				// in the map's iteration order. For example, lists [X, Y] and [Z] build "X/Y/Z/",
				// which is cut at the last slash and trimmed to "X/Y/Z".
				Iterator<List<City>> iterator = collaborateFactor.getCityMap()
						.values().iterator();
				while (iterator.hasNext()) {
					List<City> citys = iterator.next();
					for (City city : citys) {
						value.append(city.getCityInfo()).append("/");
					}
				}
				mHolder.valueView.setTextColor(Color.parseColor("#262626"));
				mHolder.valueView.setText(value
						.toString()
						.substring(
								0,
								value.toString().lastIndexOf("/"))
						.trim());
			} else {
				mHolder.valueView.setText("不限");
				mHolder.valueView.setTextColor(Color.parseColor("#CFCFCF"));
			}
			mHolder.deleteView.setVisibility(View.GONE);
		} else if (collaborateFactor.getKey().equals("hos_scale")) {// 机构规模
			mHolder.keyView.setText("机构规模");
			mHolder.isMustView.setVisibility(View.GONE);
			if (collaborateFactor.getHospitalScale() != null) {
				mHolder.valueView.setText(collaborateFactor.getHospitalScale()
						.getDetail());
				mHolder.valueView.setTextColor(Color.parseColor("#262626"));
			} else {
				mHolder.valueView.setText("不限");
				mHolder.valueView.setTextColor(Color.parseColor("#CFCFCF"));
			}
			mHolder.deleteView.setVisibility(View.GONE);
		} else {
			// Any key not matched above is labelled with its custom key and value, with no
			// required marker.
			mHolder.keyView.setText(collaborateFactor.getCustomKey());
			mHolder.isMustView.setVisibility(View.GONE);
			mHolder.valueView.setText(collaborateFactor.getCustomValue());
			// Only factors flagged custom can be deleted. The click listener is attached again on
			// every bind, so a recycled row's icon reports the factor it now shows rather than an
			// earlier one.
			if(collaborateFactor.isCustom()){
				mHolder.deleteView.setVisibility(View.VISIBLE);
				mHolder.deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mOnDeleteItemListener != null){
							// Passes the factor itself rather than its position, leaving removal
							// from the list and the refresh to the listener.
							mOnDeleteItemListener.onDelete(collaborateFactor);
						}
					}
				});
			} else {
				mHolder.deleteView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Holds the four row views so that rebinding a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		private TextView keyView; // key
		private TextView isMustView; // 是/否 必填项
		private TextView valueView; // 对应条件的显示
		private ImageView deleteView; // 可删除项
	}

	/**
	 * 删除条目监听
	 */
	public interface OnDeleteItemListener{
		/**
		 * Called with the factor whose delete icon was tapped.
		 */
		public void onDelete(CollaborateFactor collaborateFactor);
	}

}
