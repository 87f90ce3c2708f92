/*
 * Shows income records as rows of name, time and amount text, reusing each row's inflated views
 * through a ViewHolder kept in the view tag. A null list counts as empty. setTreasureBeans swaps
 * the list without notifying, so the caller must call notifyDataSetChanged afterwards.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.TreasureBean;

import java.util.List;

public class TreasureDetailListAdapter extends BaseAdapter {

	private List<TreasureBean> treasureBeans;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Leaves the list, context and inflater null; getCount reports 0 until setTreasureBeans
	 * supplies data.
	 */
	public TreasureDetailListAdapter() {
		super();
	}

	public TreasureDetailListAdapter(Context context, List<TreasureBean> incomes) {
		this.mContext = context;
		this.treasureBeans = incomes;
		mInflater = LayoutInflater.from(context);
	}

	public void setTreasureBeans(List<TreasureBean> treasureBeans) {
		this.treasureBeans = treasureBeans;
	}

	@Override
	public int getCount() {
		// A null list yields 0 rows, so getView is never called for it.
		return treasureBeans !=null ? treasureBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set; getView relies on getCount having kept positions in
		// range.
		return treasureBeans !=null ? treasureBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreasureBean treasureBean = (TreasureBean) getItem(position);
		ViewHolder mHolder;
		if(convertView == null){
			mHolder = new ViewHolder();
			// Needed after the no-argument constructor, which never sets the inflater; the
			// parent's context is used instead.
			if (mInflater == null) {
				mInflater = LayoutInflater.from(parent.getContext());
			}
			convertView = mInflater.inflate(R.layout.treasure_detail_list_item_layout, null);
			mHolder.incomeNameView = (TextView) convertView.findViewById(R.id.treasure_detail_list_item_income_name_text);
			mHolder.incomeTiemView = (TextView) convertView.findViewById(R.id.treasure_detail_list_item_income_time_text);
			mHolder.incomeMoneyView = (TextView) convertView.findViewById(R.id.treasure_detail_list_item_income_money_text);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.incomeNameView.setText(treasureBean.getName());
		mHolder.incomeTiemView.setText(treasureBean.getTime());
		mHolder.incomeMoneyView.setText(treasureBean.getAmount());
		return convertView;
	}

	class ViewHolder {
		private TextView incomeNameView;
		private TextView incomeTiemView;
		private TextView incomeMoneyView;
	}
}
