/*
 * Lists the collaboration criteria that have been picked, one row per CollaborateFactor, each
 * showing a label, a required marker and the chosen value. onBindViewHolder gives each row a press
 * animation. setViewData then uses the factor's key to choose the label, whether the required
 * marker shows, and which of the factor's fields supplies the value, with a placeholder when
 * nothing is chosen. Only the list constructor supplies rows; with the map constructor the list
 * stays null and getItemCount reports 0.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.CollaborateFactor;

import java.util.List;
import java.util.Map;

public class DocPublishRecyclerAdapter extends RecyclerView.Adapter<DocPublishRecyclerAdapter.ViewHolder> {
    private Context mContext;
    private List<CollaborateFactor> mCollaborateFactors;
    private Map<String, CollaborateFactor> mFactorMap;

    public DocPublishRecyclerAdapter(Context context, Map<String, CollaborateFactor> mFactorMap) {
        this.mContext = context;
        this.mFactorMap = mFactorMap;
    }

    /**
     * Rows come only from this list; it is read by position in setViewData.
     */
    public DocPublishRecyclerAdapter(Context context, List<CollaborateFactor> mFactors) {
        this.mContext = context;
        this.mCollaborateFactors = mFactors;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row inflates with parent's layout params but is not attached, leaving that to the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collaborate_factor_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据
     */
    @TargetApi(21)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final View view = holder.convertView;
        // A tap only plays the elevation animation from 20 to 0; the end callback is empty, so no
        // navigation or selection follows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ", 20, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
                animator.start();
            }
        });
        setViewData(holder, position);
    }

    private void setViewData(ViewHolder mHolder, int position) {
        // The key string selects the branch, so a null key throws here. A key that matches none of
        // the branches leaves the recycled row's previous texts and marker in place.
        CollaborateFactor job = mCollaborateFactors.get(position);
        // Only the match_type and match_object rows show the required marker and fall back to a
        // "please choose" placeholder. Every other key hides the marker and shows a "no limit"
        // placeholder when unset.
        if (job.getKey().equals("match_type")) {
            //key值
            mHolder.keyView.setText("合作类型");
            //是否必填设置是否可见
            mHolder.isMustView.setVisibility(View.VISIBLE);
            //设置已选的合作类型
            if (job.getCollaborateType() != null) {
                mHolder.valueView.setText(job.getCollaborateType().getDetail());
            } else {
                mHolder.valueView.setText("请选择");
            }
        } else if (job.getKey().equals("match_object")) {
            //key值
            mHolder.keyView.setText("合作对象");
            //是否必填设置是否可见
            mHolder.isMustView.setVisibility(View.VISIBLE);
            //设置已选的合作对象
            if (job.getCollaborObj() == 2) {
                //doctor
                mHolder.valueView.setText("医生");
            } else if (job.getCollaborObj() == 3) {
                //hospital
                mHolder.valueView.setText("机构");
            } else {
                // A collaborObj value other than 2 (doctor) or 3 (institution) counts as not
                // chosen.
                mHolder.valueView.setText("请选择");
            }
        } else if (job.getKey().equals("match_option")) {
            //key值
            mHolder.keyView.setText("职称");
            //是否必填设置是否可见
            mHolder.isMustView.setVisibility(View.GONE);
            //设置已选的职称
            if (job.getOptionBean() != null) {
                mHolder.valueView.setText(job.getOptionBean().getOption());
            } else {
                mHolder.valueView.setText("不限");
            }
        } else if (job.getKey().equals("department")) {
            //key值
            mHolder.keyView.setText("科室");
            //是否必填设置是否可见
            mHolder.isMustView.setVisibility(View.GONE);
            //设置已选的科室
            if (job.getDepartmentBean() != null) {
                // Departments show their depart_info text rather than an option string.
                mHolder.valueView.setText(job.getDepartmentBean().getDepart_info());
            } else {
                mHolder.valueView.setText("不限");
            }
        } else if (job.getKey().equals("hos_property")) {
            //key值
            mHolder.keyView.setText("单位性质");
            //是否必填设置是否可见
            mHolder.isMustView.setVisibility(View.GONE);
            //设置已选的单位性质
            if (job.getHospitalProperty() != null) {
                mHolder.valueView.setText(job.getHospitalProperty().getDetail());
            } else {
                mHolder.valueView.setText("不限");
            }
        } else if (job.getKey().equals("match_mojor")) {
            //key值
            mHolder.keyView.setText("专业");
            //是否必填设置是否可见
            mHolder.isMustView.setVisibility(View.GONE);
            //设置已选的专业
            if (job.getMajor() != null) {
                mHolder.valueView.setText(job.getMajor().getMajorInfo());
            } else {
                mHolder.valueView.setText("不限");
            }
        } else if (job.getKey().equals("match_education")) {
            //key值
            mHolder.keyView.setText("学历");
            //是否必填设置是否可见
            mHolder.isMustView.setVisibility(View.GONE);
            //设置已选的学历
            if (job.getEducation() != null) {
                mHolder.valueView.setText(job.getEducation().getEducationInfo());
            } else {
                mHolder.valueView.setText("不限");
            }
        } else if (job.getKey().equals("match_workage")) {
            //key值
            mHolder.keyView.setText("工作年限");
            //是否必填设置是否可见
            mHolder.isMustView.setVisibility(View.GONE);
            //设置已选的工作年限
            if (job.getWorkAge() != null) {
                mHolder.valueView.setText(job.getWorkAge().getWorkAgeInfo());
            } else {
                mHolder.valueView.setText("不限");
            }
        } else if (job.getKey().equals("match_address")) {
            //key值
            mHolder.keyView.setText("地点");
            //是否必填设置是否可见
            mHolder.isMustView.setVisibility(View.GONE);
            //设置已选的地点
            if (job.getCities() != null) {
                // Only the first city is shown, so a non-null list must hold at least one entry.
                mHolder.valueView.setText(job.getCities().get(0).getCityInfo());
            } else {
                mHolder.valueView.setText("不限");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list is null when the adapter was built from the map constructor, which gives zero
        // rows.
        return mCollaborateFactors != null ? mCollaborateFactors.size() : 0;
    }

    /**
     * Caches the row's child views once per inflated layout, so binding can set text and
     * visibility directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View convertView;
        private TextView keyView;
        private TextView isMustView;
        private TextView valueView;
        private ImageView deleteView;

        public ViewHolder(View view) {
            super(view);
            convertView = view;
            keyView = (TextView) convertView.findViewById(R.id.collab_factor_list_item_key_text);
            isMustView = (TextView) convertView.findViewById(R.id.collab_factor_list_item_ismust_text);
            valueView = (TextView) convertView.findViewById(R.id.collab_factor_list_item_value_text);
            deleteView = (ImageView) convertView.findViewById(R.id.collab_factor_list_item_delete_view);
        }
    }
}
