/*
 * Feeds a grid of doctor avatars, one cell per DoctorBean, reusing each cell's views through a
 * ViewHolder stored in its tag. Each cell's layout also has a name text and a praise icon, but
 * getView hides both on every bind, so only the head image shows. setDoctorBeans swaps the list
 * without notifying, so the caller must refresh the grid afterwards.
 */
package com.zenmetro.doctor.c1x.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 选择专家gridadapter
 */
public class SelectDoctorAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<DoctorBean> doctorBeans;


    public SelectDoctorAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public SelectDoctorAdapter(Context context, List<DoctorBean> doctorBeans) {
        this.mContext = context;
        this.doctorBeans = doctorBeans;
        mInflater = LayoutInflater.from(mContext);
    }

    // 当前list中的所有数据
    public void setDoctorBeans(List<DoctorBean> doctorBeans) {
        // No notifyDataSetChanged here; the grid shows the new list only after a later refresh.
        this.doctorBeans = doctorBeans;
    }


    @Override
    public int getCount() {
        return doctorBeans != null ? doctorBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return doctorBeans != null ? doctorBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Child views are looked up once per inflated cell; recycled cells take them back from the
        // tag.
        if (convertView == null) {
            mHolder = new SelectDoctorAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.chat_detail_room_grid_item_layout, null);
            mHolder.headView = (SimpleDraweeView) convertView.findViewById(R.id.case_detaile_item_doctor_head_iamge);
            mHolder.iv_authentication_praise = (ImageView) convertView.findViewById(R.id.iv_authentication_praise);
            mHolder.nameView = (TextView) convertView.findViewById(R.id.case_detail_item_doctor_name_text);
            convertView.setTag(mHolder);
        } else {
            mHolder = (SelectDoctorAdapter.ViewHolder) convertView.getTag();
        }
        // Logs every cell bind through AppLog, so scrolling writes one line per cell that comes
        // into view.
        AppLog.e("docname -------" + doctorBeans.get(position).getDocName());
        mHolder.headView.setImageURI(Uri.parse(doctorBeans.get(position).getDocHeadUrl()));
        // Both views are hidden on each bind, not just at inflation, so a recycled cell never
        // shows them either.
        mHolder.iv_authentication_praise.setVisibility(View.GONE);
        mHolder.nameView.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        private SimpleDraweeView headView;//头像
        private TextView nameView;//姓名
        private ImageView iv_authentication_praise;
    }

}
