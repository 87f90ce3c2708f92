/*
 * Main-tab page with three entries: find doctors, find hospitals, and a precise-content entry. The
 * first two open the contacts screen with an action string. The third checks the stored doctor or
 * hospital account and, through isGo, picks the login screen, a toast, or one of three activities.
 * The choice depends on the account's audit, precise-practice and base-profile flags.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.ContactsActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.PublishListActivity;
import com.zenmetro.doctor.c1x.activity.StartPreciseActivity;
import com.zenmetro.doctor.c1x.activity.WriteBaseDocInfo1;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class FindsFragment extends BaseFragment {
    private Button backButton;

    private LinearLayout ll_find_doc;
    private LinearLayout ll_find_hospital;
    private LinearLayout ll_find_precise_content;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_tab_finds_layout, container, false);
    }

    @Override
    public void initWidget() {

        titleTextView = (TextView) rootView.findViewById(R.id.base_activity_title_text);
        titleTextView.setText(getResources().getString(R.string.main_tap_find));
        backButton = (Button) rootView.findViewById(R.id.base_activity_title_back);
        backButton.setVisibility(View.GONE);

        ll_find_doc = (LinearLayout) rootView.findViewById(R.id.fragment_find_doctors_layout);
        ll_find_hospital = (LinearLayout) rootView.findViewById(R.id.fragment_find_hospitals_layout);
        ll_find_precise_content = (LinearLayout) rootView.findViewById(R.id.fragment_find_precise_content_layout);

        setListener();

    }

    private void setListener() {
        ll_find_doc.setOnClickListener(this);
        ll_find_hospital.setOnClickListener(this);
        ll_find_precise_content.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.fragment_find_doctors_layout:
                intent = new Intent(mContext, ContactsActivity.class);
                intent.setAction("find_doctor_to_this");
                startActivity(intent);
                break;
            case R.id.fragment_find_hospitals_layout:
                intent = new Intent(mContext, ContactsActivity.class);
                intent.setAction("find_hospital_to_this");
                startActivity(intent);
                break;
            case R.id.fragment_find_precise_content_layout:


                // With neither account stored, the user is sent to login. A doctor account is
                // checked before a hospital account, so the hospital flags are used only when no
                // doctor bean exists.
                if (getDoctorBean() == null && getHospitalBean() == null) {
                    intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (getDoctorBean() != null)
                        isGo(getDoctorBean().getAudit_status(), getDoctorBean().getIsStartedPrecise(), getDoctorBean().getBase_full());
                    else if (getHospitalBean() != null)
                        isGo(getHospitalBean().getAudit_status(), getHospitalBean().getIsStartedPrecise(), getHospitalBean().getBase_full());
                }

                break;


            default:

                break;
        }
    }


    /**
     * Checks run in a fixed order and the first match wins. audit_status 0 only shows a toast;
     * then isStartedPrecise 0 opens StartPreciseActivity; then base_full 0 opens WriteBaseDocInfo1
     * with action "not_complete"; otherwise PublishListActivity opens. For example, (1, 1, 0)
     * reaches the profile form, while (0, 0, 0) stops at the toast.
     */
    private void isGo(int audit_status, int isStartedPrecise, int base_full) {
        // The intent is built up front and left unused when only the toast is shown.
        Intent intent = new Intent();
        if (audit_status == 0) {
            Toast.makeText(mContext, "开启多点执业需要实名认证，请先联系客服进行认证", Toast.LENGTH_SHORT).show();
        } else if (isStartedPrecise == 0) {
            intent.setClass(mContext, StartPreciseActivity.class);
            startActivity(intent);
        } else {// 基础资料未完善时先去补全
            if (base_full == 0) {
                intent.setClass(mContext, WriteBaseDocInfo1.class);
                intent.setAction("not_complete");
                startActivity(intent);
            } else {
                intent.setClass(mContext, PublishListActivity.class);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onFragResume() {
        // Start and end use the same page name as the other tab fragments.
        MobclickAgent.onPageStart("SplashScreen");
    }

    @Override
    public void onFragPause() {
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory() {

    }
}
