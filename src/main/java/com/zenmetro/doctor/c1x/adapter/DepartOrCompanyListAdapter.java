package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.OptionBean;

import java.util.List;

/**
 * Search results (departments or employers), one option text per row.
 */
public class DepartOrCompanyListAdapter extends BaseAdapter {

	private final Context context;
	private List<OptionBean> options;

	public DepartOrCompanyListAdapter(Context context, List<OptionBean> options) {
		this.context = context;
		this.options = options;
	}

	public void setOptions(List<OptionBean> options) {
		this.options = options;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return options == null ? 0 : options.size();
	}

	@Override
	public OptionBean getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.single_select_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.single_select_text)).setText(getItem(position).getOption());
		return convertView;
	}
}
