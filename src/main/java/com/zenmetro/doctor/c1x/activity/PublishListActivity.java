/*
 * Hosts the published entries as two tabs, ongoing and ended, each a fragment in a ViewPager tied
 * to a TabLayout. Floating buttons open the doctor or hospital publish screen and wait for a
 * result. When either screen returns, both tab fragments are asked to reload through the listeners
 * they register on this activity. The title bar's back button closes the screen, and its right
 * icon opens the about screen with a custom action.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.PublishViewPagerAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.fragment.PublishEndFragment;
import com.zenmetro.doctor.c1x.fragment.PublishIngFragment;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.List;

public class PublishListActivity extends BaseActivity {

    /**
     * One request code shared by both publish screens; onActivityResult checks only this code and
     * ignores the result code.
     */
    private static final int PUBLISH_SUCCEE_REQUEST_CODE = 1;
    private Button back;
    private TextView title;
    private ImageView rightView;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private PublishViewPagerAdapter publishViewPagerAdapter;
    /**
     * Order must match mFragments: the first title labels PublishIngFragment and the second labels
     * PublishEndFragment.
     */
    private String[] tabTitles = {"进行中", "结束"};
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private OnRefreshIngListener mOnRefreshIngListener;
    private OnRefreshEndListener mOnRefreshEndListener;
    private FloatingActionsMenu mFloatingActionsMenu;
    private FloatingActionButton docFloatBtn, hosFloatBtn;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_publishlist_layout);
    }

    @Override
    public void initWidget() {
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        rightView = (ImageView) findViewById(R.id.base_title_detail_more_iamge);
        mTablayout = (TabLayout) findViewById(R.id.publish_list_sliding_tabs);
        mViewPager = (ViewPager) findViewById(R.id.publish_list_viewpager);

        mFloatingActionsMenu = (FloatingActionsMenu) findViewById(R.id.activity_publish_list_publish_menu);
        // The adapter is attached before it receives its fragments and titles; setupWithViewPager
        // runs after both are set, so the tabs can read the titles.
        publishViewPagerAdapter = new PublishViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(publishViewPagerAdapter);
        mFragments.add(new PublishIngFragment());
        mFragments.add(new PublishEndFragment());
        publishViewPagerAdapter.setTabTitles(tabTitles);
        publishViewPagerAdapter.setFragments(mFragments);
        mTablayout.setupWithViewPager(mViewPager);
        // Fixed mode spreads the two tabs across the full width instead of scrolling.
        mTablayout.setTabMode(TabLayout.MODE_FIXED);

        title.setText("多点执业");
        rightView.setVisibility(View.VISIBLE);
        rightView.setImageResource(R.drawable.publish_precise_icon);

        docFloatBtn = (FloatingActionButton) findViewById(R.id.activity_publish_list_publish_doctor_button);
        hosFloatBtn = (FloatingActionButton) findViewById(R.id.activity_publish_list_publish_hospital_button);
        docFloatBtn.setBackgroundResource(R.drawable.btn_publish_doctor_selector);
        hosFloatBtn.setBackgroundResource(R.drawable.btn_publish_hospital_selector);
        setListener();
    }

    /**
     * Every listener is this activity, so each click reaches widgetClick and is told apart by view
     * id.
     */
    private void setListener() {
        back.setOnClickListener(this);
        rightView.setOnClickListener(this);
        docFloatBtn.setOnClickListener(this);
        hosFloatBtn.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.activity_publish_list_publish_doctor_button:

                Intent docintent = new Intent();
                docintent.setClass(PublishListActivity.this, DoctorPublishActivity.class);
                startActivityForResult(docintent, PUBLISH_SUCCEE_REQUEST_CODE);
                // The menu collapses after the launch so that it is closed when the user comes
                // back.
                mFloatingActionsMenu.collapse();
                break;
            case R.id.activity_publish_list_publish_hospital_button:
                Intent hosintent = new Intent();
                hosintent.setClass(PublishListActivity.this, HospitalPublishActivity.class);
                startActivityForResult(hosintent, PUBLISH_SUCCEE_REQUEST_CODE);
                mFloatingActionsMenu.collapse();
                break;
            case R.id.base_activity_title_back:
                finish();
                break;
            case R.id.base_title_detail_more_iamge:
                Intent intent = new Intent(PublishListActivity.this, AboutActivity.class);
                // The action string is the only data sent to the about screen.
                intent.setAction("macth_protocol");
                startActivity(intent);
                break;
        }
    }

    /**
     * Reload callback for the ongoing tab, registered through setOnRefreshIngListener.
     */
    public interface OnRefreshIngListener {
        void onRefreshList();
    }

    public interface OnRefreshEndListener {
        void onRefreshList();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnRefreshIngListener(OnRefreshIngListener onRefreshListener) {
        mOnRefreshIngListener = onRefreshListener;
    }

    public void setOnRefreshEndListener(OnRefreshEndListener onRefreshEndListener) {
        mOnRefreshEndListener = onRefreshEndListener;
    }

    /**
     * Any return from either publish screen, including a cancel, reloads both tabs. A listener
     * that is still null because nothing has registered yet is skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PUBLISH_SUCCEE_REQUEST_CODE:
                if (mOnRefreshIngListener != null) {
                    mOnRefreshIngListener.onRefreshList();
                }
                if (mOnRefreshEndListener != null) {
                    mOnRefreshEndListener.onRefreshList();
                }
                break;
        }
    }

    @Override
    public void onHSNSResume() {

    }

    @Override
    public void onHSNSPause() {

    }

    @Override
    public void loginOut() {

    }
}
