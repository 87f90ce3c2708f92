/*
 * Main-tab page offering three entries, for finding doctors, hospitals or groups, with a count
 * beside each. initWidget sends one request with the stored location. On a "0" result the callback
 * stores the returned map in findMap and posts message 1, and the handler copies three values from
 * it into the count labels. Failures and non-zero results leave the labels as they are.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.ContactsActivity;
import com.zenmetro.doctor.c1x.activity.SocietyGroupActivity;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.LocationBean;
import com.zenmetro.doctor.c1x.procotol.FindFragementRequest;
import com.zenmetro.doctor.c1x.procotol.response.FindFragmentResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class FindFragment extends BaseFragment {
    private Button backButton;

    private RelativeLayout rl_find_doc;
    private RelativeLayout rl_find_hospital;
    private RelativeLayout rl_find_group;
    private TextView tv_doc_count;
    private TextView tv_hospital_count;
    private TextView tv_union_count;
    /**
     * The keys read from this map are "doctor", "hospital" and "union". It stays null until the
     * first successful reply.
     */
    private Map<String, String> findMap;
    /**
     * Read once in initWidget; when it is null, empty strings are sent as coordinates.
     */
    private LocationBean locationBean;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_tab_find_layout, container, false);
    }

    @Override
    public void initWidget() {

        this.locationBean = getLocationBean();
        titleTextView = (TextView) rootView.findViewById(R.id.base_activity_title_text);
        titleTextView.setText(getResources().getString(R.string.main_tap_find));
        backButton = (Button) rootView.findViewById(R.id.base_activity_title_back);
        rl_find_doc = (RelativeLayout) rootView.findViewById(R.id.rl_find_doc);
        rl_find_group = (RelativeLayout) rootView.findViewById(R.id.rl_find_group);
        rl_find_hospital = (RelativeLayout) rootView.findViewById(R.id.rl_find_hospital);
        tv_doc_count = (TextView) rootView.findViewById(R.id.tv_doc_count);
        tv_hospital_count = (TextView) rootView.findViewById(R.id.tv_hospital_count);
        tv_union_count = (TextView) rootView.findViewById(R.id.tv_union_count);
        backButton.setVisibility(View.GONE);
setListener();
        // Requests page 0 of type "f_list". Longitude and latitude each fall back to "" when no
        // location is stored.
        getFindCode(getUserToken(), "f_list", locationBean == null ? "" : locationBean.getLongitude(), locationBean == null ? "" : locationBean.getLatitude(), 0);

    }

    private void setListener() {
        rl_find_doc.setOnClickListener(this);
        rl_find_group.setOnClickListener(this);
        rl_find_hospital.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

        Intent intent = null;
        switch (v.getId()) {
            // The doctor and hospital entries open the same ContactsActivity and differ only in
            // the intent action string it receives.
            case R.id.rl_find_doc:
                intent = new Intent(mContext, ContactsActivity.class);
                intent.setAction("find_doctor_to_this");
                startActivity(intent);
                break;
            case R.id.rl_find_hospital:
                intent = new Intent(mContext, ContactsActivity.class);
                intent.setAction("find_hospital_to_this");
                startActivity(intent);
                break;
            case R.id.rl_find_group:
                intent = new Intent(mContext, SocietyGroupActivity.class);
                startActivity(intent);
                break;


            default:

                break;
        }
    }

    @Override
    public void onFragResume() {
        // Analytics page start and end are paired in resume and pause, under the same page name
        // the other tab and guide fragments use.
        MobclickAgent.onPageStart("SplashScreen");
    }

    @Override
    public void onFragPause() {
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory() {

    }

    /**
     * 发送 查找请求
     *
     * @param token
     * @param act_type
     * @param gps_lng
     * @param gps_lat
     * @param page_num
     */
    private void getFindCode(String token, String act_type, String gps_lng, String gps_lat, int page_num) {
        // Only a result id of "0" is acted on; the failure callback does nothing.
        getNetworkClient().requestPHP(new FindFragementRequest("app.example", "mobile/v3.0/doctor/finding", token, act_type, gps_lng, gps_lat, page_num), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {

                FindFragmentResponse ffr = ((FindFragmentResponse) baseResponse);
                if ("0".equals(ffr.responseStatusData.resultId)) {
                    findMap = ffr.findMap;
                    // The map is assigned before the message is posted, so the handler finds it
                    // set when it runs.
                    mHandler.sendEmptyMessage(1);

                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Bound to the looper of the thread that created the fragment, so the labels are updated there
     * rather than inside the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tv_doc_count.setText(findMap.get("doctor"));
                    tv_hospital_count.setText(findMap.get("hospital"));
                    tv_union_count.setText(findMap.get("union"));
                    break;
                default:
                    break;
            }
        }
    };
}
