/*
 * Shows a pull-to-refresh list of doctors loaded page by page from a PHP endpoint, and opens a
 * doctor or hospital detail screen when a row is tapped. isMe picks the request: either the
 * hospitalhome path with no uid or coordinates, or the userhome path for uid with the current
 * location. Every screen change goes through mHandler: message 0 reloads page 0, 2 requests the
 * next page, and the network callback answers with 1 (data ready), 8 (server error), 9 (request
 * failed) or 10 (logged in elsewhere). updateStyle, pageNum and doctorBeans are shared between the
 * request code and the handler, and fullData reads them to decide how to show the result.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.adapter.ContactsListAdapter;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.procotol.MyFragmentHosProtocol;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint({"ValidFragment", "ResourceAsColor"})
public class HospitalDocFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView xlv_my_tab_doc;
    private List<DoctorBean> doctorBeans;
    // Stays -1 until the first request; 0 marks a refresh and 1 a load-more, and both fullData and
    // the error path branch on it.
    private int updateStyle = -1;
    // Zero-based page index sent with each request.
    private int pageNum;
    private LinearLayout notingLayout;
    private TextView tv_nothing;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String uid;
    private boolean isMe;
    private ContactsListAdapter adapter;

    public HospitalDocFragment() {
    }

    // The values live only in fields, so a fragment built with the no-argument constructor has a
    // null uid and isMe false, and therefore requests the userhome path.
    public HospitalDocFragment(Boolean isMe, String uid) {
        this.uid = uid;
        this.isMe = isMe;
    }

    // Created without a Looper, so it handles messages on the thread that builds the fragment; the
    // network callbacks only post messages, and all view changes happen here.
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 下拉刷新
                    updateStyle = 0;
                    pageNum = 0;
                    if (isMe) {
                        // Arguments after the token are uid, user type 3, action type friend,
                        // page, longitude and latitude; the own-hospital request leaves uid and
                        // both coordinates empty.
                        initDataByTa("mobile/v3.0/doctor/hospitalhome", getUserToken(), "", 3, "friend", pageNum, "", "");
                    } else {
                        // Each coordinate falls back to an empty string when no location bean is
                        // available.
                        initDataByTa("mobile/v3.0/doctor/userhome", getUserToken(), uid, 3, "friend", pageNum, getLocationBean() == null ? "" : getLocationBean().getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude());
                    }
                    break;

                case 1:
                    fullData();

                    break;
                case 2:// 上拉加载
                    updateStyle = 1;
                    // pageNum advances before the request is sent; a refresh (message 0) sets it
                    // back to 0, and a failed load-more steps it back one page.
                    pageNum++;
                    if (isMe) {
                        initDataByTa("mobile/v3.0/doctor/hospitalhome", getUserToken(), "", 3, "friend", pageNum, "", "");
                    } else {
                        initDataByTa("mobile/v3.0/doctor/userhome", getUserToken(), uid, 3, "friend", pageNum, getLocationBean() == null ? "" : getLocationBean().getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude());
                    }
                    break;

                // Both error kinds stop the spinners and, for a failed load-more, undo the page
                // advance: if loading page 3 fails, pageNum returns to 2, so the next pull-up asks
                // for page 3 again.
                case 8:// 弹吐示信息
                case 9:// 联网失败弹吐示信息
                    onLoad();
                    if (updateStyle == 1 && pageNum > 0) {
                        pageNum--;
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // Opens the login screen, broadcasts login_out_action, then stops the spinners.
                case 10:// 在其他地方登陆需要重新登陆
                    Toast.makeText(mContext, "账号在其他地方登陆，请重新登录~~", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    //发送一个广播登出
                    Intent logoutIntent = new Intent("login_out_action");
                    mContext.sendBroadcast(logoutIntent);
                    onLoad();
                default:
                    break;
            }

        }
    };

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hospital_fragment_my_tab_doc, container, false);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        notingLayout = (LinearLayout) rootView.findViewById(R.id.nothing_page_layout);
        tv_nothing = (TextView) rootView.findViewById(R.id.tv_nothing);
        xlv_my_tab_doc = (ListView) rootView.findViewById(R.id.xlv_my_tab_doc);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.hospital_doctor_SwipeRefreshLayout);
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        swipeRefreshLayout.setColor(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The first load is queued rather than run directly, so it is handled after initWidget
        // returns and after the listeners below are set.
        mHandler.sendEmptyMessage(0);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.sendEmptyMessage(0);
            }
        });
        swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                mHandler.sendEmptyMessage(2);
            }
        });

        xlv_my_tab_doc.setOnItemClickListener(this);
    }

    // Displays the result of the last request according to updateStyle. A refresh with a non-empty
    // list shows the list and hides the empty-state layout, while a null or empty list does the
    // reverse. A load-more hands the new list to the existing adapter.
    private void fullData() {
        onLoad();

        if (updateStyle == 0) {
            //更新
            if (doctorBeans != null && doctorBeans.size() > 0) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                notingLayout.setVisibility(View.GONE);
                // Clearing the adapter first makes the check below always pass, so every refresh
                // builds and attaches a new adapter around the latest list.
                adapter = null;
                if (adapter == null) {
                    adapter = new ContactsListAdapter(mContext, doctorBeans, null);
                    xlv_my_tab_doc.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                notingLayout.setVisibility(View.VISIBLE);
            }
        } else if (updateStyle == 1) {
            // A load-more that comes before any successful non-empty refresh finds no adapter and
            // leaves the screen unchanged.
            if (adapter != null) {
                adapter.setDoctorBeans(doctorBeans);
                adapter.notifyDataSetChanged();
            }
        }

        if (doctorBeans != null && doctorBeans.size() < 10) {
        }
        if (doctorBeans != null && doctorBeans.size() >= 10) {
        }
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Stops both the load-more and the pull-down indicators; every result path calls this,
        // whether it succeeded or failed.
        swipeRefreshLayout.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
    }


    // Sends one list request and turns its outcome into a handler message. resultId 0 stores the
    // doctor list and posts 1, and 1010 posts 10. Any other code posts 8 with the server's
    // message, and a transport failure posts 9 with a fixed text.
    private void initDataByTa(String rurl, String token, String uid, int userType, String act_type, int pageNum, String gps_lng, String gps_lat) {
        getNetworkClient().requestPHP(new MyFragmentHosProtocol("api.example", rurl, token, uid, userType, act_type, pageNum, gps_lng, gps_lat), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                MyFragmentHosResponse response = (MyFragmentHosResponse) baseResponse;
                String code = response.getStatusData().resultId;
                if (code.equals("0")) {
                    // 数据获取成功
                    doctorBeans = response.getDoctorBeans();
                    mHandler.sendEmptyMessage(1);
                } else if ("1010".equals(code)) {
                    mHandler.sendEmptyMessage(10);
                } else {
                    AppLog.w(response.getStatusData().resultId + response.getStatusData().resultMsg);
                    // Message.obtain takes a message from the shared pool instead of allocating a
                    // new one.
                    Message msg = Message.obtain();
                    msg.what = 8;
                    msg.obj = response.getStatusData().resultMsg;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
                // 数据获取失败
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = "哎呀,系统开小差了...";
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onFragResume() {
        // Reported under the same page name as GuideTwoFragment.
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
        switch (v.getId()) {
        }
    }

    // A tapped doctor opens its detail screen only when its id differs from the own id and its
    // audit_status is 1; a hospital needs only audit_status 1. Example: with getDoctorBean() id
    // 42, tapping doctor 42 does nothing, doctor 7 with status 1 opens DocInfoActivity with uid 7,
    // and status 0 shows a not-certified toast.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        // The own id comes from getDoctorBean(), else from getHospitalBean(), else stays empty.
        String ids = "";
        if (getDoctorBean() != null) {
            ids = getDoctorBean().getId();
        } else {
            if (getHospitalBean() != null) {
                ids = getHospitalBean().getId();
            }
        }
        if (object instanceof DoctorBean) {
            if (!((DoctorBean) object).getId().equals(ids)) {
                if (((DoctorBean) object).getAudit_status() == 1) {
                    Intent intent = new Intent(mContext, DocInfoActivity.class);
                    intent.putExtra("uid", ((DoctorBean) object).getId());
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (object instanceof HospitalBean) {
            if (((HospitalBean) object).getAudit_status() == 1) {
                Intent intent = new Intent(mContext, HosInfoActivity.class);
                intent.putExtra("uid", ((HospitalBean) object).getId());
                startActivity(intent);
            } else {
                Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
