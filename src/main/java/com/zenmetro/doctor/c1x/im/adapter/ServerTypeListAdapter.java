package com.zenmetro.doctor.c1x.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.im.bean.ServerTypeBean;

import java.util.List;

/**
 * The services a doctor offers, one "name  price元" row each.
 */
public class ServerTypeListAdapter extends BaseAdapter {

	private final Context context;
	private List<ServerTypeBean> serverTypeBeans;

	public ServerTypeListAdapter(Context context, List<ServerTypeBean> serverTypeBeans) {
		this.context = context;
		this.serverTypeBeans = serverTypeBeans;
	}

	/** Replaces the list without notifying. */
	public void setServerTypeBeans(List<ServerTypeBean> serverTypeBeans) {
		this.serverTypeBeans = serverTypeBeans;
	}

	@Override
	public int getCount() {
		return serverTypeBeans == null ? 0 : serverTypeBeans.size();
	}

	@Override
	public ServerTypeBean getItem(int position) {
		return serverTypeBeans.get(position);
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
		ServerTypeBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.single_select_text)).setText(bean.getName() + "  " + bean.getPrice() + "元");
		return convertView;
	}
}
