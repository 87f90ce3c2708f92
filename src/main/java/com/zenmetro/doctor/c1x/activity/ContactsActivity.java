/*
 * Shows one list of doctors, hospitals, patients or chat rooms, picked by the Intent action,
 * loaded from the server with the search keyword, location and page number, with pull-to-refresh
 * and paging when the user scrolls to the end. initWidget maps the action to a title and a type
 * string and starts the first load through mHandler. getDoctors sends the request, and its
 * callback stores the result in the bean lists, then posts a message. handleMessage runs fullData,
 * which builds or refills one of three recycler adapters. The fields updateStyle (0 replaces, 1
 * appends), pageNum and isLoading are shared by the refresh, load-more, search and scroll paths.
 */
package com.zenmetro.doctor.c1x.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.ContactsListAdapter;
import com.zenmetro.doctor.c1x.adapter.MyPatientListAdapter;
import com.zenmetro.doctor.c1x.adapter.MyRoomsAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.activity.RoomChatActivity;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.procotol.GetDoctorFriendsRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetDoctorFriendsResponse;
import com.zenmetro.doctor.c1x.recycleradapter.ContactsRecyclerAdapter;
import com.zenmetro.doctor.c1x.recycleradapter.PatientRecyclerAdapter;
import com.zenmetro.doctor.c1x.recycleradapter.RoomsRecyclerAdapter;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人页面
 */
@SuppressLint("ResourceAsColor")
public class ContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView title;
    private Button back;//返回按钮
    /**
     * The plain title bar and the search title bar are shown one at a time, and widgetClick swaps
     * them.
     */
    private LinearLayout baseTitleLayout,searctTitleLayout,ll_contacts_search;
    private EditText et_contacts_search;//搜索框
    private TextView cancleSearchText;//取消搜索
    private ListView xListView;
    private TextView tv_no_data;

    /**
     * Current result lists, one per kind. A refresh replaces them and a load-more appends to them
     * in the network callback, before fullData hands them to an adapter.
     */
    private List<DoctorBean> doctorBeans;
    private List<HospitalBean> hospitalBeans;
    private List<SickBean> sickBeans;
    private List<RoomBean> roomBeans;
    private ContactsListAdapter adapter;
    private String action,act_type;//传过来的action值
    private boolean isSearching=false;
    /**
     * Blocks a second load-more while one is pending. The scroll listener sets it and fullData
     * clears it.
     */
    private boolean isLoading=false;
    /**
     * User id sent with every request. It comes from the "uid" extra, or from getUserId_2() when
     * that extra is missing or empty.
     */
    private String uid="";

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecylerView;
    private ContactsRecyclerAdapter contactsRecyclerAdapter;
    private MyPatientListAdapter myPatientListAdapter;
    private MyRoomsAdapter myRoomsAdapter;
    private PatientRecyclerAdapter patientRecyclerAdapter;
    private RoomsRecyclerAdapter roomsRecyclerAdapter;
    LinearLayoutManager mLayoutManager;

    private int searchPageNum;
    /**
     * Page sent to the server. Refresh resets it to 0 and each load-more adds 1 before sending, so
     * the pages go 0, 1, 2 and so on.
     */
    private int pageNum;
    private int updateStyle=0;//返回结果的处理方式，0为刷新重新加载数据，1为加载更多，直接在原数据上添加
    private int lastVisibleItem;//RecyclevView中最后一个可视item的position
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_contacts_layout);
    }

    /**
     * Reads the Intent, binds views and listeners, then starts the first load for the action.
     */
    @Override
    public void initWidget() {
        action=getIntent().getAction();
        uid=getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            uid=getUserId_2();
        }
        baseTitleLayout= (LinearLayout) findViewById(R.id.base_activity_title_layout);
        searctTitleLayout= (LinearLayout) findViewById(R.id.contacts_title_search_layout);
        back= (Button) findViewById(R.id.base_activity_title_back);
        title= (TextView) findViewById(R.id.base_activity_title_text);
        ll_contacts_search= (LinearLayout) findViewById(R.id.ll_contacts_search);
        et_contacts_search= (EditText) findViewById(R.id.contacts_title_search_edittext);
        cancleSearchText= (TextView) findViewById(R.id.contacts_title_cancle_search_text);
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.contacts_SwipeRefreshLayout);
        tv_no_data= (TextView) findViewById(R.id.tv_no_data);
        xListView= (ListView) findViewById(R.id.lv_contacts);
        mRecylerView= (RecyclerView) findViewById(R.id.contacts_recycler_view);
        // Kept as a field because the scroll listener asks it for the first and last visible
        // positions.
        mLayoutManager=new LinearLayoutManager(this);
        mRecylerView.setLayoutManager(mLayoutManager);
        mRecylerView.setItemAnimator(new DefaultItemAnimator());
        // Must run after every findViewById above, since it attaches listeners to those views.
        setListener();

        //对action进行判断:根据不同的参数加载不同的数据
        if ("doctor_friend_to_this".equals(action)) {
            title.setText("医生朋友");
            act_type="doctor";
            // updateStyle is still 0 here, so the first response is handled as a refresh.
            mHandler.sendEmptyMessage(1);
        }else if ("doctor_teacher_to_this".equals(action)) {
            title.setText("医生老师");
            act_type="teacher";
            mHandler.sendEmptyMessage(1);
        }else if ("doctor_student_to_this".equals(action)) {
            title.setText("医生学生");
            act_type="student";
            mHandler.sendEmptyMessage(1);
        }else if ("doctor_hospital_to_this".equals(action)) {
            title.setText("医院/诊所");
            act_type="hospital";
            mHandler.sendEmptyMessage(1);
        }else if ("doctor_groups_to_this".equals(action)) {
            title.setText("协会/群组");
            act_type="union";
            mHandler.sendEmptyMessage(1);
        }else if ("doctor_patient_to_this".equals(action)) {
            title.setText("病人");
            act_type="patient";
            mHandler.sendEmptyMessage(1);
        }else if("main_contact_to_this".equals(action)){
            title.setText("人脉");
            act_type="contacts";
            mHandler.sendEmptyMessage(3);
        }else if("find_doctor_to_this".equals(action)){
            title.setText("医生");
            act_type="doctor";
            mHandler.sendEmptyMessage(3);
            ll_contacts_search.setVisibility(View.VISIBLE);
        }else if("find_hospital_to_this".equals(action)){
            title.setText("医院/诊所");
            act_type="hospital";
            mHandler.sendEmptyMessage(3);
            ll_contacts_search.setVisibility(View.VISIBLE);
        }

        // Set up the SwipeRefreshLayout
        swipeRefreshLayout.setColor(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull sends a refresh directly, without the progress dialog that messages 1 and 3 show.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestServerRefresh();
            }
        });
        swipeRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintSoft(ContactsActivity.this,v);
            }
        });
    }

    private void setListener(){
        back.setOnClickListener(this);
        ll_contacts_search.setOnClickListener(this);
        cancleSearchText.setOnClickListener(this);
        xListView.setOnItemClickListener(this);
        //加入textchangelistener
        et_contacts_search.addTextChangedListener(tbxSearch_TextChanged);
        // The item count comes from the first adapter that exists, checked in the order contacts,
        // patient, rooms. It stays 0 before any adapter is built.
        mRecylerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hintSoft(ContactsActivity.this,et_contacts_search);
                int totalItemCount=0;
                if (contactsRecyclerAdapter != null) {
                    totalItemCount = contactsRecyclerAdapter.getItemCount();
                } else if (patientRecyclerAdapter != null) {
                    totalItemCount = patientRecyclerAdapter.getItemCount();
                } else if (roomsRecyclerAdapter != null) {
                    totalItemCount = roomsRecyclerAdapter.getItemCount();
                }
                // Loads the next page once scrolling stops with the last item in view. For
                // example, with 20 items and the last visible position 19, 19 + 1 == 20, so page
                // pageNum + 1 is requested.
                if(!isLoading && totalItemCount == mLayoutManager.findLastVisibleItemPosition()+1
                        && newState == RecyclerView.SCROLL_STATE_IDLE){
                    isLoading=true;
                    requestServerLoadMore();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while position 0 is completely visible, so a
                // downward drag mid-list scrolls the list and does not start a refresh.
                swipeRefreshLayout.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity. Every view
     * update from the network callback goes through handleMessage here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    customProgressDialog.show();
                    getDoctors("mobile/v3.0/doctor/friendrelation", getUserToken(), uid, act_type,et_contacts_search.getText().toString().trim(),
                            getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                            getLocationBean() == null ? "" : getLocationBean().getLatitude(),0);
                    break;
                case 2:
                    customProgressDialog.dismiss();
                    // arg1 carries the style captured when the request was sent. fullData
                    // therefore treats the response as a refresh or an append even if updateStyle
                    // changed while the request was in flight.
                    updateStyle=msg.arg1;
                    fullData();
                    break;
                case 3:
                    customProgressDialog.show();
                    getDoctors("mobile/v3.0/doctor/finding", getUserToken(), uid, act_type,et_contacts_search.getText().toString().trim(),
                            getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                            getLocationBean() == null ? "" : getLocationBean().getLatitude(),pageNum);
                    break;
                case 4:
                    TextUitl.showSnackbar(ContactsActivity.this,et_contacts_search,"没有更多数据了...");
                    // After an empty page, only pulling from the top stays enabled. fullData
                    // restores both directions on the next refresh.
                    swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                    onLoad();
                    break;
                case 8:
                case 9:
                    customProgressDialog.dismiss();
                    onLoad();
                    // A failed refresh (arg1 0) replaces the list with the error text. A failed
                    // load-more keeps the list shown and only shows the snackbar.
                    if (msg.arg1==0) setNoData(action,1);
                    TextUitl.showSnackbar(ContactsActivity.this,et_contacts_search,msg.obj.toString());
                    break;
            }
        }
    };
    /**
     * 根据返回数据填充列表
     */
    private void fullData(){
        // Stops both spinners first, whichever style is being applied.
        onLoad();
        if (updateStyle==0) {
            swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            // When all four lists are null or empty, the no-data text for the action takes the
            // list's place.
            if((doctorBeans==null||doctorBeans.size()<=0)&&(hospitalBeans==null||hospitalBeans.size()<=0)&&(sickBeans==null||sickBeans.size()<=0)&&(roomBeans==null||roomBeans.size()<=0)){
               setNoData(action,0);
            }else{
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
                // Exactly one adapter is attached, chosen by the first non-empty kind: doctors or
                // hospitals, then patients, then rooms. For example, a response with 0 doctors and
                // 0 hospitals but 5 patients uses the patient adapter.
                if ((doctorBeans != null && doctorBeans.size() > 0) || (hospitalBeans != null && hospitalBeans.size() > 0)) {
                    if (contactsRecyclerAdapter==null) {
                        contactsRecyclerAdapter = new ContactsRecyclerAdapter(ContactsActivity.this, doctorBeans, hospitalBeans);
                    }else{
                        contactsRecyclerAdapter.clearData();
                        // When refilling, a non-null doctor list wins. The hospital list is passed
                        // only when doctorBeans is null.
                        if(doctorBeans!=null)
                            contactsRecyclerAdapter.setDoctorBeans(doctorBeans);
                        else if(hospitalBeans!=null)
                            contactsRecyclerAdapter.setHospitalBeans(hospitalBeans);
                    }
                    // The adapter is set again even when reused, so a switch from another kind's
                    // adapter takes effect.
                    mRecylerView.setAdapter(contactsRecyclerAdapter);
                }else if (sickBeans!=null&&sickBeans.size()>0){
                    if(patientRecyclerAdapter==null){
                        patientRecyclerAdapter=new PatientRecyclerAdapter(mContext,sickBeans);
                    }else{
                        patientRecyclerAdapter.clearSickBeans();
                        patientRecyclerAdapter.setSikeBeans(sickBeans);
                    }
                    mRecylerView.setAdapter(patientRecyclerAdapter);
                }else if (roomBeans!=null&&roomBeans.size()>0){
                    if(roomsRecyclerAdapter==null){
                        roomsRecyclerAdapter=new RoomsRecyclerAdapter(mContext,roomBeans);
                    }else{
                        roomsRecyclerAdapter.clearRoomBeans();
                        roomsRecyclerAdapter.setRoomBeans(roomBeans);
                    }
                    mRecylerView.setAdapter(roomsRecyclerAdapter);
                }
            }
            isLoading=false;
        }else if (updateStyle==1) {
            // The bean lists already hold the appended page, added in the callback. The grown
            // lists go to the first adapter that exists, which then redraws.
            if (contactsRecyclerAdapter!=null){
                if (doctorBeans != null) {
                    contactsRecyclerAdapter.setDoctorBeans(doctorBeans);
                }
                if (hospitalBeans != null) {
                    contactsRecyclerAdapter.setHospitalBeans(hospitalBeans);
                }
                contactsRecyclerAdapter.notifyDataSetChanged();
            }else if(patientRecyclerAdapter!=null){
                if(sickBeans!=null){
                    patientRecyclerAdapter.setSikeBeans(sickBeans);
                }
                patientRecyclerAdapter.notifyDataSetChanged();
            }else if(roomsRecyclerAdapter!=null){
                if(roomBeans!=null){
                    roomsRecyclerAdapter.setRoomBeans(roomBeans);
                }
                roomsRecyclerAdapter.notifyDataSetChanged();
            }
            isLoading=false;
        }
    }
    /**
     * 完成下拉刷新和加载时取消状态
     */
    private void onLoad(){
        // Clears both the load-more and the refresh indicators, so one call ends either kind of
        // load.
        swipeRefreshLayout.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * 通过web服务获取相关信息
     */
    private void getDoctors(String url, String token,String uid, String containe_type, String key_word, String gps_lng,
                            String gps_lat,int pageNum) {
        // Copies updateStyle when the request is sent, so the callback and the messages it posts
        // report the style of this request and not of a later one.
        final int style=updateStyle;
        getNetworkClient().requestPHP(
                new GetDoctorFriendsRequest("appv3.example", url, token, uid, containe_type, key_word, gps_lng, gps_lat,pageNum),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        GetDoctorFriendsResponse gdfr = (GetDoctorFriendsResponse) baseResponse;
                        // A resultId of "0" means success. Any other value posts message 8 with
                        // the server's resultMsg.
                        if ("0".equals(gdfr.responseStatusData.resultId)) {

                            if (style==0) {
                                // A kind is replaced when the response has entries for it and is
                                // otherwise given a new empty list, so an empty refresh or search
                                // leaves that kind empty. The shown lists are not changed here:
                                // fullData hands the new ones to the adapter on the main thread.
                                if (gdfr.hospitalBeans != null&&gdfr.hospitalBeans.size()>0) {
                                    hospitalBeans = gdfr.hospitalBeans;
                                } else if (hospitalBeans != null) {
                                    hospitalBeans = new ArrayList<HospitalBean>();
                                }
                                if (gdfr.doctorBeans != null&&gdfr.doctorBeans.size()>0) {
                                    doctorBeans = gdfr.doctorBeans;
                                } else if (doctorBeans != null) {
                                    doctorBeans = new ArrayList<DoctorBean>();
                                }
                                if (gdfr.sickBeans != null&&gdfr.sickBeans.size()>0) {
                                    sickBeans = gdfr.sickBeans;
                                } else if (sickBeans != null) {
                                    sickBeans = new ArrayList<SickBean>();
                                }
                                if (gdfr.roomBeans != null&&gdfr.roomBeans.size()>0) {
                                    roomBeans = gdfr.roomBeans;
                                } else if (roomBeans != null) {
                                    roomBeans = new ArrayList<RoomBean>();
                                }
                                // Posts to mHandler so that fullData runs in handleMessage and not
                                // in this callback.
                                mHandler.obtainMessage(2, style, 0).sendToTarget();

                            }else if (style==1) {
                                // Here all four lists of the response are read without null
                                // checks. An empty page posts message 4 and changes no data.
                                if (gdfr.doctorBeans.size()<=0&&gdfr.hospitalBeans.size()<=0&&gdfr.sickBeans.size()<=0&&gdfr.roomBeans.size()<=0) {
                                    mHandler.sendEmptyMessage(4);
                                } else {
                                    // Only the first non-empty kind is appended, in the order
                                    // doctors, hospitals, patients, rooms. For example, a page of
                                    // 10 doctors adds 10 entries to doctorBeans. addAll relies on
                                    // the field list having been set by an earlier refresh.
                                    if (gdfr.doctorBeans.size()>0) {
                                        doctorBeans.addAll(gdfr.doctorBeans);
                                    }else if (gdfr.hospitalBeans.size()>0) {
                                        hospitalBeans.addAll(gdfr.hospitalBeans);
                                    }else if (gdfr.sickBeans.size()>0) {
                                        sickBeans.addAll(gdfr.sickBeans);
                                    }else if (gdfr.roomBeans.size()>0) {
                                        roomBeans.addAll(gdfr.roomBeans);
                                    }
                                    mHandler.obtainMessage(2, style, 0).sendToTarget();
                                }
                            }
                        } else {
                            AppLog.w(gdfr.responseStatusData.resultId+gdfr.responseStatusData.resultMsg);
                            Message msg = Message.obtain();
                            msg.what = 8;
                            msg.arg1 = style;
                            msg.obj = gdfr.responseStatusData.resultMsg;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        // Request failures show a fixed message to the user. The error code and
                        // text go only to the log.
                        AppLog.e(errorCode+errorMsg);
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.arg1 = style;
                        msg.obj="哎呀,系统开小差了...";
                        mHandler.sendMessage(msg);
                    }
                });
    }


    @Override
    public void loginOut() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_title_cancle_search_text:
                ll_contacts_search.setVisibility(View.VISIBLE);
                baseTitleLayout.setVisibility(View.VISIBLE);
                searctTitleLayout.setVisibility(View.GONE);
                hintSoft(ContactsActivity.this,v);
                et_contacts_search.setText("");
                break;
            case R.id.ll_contacts_search:
                // Opening search hides the plain title bar, focuses the field and calls
                // toggleSoftInput to switch the on-screen keyboard.
                ll_contacts_search.setVisibility(View.GONE);
                baseTitleLayout.setVisibility(View.GONE);
                searctTitleLayout.setVisibility(View.VISIBLE);
                et_contacts_search.setVisibility(View.VISIBLE);
                et_contacts_search.setFocusable(true);
                et_contacts_search.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_contacts_search
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.base_activity_title_back:
                this.finish();
                break;
        }
    }
    private TextWatcher tbxSearch_TextChanged = new TextWatcher() {
        // Tracks whether the field is currently empty. afterTextChanged updates it on every edit.
        private boolean isnull = true;

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (!isnull) {
                    isnull = true;
                }
            } else {
                if (isnull) {
                    isnull = false;
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {//每次改变内容时重新加载数据
            // Each character typed or deleted sends its own refresh request, using the trimmed
            // text as the keyword.
            requestServerRefresh();
        }

    };
    /**
     * Resets to page 0 in replace mode. The URL depends on the action: friendrelation for the six
     * doctor_* actions, finding for main_contact and the two find_* actions. An unknown action
     * leaves the path empty.
     */
    private void requestServerRefresh(){
        updateStyle=0;
        String mCurrentUrl="";
        pageNum=0;
        //对action进行判断
        if ("doctor_friend_to_this".equals(action)||"doctor_student_to_this".equals(action)||"doctor_groups_to_this".equals(action)) {
            mCurrentUrl = "mobile/v3.0/doctor/friendrelation";
        }else if ("doctor_teacher_to_this".equals(action)) {
            mCurrentUrl = "mobile/v3.0/doctor/friendrelation";
        }else if ("doctor_hospital_to_this".equals(action)) {
            mCurrentUrl = "mobile/v3.0/doctor/friendrelation";
        }else if ("doctor_patient_to_this".equals(action)) {
            mCurrentUrl = "mobile/v3.0/doctor/friendrelation";
        }else if("main_contact_to_this".equals(action)||"find_doctor_to_this".equals(action)||"find_hospital_to_this".equals(action)){
            mCurrentUrl = "mobile/v3.0/doctor/finding";
        }
        getDoctors(mCurrentUrl, getUserToken(), uid, act_type, et_contacts_search.getText().toString().trim(),
                getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                getLocationBean() == null ? "" : getLocationBean().getLatitude(),pageNum);
    }
    private void requestServerLoadMore(){
        updateStyle=1;
        String mCurrentUrl="";
        // The page is raised before the request, so the first load-more after a refresh asks for
        // page 1.
        pageNum++;
        //对action进行判断
        if ("doctor_friend_to_this".equals(action)||"doctor_student_to_this".equals(action)||"doctor_groups_to_this".equals(action)) {
            mCurrentUrl = "mobile/v3.0/doctor/friendrelation";
        }else if ("doctor_teacher_to_this".equals(action)) {
            mCurrentUrl = "mobile/v3.0/doctor/friendrelation";
        }else if ("doctor_hospital_to_this".equals(action)) {
            mCurrentUrl = "mobile/v3.0/doctor/friendrelation";
        }else if ("doctor_patient_to_this".equals(action)) {
            mCurrentUrl = "mobile/v3.0/doctor/friendrelation";
        }else if("main_contact_to_this".equals(action)||"find_doctor_to_this".equals(action)||"find_hospital_to_this".equals(action)){
            mCurrentUrl = "mobile/v3.0/doctor/finding";
        }
        getDoctors(mCurrentUrl, getUserToken(), uid, act_type, et_contacts_search.getText().toString().trim(),
                getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                getLocationBean() == null ? "" : getLocationBean().getLatitude(),pageNum);
    }
    /**
     * Hides the list and shows the message view. error 1 shows the generic failure text, and error
     * 0 picks an empty-list text from the action field.
     */
    private void setNoData(String act,int error){
        swipeRefreshLayout.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        if (error==1) {
            tv_no_data.setText("哎呀,系统开小差了...");
        }else if (error==0) {
            if("doctor_teacher_to_this".equals(action))tv_no_data.setText("暂无导师");
            else if("doctor_friend_to_this".equals(action))tv_no_data.setText("暂无医生");
            else if("doctor_groups_to_this".equals(action))tv_no_data.setText("暂无协会活动群组");
            else if("main_contact_to_this".equals(action))tv_no_data.setText("暂无可推荐的人脉");
            else if("find_doctor_to_this".equals(action))tv_no_data.setText("暂无数据~");
            else if("find_hospital_to_this".equals(action))tv_no_data.setText("暂无数据~");
            else if("doctor_hospital_to_this".equals(action))tv_no_data.setText("暂无医院或诊所");
            else if("doctor_patient_to_this".equals(action))tv_no_data.setText("暂无病人");
            else if("doctor_student_to_this".equals(action))tv_no_data.setText("暂无学生");
        }
    }
    @Override
    public void onHSNSResume() {
        // Page start and resume here pair with page end and pause in onHSNSPause. Both use the
        // same page name, so the analytics library can match them.
        MobclickAgent.onPageStart("SplashScreen"); // 手动统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the doctor and hospital lists are emptied here. The patient and room lists are left
        // as they are.
        if(doctorBeans!=null)
            doctorBeans.clear();
        if(hospitalBeans!=null)
            hospitalBeans.clear();
        adapter=null;
    }

    /**
     * Listview的item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the ListView's own adapter. Doctors and hospitals open their
        // profile, patients open their case history, and rooms open the chat screen. Any other
        // object is ignored.
        Object object = parent.getItemAtPosition(position);
        String myId = "";
        // myId holds the signed-in doctor's or hospital's id, so tapping one's own entry does
        // nothing.
        if (getDoctorBean() != null) {
            myId = getDoctorBean().getId();
        } else if (getHospitalBean() != null) {
            myId = getHospitalBean().getId();
        }
        if (object instanceof DoctorBean) {
            if (!((DoctorBean) object).getId().equals(myId)) {
                // Only entries with audit_status 1 open a profile page. Any other status shows a
                // toast and opens nothing.
                if (((DoctorBean) object).getAudit_status() == 1) {
                    Intent intent = new Intent(ContactsActivity.this,
                            DocInfoActivity.class);
                    intent.putExtra("uid", ((DoctorBean) object).getId());
                    startActivity(intent);
                } else {
                    Toast.makeText(ContactsActivity.this, "该医生未认证",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (object instanceof HospitalBean) {
            if (!((HospitalBean) object).getId().equals(myId)) {
                if (((HospitalBean) object).getAudit_status() == 1) {
                    Intent intent = new Intent(ContactsActivity.this,
                            HosInfoActivity.class);
                    intent.putExtra("uid", ((HospitalBean) object).getId());
                    startActivity(intent);
                } else {
                    Toast.makeText(ContactsActivity.this, "该医院未认证",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }else if (object instanceof SickBean) {
                Intent intent = new Intent(this, PatientCaseHistoryActivity.class);
                // Passes the whole bean as an extra, so the case history screen receives the data
                // without another request.
                intent.putExtra("sick",(SickBean) object);
                startActivity(intent);
        }else if (object instanceof RoomBean) {
            RosterBean rosterBean=new RosterBean();
            // Defaults to the message list type. Only patient-to-doctor rooms switch to the
            // inquiry type.
            int listType=Const.SEND_IM_MESSAGE_LIST_MSG_TYPE;
            RoomBean roomBean=(RoomBean) object;
            // room_type must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException and the click fails.
            if (Integer.parseInt(roomBean.getRoom_type())==Const.ROOM_TYPE_PRATIENT_TO_DOCTOR) {
                listType=Const.SEND_IM_MESSAGE_LIST_INQUIRY_TYPE;
            }else if (Integer.parseInt(roomBean.getRoom_type())==Const.ROOM_TYPE_DOCTOR_TO_DOCTOR) {
                listType=Const.SEND_IM_MESSAGE_LIST_MSG_TYPE;
            }
            rosterBean.setListType(listType);
            // The room's jid becomes the roster group name, which together with its name and icon
            // is what RoomChatActivity receives.
            rosterBean.setGroupName(roomBean.getJid());
            rosterBean.setName(roomBean.getRoom_name());
            rosterBean.setHeadImage(roomBean.getRoom_icon());
            Intent intent = new Intent(this, RoomChatActivity.class);
            intent.putExtra("roster", rosterBean);
            startActivity(intent);
        }
    }
}
