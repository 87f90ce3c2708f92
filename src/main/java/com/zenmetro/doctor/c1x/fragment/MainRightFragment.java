package com.zenmetro.doctor.c1x.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.DynamicNotificationActivity;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * A menu panel with a notification entry. Opening the notifications also hides the unread count
 * badge.
 */
public class MainRightFragment extends BaseFragment {
    private RelativeLayout notificationLayout;
    private RelativeLayout share_case_notifi_count_layout;


    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters on the XML root are ignored.
        return inflater.inflate(R.layout.share_title_mean_popwindow_layout, null);
    }

    @Override
    public void initWidget() {
        notificationLayout = (RelativeLayout) rootView.findViewById(R.id.pop_notifiaction_layout);
        share_case_notifi_count_layout = (RelativeLayout) rootView.findViewById(R.id.share_case_notifi_count_layout);
        notificationLayout.setOnClickListener(this);
    }

    @Override
    public void onFragResume() {
        MobclickAgent.onPageStart("SplashScreen");
    }

    @Override
    public void onFragPause() {
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.pop_notifiaction_layout:{
                Intent intent = new Intent(mContext,DynamicNotificationActivity.class);
                startActivity(intent);
                // The badge is hidden as soon as the activity is started, whether or not the
                // notifications get read.
                share_case_notifi_count_layout.setVisibility(View.GONE);
            }break;
        }
    }
}
