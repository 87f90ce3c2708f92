/*
 * Shows a four-page swipeable introduction with a row of dot indicators, login and register
 * buttons, and a shimmering button that opens the main screen. initWidget builds the fragment list
 * and pager first and then the dots, because initDots sizes its array from that list. As pages
 * change, onPageSelected keeps currentIndex and the dot images in step and shows the main-screen
 * button only on the last page. Clicks from all three buttons arrive in widgetClick, which starts
 * the matching activity.
 */
package com.zenmetro.doctor.c1x;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.RegisterActivity;
import com.zenmetro.doctor.c1x.adapter.FragmentPageAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.fragment.GuideFourFragment;
import com.zenmetro.doctor.c1x.fragment.GuideOneFragment;
import com.zenmetro.doctor.c1x.fragment.GuideThreeFragment;
import com.zenmetro.doctor.c1x.fragment.GuideTwoFragment;
import com.zenmetro.doctor.c1x.views.shimmer.Shimmer;
import com.zenmetro.doctor.c1x.views.shimmer.ShimmerTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private FragmentPageAdapter vpAdapter;
	private List<Fragment> fragments;
	private Button loginButton;
	private Button registerButton;
	private ShimmerTextView gotoMainView;
	/**
	 * One indicator per page, taken from the children of the R.id.ll layout; dot i belongs to
	 * fragment i.
	 */
	private ImageView[] dots;
	/**
	 * Index of the page whose dot currently shows the online_dotsunselect image; starts at 0.
	 */
	private int currentIndex;
	private Shimmer shimmer;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_guide_layout);
	}

	@Override
	public void initWidget() {
		// Must run before initDots, which reads fragments.size().
		initViews();
		initDots();
		// Until the first page change, this button's visibility is whatever the layout gives it;
		// onPageSelected toggles it afterwards.
		gotoMainView = (ShimmerTextView) findViewById(R.id.guide_four_goto_main_button);
		gotoMainView.setOnClickListener(this);
		shimmer = new Shimmer();//播放动画
		shimmer.setDuration(2000);
		shimmer.start(gotoMainView);//只形TextView上的文字播放
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		fragments = new ArrayList<Fragment>();
		fragments.add(new GuideOneFragment());
		fragments.add(new GuideTwoFragment());
		fragments.add(new GuideThreeFragment());
		fragments.add(new GuideFourFragment());
		vpAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);

		loginButton = (Button) findViewById(R.id.guide_login_button);
		registerButton = (Button) findViewById(R.id.guide_rigester_button);
		
		vp = (ViewPager) findViewById(R.id.guide_viewpager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}
	
	private void initDots(){
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Expects R.id.ll to hold at least as many ImageView children as there are pages, four
		// here, so every getChildAt(i) finds a dot.
		dots = new ImageView[fragments.size()];
		for(int i = 0;i<fragments.size();i++){
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setImageResource(R.drawable.online_dotsselect);
		}
		currentIndex = 0;
		dots[currentIndex].setImageResource(R.drawable.online_dotsunselect);
	}
	
	private void setCurrentDot(int position){
		// Ignores out-of-range positions and reselecting the current page, so only a real move
		// swaps two images. Example: moving from page 0 to 2 sets dot 2 to online_dotsunselect,
		// resets dot 0 to online_dotsselect and stores 2.
		if(position<0 || position>fragments.size()-1 || currentIndex==position){
			return;
		}
		dots[position].setImageResource(R.drawable.online_dotsunselect);
		dots[currentIndex].setImageResource(R.drawable.online_dotsselect);
		
		currentIndex = position;
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.guide_login_button:// 点击登录按钮，跳转到登录页面
			Intent loginIntent = new Intent(this, LoginActivity.class);
			// Only the login launch carries an action string; the register and main-screen
			// launches have none.
			loginIntent.setAction("unlogin_to_this_action");
			startActivity(loginIntent);
			break;
		case R.id.guide_rigester_button:// 跳转到注册页面
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.guide_four_goto_main_button:
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void loginOut() {

	}

	@Override
	public void onHSNSResume() {
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {// 用作判断当前显示的那个fragment
		setCurrentDot(position);
		// With four fragments the last index is 3, so the main-screen button shows only on the
		// fourth page and hides again when the user swipes back.
		if(position == fragments.size()-1){
			gotoMainView.setVisibility(View.VISIBLE);
		}else{
			gotoMainView.setVisibility(View.INVISIBLE);
		}
	}

}
