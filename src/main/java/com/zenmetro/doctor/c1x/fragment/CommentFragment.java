/*
 * Shows a paged list of comment entries for either the signed-in user or another user, with
 * pull-to-refresh and load-more. Refresh, load-more and the first load each set updateStyle and
 * pageNum, then call one of two request methods chosen by isMe. The request callback replaces or
 * extends commentBeans and posts a numbered message to mHandler. The handler then hides the
 * progress dialog, stops the swipe indicators, and either rebinds the list through fullData or
 * shows a toast. updateStyle is shared state read by the callbacks, so it has to be set before a
 * request starts.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.MyCommentListAdapter;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.CommentBean;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocolByTa;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;

import java.util.List;

@SuppressLint({ "ResourceAsColor", "ValidFragment" })
public class CommentFragment extends BaseFragment {
    /** 数据更新分页 */
    private int    pageNum;
    /** 数据更新模式(0表示初始化或刷新，1表示加载更多) */
    private int    updateStyle = 0;
    /** 我的模块回复列表 */
    private ListView commentListView;
    /** 刷新控件 */
    private SwipeRefreshLayout swipeRefreshLayout;
    /** 没有数据 */
    private TextView              noCommentView;
    /** 回复列表数据结构 */
    private List<CommentBean>  commentBeans;
    /** 我的模块回复Adapter */
    private MyCommentListAdapter myCommentListAdapter;
    /** 网络请求用户uid */
    private String uid;
    /** 用户类型 */
    private int    userType;
    /** 是否显示自己（true显示自己，false显示他人） */
    private boolean isMe;

    // The system re-creates fragments through this public no-argument constructor, so an instance
    // built this way keeps isMe false, uid null and userType 0.
    public CommentFragment() {
    }

    // isMe decides the request path: true requests the signed-in user's list by token, and false
    // requests the list of the user identified by uid.
    public CommentFragment(boolean isMe, String uid, int userType) {
        this.isMe = isMe;
        this.uid = uid;
        this.userType = userType;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_tab_comment_layout, container, false);
    }

    @Override
    public void initWidget() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.my_tab_comment_swiperefreshlayout);
        commentListView = (ListView) rootView.findViewById(R.id.my_tab_comments_listview);
        noCommentView = (TextView) rootView.findViewById(R.id.my_tab_comment_no_data_text);

        // These four colors are cycled by the refresh indicator.
        swipeRefreshLayout.setColor(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0 in replace mode, so the callback discards the
                // current list instead of appending to it.
                updateStyle = 0;
                pageNum = 0;
                if (isMe) {
                    getCommentList(getUserToken(), "comment", pageNum);
                } else {
                    getDataFromNetByTa(uid, "comment", pageNum);
                }
            }
        });

        swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more raises pageNum before the request, so after the first page (0) the
                // next request asks for page 1. Mode 1 tells the callback to append.
                updateStyle = 1;
                pageNum++;
                if (isMe) {
                    getCommentList(getUserToken(), "comment", pageNum);
                } else {
                    getDataFromNetByTa(uid, "comment", pageNum);
                }
            }
        });
        // 启动网络加载
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onFragResume() {

    }

    @Override
    public void onFragPause() {

    }


    /**
     * 初始化数据
     */
    private void fullData() {
        // Both swipe indicators are stopped first, so the spinner ends whether the list is rebuilt
        // or only refreshed.
        onLoad();
        // In replace mode, a null or empty list swaps the whole refresh layout for the no-data
        // text. Otherwise the adapter is created once and afterwards only handed the new list.
        if (updateStyle == 0) {
            if (commentBeans != null && commentBeans.size() > 0) {
                noCommentView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                if (myCommentListAdapter == null) {
                    myCommentListAdapter = new MyCommentListAdapter(mContext, commentBeans);
                } else {
                    myCommentListAdapter.setCommentBeans(commentBeans);
                }
                commentListView.setAdapter(myCommentListAdapter);
                myCommentListAdapter.notifyDataSetChanged();
            } else {
                noCommentView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        } else if (updateStyle == 1) {
            // Append mode only refreshes an adapter that already exists; if none was made yet,
            // nothing is shown.
            if (myCommentListAdapter != null) {
                myCommentListAdapter.setCommentBeans(commentBeans);
                myCommentListAdapter.notifyDataSetChanged();
            }
        }
        // The divider settings are applied after every fill, in both modes.
        commentListView.setDivider(null);
        commentListView.setDividerHeight(20);
    }

    /**
     * 停止刷新和加载
     */
    private void onLoad() {
        // Both flags are cleared because this runs after either a refresh or a load-more, and only
        // one of them was active.
        swipeRefreshLayout.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 更新回复列表
     * 
     * @param token
     *            用户token
     * @param act_type
     *            模块类型
     * @param pageNum
     *            分页计数0开始
     */
    private void getCommentList(String token, String act_type, int pageNum) {
        // Requests one page of the signed-in user's comments by token. On result "0" in replace
        // mode, the old list is cleared even when the new page is empty, so an empty reply leads
        // fullData to the no-data view. In append mode an empty page posts 3 instead of 2. A
        // non-zero result posts 4 with the server message, and a transport failure posts 4 with a
        // fixed text.
        getNetworkClient().requestPHP(
                new MyFragmentProtocol("app.example", "mobile/v3.0/doctor/doctorhome", token, act_type, pageNum),
                new RequestCallBack() {

                    @Override
                    public void success(BaseResponse baseResponse) {
                        MyFragmentResponse response = (MyFragmentResponse) baseResponse;
                        String code = response.getStatusData().resultId;
                        if ("0".equals(code)) {
                            if (updateStyle == 0) {
                                // commentBeans stays null until the first non-empty page arrives,
                                // hence the null checks before clear and addAll.
                                if (commentBeans != null)
                                    commentBeans.clear();
                                if (response.commentBeans != null && response.commentBeans.size() > 0) {
                                    // The response list itself becomes the backing list, so later
                                    // appends go into it.
                                    commentBeans = response.commentBeans;
                                }
                                mHandler.sendEmptyMessage(2);
                            } else if (updateStyle == 1) {
                                if (response.commentBeans != null && response.commentBeans.size() > 0) {
                                    // If no page was ever stored, the new rows are dropped, but
                                    // message 2 is still sent.
                                    if (commentBeans != null)
                                        commentBeans.addAll(response.commentBeans);
                                    mHandler.sendEmptyMessage(2);
                                } else {
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                        } else {
                            // Message.obtain reuses a pooled Message instead of allocating a new
                            // one. Code 4 with the text in obj is the shape the handler's error
                            // branch reads.
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj = response.getStatusData().resultMsg;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.obj = "哎呀，系统开小差了...";
                        mHandler.sendMessage(msg);
                    }
                });
    }


    /**
     * 访问他人时获取回复数据
     *
     * @param uid
     * @param act_type
     * @param pageNum
     *            分页计数0开始
     */
    private void getDataFromNetByTa(String uid, String act_type, int pageNum) {
        // Same flow as getCommentList, but for another user's comments: it sends the viewer's
        // token together with the target uid. One difference is that in replace mode an empty
        // reply leaves the existing list untouched, so the previous rows stay after a refresh that
        // returns nothing.
        getNetworkClient().requestPHP(
                new MyFragmentProtocolByTa("app.example", "mobile/v3.0/doctor/userhome", getUserToken(), uid, act_type,
                        pageNum), new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        MyFragmentResponseByTa responseByTa = (MyFragmentResponseByTa) baseResponse;
                        if (responseByTa.getStatusData().resultId.equals("0")) {
                            if (updateStyle == 0) {
                                if (responseByTa.commentBeans != null && responseByTa.commentBeans.size() > 0) {
                                    if (commentBeans != null)
                                        commentBeans.clear();
                                    commentBeans = responseByTa.commentBeans;
                                }
                                mHandler.sendEmptyMessage(2);
                            } else if (updateStyle == 1) {
                                if (responseByTa.commentBeans != null && responseByTa.commentBeans.size() > 0) {
                                    if (commentBeans != null)
                                        commentBeans.addAll(responseByTa.commentBeans);
                                    mHandler.sendEmptyMessage(2);
                                } else {
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                        } else {
                            // On this path, non-zero results and transport failures are also
                            // written to the log.
                            AppLog.w(responseByTa.getStatusData().resultId+responseByTa.getStatusData().resultMsg);
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj = responseByTa.getStatusData().resultMsg;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        AppLog.e(errorCode+errorMsg);
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.obj = "哎呀,系统开小差了...";
                        mHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    public void onFragDestory() {

    }

    /**
     * 数据加载Handler
     */
    private Handler mHandler = new Handler() {

        // Runs on the looper of the thread that created this fragment, so all view changes below
        // happen there, whatever thread the network callback used. Codes: 1 starts a load, 2
        // rebinds the list, 3 reports that no pages remain, and 4 shows the error text held in
        // obj.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The dialog shown here is dismissed by cases 2 and 4. Case 3 only follows a
                    // load-more, and a load-more never shows the dialog.
                    customProgressDialog.show();
                    if (isMe) {
                        // The first load uses pageNum as it stands, 0 for a new fragment, with
                        // updateStyle still at its initial 0.
                        getCommentList(getUserToken(), "comment", pageNum);
                    } else {
                        getDataFromNetByTa(uid, "comment", pageNum);
                    }
                    break;
                case 2:
                    customProgressDialog.dismiss();
                    fullData();
                    break;
                case 3:
                    onLoad();
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    customProgressDialog.dismiss();
                    onLoad();
                    // msg.obj holds either the server's result message or the fixed failure text.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();

                    break;
            }
        }

    };
}
