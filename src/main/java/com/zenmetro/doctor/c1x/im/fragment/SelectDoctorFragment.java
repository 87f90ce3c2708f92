/*
 * Shows a paged, searchable list of doctors fetched from the server and passes the tapped doctor
 * to the host activity. Every request goes through getDoctorList. Its callback stores the result
 * in doctorBeans and posts a code to mHandler, which renders with fullData or shows an error
 * toast. Pull-to-refresh, load-more and search share updateStyle, pageNum and keyword: updateStyle
 * 0 replaces the list from page 0, and 1 appends the next page. initWidget must run first, because
 * it reads the action argument, binds the views and starts the first load.
 */
package com.zenmetro.doctor.c1x.im.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.im.activity.DocAndRoomActivity;
import com.zenmetro.doctor.c1x.im.adapter.AddDoctorsListAdapter;
import com.zenmetro.doctor.c1x.procotol.SelectDoctorsListRequest;
import com.zenmetro.doctor.c1x.procotol.response.SelectDoctorsListResponse;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择医生
 * 
 */
@SuppressLint("ResourceAsColor")
public class SelectDoctorFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private SwipeRefreshLayout doctorRefreshLayout;
    private EditText   searchEditText;
    private ListView doctorsListView;
    private String action; // 跳转的时候是以何种方式，转诊消息、转诊病例 或其他？

    /**
     * Created on the first refresh that returns doctors and reused after that; each later render
     * passes it the current doctorBeans again.
     */
    private AddDoctorsListAdapter adapter;
    private List<DoctorBean> doctorBeans;
    /**
     * The callback reads this when the reply arrives, so the value set by the latest refresh,
     * search or load-more decides whether a reply replaces the list or is appended to it.
     */
    private int updateStyle = 0; // 更多还是刷新
    /**
     * Zero-based page sent to the server. Load-more raises it before the request and a failed
     * load-more lowers it again: 0 → 1 → 2, and a failure on page 2 leaves 1, so the next
     * load-more asks for page 2 again.
     */
    private int pageNum = 0;
    private int room_type = 0;
    /**
     * Holds the search text last sent by message 2, so load-more keeps pages filtered; null is
     * sent as an empty string.
     */
    private String keyword = null;

    private int listType;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_doctor_layout, container, false);
    }

    @Override
    public void initWidget() {
        // onItemClick calls equals on this value, so the fragment must be created with an "action"
        // argument.
        action = getArguments().getString("action");
        searchEditText = (EditText) rootView.findViewById(R.id.select_dortor_search_edittext);
        doctorRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.select_dortor_SwipeRefreshLayout);
        doctorsListView = (ListView) rootView.findViewById(R.id.select_dortor_ListView);

        //custom progress bar color
        doctorRefreshLayout.setColor(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        setListeners();
        // The first load goes through message 1 so the progress dialog is shown; pageNum is still
        // 0 at this point.
        mHandler.sendEmptyMessage(1);
    }

    private Handler mHandler = new Handler() {




        // Runs on the looper of the thread that created the handler. Network callbacks only post
        // codes here, so every view change happens in this method.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    customProgressDialog.show();
                    getDoctorList(getUserToken(), "", pageNum);
                    break;
                case 2: // 搜索

                    // Every edit of the search box arrives here, resets to page 0 in replace mode
                    // and is rendered by message 3 like a refresh. No progress dialog is shown for
                    // searches.
                    keyword = searchEditText.getText().toString();
                    updateStyle = 0;
                    pageNum = 0;
                    getDoctorList(getUserToken(), keyword, pageNum);
                    break;
                case 3:
                    customProgressDialog.dismiss();
                    fullData();

                    break;
                case 4:
                    customProgressDialog.dismiss();
                    onLoad();
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // failing.
                    Toast.makeText(getActivity(), "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Stops both spinners first, so they end even when there is nothing to show. On refresh, an
     * empty list empties the rows.
     */
    private void fullData() {
        onLoad();
        if (updateStyle == 0) { // 更新
            // Set on every replace render, so the layout is in BOTH mode after any refresh or
            // search.
            doctorRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            if (doctorBeans != null && doctorBeans.size() > 0) {
                doctorRefreshLayout.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new AddDoctorsListAdapter(getActivity(), doctorBeans, "radio_select_doctor_server_aciton");
                } else {
                    if (doctorBeans != null) {
                        adapter.setDoctorBeans(doctorBeans);
                    }

                }
                // setAdapter runs on every non-empty replace, not only when the adapter is new.
                doctorsListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (adapter != null && doctorBeans != null) {
                adapter.setDoctorBeans(doctorBeans);
                adapter.notifyDataSetChanged();
            }
        } else if (updateStyle == 1) { // 加载更多
            // The appended rows are already in doctorBeans from the callback, so rendering only
            // hands the list over again and notifies.
            if (adapter != null) {
                if (doctorBeans != null) {
                    adapter.setDoctorBeans(doctorBeans);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void onLoad() {
        doctorRefreshLayout.setLoading(false);
        doctorRefreshLayout.setRefreshing(false);
    }

    private void getDoctorList(String userToken, String keyword, int pageNum) {
        // Requests one page from the selectdoctor path with the given keyword. The callback
        // decides replace or append from updateStyle and posts code 3 on success or 4 on error.
        getNetworkClient().requestPHP(new SelectDoctorsListRequest("api.clinic.example", "mobile/v3.0/doctor/selectdoctor", userToken,
                keyword, pageNum), new RequestCallBack() {

            @Override
            public void success(BaseResponse baseResponse) {
                SelectDoctorsListResponse sdlr = (SelectDoctorsListResponse) baseResponse;
                // A resultId of "0" means success; any other id leads to a toast with the server's
                // resultMsg.
                if ("0".equals(sdlr.responseStatusData.resultId)) {
                    if (updateStyle == 0) {

                        // An empty first page gives a new empty list. The adapter keeps the old
                        // list until message 3 swaps in the new one.
                        if (sdlr.getDoctorBeans() != null && sdlr.getDoctorBeans().size() > 0) {
                            doctorBeans = sdlr.getDoctorBeans();
                        } else if (doctorBeans != null) {
                            doctorBeans = new ArrayList<DoctorBean>();
                        }


                        mHandler.sendEmptyMessage(3);
                    } else if (updateStyle == 1) {
                        // An empty extra page still renders through code 3 and leaves pageNum
                        // raised, so after an empty page 2 the next load-more asks for page 3.
                        if (sdlr.getDoctorBeans().size() > 0) {
                            doctorBeans.addAll(sdlr.getDoctorBeans());
                        }

                        mHandler.sendEmptyMessage(3);
                    }
                } else {
                    // Only a load-more rolls the page back, because refresh and search have
                    // already set pageNum to 0.
                    if (updateStyle == 1) {
                        SelectDoctorFragment.this.pageNum--;
                    }
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = sdlr.responseStatusData.resultMsg;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // Same rollback as for a server error; the errorMsg from the network layer becomes
                // the toast text.
                if (updateStyle == 1) {
                    SelectDoctorFragment.this.pageNum--;
                }
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void setListeners() {
        doctorsListView.setOnItemClickListener(this);
        doctorRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                updateStyle = 0;
                pageNum = 0;
                // The refreshed list is unfiltered, so load-more must not send the search text.
                keyword = null;
                getDoctorList(getUserToken(), "", pageNum);
            }
        });

        doctorRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {

                // pageNum rises before the request is sent; the callback lowers it again if the
                // request fails.
                updateStyle = 1;
                pageNum++;
                getDoctorList(getUserToken(), keyword == null ? "" : keyword, pageNum);
            }
        });

        // 搜索框变化执行搜索动作
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the text posts message 2, so each character typed sends its own
                // search request.
                mHandler.sendEmptyMessage(2);

            }
        });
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
        DoctorBean doctorBean = (DoctorBean) parent.getItemAtPosition(position);
        if (doctorBean != null) {
            // Actions other than these two constants do nothing. The host must be a
            // DocAndRoomActivity for the cast, and the room argument is null because a doctor was
            // chosen.
            if (action.equals(DocAndRoomActivity.INTRANSIT_MESSAGE_ACTION)) {
                ((DocAndRoomActivity) getActivity()).showIntransitMessageDialog(doctorBean, null);
            } else if (action.equals(DocAndRoomActivity.INTRANSIT_CASE_ACTION)) {
                ((DocAndRoomActivity) getActivity()).showIntransitCaseDialog(doctorBean, null);
            }
        }
    }

}
