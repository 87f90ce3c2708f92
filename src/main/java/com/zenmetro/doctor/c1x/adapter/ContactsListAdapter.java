/*
 * Fills swipeable rows with either doctors or hospitals, depending on which list is set. getCount,
 * getItem and fillValues all use doctorBeans whenever it is non-null and fall back to
 * hospitalBeans, so the adapter shows one kind at a time. generateView inflates the row layout.
 * fillValues then finds each child view and writes the chosen bean's photo, truncated name,
 * description, tag strip, address, distance, VIP badge and rating. addDocAdeptTagView builds the
 * tag strip under a shared 18-character budget.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.utils.DensityUtils;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.views.pulltorefresh.SwipeLayout;
import com.zenmetro.doctor.c1x.views.pulltorefresh.adapters.BaseSwipeAdapter;
import com.zenmetro.doctor.c1x.views.roundedimageview.RoundedImageView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContactsListAdapter extends BaseSwipeAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<DoctorBean> doctorBeans;
    private List<HospitalBean> hospitalBeans;

    /**
     * Either list may be null; if both are non-null, only the doctors are shown.
     */
    public ContactsListAdapter(Context mContext, List<DoctorBean> doctorBeans, List<HospitalBean> hospitalBeans) {
        this.mContext = mContext;
        this.doctorBeans = doctorBeans;
        this.hospitalBeans = hospitalBeans;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        // The doctor list wins when it is set; the count is zero when both lists are null.
        return doctorBeans != null ? doctorBeans.size() :
                hospitalBeans != null ? hospitalBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return doctorBeans != null ? doctorBeans.get(position) :
                hospitalBeans != null ? hospitalBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Replaces the reference without notifying the view; setting it to null makes the adapter
     * switch to the hospital list.
     */
    public void setDoctorBeans(List<DoctorBean> doctorBeans) {
        this.doctorBeans = doctorBeans;
    }

    public void setHospitalBeans(List<HospitalBean> hospitalBeans) {
        this.hospitalBeans = hospitalBeans;
    }

    /**
     * Clears and rebuilds the strip on every bind, because reused rows still hold the previous
     * item's tags.
     */
    private void addDocAdeptTagView(LinearLayout tagLayout, List<AdeptTag> adeptTags) {

        tagLayout.setEnabled(false);
        tagLayout.removeAllViews();
        //tag所占字数不能大于18
        int remain = 18;
        // The loop stops once a tag uses up the budget. Example with lengths 10, 6 and 5: the
        // first two fit (remain goes to 8, then 2). For the third, 2 - 5 <= 0, so it shows its
        // first 2 characters plus "..." and remain drops to -3, which ends the loop.
        for (int i = 0; i < adeptTags.size() && remain > 0; i++) {

            TextView tag = new TextView(mContext);
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tag.setLayoutParams(vlp);
            // Every tag except the first gets a 5dp left margin to space the strip.
            if (i != 0) vlp.setMargins(DensityUtils.dp2px(mContext, 5), 0, 0, 0);

            // This is also true when a tag exactly fills the remaining budget, so a 6-character
            // tag with remain 6 still gets "..." appended.
            if (remain - adeptTags.get(i).getAdeptInfo().length() <= 0) {
                tag.setMaxEms(remain);
                tag.setSingleLine(true);
                tag.setEllipsize(TextUtils.TruncateAt.END);
                tag.setText(adeptTags.get(i).getAdeptInfo().substring(0, remain) + "...");
            } else {
                tag.setText(adeptTags.get(i).getAdeptInfo());
            }
            tag.setTextColor(mContext.getResources().getColor(R.color.my_doc_info_tabs_text_color));
            tag.setTextSize(12.48f);
            tagLayout.addView(tag);
            // Subtracts the full tag length even when the tag was truncated, which drives remain
            // to zero or below and ends the loop.
            remain -= adeptTags.get(i).getAdeptInfo().length();
        }
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe base class uses this id to find the SwipeLayout inside each row.
        return R.id.contacts_list_itme_swipelayout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated against parent with attachToRoot false, so the row gets the list's layout
        // params without being attached here.
        View v = mInflater.inflate(R.layout.contacts_list_item, parent, false);
        SwipeLayout sl = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        DoctorBean doctorBean = null;
        HospitalBean hospitalBean = null;
        // If both lists are non-null, only the doctor list is indexed at this position, since only
        // the doctor branch is shown.
        if (doctorBeans != null)
            doctorBean = doctorBeans.get(position);
        else if (hospitalBeans != null)
            hospitalBean = hospitalBeans.get(position);

        // No holder is used; every child view is looked up again on each fill.
        TextView tv_contacts_name = (TextView) convertView.findViewById(R.id.tv_contacts_name);
        TextView tv_contacts_major = (TextView) convertView.findViewById(R.id.tv_contacts_major);
        RatingBar rb_contacts_rank = (RatingBar) convertView.findViewById(R.id.rb_contacts_rank);
        TextView tv_contacts_des = (TextView) convertView.findViewById(R.id.tv_contacts_des);
        LinearLayout ll_contacts_tags = (LinearLayout) convertView.findViewById(R.id.ll_contacts_tags);
        TextView tv_contacts_company = (TextView) convertView.findViewById(R.id.tv_contacts_company);
        TextView tv_contacts_department = (TextView) convertView.findViewById(R.id.tv_contacts_department);
        TextView tv_contacts_distance = (TextView) convertView.findViewById(R.id.tv_contacts_distance);
        SimpleDraweeView riv_contacts_photo = (SimpleDraweeView) convertView.findViewById(R.id.riv_contacts_photo);
        ImageView iv_contacts_authentication = (ImageView) convertView.findViewById(R.id.iv_contacts_authentication);
        LinearLayout distanceLayout = (LinearLayout) convertView.findViewById(R.id.contacts_list_item_distance_layout);
        TextView tv_hos_des = (TextView) convertView.findViewById(R.id.tv_hos_des);

        if (doctorBean != null) {
            // A missing photo URL falls back to a bundled placeholder head.
            if (TextUtils.isEmpty(doctorBean.getDocHeadUrl())) {
                riv_contacts_photo.setImageResource(R.drawable.doctor_base_head_photo);
            } else {
                riv_contacts_photo.setImageURI(Uri.parse(doctorBean.getDocHeadUrl()));
            }

            // Names longer than 16 characters show their first 16 plus "...", and the major is
            // then left blank.
            tv_contacts_name.setText(doctorBean.getDocName().length() > 16 ? doctorBean.getDocName().substring(0, 16) + "..." : doctorBean.getDocName());
            // Name and major share 16 characters. A 10-character name with a 9-character major
            // totals 19, so the major shows its first 6 characters plus "...".
            tv_contacts_major.setText(
                    doctorBean.getDocName().length() > 16 ? "" :
                            (doctorBean.getDocMajor().getOption().length() + doctorBean.getDocName().length() > 16 ? doctorBean.getDocMajor().getOption().substring(0, 16 - doctorBean.getDocName().length()) + "..." :
                                    doctorBean.getDocMajor().getOption()
                            )
            );

            tv_contacts_des.setText(doctorBean.getDocTextDetail());
            addDocAdeptTagView(ll_contacts_tags, doctorBean.getAdeptTags());
            tv_contacts_company.setText(doctorBean.getDocForHospital());
            // The department text is cleared for both kinds; a doctor's department goes into
            // tv_hos_des instead.
            tv_contacts_department.setText("");
            tv_hos_des.setText(doctorBean.getDocDepartment().getOption());

            // An empty distance hides the whole distance block; otherwise TextUitl.formatDistance
            // formats the raw string.
            if (TextUtils.isEmpty(doctorBean.getDocDistance())) {
                distanceLayout.setVisibility(View.GONE);
            } else {
                distanceLayout.setVisibility(View.VISIBLE);
                tv_contacts_distance.setText(TextUitl.formatDistance(doctorBean.getDocDistance()));
            }
            // Only isVip 1 shows the doctor badge; any other value hides it, so a reused row does
            // not keep a stale badge.
            if (doctorBean.getIsVip() == 1) {
                iv_contacts_authentication.setVisibility(View.VISIBLE);
                iv_contacts_authentication.setImageResource(R.drawable.authentication_doc);
            } else {
                iv_contacts_authentication.setVisibility(View.GONE);
            }
            // A step of 0.1 lets the bar show fractional ranks; getDocFameRanking must hold a
            // number or Float.parseFloat throws NumberFormatException.
            rb_contacts_rank.setStepSize(0.1f);
            rb_contacts_rank.setRating(Float.parseFloat(doctorBean.getDocFameRanking()));
        } else if (hospitalBean != null) {

            if (TextUtils.isEmpty(hospitalBean.getHosHeadUrl())) {
                riv_contacts_photo.setImageResource(R.drawable.hospital_base_head_photo);
            } else {
                riv_contacts_photo.setImageURI(Uri.parse(hospitalBean.getHosHeadUrl()));
            }

            // Hospital names get 17 characters, since no major shares their line.
            tv_contacts_name.setText(hospitalBean.getHosName().length() > 17 ? hospitalBean.getHosName().substring(0, 17) + "..." : hospitalBean.getHosName());
            tv_contacts_major.setText("");
            tv_contacts_des.setText(hospitalBean.getHosEasyDetail());
            addDocAdeptTagView(ll_contacts_tags, hospitalBean.getHosAdeptTags());
            tv_contacts_company.setText(hospitalBean.getHosAddress());
            tv_contacts_department.setText("");
            if (TextUtils.isEmpty(hospitalBean.getHosDistance())) {
                distanceLayout.setVisibility(View.GONE);
            } else {
                distanceLayout.setVisibility(View.VISIBLE);
                tv_contacts_distance.setText(TextUitl.formatDistance(hospitalBean.getHosDistance()));

            }
            if (hospitalBean.getIsVip() == 1) {
                iv_contacts_authentication.setVisibility(View.VISIBLE);
                iv_contacts_authentication.setImageResource(R.drawable.authentication_hos);
            } else {
                iv_contacts_authentication.setVisibility(View.GONE);
            }

            // City, county and street are joined with no separator.
            tv_hos_des.setText(hospitalBean.getHos_area_name_city() + hospitalBean.getHos_area_name_county() + hospitalBean.getHos_area_street());
            rb_contacts_rank.setStepSize(0.1f);
            // The same parse rule as for doctors applies: a non-numeric star level throws
            // NumberFormatException.
            rb_contacts_rank.setRating(Float.parseFloat(hospitalBean.getHosStarLevel()));
        }
    }

    class ViewHolder {
        RoundedImageView riv_contacts_photo;
        TextView tv_contacts_name;
        TextView tv_contacts_major;
        RatingBar rb_contacts_rank;
        TextView tv_contacts_des;
        LinearLayout ll_contacts_tags;
        TextView tv_contacts_company;
        TextView tv_contacts_department;
        TextView tv_contacts_distance;
        ImageView iv_contacts_authentication;
        LinearLayout distanceLayout;
    }
}
