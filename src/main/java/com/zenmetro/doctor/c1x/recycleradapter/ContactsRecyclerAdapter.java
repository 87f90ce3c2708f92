/*
 * Feeds a RecyclerView with contact rows that show either doctors or hospitals, using one shared
 * row layout. onCreateViewHolder inflates the row and ViewHolder caches its child views.
 * onBindViewHolder attaches a tap handler, then setViewData fills the views from the bean at that
 * position, preferring the doctor list when it has entries. A tap plays a short elevation
 * animation. When it ends, gotoDetailActivity compares the row's id with the doctor or hospital
 * held by the application's preference managers, then opens a detail screen or shows a snackbar.
 * The list setters replace data without notifying the view.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.DensityUtils;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.utils.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContactsRecyclerAdapter extends RecyclerView.Adapter<ContactsRecyclerAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Both lists are read at the same adapter position; whenever doctorBeans has entries, it is
     * the one whose rows are shown.
     */
    private List<DoctorBean> doctorBeans;
    private List<HospitalBean> hospitalBeans;
    private SpannableString spannableString;

    public ContactsRecyclerAdapter(Context context, List<DoctorBean> doctorBeans, List<HospitalBean> mHospitalBeans) {
        this.mContext = context;
        this.doctorBeans = doctorBeans;
        this.hospitalBeans = mHospitalBeans;
    }

    //往recyclerView里添加数据
    public void setDoctorBeans(List<DoctorBean> doctorBeans) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.doctorBeans = doctorBeans;
    }

    public void setHospitalBeans(List<HospitalBean> hospitalBeans) {
        // Like setDoctorBeans, this does not notify the RecyclerView.
        this.hospitalBeans = hospitalBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the
        // RecyclerView, while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据及item的点击事件
     */
    @TargetApi(21)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final View view = holder.convertView;
        // The same beans setViewData shows, so the click opens the row that was tapped.
        final DoctorBean boundDoctorBean = doctorBeans != null && doctorBeans.size() > 0 ? doctorBeans.get(position) : null;
        final HospitalBean boundHospitalBean = hospitalBeans != null && hospitalBeans.size() > 0 ? hospitalBeans.get(position) : null;
        // The listener is set again on every bind because holders are recycled; the new one
        // replaces the listener left from the row this holder showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // translationZ runs from 20 to 0, so the row drops back from a raised elevation.
                // translationZ is an API 21 view property, matching the TargetApi annotation on
                // this method.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ", 20.f, 0.f);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Navigation waits for the animation to end, so the next screen opens only
                        // after the press feedback. v is the tapped row and anchors any snackbar.
                        gotoDetailActivity(v, boundDoctorBean, boundHospitalBean);
                    }
                });
                animator.start();
            }
        });
        setViewData(holder, position);
    }

    protected DoctorBean getDoctorBean() {
        // gotoDetailActivity treats a null result here as no stored doctor and falls back to the
        // stored hospital.
        return (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
    }

    protected HospitalBean getHospitalBean() {
        return (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
    }

    public void clearData() {
        // Empties the doctor list in place, so the list the caller handed in is emptied too. The
        // hospital list is left as it is, and nothing is notified when doctorBeans is null.
        if (doctorBeans != null) {
            doctorBeans.clear();
            notifyDataSetChanged();
        }
    }

    private void gotoDetailActivity(View v, DoctorBean doctorBean, HospitalBean hospitalBean) {
        // A stored doctor's id takes precedence over a stored hospital's id.
        String id = "";
        if (getDoctorBean() != null) {
            id = getDoctorBean().getId();
        } else if (getHospitalBean() != null) {
            id = getHospitalBean().getId();
        }
        // A row whose id equals the stored id does nothing on tap. Otherwise audit_status 1 opens
        // the doctor detail screen with the id under "uid", and any other status shows a snackbar
        // saying the doctor is not certified. getId must not return null here.
        if (doctorBean != null) {
            if (!doctorBean.getId().equals(id)) {
                if (doctorBean.getAudit_status() == 1) {
                    Intent intent = new Intent(mContext, DocInfoActivity.class);
                    intent.putExtra("uid", doctorBean.getId());
                    mContext.startActivity(intent);
                } else {
                    TextUitl.showSnackbar(mContext, v, "该医生未认证");
                }
            }
        } else if (hospitalBean != null) {
            // Same rule for hospitals: matching ids are ignored, status 1 opens the hospital
            // detail screen, and other statuses show a not-certified snackbar.
            if (!hospitalBean.getId().equals(id)) {
                if (hospitalBean.getAudit_status() == 1) {
                    Intent intent = new Intent(mContext, HosInfoActivity.class);
                    intent.putExtra("uid", hospitalBean.getId());
                    mContext.startActivity(intent);
                } else {
                    TextUitl.showSnackbar(mContext, v, "该医院未认证");
                }
            }
        }
    }

    /**
     * 给item view初始化数据
     *
     * @param holder   onCreateViewHolder()传来的参数
     * @param position 列表位置
     */
    private void setViewData(ViewHolder holder, int position) {
        // Picks the bean at this position from each list. When a doctor bean is found it decides
        // the row and the hospital bean is ignored.
        DoctorBean doctorBean = null;
        HospitalBean hospitalBean = null;
        if (doctorBeans != null && doctorBeans.size() > 0) {
            doctorBean = doctorBeans.get(position);
        }
        if (hospitalBeans != null && hospitalBeans.size() > 0) {
            hospitalBean = hospitalBeans.get(position);
        }

        if (doctorBean != null) {
            if (TextUtils.isEmpty(doctorBean.getDocHeadUrl())) {
                holder.riv_contacts_photo.setImageURI(Uri.parse("res://" + UIUtils.getPackageName() + "/2130837780"));
            } else {
                // The _300x300 suffix is appended to the stored URL before loading.
                String url = doctorBean.getDocHeadUrl() + "_300x300";
                AppLog.e("DoctorBean-----------" + url);
                holder.riv_contacts_photo.setImageURI(Uri.parse(url));
            }
            // Names longer than 16 characters are cut to 16 characters plus "...".
            holder.tv_contacts_name.setText(doctorBean.getDocName().length() > 16 ? (doctorBean.getDocName().substring(0, 16) + "...") : doctorBean.getDocName());
            // The major only gets what the name leaves of the 16-character budget, and a name over
            // 16 characters blanks it. For example, a 10-character name with a 9-character major
            // gives 19 > 16, so the major is cut to 16 - 10 = 6 characters plus "...".
            holder.tv_contacts_major.setText(doctorBean.getDocName().length() > 16 ? "" : (doctorBean.getDocMajor().getOption().length() + doctorBean.getDocName().length() > 16 ? (doctorBean.getDocMajor().getOption().substring(0, 16 - doctorBean.getDocName().length()) + "...") : doctorBean.getDocMajor().getOption()));
            holder.tv_contacts_des.setText(doctorBean.getDocTextDetail());

            addDocAdeptTagView(holder.ll_contacts_tags, doctorBean.getAdeptTags());

            holder.tv_contacts_company.setText(doctorBean.getDocForHospital());
            // The department field is cleared and the department option goes into tv_hos_des
            // instead. Clearing matters because a holder can be reused between doctor and hospital
            // rows.
            holder.tv_contacts_department.setText("");
            holder.tv_hos_des.setText(doctorBean.getDocDepartment().getOption());
            // The distance row is hidden when no distance is given and shown again otherwise,
            // since a recycled holder may still carry the previous row's visibility.
            if (TextUtils.isEmpty(doctorBean.getDocDistance())) {
                holder.distanceLayout.setVisibility(View.GONE);
            } else {
                holder.distanceLayout.setVisibility(View.VISIBLE);
                holder.tv_contacts_distance.setText(TextUitl.formatDistance(doctorBean.getDocDistance()));
            }
            // isVip equal to 1 shows the doctor badge; any other value hides it.
            if (doctorBean.getIsVip() == 1) {
                holder.iv_contacts_authentication.setVisibility(View.VISIBLE);
                holder.iv_contacts_authentication.setImageResource(R.drawable.authentication_doc);
            } else {
                holder.iv_contacts_authentication.setVisibility(View.GONE);
            }
            holder.rb_contacts_rank.setStepSize(0.1f);
            // The rank string is parsed as a float, so a non-numeric value throws
            // NumberFormatException and null throws NullPointerException. The 0.1 step keeps
            // fractional ratings.
            holder.rb_contacts_rank.setRating(Float.parseFloat(doctorBean.getDocFameRanking()));
        } else if (hospitalBean != null) {
            if (TextUtils.isEmpty(hospitalBean.getHosHeadUrl())) {
                holder.riv_contacts_photo.setImageURI(Uri.parse("res://" + UIUtils.getPackageName() + "/2130837813"));
            } else {
                String url = hospitalBean.getHosHeadUrl() + "_300x300";
                AppLog.e("DoctorBean-----------" + url);
                holder.riv_contacts_photo.setImageURI(Uri.parse(url));
            }
            // Hospital names get one more character, 17, before being cut with "...", and the
            // major line is left blank.
            holder.tv_contacts_name.setText(hospitalBean.getHosName().length() > 17 ? (hospitalBean.getHosName().substring(0, 17) + "...") : hospitalBean.getHosName());
            holder.tv_contacts_major.setText("");
            holder.tv_contacts_des.setText(hospitalBean.getHosEasyDetail());
            addDocAdeptTagView(holder.ll_contacts_tags, hospitalBean.getHosAdeptTags());
            holder.tv_contacts_company.setText(hospitalBean.getHosAddress());
            holder.tv_contacts_department.setText("");
            if (TextUtils.isEmpty(hospitalBean.getHosDistance())) {
                holder.distanceLayout.setVisibility(View.GONE);
            } else {
                holder.distanceLayout.setVisibility(View.VISIBLE);
                holder.tv_contacts_distance.setText(TextUitl.formatDistance(hospitalBean.getHosDistance()));
            }
            if (hospitalBean.getIsVip() == 1) {
                holder.iv_contacts_authentication.setVisibility(View.VISIBLE);
                holder.iv_contacts_authentication.setImageResource(R.drawable.authentication_hos);
            } else {
                holder.iv_contacts_authentication.setVisibility(View.GONE);
            }

            // City, county and street are joined with no separator.
            holder.tv_hos_des.setText(hospitalBean.getHos_area_name_city() + hospitalBean.getHos_area_name_county() + hospitalBean.getHos_area_street());
            holder.rb_contacts_rank.setStepSize(0.1f);
            holder.rb_contacts_rank.setRating(Float.parseFloat(hospitalBean.getHosStarLevel()));
        }
    }

    @Override
    public int getItemCount() {
        // A non-null doctor list decides the count even when it is empty; the hospital list is
        // counted only when doctorBeans is null.
        return doctorBeans != null ? doctorBeans.size() : (hospitalBeans != null ? hospitalBeans.size() : 0);
    }

    /**
     * Looks up each child view once per inflated row, so binding can set them directly without
     * searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View convertView;
        SimpleDraweeView riv_contacts_photo;
        ImageView iv_contacts_authentication;
        TextView tv_contacts_name;
        TextView tv_contacts_major;
        RatingBar rb_contacts_rank;
        TextView tv_contacts_des;
        LinearLayout ll_contacts_tags;
        TextView tv_contacts_company;
        TextView tv_contacts_department;
        TextView tv_contacts_distance;
        TextView tv_hos_des;
        LinearLayout distanceLayout;

        public ViewHolder(View view) {
            super(view);
            convertView = view;
            tv_contacts_name = (TextView) convertView.findViewById(R.id.tv_contacts_name);
            tv_contacts_major = (TextView) convertView.findViewById(R.id.tv_contacts_major);
            rb_contacts_rank = (RatingBar) convertView.findViewById(R.id.rb_contacts_rank);
            tv_contacts_des = (TextView) convertView.findViewById(R.id.tv_contacts_des);
            ll_contacts_tags = (LinearLayout) convertView.findViewById(R.id.ll_contacts_tags);
            tv_contacts_company = (TextView) convertView.findViewById(R.id.tv_contacts_company);
            tv_contacts_department = (TextView) convertView.findViewById(R.id.tv_contacts_department);
            tv_contacts_distance = (TextView) convertView.findViewById(R.id.tv_contacts_distance);
            riv_contacts_photo = (SimpleDraweeView) convertView.findViewById(R.id.riv_contacts_photo);
            iv_contacts_authentication = (ImageView) convertView.findViewById(R.id.iv_contacts_authentication);
            distanceLayout = (LinearLayout) convertView.findViewById(R.id.contacts_list_item_distance_layout);
            tv_hos_des = (TextView) convertView.findViewById(R.id.tv_hos_des);
        }
    }

    /**
     * Fills layout with one TextView per adept tag until a budget of 18 characters runs out. Each
     * tag's full length is subtracted from the budget. A tag that reaches or passes the remaining
     * budget is cut to it plus "..." and ends the loop. For example, tags of 5, 12 and 4
     * characters give 18-5=13, then 13-12=1, then 1-4<=0, so the third tag shows its first
     * character plus "...". datas must not be null.
     */
    private void addDocAdeptTagView(LinearLayout layout, List<AdeptTag> datas) {
        layout.setEnabled(false);
        // Old tag views are removed first because recycled holders reuse this layout.
        layout.removeAllViews();
        int i = 0;
        int length = 18;
        while (i < datas.size() && length > 0) {
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            // The margin is set on the params object already attached to the view, so it still
            // applies. Only tags after the first get the 5 dp left gap.
            if (i != 0) {
                layoutParams.setMargins(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
            }
            // A tag exactly as long as the remaining budget also lands here and gets "..." after
            // its full text.
            if (length - datas.get(i).getAdeptInfo().length() <= 0) {
                textView.setMaxEms(length);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(datas.get(i).getAdeptInfo().substring(0, length) + "...");
            } else {
                textView.setText(datas.get(i).getAdeptInfo());
            }
            textView.setTextColor(mContext.getResources().getColor(R.color.my_doc_info_tabs_text_color));
            textView.setTextSize(12.48f);
            layout.addView(textView);
            length -= datas.get(i).getAdeptInfo().length();
            i++;
        }
    }
}
