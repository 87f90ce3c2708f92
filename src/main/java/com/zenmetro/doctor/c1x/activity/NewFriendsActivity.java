/*
 * Shows the doctor's pending friend requests in a swipeable list, with keyword search, per-row
 * delete and an add menu. Every list load goes through getDoctors, whose network callback posts a
 * Message to mHandler. The handler sends an empty-keyword load to initData and a keyword load to
 * initSearchData, so adapter and view changes happen on the handler's thread. initData creates the
 * adapter once and records the full list in friends, while mShownFriends tracks whichever list the
 * adapter currently shows, which the delete path relies on to remove the right row. The add menu
 * is a single lazily built PopupWindow that dims the window while open.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.downloader.utils.LogUtil;
import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.NewFriendListAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.NewFriends;
import com.zenmetro.doctor.c1x.procotol.DeleteNewFriendProtocol;
import com.zenmetro.doctor.c1x.procotol.GetNewFriendProtocol;
import com.zenmetro.doctor.c1x.procotol.response.DeleteCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.GetNewFriendResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.SwipeListView;

import java.util.ArrayList;

/**
 * 申请好友列表
 *
 */
public class NewFriendsActivity extends BaseActivity {

    private TextView newFriendsAdd;
    private Button back;
    private SwipeListView listView;
    private NewFriendListAdapter mAdapter;
    private TextView title;
    private EditText search;
    private TextView noFriends;
    private ImageView iv_del;
    private View view;
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams lp;
    /**
     * Last unfiltered list set by initData; initSearchData restores it after borrowing initData,
     * and the add button reads its update_book flag.
     */
    private  NewFriends friends;
    /**
     * List currently bound to the adapter, either the full list or search results; the delete
     * handler removes rows from it by adapter position.
     */
    private NewFriends mShownFriends;
    /**
     * Copy of the latest search results, used only to decide whether the search found anything.
     */
    private ArrayList<NewFriends.Friend> mSearchList = new ArrayList<NewFriends.Friend>();
    /**
     * Created with the activity, so it runs on the main thread the activity was built on; the
     * network callbacks post here so list and view updates happen there. Codes: 0 list loaded, 2
     * row deleted, 8 server error message, 9 request failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://0刷新适配器
                    // arg1 is set by getDoctors: 0 for an empty or blank keyword, 1 otherwise.
                    if (msg.arg1 == 0) {
                        //不是进行搜索
                        initData((NewFriends) msg.obj);
                    } else {
                        //进行搜索
                        initSearchData((NewFriends) msg.obj);
                    }


                    break;

                case 2:
                    Toast.makeText(NewFriendsActivity.this, "已删除", Toast.LENGTH_SHORT).show();
                    //刷新列表
                    mShownFriends.getFriendList().remove(msg.arg1);
                    mAdapter.setData(mShownFriends);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 8:         //接口返回错误
                    // Shows the resultMsg the server returned with a non-zero resultId.
                    Toast.makeText(NewFriendsActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 9://请求服务器出错

                    Toast.makeText(NewFriendsActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }

        }


    };

    /**
     * Shows a keyword search result. An empty result leaves the adapter and mShownFriends
     * untouched, hides the list behind the no-friends text and shows iv_del so the user can clear
     * the search.
     */
    private void initSearchData(NewFriends searchresults) {
        mSearchList.clear();
        if (searchresults.getFriendList().size() > 0) {

            mSearchList.addAll(searchresults.getFriendList());
            noFriends.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            iv_del.setVisibility(View.GONE);
        } else {
            iv_del.setVisibility(View.VISIBLE);
            mSearchList.clear();
        }

        // If no full list has loaded yet the adapter is still null, so initData is borrowed to
        // create it and wire its listeners; friends is saved and restored because initData would
        // otherwise record the search results as the full list.
        if (mSearchList.size() > 0) {
            if (mAdapter == null) {
                NewFriends full = friends;
                initData(searchresults);
                friends = full;
            }
            // Rebinding both here keeps mShownFriends and the adapter on the same list, so delete
            // positions point at the right item.
            mAdapter.setData(searchresults);
            mShownFriends = searchresults;
            mAdapter.notifyDataSetChanged();
            noFriends.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {

            noFriends.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }


    @Override
    public void loginOut() {

    }

    @Override
    public void initWidget() {


        // Keeps the activity's window attributes so showPopWindowMeau can change alpha on this
        // same object and write it back.
        lp = ((Activity) mContext).getWindow().getAttributes();
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);

        search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        title.setText("新的朋友");
        back.setOnClickListener(this);
        noFriends = (TextView) findViewById(R.id.no_friends);

        newFriendsAdd = (TextView) findViewById(R.id.new_friends_add);
        listView = (SwipeListView) findViewById(R.id.new_friends_contacts_list);


        // Initial load of the full request list: empty keyword, page 0, and empty strings for the
        // coordinates when no location is known.
        getDoctors("mobile/v3.0/doctor/friendrelation", getUserToken(), uid, "newfriend", "", getLocationBean() == null ? "" : getLocationBean().getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude(), 0);

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent event) {

                // Handles the keyboard's search action or a hardware search key; a blank entry is
                // trimmed to empty and so reloads the full list instead of searching. Returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {

                    getDoctors("mobile/v3.0/doctor/friendrelation", getUserToken(), uid, "newfriend", search.getText().toString().trim(), getLocationBean() == null ? "" : getLocationBean().getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude(), 0);
                    return true;
                }

                return false;
            }
        });


        newFriendsAdd.setOnClickListener(this);
        iv_del.setOnClickListener(this);
    }

    @Override
    public void onHSNSPause() {

    }

    @Override
    public void onHSNSResume() {
        // Closes an add menu left open before the pause; its dismiss listener restores the window
        // alpha.
        if(popupWindow!=null){
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        // Reloads the unfiltered list on each resume, which replaces any search results on screen
        // even if the search box still holds text.
        getDoctors("mobile/v3.0/doctor/friendrelation", getUserToken(),uid, "newfriend", "", getLocationBean() == null ? "" : getLocationBean().getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude(), 0);

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_new_friends);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Clears the search and reloads the full list; the empty keyword makes the handler
            // take the initData path.
            case R.id.iv_del:
                //刷新数据
                search.setText("");
                iv_del.setVisibility(View.GONE);
                //重新获取列表
                getDoctors("mobile/v3.0/doctor/friendrelation", getUserToken(),uid, "newfriend", "", getLocationBean() == null ? "" : getLocationBean().getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude(), 0);

                break;
            case R.id.new_friends_add:
                // 跳通讯录

                if (friends != null) {
                    if (1 == friends.getUpdate_book()) {
                        startActivity(new Intent(this, PostAllContactActivity.class));

                    } else {
                        startActivity(new Intent(this, ContactActivity.class));
                    }
                }


                break;
            case R.id.base_activity_title_back:
                finish();
                break;
            default:
                break;
        }
    }



    /**
     * 初始化界面数据
     */
    private  void initData(final NewFriends friends) {
        AppLog.e("正常");
        // Records this list both as the full list and as the list on screen.
        NewFriendsActivity.this.friends = friends;
        mShownFriends = friends;
        if (friends.getFriendList().size() > 0) {

            noFriends.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The adapter and its listeners are built only on the first non-empty load; later
            // loads just swap its data.
            if (mAdapter == null) {
                mAdapter = new NewFriendListAdapter(this, friends,listView.getRightViewWidth());
                if(mAdapter!=null){
                mAdapter.setOnRightItemClickListener(new NewFriendListAdapter.onRightItemClickListener() {
                    @Override
                    public void onRightItemClick(View v, int position) {
                        // Deletes the request at the tapped position using that row's uid; the
                        // position travels through deleteFriend to the handler.
                        deleteFriend("mobile/v3.0/doctor/delnewfriend", getUserToken(), mAdapter.getItem(position).getUid(), position);
                    }

                });

                mAdapter.addIAddNewFriendListener(new NewFriendListAdapter.IAddNewFriendListener() {
                    @Override
                    public void addNewFriend(View v, int position) {
                        // Copies the row's jid, photo URL, real name and uid into a DoctorBean,
                        // which the popup hands to SendAddFriendMsgActivity.
                        DoctorBean doc = new DoctorBean();
                        doc.setJid(mAdapter.getItem(position).getJid());
                        doc.setDocHeadUrl(mAdapter.getItem(position).getUser_photo_url());
                        doc.setDocName(mAdapter.getItem(position).getRealname());
                        doc.setId(mAdapter.getItem(position).getUid());
                        showPopWindowMeau(doc, 0);
                    }
                });
                }


                listView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(friends);

                mAdapter.notifyDataSetChanged();
            }


        } else {
            noFriends.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }


    }




    /**
     * Fetches the friend-request list, filtered by key_word when it is not blank. Results are not
     * applied here but delivered through mHandler; key_word is final so the callback can read it
     * to choose arg1.
     */
    private void getDoctors(String api_url, String token, String uid, String act_type, final String key_word,
                            String gps_lng, String gps_lat, final int pageNum) {


        getNetworkClient().requestPHP(new GetNewFriendProtocol("app.example",api_url, token, uid, act_type, key_word, gps_lng, gps_lat, pageNum), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {


                GetNewFriendResponse friendsHttpResponse = (GetNewFriendResponse) baseResponse;
                // A resultId of "0" means success; any other value sends the server message to the
                // handler as code 8.
                if ("0".equals(friendsHttpResponse.responseStatusData.resultId)) {
                    LogUtil.e("NewFriendsActivity", friendsHttpResponse.friends);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    //区分是否进行搜索
                    if(TextUtils.isEmpty(key_word.toString().trim())){
                        msg.arg1=0;
                    }else{
                        msg.arg1=1;
                    }
                    msg.obj = friendsHttpResponse.friends;
                    mHandler.sendMessage(msg);
                } else {
                    AppLog.w(friendsHttpResponse.responseStatusData.resultId + friendsHttpResponse.responseStatusData.resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 8;
                    msg.obj = friendsHttpResponse.responseStatusData.resultMsg ;
                    mHandler.sendMessage(msg);

                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // Request failure: the error is logged and a fixed message is shown through code
                // 9, regardless of errorCode.
                AppLog.e(errorCode + errorMsg);
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = "哎呀,系统开小差了...";
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 此方法用于删除朋友，
     *
     * @param api_url
     * @param token
     * @param friendUid
     * @param position
     */
    private void deleteFriend(String api_url, String token, String friendUid, final int position) {

        // Asks the server to delete the request for friendUid; on success only the position goes
        // to the handler, which removes that row locally without reloading the list.
        getNetworkClient().requestPHP(new DeleteNewFriendProtocol("app.example",api_url, token, friendUid), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {

                DeleteCaseResponse friendsHttpResponse = (DeleteCaseResponse) baseResponse;
                if ("0".equals(friendsHttpResponse.responseStatusData.resultId)) {

                    //刷新外层数据

                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                } else {
                    AppLog.w(friendsHttpResponse.responseStatusData.resultId + friendsHttpResponse.responseStatusData.resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 8;
                    msg.obj = friendsHttpResponse.responseStatusData.resultMsg ;
                    mHandler.sendMessage(msg);

                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = "哎呀,系统开小差了...";
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Opens the add menu for the given doctor at the bottom of the screen and dims the window to
     * 0.3 alpha until it is dismissed. The popup and its view are created on the first call and
     * reused; the click listeners are set again on every call so they capture the current doctor.
     */
    public void showPopWindowMeau(final DoctorBean doctor, int type) {
        lp.alpha = 0.3f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        if (popupWindow == null) {
            view = View.inflate(this, R.layout.add_new_friend_pop, null);
            // 设置pop出现的宽和高
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        }

        TextView add_teacher, add_friend;
        TextView cancel;
        add_teacher = (TextView) view.findViewById(R.id.add_teacher);
        add_friend = (TextView) view.findViewById(R.id.add_friend);
        cancel = (TextView) view.findViewById(R.id.cancel);


        add_teacher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewFriendsActivity.this, SendAddFriendMsgActivity.class);
                intent.putExtra("doctor", doctor);
                // Both options open SendAddFriendMsgActivity with the same doctor and differ only
                // in add_type, 6 here and 5 for add_friend.
                intent.putExtra("add_type", 6);
                startActivity(intent);
            }
        });
        add_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewFriendsActivity.this, SendAddFriendMsgActivity.class);
                intent.putExtra("doctor", doctor);
                intent.putExtra("add_type", 5);
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Restores full opacity however the popup closes: cancel, an outside touch, or the
        // dismissal on resume.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });

        // 响应点击事件之前必须加上如下两行代码
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Without a background drawable, PopupWindow does not close on outside touches or the back
        // key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        popupWindow.setAnimationStyle(R.style.view_animation);
        // 设置pop出现的位置
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }
}
