/*
 * Shows visitors, either doctors (type "2") or hospitals (type "3"), as rows with photo, name,
 * specialty, a friendly visit time and a verification badge. The type arrives as a string and is
 * parsed on every bind, so a non-numeric type throws NumberFormatException. The constructor keeps
 * the caller's list by reference. setVisitors instead stores a shallow clone and refreshes, and it
 * ignores null.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.ContactBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客适配器
 */
public class VisitorAdapter extends BaseAdapter {

    private List<ContactBean> visitors;
    private Context ctx;
    /**
     * Character budget shared by a doctor's name and specialty, and the cut point for hospital
     * names.
     */
    private int maxLength = 16;

    public VisitorAdapter(List<ContactBean> visitors, Context ctx) {
        this.visitors = visitors;
        this.ctx = ctx;
        // Calls toString on the list, so a null list throws here rather than later in getCount.
        AppLog.d("访客" + visitors.toString());
    }

    @Override
    public int getCount() {
        return visitors.size();
    }

    @Override
    public Object getItem(int position) {
        return visitors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.visitor_list_item, null);
            holder = new ViewHolder();
            holder.ci_doc_photo = (SimpleDraweeView) convertView.findViewById(R.id.ci_doc_photo);
            holder.iv_authentication = (ImageView) convertView.findViewById(R.id.iv_authentication_title);
            holder.tv_doc_name = (TextView) convertView.findViewById(R.id.tv_doc_name);
            holder.tv_doc_major = (TextView) convertView.findViewById(R.id.tv_doc_major);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactBean contactBean = visitors.get(position);
        if (2 == Integer.parseInt(contactBean.getType())) {
            DoctorBean doctor = contactBean.getDoctorBean();
            holder.ci_doc_photo.setImageURI(Uri.parse(doctor.getDocHeadUrl()));
            // Names of 18 or more characters show in full with "..." appended and an empty
            // specialty.
            if (doctor.getDocName().length() >= maxLength + 2) {
                holder.tv_doc_name.setText(doctor.getDocName() + "...");
                holder.tv_doc_major.setText("");
            } else if ((doctor.getDocName().length() + doctor.getDocMajor().getOption().length()) >= maxLength) {
                holder.tv_doc_name.setText(doctor.getDocName());
                holder.tv_doc_major.setText(doctor.getDocMajor().getOption().substring(0, Math.max(0, maxLength - doctor.getDocName().length())) + "...");
            } else {
                holder.tv_doc_name.setText(doctor.getDocName());
                holder.tv_doc_major.setText(doctor.getDocMajor().getOption());
            }
            // visitTime must be a numeric string; Long.parseLong throws on anything else before
            // TimeUtil formats it.
            holder.tv_time.setText(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(doctor.getVisitTime()))));

            if (doctor.getIsVip() == 0) {
                holder.iv_authentication.setVisibility(View.GONE);
            } else if (1 == doctor.getIsVip()) {
                holder.iv_authentication.setVisibility(View.VISIBLE);
                holder.iv_authentication.setImageResource(R.drawable.authentication_doc);
            }
        } else if (3 == Integer.parseInt(contactBean.getType())) {
            HospitalBean hospital = contactBean.getHospitalBean();
            holder.ci_doc_photo.setImageURI(Uri.parse(hospital.getHosHeadUrl()));
            // Names of 16 or more characters are cut to 16 with no ellipsis.
            holder.tv_doc_name.setText(hospital.getHosName().length() >= maxLength ? hospital.getHosName().substring(0, maxLength) : hospital.getHosName());
            holder.tv_doc_major.setText("");
            holder.tv_time.setText(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(hospital.getVisitTime()))));

            // An isVip value other than 0 or 1 leaves the badge as the recycled view had it, and
            // types other than 2 or 3 leave the whole row unchanged.
            if (hospital.getIsVip() == 0) {
                holder.iv_authentication.setVisibility(View.GONE);
            } else if (1 == hospital.getIsVip()) {
                holder.iv_authentication.setVisibility(View.VISIBLE);
                holder.iv_authentication.setImageResource(R.drawable.authentication_hos);
            }
        }
        return convertView;
    }

    public void setVisitors(List<ContactBean> visitors) {
        if (visitors != null) {
            // The cast requires an ArrayList, and any other List type throws ClassCastException.
            // The clone is shallow, so later adds or removes on the caller's list do not reach the
            // adapter, but the beans themselves are shared.
            this.visitors = (List<ContactBean>) ((ArrayList) visitors).clone();
            notifyDataSetChanged();
        }
    }
    static class ViewHolder {
        SimpleDraweeView ci_doc_photo;
        ImageView iv_authentication;
        TextView tv_doc_name;
        TextView tv_doc_major;
        TextView tv_time;
    }
}
