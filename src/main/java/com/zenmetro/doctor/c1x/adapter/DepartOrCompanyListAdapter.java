/*
 * Shows the option text of each OptionBean, one row per option. setOptions swaps in a whole new
 * list, such as fresh search results, and redraws the rows.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.utils.CommonAdapter;
import com.zenmetro.doctor.c1x.utils.ViewHolder;

import java.util.List;

/**
 * Search results (departments or employers), one option text per row.
 */
public class DepartOrCompanyListAdapter extends CommonAdapter<OptionBean> {

	public DepartOrCompanyListAdapter(Context context, List<OptionBean> options) {
		super(context, options, R.layout.single_select_list_item);
	}

	public void setOptions(List<OptionBean> options) {
		// The new list is used as given, not copied, so the caller's later changes to it show on
		// the next redraw.
		mDatas = options;
		notifyDataSetChanged();
	}

	@Override
	public void convert(View convertView, ViewHolder helper, OptionBean item, int position) {
		helper.<TextView>getView(R.id.single_select_text).setText(item.getOption());
	}
}
