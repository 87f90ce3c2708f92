/*
 * Lists patients, showing a photo (or a default picture when there is no URL), nickname, sex and
 * age with a year suffix. Tapping a row plays an elevation animation, and when it ends the
 * patient's case history opens with the patient object as an extra. The message icon opens the
 * chat screen for that patient. The list is shared by reference: setSikeBeans swaps it without
 * notifying, while clearSickBeans empties it in place and refreshes.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.PatientCaseHistoryActivity;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.List;

public class PatientRecyclerAdapter extends RecyclerView.Adapter<PatientRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<SickBean> sickBeans;

    public PatientRecyclerAdapter(Context context, List<SickBean> list){
        this.mContext = context;
        this.sickBeans = list;
    }

    /**
     * Only swaps the reference. The caller has to notify the adapter afterwards.
     */
    public void setSikeBeans(List<SickBean> sikeBeans){
        this.sickBeans = sikeBeans;
    }

    /**
     * Empties the list object itself, which is the one passed in. Any other holder of that list
     * sees it empty too. A null list is left alone, with no notify.
     */
    public void clearSickBeans(){
        if(sickBeans!=null){
            sickBeans.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_patient_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final View view = holder.convertView;
        // Captured at bind time, so the case history opened is the patient who was at this
        // position when the row was bound.
        final SickBean boundSickBean = sickBeans.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the elevation from 20 to 0 pixels, which needs Lollipop. The screen opens
                // only in the end callback.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ", 20, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        Intent intent = new Intent(mContext, PatientCaseHistoryActivity.class);
                        // The cast picks the Serializable overload of putExtra. SickBean must
                        // implement Serializable or this throws when the animation ends.
                        intent.putExtra("sick", (Serializable) boundSickBean);
                        mContext.startActivity(intent);
                    }
                });
                animator.start();
            }
        });

        setViewData(holder, position);
    }

    private void setViewData(ViewHolder holder, int position) {
        final SickBean sickBean = sickBeans.get(position);

        // TextUtils.isEmpty covers both null and "", and either one shows the bundled default
        // photo.
        if(TextUtils.isEmpty(sickBean.getHeadImageUrl())){
            holder.headView.setImageResource(R.drawable.patient_defult_photo);
        }else {

            holder.headView.setImageURI(Uri.parse(sickBean.getHeadImageUrl()));
        }
        holder.nikeNameView.setText(sickBean.getNickName());
        holder.sexView.setText(sickBean.getSex());
        // Appends the year suffix to whatever getAge returns, so "35" shows as "35岁". A "0" age is
        // shown too.
        holder.ageView.setText(sickBean.getAge()+"岁");

        // Reset on each bind so a recycled row opens the chat for its current patient. listType 1
        // is sent as is.
        holder.sendIMView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent toChatIntent = new Intent(mContext, ChatActivity.class);
                toChatIntent.putExtra("sickBean",sickBean);
                toChatIntent.putExtra("listType",1);
                mContext.startActivity(toChatIntent);
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list means zero rows.
        return sickBeans != null ?sickBeans.size() : 0;
    }


    /**
     * Package-private fields, filled once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView headView;
        TextView nikeNameView;
        TextView sexView;
        TextView ageView;
        ImageView sendIMView;

        public final View convertView;

        public ViewHolder(View view) {
            super(view);
            convertView = view;
            headView = (SimpleDraweeView) convertView.findViewById(R.id.patients_list_item_patient_photo);
            nikeNameView = (TextView) convertView.findViewById(R.id.patients_list_item_patient_nike_name_text);
            sexView = (TextView) convertView.findViewById(R.id.patients_list_item_patient_sex_text);
            ageView = (TextView) convertView.findViewById(R.id.patients_list_item_patient_age_text);
            sendIMView = (ImageView)convertView.findViewById(R.id.patients_list_item_patient_send_mesaage_image);

        }
    }

}
