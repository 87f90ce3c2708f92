/*
 * Shows each offered service as one row of the single-select list layout, written as the name, two
 * spaces, the price and "元". For example, name "复诊" and price "50" give "复诊  50元". The price
 * string is shown exactly as stored, with no parsing or formatting.
 */
package com.zenmetro.doctor.c1x.im.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.im.bean.ServerTypeBean;
import com.zenmetro.doctor.c1x.utils.CommonAdapter;
import com.zenmetro.doctor.c1x.utils.ViewHolder;

import java.util.List;

/**
 * The services a doctor offers, one "name  price元" row each.
 */
public class ServerTypeListAdapter extends CommonAdapter<ServerTypeBean> {

	public ServerTypeListAdapter(Context context, List<ServerTypeBean> serverTypeBeans) {
		super(context, serverTypeBeans, R.layout.single_select_list_item);
	}

	/** Replaces the list without notifying. */
	public void setServerTypeBeans(List<ServerTypeBean> serverTypeBeans) {
		// The caller must refresh the list itself for the new rows to appear.
		mDatas = serverTypeBeans;
	}

	@Override
	public void convert(View convertView, ViewHolder helper, ServerTypeBean item, int position) {
		helper.<TextView>getView(R.id.single_select_text).setText(item.getName() + "  " + item.getPrice() + "元");
	}
}
