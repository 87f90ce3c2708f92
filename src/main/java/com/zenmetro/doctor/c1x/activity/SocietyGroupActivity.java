/*
 * Shows the society/group screen, which sets its title and always shows the empty-data view with a
 * fixed message; the back button finishes the activity, and resume and pause report the page under
 * a fixed name to the Umeng analytics agent.
 */
package com.zenmetro.doctor.c1x.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("WrongViewCast")
public class SocietyGroupActivity extends BaseActivity {
	private Button back; 
	private TextView title; 
    private LinearLayout nothingLayout;// 无数据界面
    private TextView nothingText;// 无数据界面

    @Override
    public void setContentLayout(){
    	setContentView(R.layout.activity_society_group_layout);
    }
    @Override
    public void initWidget() {    	
    	back = (Button) findViewById(R.id.base_activity_title_back);
    	title = (TextView) findViewById(R.id.base_activity_title_text);
        nothingLayout = (LinearLayout) findViewById(R.id.nothing_page_layout);
        nothingText = (TextView) findViewById(R.id.tv_nothing);
    	title.setText("协会/群组");
    	
        // No list is loaded here, so the empty-data layout is made visible unconditionally.
        nothingLayout.setVisibility(View.VISIBLE);//展示没数据界面
        nothingText.setText("暂无数据~");
    	
    	back.setOnClickListener(this);
    }

    
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
          //返回
	        case R.id.base_activity_title_back:
	        	finish();
	        	break;
            default:
                break;
        }
    }

	@Override
	public void onHSNSResume() {
		// Page start and end are paired in resume and pause under the same page name.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	@Override
	public void loginOut() {
		
	}
}
