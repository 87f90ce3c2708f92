/*
 * Shows a paged list of rooms fetched from the server and passes the tapped room to the host
 * activity. getRooms sends act_type "union" with the user's token, uid and stored location, or
 * empty strings when there is none. Its callback fills roomBeans and posts a code to mHandler,
 * which renders with fullData or shows a toast. Pull-to-refresh and load-more share updateStyle
 * and pageNum: 0 replaces the list from page 0, and 1 appends the next page. When a refresh finds
 * no rooms, setNoData hides the list and shows a text in its place.
 */
package com.zenmetro.doctor.c1x.im.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.MyRoomsAdapter;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.im.activity.DocAndRoomActivity;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.procotol.GetDoctorFriendsRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetDoctorFriendsResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;

import java.util.List;

/**
 * Description: 选择群组
 */
@SuppressLint("ResourceAsColor")
public class SelectRoomFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private SwipeRefreshLayout roomRefreshLayout;
    private ListView roomListView;
    private TextView tv_no_data;
    private String action; // 跳转的时候是以何种方式，转诊消息、转诊病例 或其他？

    /**
     * Created on the first render that has rooms and reused after that; each later render passes
     * it roomBeans again.
     */
    private MyRoomsAdapter myRoomsAdapter;
    /**
     * Null until a page with rooms arrives, and an empty refresh reply leaves it unchanged. For
     * example, after a load of 3 rooms, a refresh that returns none draws those 3 again instead of
     * the no-data text.
     */
    private List<RoomBean> roomBeans;
    private int updateStyle = 0; // 更多还是刷新
    /**
     * Zero-based page. Load-more raises it before the request, and codes 3 and 4 lower it again:
     * if page 3 comes back empty, pageNum returns to 2 and the next load-more asks for 3 again.
     */
    private int pageNum = 0;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_room_layout, container, false);
    }

    @Override
    public void initWidget() {
        // onItemClick calls equals on this value, so the fragment must be created with an "action"
        // argument.
        action = getArguments().getString("action");
        roomRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.select_room_SwipeRefreshLayout);
        roomListView = (ListView) rootView.findViewById(R.id.select_room_ListView);
        tv_no_data = (TextView) rootView.findViewById(R.id.tv_no_data);

        //custom progress bar color
        roomRefreshLayout.setColor(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        setListeners();
        // The first load uses code 1 so the progress dialog is shown; pageNum is still 0 at this
        // point.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Message codes: 1 initial load with dialog, 2 render roomBeans, 3 toast the error text in
     * obj, 4 toast "no more data". Codes 3 and 4 stop the spinners and roll back a load-more page.
     */
    private Handler mHandler = new Handler() {

        // Runs on the looper of the thread that created the handler. The request callbacks only
        // post codes, so all view changes happen here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    customProgressDialog.show();
                    // When there is no location bean, the longitude and latitude are sent as empty
                    // strings.
                    getRooms("mobile/v3.0/doctor/friendrelation", getUserToken(), getUserUid(), "union",
                            getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                            getLocationBean() == null ? "" : getLocationBean().getLatitude(), pageNum);
                    break;
                case 2:
                    customProgressDialog.dismiss();
                    fullData();

                    break;
                case 3: // 错误信息

                    customProgressDialog.dismiss();
                    onLoad();
                    // The rollback is decided here from updateStyle at the moment the message
                    // runs, not when the request was sent.
                    if (updateStyle == 1) {
                        pageNum--;
                    }
                    Toast.makeText(getActivity(), "" + msg.obj, Toast.LENGTH_SHORT).show();

                    break;
                case 4:

                    onLoad();
                    // Only load-more posts code 4, so the page is always lowered. The progress
                    // dialog is left alone because load-more never shows it.
                    pageNum--;
                    Toast.makeText(getActivity(), "没有更多数据~", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }
    };


    private void setListeners() {
        roomListView.setOnItemClickListener(this);
        roomRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Sends the same request as code 1 from page 0 but without the dialog; the
                // layout's own spinner shows progress.
                updateStyle = 0;
                pageNum = 0;
                getRooms("mobile/v3.0/doctor/friendrelation", getUserToken(), getUserUid(), "union",
                        getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                        getLocationBean() == null ? "" : getLocationBean().getLatitude(), pageNum);
            }
        });

        roomRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {

                updateStyle = 1;
                pageNum++;
                getRooms("mobile/v3.0/doctor/friendrelation", getUserToken(), getUserUid(), "union",
                        getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                        getLocationBean() == null ? "" : getLocationBean().getLatitude(), pageNum);

            }
        });
    }

    private void fullData() {

        onLoad();
        if (updateStyle == 0) { // 更新
            // Set on every replace render, so the layout is in BOTH mode after any refresh.
            roomRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            if (roomBeans != null && roomBeans.size() > 0) {
                roomRefreshLayout.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
                if (roomBeans != null && roomBeans.size() > 0) {
                    if (myRoomsAdapter == null) {
                        myRoomsAdapter = new MyRoomsAdapter(mContext, roomBeans);
                    } else {

                        myRoomsAdapter.setRoomBeans(roomBeans);

                    }
                    // The divider colour and its one-pixel height are applied again on every
                    // replace render that has rooms.
                    roomListView.setDivider(new ColorDrawable(Color.parseColor("#BDD3E2")));
                    roomListView.setDividerHeight(1);
                    roomListView.setAdapter(myRoomsAdapter);
                    myRoomsAdapter.notifyDataSetChanged();

                }
            } else {
                // A refresh with no rooms, including a first load while roomBeans is still null,
                // replaces the list with the empty-list text.
                setNoData(0);
            }
        } else if (updateStyle == 1) { // 加载更多
            // The appended rooms are already in roomBeans; nothing is drawn if no adapter exists
            // yet.
            if (myRoomsAdapter != null) {

                if (roomBeans != null) {
                    myRoomsAdapter.setRoomBeans(roomBeans);
                }
                myRoomsAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Hides the refresh layout and shows tv_no_data. Error 0 sets the empty-list text, 1 sets the
     * system-error text, and any other value keeps the current text. Only fullData with rooms
     * makes the layout visible again.
     */
    private void setNoData(int error) {

        roomRefreshLayout.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        if (error == 1) {
            tv_no_data.setText("哎呀,系统开小差了...");
        } else if (error == 0) {
            tv_no_data.setText("暂无群组");
        }
    }

    /**
     * Stops both the load-more and the refresh spinner. fullData calls it before rendering and
     * codes 3 and 4 call it before their toast.
     */
    private void onLoad() {
        roomRefreshLayout.setLoading(false);
        roomRefreshLayout.setRefreshing(false);
    }

    private void getRooms(String friendUrl, String token, String uid, final String act_type, String gps_lng, String gps_lat,
                          int pageNum) {
        // Requests one page from friendUrl. The callback only updates roomBeans and posts code 2,
        // 3 or 4, and mHandler applies every visible change.
        getNetworkClient().requestPHP(new GetDoctorFriendsRequest("api.clinic.example", friendUrl, token, uid, act_type, null,
                        gps_lng, gps_lat, pageNum), new RequestCallBack() {

                    @Override
                    public void success(BaseResponse baseResponse) {
                        GetDoctorFriendsResponse gdfr = (GetDoctorFriendsResponse) baseResponse;
                        // A resultId of "0" means success; any other id posts code 3 with the
                        // server's resultMsg.
                        if ("0".equals(gdfr.responseStatusData.resultId)) {
                            if (updateStyle == 0) {
                                // An empty first page keeps the current list. The old list is not
                                // cleared when the field is replaced, since the adapter holds it
                                // until message 2.
                                if (gdfr.roomBeans != null && gdfr.roomBeans.size() > 0) {
                                    roomBeans = gdfr.roomBeans;
                                }
                                mHandler.sendEmptyMessage(2);
                            } else if (updateStyle == 1) {
                                // On load more, a page counts as having data only if it holds
                                // rooms. A page without rooms sends message 4, and
                                // appending needs roomBeans already set.
                                if (gdfr.roomBeans != null && gdfr.roomBeans.size() > 0) {
                                    if (gdfr.roomBeans.size() > 0) {
                                        roomBeans.addAll(gdfr.roomBeans);
                                    }
                                    mHandler.sendEmptyMessage(2);
                                } else { // 无更多数据
                                    mHandler.sendEmptyMessage(4);
                                }
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 3;

                            msg.obj = gdfr.responseStatusData.resultMsg;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        // The network error code and text go only to the log; the user sees a
                        // fixed message.
                        AppLog.e(errorCode + errorMsg);
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = "哎呀,系统开小差了...";
                        mHandler.sendMessage(msg);
                    }
                }
        );
    }

    @Override
    public void onFragResume() {

    }

    @Override
    public void onFragPause() {

    }

    @Override
    public void onFragDestory() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoomBean roomBean = (RoomBean) parent.getItemAtPosition(position);
        if (roomBean != null) {
            // Actions other than these two constants do nothing. The host must be a
            // DocAndRoomActivity, and the doctor argument is null because a room was chosen.
            if (action.equals(DocAndRoomActivity.INTRANSIT_MESSAGE_ACTION)) {
                ((DocAndRoomActivity) getActivity()).showIntransitMessageDialog(null, roomBean);
            } else if (action.equals(DocAndRoomActivity.INTRANSIT_CASE_ACTION)) {
                ((DocAndRoomActivity) getActivity()).showIntransitCaseDialog(null, roomBean);
            }
        }
    }
}
