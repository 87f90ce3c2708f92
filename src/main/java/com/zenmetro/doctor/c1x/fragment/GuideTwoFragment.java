/*
 * Shows one static guide page inflated from a layout and keeps a handle to its image view. It
 * reports page start and end to Umeng analytics under the name SplashScreen, and releases the
 * image when it is destroyed.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class GuideTwoFragment extends BaseFragment {
    private ImageView imageView;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gui_two_layout, container, false);
    }

    @Override
    public void initWidget() {
        imageView = (ImageView) rootView.findViewById(R.id.gui_two_imageview);
    }

    @Override
    public void widgetClick(View v) {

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
        // Resource 0 clears the background so the view stops referencing the drawable; System.gc()
        // only asks for a collection.
        imageView.setBackgroundResource(0);
        System.gc();
    }
}
