/*
 * A screen with empty layout, widget and click hooks. Its only behaviour is reporting page start
 * and resume to Umeng analytics, and the matching page end and pause.
 */
package com.zenmetro.doctor.c1x.activity;

import android.view.View;

import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class VideoTapeActivity extends BaseActivity{
	
	@Override
	public void setContentLayout() {
		
	}
	
	@Override
	public void initWidget() {
		
	}
	
	@Override
	public void widgetClick(View v) {
		
	}
	
	@Override
	public void loginOut() {
		
	}
	
	@Override
	public void onHSNSResume() {
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");// onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
}
