package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.zenmetro.abl.uitl.ScreenUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.utils.BitmapUitls;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-column grid of a post's pictures, given as URLs. Taps are handled by the grid's own item
 * click listener.
 */
public class ShareItemGridviewAdapter extends BaseAdapter {

	private final Context mContext;
	private List<String> picUrls;
	/** Side of a square cell: a third of the screen width less 20 px, as in the picture editors. */
	private final int side;
	private final List<SimpleDraweeView> boundViews = new ArrayList<SimpleDraweeView>();

	public ShareItemGridviewAdapter(Context context, List<String> picUrls) {
		this.mContext = context;
		this.picUrls = picUrls;
		side = ScreenUtil.getScreenPx(context)[0] / 3 - 20;
	}

	public void setPicUrls(List<String> picUrls) {
		this.picUrls = picUrls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return picUrls == null ? 0 : picUrls.size();
	}

	@Override
	public String getItem(int position) {
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.share_gv_item_imageview, parent, false);
			convertView.findViewById(R.id.iamge_delete_item).setVisibility(View.GONE);
			SimpleDraweeView picture = (SimpleDraweeView) convertView.findViewById(R.id.riv_share_gv_item);
			picture.setLayoutParams(new RelativeLayout.LayoutParams(side, side));
			boundViews.add(picture);
		}
		SimpleDraweeView picture = (SimpleDraweeView) convertView.findViewById(R.id.riv_share_gv_item);
		String url = BitmapUitls.getImageThumbUrl(mContext, getItem(position), side, false);
		picture.setImageURI(Uri.parse(url != null && url.startsWith("/") ? "file://" + url : url));
		return convertView;
	}

	/** Lets go of the pictures of every cell, so their memory can be freed. */
	public void clearImageViewBit() {
		for (SimpleDraweeView picture : boundViews) {
			picture.setController(null);
		}
	}
}
