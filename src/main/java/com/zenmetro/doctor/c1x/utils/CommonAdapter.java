/*
 * Backs a list with a List<T>. getView gets a recycled or freshly inflated row from ViewHolder,
 * then passes that row and its item to the subclass's convert, so a subclass never inflates or
 * looks up rows itself.
 */
package com.zenmetro.doctor.c1x.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose rows all use one layout; subclasses only fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private final int itemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list shows as empty. getItem reads mDatas directly, so it still needs a non-null
		// list.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, itemLayoutId);
		convert(holder.getConvertView(), holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(View convertView, ViewHolder helper, T item, int position);
}
