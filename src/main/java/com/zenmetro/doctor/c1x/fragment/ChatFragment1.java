/*
 * Shows the signed-in user's recent chats, read from RosterDBUtil with list type 0 and bound to a
 * RecentChatAdapter1 inside a SwipeListView. Tapping a row picks a target screen from the row's
 * action type, message type, sender flag and type. It then sends three broadcasts and writes the
 * row back with zero unread. One RefeshListReceicer is registered in initWidget for two actions
 * and removed in onFragDestory; it either reloads the rows from the database or calls the
 * adapter's deleteRosters. The swipe listener turns the adapter's delete mode on when a row opens
 * and off when it closes.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.RecentChatAdapter1;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.im.activity.AcceptOrRejectActivity;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.im.activity.RoomChatActivity;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.RosterDBUtil;
import com.zenmetro.doctor.c1x.views.swipelistview.BaseSwipeListViewListener;
import com.zenmetro.doctor.c1x.views.swipelistview.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ChatFragment1 extends BaseFragment {

    /**
     * Shared by initWidget and the receiver. It is created once and then reused, so running
     * initWidget again only swaps its rows.
     */
    private RecentChatAdapter1 chatListAdapter;
    private SwipeListView chatListView;
    private RosterDBUtil rosterDBUtil;
    private List<RosterBean> rosterBeans;
    /**
     * Set from the doctor bean or else the hospital bean in initWidget, and replaced by getUserUid
     * on each refresh broadcast; it stays null if neither bean exists.
     */
    private String uid;

    /**
     * Kept in a field so a repeated initWidget can unregister the old instance before registering
     * a new one. Without this, each broadcast would reach two receivers.
     */
    private RefeshListReceicer receicer;

    BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener() {
        @Override
        public void onStartOpen(int position, int action, boolean right) {

            super.onStartOpen(position, action, right);
        }

        @Override
        public void onOpened(int position, boolean toRight) {
            // Opening any row puts the whole adapter into delete mode; notifyDataSetChanged
            // redraws every visible row with that flag.
            chatListAdapter.setOpenDelete(true);
            chatListAdapter.notifyDataSetChanged();
            super.onOpened(position, toRight);
        }

        @Override
        public void onClosed(int position, boolean fromRight) {
            chatListAdapter.setOpenDelete(false);
            chatListAdapter.notifyDataSetChanged();
            super.onClosed(position, fromRight);
        }

        @Override
        public void onClickFrontView(int position) {
            RosterBean rosterBean = (RosterBean) chatListAdapter
                    .getItem(position);
            int actionType = rosterBean.getActionType();
            int contentType = rosterBean.getMessageType();
            // True only when isFromme is exactly 1; any other value counts as a message from
            // someone else.
            boolean from_me = rosterBean.getIsFromme() == 1;
            int type = rosterBean.getType();
            // Routing: action 1 from others with message type 5, 6 or 10 opens
            // AcceptOrRejectActivity, and any other message type opens nothing. Action 1 sent by
            // me opens ChatActivity. Action 5 only shows a toast. Anything else opens ChatActivity
            // for type 1, otherwise RoomChatActivity. For example, action 2 with type 2 gives
            // RoomChatActivity.
            if (actionType == 1) {

                if (!from_me) {

                    if (contentType == 5
                            || contentType == 6
                            || contentType == 10) {// 进入处理好友请求的界面!
                        Intent intent = new Intent(mContext,
                                AcceptOrRejectActivity.class);
                        // Passes the sender JID without its server part, so "abc@host" becomes
                        // "abc".
                        intent.putExtra("uid",
                                splitJidAndServer(rosterBean.getSenderJid()));
                        intent.putExtra("jid", rosterBean.getSenderJid());
                        intent.putExtra("add_type", contentType);
                        intent.putExtra("message", rosterBean.getRecentMessage());
                        startActivity(intent);
                    }

                } else {
                    Intent toChatIntent = new Intent(getActivity(),
                            ChatActivity.class);

                    toChatIntent.putExtra("roster", rosterBean);
                    toChatIntent.putExtra("count", rosterBean.getUnReadNum());
                    toChatIntent.putExtra("listType", rosterBean.getListType());
                    startActivity(toChatIntent);

                }

            } else if (actionType == 5) {
                Toast.makeText(getActivity(), "您已被移出此群组~", Toast.LENGTH_SHORT)
                        .show();

            } else {

                Intent toChatIntent = null;
                if (type == 1) {
                    toChatIntent = new Intent(getActivity(), ChatActivity.class);
                } else {
                    toChatIntent = new Intent(getActivity(),
                            RoomChatActivity.class);
                }

                toChatIntent.putExtra("roster", rosterBean);
                toChatIntent.putExtra("count", rosterBean.getUnReadNum());
                toChatIntent.putExtra("listType", rosterBean.getListType());
                startActivity(toChatIntent);

            }

            // Runs after every branch, even the toast and the case that opens nothing. The count
            // extra carries the unread number before it is reset below. This fragment's own
            // receiver also gets this action and calls deleteRosters.
            Intent cancleIntent = new Intent("action_cancle_new_msg");
            cancleIntent.putExtra("count", rosterBean.getUnReadNum());
            mContext.sendBroadcast(cancleIntent);// 发送广播取消消息提醒
            // This fragment's receiver handles the refresh action too. sendBroadcast is
            // asynchronous and the receiver runs on the main thread after this method returns, so
            // the reload sees the updateRoster write below.
            Intent reIntent = new Intent("action_refesh_roster_list");
            mContext.sendBroadcast(reIntent);// 发送广播更新自己列表
            // The cancel also drops the 咨询 tab's rows, so that list is loaded again too.
            mContext.sendBroadcast(new Intent("action_refesh_sick_roster_list"));

            // Sets list type 0, the same type initWidget queries, so the row stays in this list
            // under the current uid.
            rosterBean.setUnReadNum(0);
            rosterBean.setUid(uid);
            rosterBean.setListType(0);
            rosterDBUtil.updateRoster(rosterBean);

        }

        @Override
        public void onClickBackView(int position) {

            // A tap on the revealed back view only closes that row again.
            chatListView.closeAnimate(position);

        }

    };

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_tab_chat_layout,
                container, false);
    }

    @Override
    public void initWidget() {
        // Order matters here. The list view must be found before setAdapter, and uid must be
        // resolved before queryRosterList uses it.
        rosterDBUtil = RosterDBUtil.getInstance(getActivity());
        chatListView = (SwipeListView) rootView
                .findViewById(R.id.msg_chat_fragment_listview);
        if (getDoctorBean() != null) {
            uid = getDoctorBean().getId();
        } else if (getHospitalBean() != null) {
            uid = getHospitalBean().getId();
        }
        chatListView.setEmptyView(rootView.findViewById(R.id.recent_empty));
        chatListView.setSwipeListViewListener(mSwipeListViewListener);
        IntentFilter refesh = new IntentFilter("action_refesh_roster_list");
        IntentFilter cancelNewMsgFilter = new IntentFilter("action_cancle_new_msg");
        if (receicer != null) {
            mContext.unregisterReceiver(receicer);
        }
        receicer = new RefeshListReceicer();
        mContext.registerReceiver(receicer, refesh);
        // One receiver instance is registered under two filters. The single unregisterReceiver
        // call in onFragDestory removes both registrations.
        mContext.registerReceiver(receicer, cancelNewMsgFilter);

        // List type 0 limits the query to the rows this tab shows.
        rosterBeans = rosterDBUtil.queryRosterList(uid, 0);

        if (chatListAdapter != null) {
            chatListAdapter.setRosterBeans(rosterBeans);
        } else {
            chatListAdapter = new RecentChatAdapter1(mContext, rosterBeans);
        }
        chatListView.setAdapter(chatListAdapter);

    }

    public String splitJidAndServer(String account) {

        if (account.contains("@")) {// 分割jid与服务器名
            String[] s = account.split("@");
            return s[0];
        } else {
            return account;
        }

    }

    @Override
    public void onFragResume() {
        // Analytics start and end calls are paired under the page name "SplashScreen".
        MobclickAgent.onPageStart("SplashScreen");

    }

    @Override
    public void onFragPause() {
        MobclickAgent.onPageEnd("SplashScreen");

    }

    @Override
    public void onFragDestory() {
        // Clears the field after unregistering so a second call does nothing.
        if (receicer != null) {
            mContext.unregisterReceiver(receicer);
            receicer = null;
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    private class ExitBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                intent.getAction();

            }
        }
    }

    private class RefeshListReceicer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh branch reads uid again so the list follows the account that is signed in
            // now.
            if ("action_refesh_roster_list".equals(intent.getAction())) {
                uid = getUserUid();
                rosterBeans = rosterDBUtil.queryRosterList(uid,
                        0);
                if (chatListAdapter != null) {
                    chatListAdapter.setRosterBeans(rosterBeans);
                } else {
                    chatListAdapter = new RecentChatAdapter1(mContext,
                            rosterBeans);
                    chatListView.setAdapter(chatListAdapter);
                }
                // Only an extra "type" of 0 also closes swiped rows and leaves delete mode. If the
                // extra is missing it defaults to -1, so opened rows stay open.
                if (intent.getIntExtra("type", -1) == 0) {
                    chatListAdapter.setOpenDelete(false);
                    chatListView.closeOpenedItems();
                    chatListAdapter.notifyDataSetChanged();
                }
            } else if ("action_cancle_new_msg".equals(intent.getAction())) {

                // The empty view is set again before deleteRosters so the placeholder can show
                // once the rows are gone.
                chatListView.setEmptyView(rootView
                        .findViewById(R.id.recent_empty));
                chatListAdapter.deleteRosters();

            }

        }

    }

}
