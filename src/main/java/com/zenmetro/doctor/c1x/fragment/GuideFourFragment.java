/*
 * Last page of the introductory guide: the button text shimmers, and tapping it opens
 * MainActivity. On destroy the image background is cleared and a garbage collection is requested.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.views.shimmer.Shimmer;
import com.zenmetro.doctor.c1x.views.shimmer.ShimmerTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * 引导第四页
 */
public class GuideFourFragment extends BaseFragment {

    private ShimmerTextView gotoMainView;
    private Shimmer shimmer;
    private ImageView imageView;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gui_four_layout, container, false);
    }

    @Override
    public void initWidget() {
        gotoMainView = (ShimmerTextView) rootView.findViewById(R.id.guide_four_goto_main_button);
        imageView = (ImageView) rootView.findViewById(R.id.gui_four_imageview);
        gotoMainView.setOnClickListener(this);
        shimmer = new Shimmer();
        // Each shimmer sweep lasts 2000 ms, and the animation starts as soon as the widgets are
        // set up.
        shimmer.setDuration(2000L);
        shimmer.start(gotoMainView);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.guide_four_goto_main_button:
                // 进入主界面
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                break;
        }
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
        // Resource id 0 removes the background drawable, dropping the view's reference to the
        // guide image. System.gc only requests a collection.
        imageView.setBackgroundResource(0);
        System.gc();
    }
}
