/*
 * Third page of the introductory guide, built like the first apart from its layout. It shows a
 * static image, tracks the analytics page, and on destroy clears the image background and requests
 * a collection.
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

/**
 * 引导第三页
 */
public class GuideThreeFragment extends BaseFragment {


    private ImageView imageView;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gui_three_layout, container, false);
    }

    @Override
    public void initWidget() {
        imageView = (ImageView) rootView.findViewById(R.id.gui_three_imageview);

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
        // Passing 0 removes the background drawable. This relies on initWidget having run, since
        // imageView is set only there.
        imageView.setBackgroundResource(0);
        System.gc();
    }
}
