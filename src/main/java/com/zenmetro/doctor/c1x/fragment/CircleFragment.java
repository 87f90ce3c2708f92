/*
 * Shows counts for a user's circle (new friends, friends, teachers, students, hospitals, groups,
 * patients) and opens the matching contacts screen on a tap. getData picks one of three requests
 * from userType and isMe. Each callback posts a message to a Handler: 1 fills the counts, while 8
 * and 9 stop the spinner and show a toast. Loading starts from initView through message 0 and runs
 * again on pull-to-refresh and on the "login_sueese_action2" broadcast. That receiver is
 * registered in initView and removed in onFragDestory.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.ContactsActivity;
import com.zenmetro.doctor.c1x.activity.NewFriendsActivity;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.procotol.MyFragmentHosProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocolByTa;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * Shows either the user's own circle (isMe) or another user's circle, chosen by the constructor
 * arguments.
 */
@SuppressLint({"ValidFragment", "ResourceAsColor"})
public class CircleFragment extends BaseFragment {

    private TextView tv_doc_new_friends_count;
    private TextView tv_doc_friends_count;
    private TextView tv_doc_teachers_count;
    private TextView tv_doc_studens_count;
    private TextView tv_doc_hospital_count;
    private TextView tv_doc_groups_count;
    private TextView tv_doc_patients_count;
    private RelativeLayout rl_doc_new_friends;
    private RelativeLayout rl_doc_friends;
    private RelativeLayout rl_doc_teachers;
    private RelativeLayout rl_doc_studens;
    private RelativeLayout rl_doc_hospital;
    private RelativeLayout rl_doc_groups;
    private RelativeLayout rl_doc_patients;
    private LinearLayout ll_doc;


    private SwipeRefreshLayout swipeRefreshLayout;

    // Each response field is written only by its own callback and read later by initData on the
    // handler thread.
    private MyFragmentResponse response;
    private MyFragmentHosResponse responseByHos;
    private MyFragmentResponseByTa responseByTa;

    // Starts as the constructor value. When isMe, initView and onFragResume overwrite it with the
    // signed-in id, and widgetClick passes it to each opened screen.
    private String uid;
    private List<DoctorBean> doctorList;
    // Keys read here: newfriend, doctor, teacher, student, hospital, union, patient.
    private Map<String,String> circle;
    private boolean isMe;
    private LoginSuccse loginSuccse;
    // Only 2 and 3 lead to a request in getData; any other value, including the default 0, loads
    // nothing.
    private int userType;

    // Leaves isMe false, uid null and userType 0, so getData sends no request.
    public CircleFragment() {
    }

    public CircleFragment(boolean isMe , String uid , int userType) {
        this.isMe = isMe;
        this.uid = uid;
        this.userType = userType;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_tab_circle, container,
                false);
    }

    // Message codes: 0 starts a load, 1 shows a successful result, 8 carries a server error
    // message, and 9 carries the fixed network-failure text. Both 8 and 9 are handled the same
    // way. The Handler uses the looper of the thread that creates the fragment, so these UI
    // updates run there.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    getData();
                    break;
                case 1:
                    initData();
                    break;
                case 8:
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                case 9:
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // Table: userType 2 with isMe uses doctorhome with the token. userType 3 with isMe uses
    // hospitalhome with an empty uid and empty GPS values. Either type without isMe uses userhome
    // with the stored uid. All of them ask for act_type "friend", page 0.
    private void getData() {
        if (userType == 2) {
            if (isMe) {
                getDataFromNet(getUserToken(), "friend", 0);
            } else {
                getDataFromNetByTa(uid, "friend", 0);
            }
        } else if (userType == 3) {
            if (isMe) {
                getDataByHos("mobile/v3.0/doctor/hospitalhome", getUserToken(), "", userType, "friend", 0, "", "");
            } else {
                getDataFromNetByTa(uid, "friend", 0);
            }
        }
    }

    @Override
    public void initWidget() {
        initView();
        setListener();
    }

    private void initView() {
        // Removes a receiver left by an earlier initView so login broadcasts are not handled
        // twice.
        if (loginSuccse != null) {
            mContext.unregisterReceiver(loginSuccse);
        }
        loginSuccse = new LoginSuccse();
        IntentFilter loginSuccessFilter = new IntentFilter(
                "login_sueese_action2");
        mContext.registerReceiver(
                loginSuccse, loginSuccessFilter);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ll_my_fragment_circle_SwipeRefreshLayout);
        ll_doc = (LinearLayout) rootView.findViewById(R.id.ll_doc);
        rl_doc_new_friends = (RelativeLayout) rootView.findViewById(R.id.rl_doc_new_friends);
        tv_doc_new_friends_count = (TextView) rootView.findViewById(R.id.tv_doc_new_friends_count);
        rl_doc_friends = (RelativeLayout) rootView.findViewById(R.id.rl_doc_friends);
        tv_doc_friends_count = (TextView) rootView.findViewById(R.id.tv_doc_friends_count);
        rl_doc_teachers = (RelativeLayout) rootView.findViewById(R.id.rl_doc_teachers);
        tv_doc_teachers_count = (TextView) rootView.findViewById(R.id.tv_doc_teachers_count);
        rl_doc_studens = (RelativeLayout) rootView.findViewById(R.id.rl_doc_studens);
        tv_doc_studens_count = (TextView) rootView.findViewById(R.id.tv_doc_studens_count);
        rl_doc_hospital = (RelativeLayout) rootView.findViewById(R.id.rl_doc_hospital);
        tv_doc_hospital_count = (TextView) rootView.findViewById(R.id.tv_doc_hospital_count);
        rl_doc_groups = (RelativeLayout) rootView.findViewById(R.id.rl_doc_groups);
        tv_doc_groups_count = (TextView) rootView.findViewById(R.id.tv_doc_groups_count);
        rl_doc_patients = (RelativeLayout) rootView.findViewById(R.id.rl_doc_patients);
        tv_doc_patients_count = (TextView) rootView.findViewById(R.id.tv_doc_patients_count);

        //设置进度条的颜色
        swipeRefreshLayout.setColor(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        //设置轮子显示的位置和形式
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        // A pull reruns getData; the spinner is stopped by initData or by handler cases 8 and 9.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        // Own page: the patients row is shown, and the new-friends row only for a doctor account.
        // Another user's page hides both rows. uid takes the signed-in id only when one of the
        // beans is present.
        if (isMe) {
            rl_doc_patients.setVisibility(View.VISIBLE);
            if (getDoctorBean() != null) {
                uid = getDoctorBean().getId();
                rl_doc_new_friends.setVisibility(View.VISIBLE);
            } else if (getHospitalBean() != null) {
                uid = getHospitalBean().getId();
                rl_doc_new_friends.setVisibility(View.GONE);
            }
        } else {
            rl_doc_patients.setVisibility(View.GONE);
            rl_doc_new_friends.setVisibility(View.GONE);
        }

        // Posting message 0 instead of calling getData directly makes the request start after
        // initWidget has also run setListener.
        handler.sendEmptyMessage(0);
    }

    private void setListener() {
        // Each row uses this fragment as its click listener; widgetClick branches on these same
        // ids.
        rl_doc_new_friends.setOnClickListener(this);//新朋友
        rl_doc_friends.setOnClickListener(this);
        rl_doc_teachers.setOnClickListener(this);
        rl_doc_studens.setOnClickListener(this);
        rl_doc_hospital.setOnClickListener(this);
        rl_doc_groups.setOnClickListener(this);
        rl_doc_patients.setOnClickListener(this);
    }

    // Own page with userType 2 reads the doctor response, and another user's page reads
    // responseByTa. Own page with userType 3 assigns nothing, so circle keeps its previous value,
    // null on the first load.
    private void initData() {

        if (isMe) {
            if (userType == 2) {
                circle = response.getCircle();
            }
        } else {
            circle = responseByTa.getCircle();
        }

        // A missing key is concatenated as the text "null", because "" + null gives "null".
        if (circle != null) {
            tv_doc_new_friends_count.setText("" + circle.get("newfriend"));//新朋友
            tv_doc_friends_count.setText("" + circle.get("doctor"));
            tv_doc_teachers_count.setText("" + circle.get("teacher"));
            tv_doc_studens_count.setText("" + circle.get("student"));
            tv_doc_hospital_count.setText("" + circle.get("hospital"));
            tv_doc_groups_count.setText("" + circle.get("union"));
            tv_doc_patients_count.setText("" + circle.get("patient"));
        }

        /**
         * 关闭下拉刷新进度条
         */
        swipeRefreshLayout.setRefreshing(false);

    }

    // Requests the signed-in doctor's own home data by token. A resultId of "0" posts message 1.
    // Any other resultId posts message 8 with the server's resultMsg. A transport failure posts
    // message 9.
    private void getDataFromNet(String token, String act_type, int pageNum) {
        AppLog.i("圈子请求的Doctor--------");
        getNetworkClient().requestPHP(new MyFragmentProtocol("appv3.example", "mobile/v3.0/doctor/doctorhome", token, act_type, pageNum),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        response = (MyFragmentResponse) baseResponse;
                        if (response.getStatusData().resultId.equals("0")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            AppLog.w(response.getStatusData().resultId + response.getStatusData().resultMsg);
                            // Message.obtain takes a message from the shared pool instead of
                            // allocating a new one.
                            Message msg = Message.obtain();
                            msg.what = 8;
                            msg.obj = response.getStatusData().resultMsg;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        AppLog.e(errorCode + errorMsg);
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.obj = "哎呀,系统开小差了...";
                        handler.sendMessage(msg);

                    }
                });
    }

    // Passes every argument straight into MyFragmentHosProtocol; the uid parameter hides the
    // field. getData calls it with empty uid and GPS strings. The result goes into responseByHos.
    private void getDataByHos(String rurl, String token, String uid, int userType, String act_type, int pageNum, String gps_lng, String gps_lat) {
        getNetworkClient().requestPHP(new MyFragmentHosProtocol("appv3.example", rurl, token, uid, userType, act_type, pageNum, gps_lng, gps_lat),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        responseByHos = (MyFragmentHosResponse) baseResponse;
                        if (responseByHos.getStatusData().resultId.equals("0")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            AppLog.w(responseByHos.getStatusData().resultId + responseByHos.getStatusData().resultMsg);
                            Message msg = Message.obtain();
                            msg.what = 8;
                            msg.obj = responseByHos.getStatusData().resultMsg;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        AppLog.e(errorCode + errorMsg);
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.obj = "哎呀,系统开小差了...";
                        handler.sendMessage(msg);
                    }
                });
    }


    // Fetches another user's home data: the uid parameter (hiding the field) picks the user, while
    // the token is still the signed-in user's.
    private void getDataFromNetByTa(String uid, String act_type, int pageNum) {
        getNetworkClient().requestPHP(new MyFragmentProtocolByTa("appv3.example", "mobile/v3.0/doctor/userhome", getUserToken(), uid, act_type, pageNum),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        responseByTa = (MyFragmentResponseByTa) baseResponse;
                        if (responseByTa.getStatusData().resultId.equals("0")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            AppLog.w(responseByTa.getStatusData().resultId + responseByTa.getStatusData().resultMsg);
                            Message msg = Message.obtain();
                            msg.what = 8;
                            msg.obj = responseByTa.getStatusData().resultMsg;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        AppLog.e(errorCode + errorMsg);
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.obj = "哎呀,系统开小差了...";
                        handler.sendMessage(msg);
                    }
                });
    }

    private class LoginSuccse extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("login_sueese_action2".equals(action)) {
                intent.getIntExtra("userType", -1);
                // Reloads with the fields' current isMe, userType and uid.
                getData();

            }
        }
    }

    @Override
    public void onFragResume() {
        MobclickAgent.onPageStart("SplashScreen");
        // For the own page, uid is refreshed here. The own-page requests do not send it; only the
        // click extras use it.
        if (isMe) {
            uid = getUserUid();
        }

    }

    @Override
    public void onFragPause() {
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory() {
        // Clears the field so a later initView or a second destroy call does not unregister the
        // receiver again.
        if (loginSuccse != null) {
            mContext.unregisterReceiver(loginSuccse);
            loginSuccse = null;
        }
    }

    @Override
    public void widgetClick(View v) {

        // Each row opens ContactsActivity with uid and its own action string, except new friends,
        // which opens NewFriendsActivity. A click on any other id does nothing.
        switch (v.getId()) {
            case R.id.rl_doc_new_friends:
                Intent newFriendsIntent = new Intent(mContext, NewFriendsActivity.class);//新朋友
                newFriendsIntent.putExtra("uid", uid);
                newFriendsIntent.setAction("doctor_new_friends_to_this");
                startActivity(newFriendsIntent);
                break;
            case R.id.rl_doc_friends:
                Intent friendsIntent = new Intent(mContext, ContactsActivity.class);//我的朋友
                friendsIntent.putExtra("uid", uid);
                friendsIntent.setAction("doctor_friend_to_this");
                startActivity(friendsIntent);

                break;
            case R.id.rl_doc_teachers:
                Intent teachersIntent = new Intent(mContext, ContactsActivity.class);//我的导师
                teachersIntent.putExtra("uid", uid);
                teachersIntent.setAction("doctor_teacher_to_this");
                startActivity(teachersIntent);
                break;
            case R.id.rl_doc_studens:
                Intent studentsIntent = new Intent(mContext, ContactsActivity.class);//我的学生
                studentsIntent.putExtra("uid", uid);
                studentsIntent.setAction("doctor_student_to_this");
                startActivity(studentsIntent);

                break;
            case R.id.rl_doc_hospital:
                Intent hospitalIntent = new Intent(mContext, ContactsActivity.class);//我的医院
                hospitalIntent.putExtra("uid", uid);
                hospitalIntent.setAction("doctor_hospital_to_this");
                startActivity(hospitalIntent);
                break;
            case R.id.rl_doc_groups:
                Intent groupsIntent = new Intent(mContext, ContactsActivity.class);//我的群组
                groupsIntent.putExtra("uid", uid);
                groupsIntent.setAction("doctor_groups_to_this");
                startActivity(groupsIntent);

                break;
            case R.id.rl_doc_patients:
                Intent patientsIntent = new Intent(mContext, ContactsActivity.class);//我的患者
                patientsIntent.putExtra("uid", uid);
                patientsIntent.setAction("doctor_patient_to_this");
                startActivity(patientsIntent);
                break;
        }
    }
}
