/*
 * Shows up to five head photos from a list of URL strings in a horizontal strip, each with an
 * authentication icon. getView reuses rows through ViewHolder and loads each photo into a
 * SimpleDraweeView from the parsed URL.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenmetro.doctor.c1x.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MatchHorizontalListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> photos;
    private LayoutInflater mInflater;

    /**
     * Leaves photos null, so the count stays 0 until setPhotos is called.
     */
    public MatchHorizontalListAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public MatchHorizontalListAdapter(Context mContext, List<String> photos) {
        this.mContext = mContext;
        this.photos = photos;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list without refreshing the view; the host must call notifyDataSetChanged.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // Capped at five rows: seven URLs give 5 rows, three give 3, and a null list gives 0.
        return photos != null ? (photos.size() > 5 ? 5 : photos.size()) : 0;
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (null == convertView) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.match_publish_list_item_layout, null);
            mHolder.headView = (SimpleDraweeView) convertView.findViewById(R.id.match_publish_list_item_doctor_head_iamge);
            mHolder.iv_authentication_praise = (ImageView) convertView.findViewById(R.id.match_publish_list_iv_authentication);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.headView.setImageURI(Uri.parse(photos.get(position)));
        // Set visible on every bind, so every photo shown carries the icon.
        mHolder.iv_authentication_praise.setVisibility(View.VISIBLE);

        return convertView;
    }

    class ViewHolder {
        private SimpleDraweeView headView;
        private ImageView iv_authentication_praise;
    }

}
