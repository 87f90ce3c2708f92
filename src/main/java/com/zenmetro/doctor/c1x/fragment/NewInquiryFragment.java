/*
 * Shows the recent-conversation list for the signed-in doctor or hospital account, read from the
 * roster database with list type 1 into a swipeable list. initWidget picks the account id,
 * registers one receiver for two broadcast actions and binds the adapter. On the refresh action
 * the receiver reloads rows from the database; on the cancel action it swaps the empty view and
 * clears the adapter. Tapping a row's front view opens a chat screen, a request screen or a toast
 * depending on the row's fields, then broadcasts both actions and writes the row back with its
 * unread count reset. onFragDestory unregisters the receiver.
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
import android.widget.AdapterView;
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

public class NewInquiryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Owner key for every roster query and update; the doctor id wins over the hospital id, and it
     * stays null if neither bean is present.
     */
    private String uid;
    private List<RosterBean> rosterBeans;
    /**
     * Kept so a repeated initWidget can unregister the earlier instance before registering a new
     * one, and so onFragDestory can unregister it.
     */
    private RefeshListReceicer receicer;

    private SwipeListView chatListView;
    private RecentChatAdapter1 chatListAdapter;

    private RosterDBUtil rosterDBUtil;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_tab_inquiry_layout, container, false);
    }

    @Override
    public void initWidget() {
        rosterDBUtil = RosterDBUtil.getInstance(getActivity());
        chatListView = (SwipeListView) rootView.findViewById(R.id.msg_newinquiry_fragment_listview);
        if (getDoctorBean() != null) {
            uid = getDoctorBean().getId();
        } else if (getHospitalBean() != null) {
            uid = getHospitalBean().getId();
        }
        // The list shows this view whenever the adapter has no rows.
        chatListView.setEmptyView(rootView.findViewById(R.id.newinquiry_recent_empty));
        chatListView.setSwipeListViewListener(mSwipeListViewListener);

        IntentFilter refesh = new IntentFilter("action_refesh_sick_roster_list");
        IntentFilter cancelNewMsgFilter = new IntentFilter("action_cancle_new_msg");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so it is only called on an instance this fragment registered itself.
        if (receicer != null) {
            mContext.unregisterReceiver(receicer);
        }
        receicer = new RefeshListReceicer();
        // The same receiver is registered under both filters, and onReceive tells the two apart by
        // the intent action.
        mContext.registerReceiver(receicer, refesh);
        mContext.registerReceiver(receicer, cancelNewMsgFilter);

        rosterBeans = rosterDBUtil.queryRosterList(uid, 1);
        // A repeated initWidget keeps the existing adapter and only swaps its rows.
        if (chatListAdapter != null) {
            chatListAdapter.setRosterBeans(rosterBeans);
        } else {
            chatListAdapter = new RecentChatAdapter1(mContext, rosterBeans);
        }
        chatListView.setAdapter(chatListAdapter);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onFragResume() {
        // Page start here and page end in onFragPause bracket the visible time for the analytics
        // agent.
        MobclickAgent.onPageStart("SplashScreen");
    }

    @Override
    public void onFragPause() {
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory() {
        // Clearing the field after unregistering makes a second destroy call do nothing instead of
        // throwing.
        if (receicer != null) {
            mContext.unregisterReceiver(receicer);
            receicer = null;
        }
    }


    /**
     * Swiping a row open puts the adapter in delete mode; closing it leaves that mode and redraws
     * every row.
     */
    BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener() {

        @Override
        public void onStartOpen(int position, int action, boolean right) {
            super.onStartOpen(position, action, right);
        }

        @Override
        public void onOpened(int position, boolean toRight) {
            chatListAdapter.setOpenDelete(true);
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

            RosterBean rosterBean = (RosterBean) chatListAdapter.getItem(position);

            int actionType = rosterBean.getActionType();
            int contentType = rosterBean.getMessageType();
            int type = rosterBean.getType();
            // actionType 1 splits on the sender: rows sent by this user open ChatActivity, and
            // rows from others open AcceptOrRejectActivity only for message type 4, 5 or 6. Any
            // other message type opens nothing. actionType 5 only shows a toast. Every other
            // action type opens ChatActivity when type is 1, and RoomChatActivity otherwise.
            if (actionType == 1) {
                boolean from_me = false;
                if (rosterBean.getIsFromme() == 1) {
                    from_me = true;
                } else {
                    from_me = false;
                }
                if (from_me) {
                    Intent toChatIntent = new Intent(getActivity(), ChatActivity.class);
                    toChatIntent.putExtra("roster", rosterBean);
                    toChatIntent.putExtra("count", rosterBean.getUnReadNum());
                    toChatIntent.putExtra("listType", rosterBean.getListType());
                    startActivity(toChatIntent);
                } else {
                    if (contentType == 5 || contentType == 6 || contentType == 4) {
                        Intent intent = new Intent(mContext, AcceptOrRejectActivity.class);
                        // The request screen gets the bare user name, for example "doc42" from
                        // "doc42@server".
                        intent.putExtra("uid", splitJidAndServer(rosterBean.getSenderJid()));
                        intent.putExtra("add_type", contentType);
                        intent.putExtra("message", rosterBean.getRecentMessage());
                        startActivity(intent);
                    }
                }

            } else if (actionType == 5) {
                Toast.makeText(getActivity(), "您已被移出此群组~", Toast.LENGTH_SHORT).show();
            } else {
                Intent toChatIntent;
                if (type == 1) {
                    toChatIntent = new Intent(getActivity(), ChatActivity.class);
                } else {
                    toChatIntent = new Intent(getActivity(), RoomChatActivity.class);
                }
                toChatIntent.putExtra("roster", rosterBean);
                toChatIntent.putExtra("count", rosterBean.getUnReadNum());
                toChatIntent.putExtra("listType", rosterBean.getListType());
                startActivity(toChatIntent);
            }

            // These steps run on every branch, even when no screen was opened. sendBroadcast is
            // asynchronous, so this fragment's own receiver handles both actions only after this
            // method returns, which is after updateRoster has stored the cleared count.
            Intent cancleIntent = new Intent("action_cancle_new_msg");
            cancleIntent.putExtra("count", rosterBean.getUnReadNum());
            mContext.sendBroadcast(cancleIntent);

            Intent reIntent = new Intent("action_refesh_sick_roster_list");
            mContext.sendBroadcast(reIntent);
            // The cancel also drops the 消息 tab's rows, so that list is loaded again too.
            mContext.sendBroadcast(new Intent("action_refesh_roster_list"));

            // The owner uid and list type 1 are written back so the row still matches
            // queryRosterList(uid, 1) on the next reload.
            rosterBean.setUnReadNum(0);
            rosterBean.setUid(uid);
            rosterBean.setListType(1);
            rosterDBUtil.updateRoster(rosterBean);
        }

        @Override
        public void onClickBackView(int position) {
            // A tap on the revealed back view only closes that row.
            chatListView.closeAnimate(position);
        }
    };


    private class RefeshListReceicer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // uid is read again on each refresh so that rows follow whichever account bean is now
            // present.
            if ("action_refesh_sick_roster_list".equals(intent.getAction())) {
                if (getDoctorBean() != null) {
                    uid = getDoctorBean().getId();
                } else if (getHospitalBean() != null) {
                    uid = getHospitalBean().getId();
                }

                rosterBeans = rosterDBUtil.queryRosterList(uid, 1);
                if (chatListAdapter != null) {
                    chatListAdapter.setRosterBeans(rosterBeans);
                } else {
                    chatListAdapter = new RecentChatAdapter1(mContext, rosterBeans);
                    chatListView.setAdapter(chatListAdapter);
                }
                // A missing extra reads as -1 and only reloads the rows. Type 1 also closes any
                // open swipe rows, leaves delete mode and redraws.
                int type = intent.getIntExtra("type", -1);
                if (1 == type) {
                    chatListAdapter.setOpenDelete(false);
                    chatListView.closeOpenedItems();
                    chatListAdapter.notifyDataSetChanged();
                }
            } else if ("action_cancle_new_msg".equals(intent.getAction())) {
                // The empty view is switched to R.id.recent_empty, and the adapter's rows are
                // dropped. The earlier empty view is hidden, so one text shows at a time.
                rootView.findViewById(R.id.newinquiry_recent_empty).setVisibility(View.GONE);
                chatListView.setEmptyView(
                        rootView.findViewById(R.id.recent_empty));
                chatListAdapter.deleteRosters();
            }
        }
    }


    // Strips the server part from a JID, keeping the user name
    public String splitJidAndServer(String jid) {
        String from = jid;
        // "doc42@server" returns "doc42", and a string without "@" comes back unchanged. A null
        // jid throws NullPointerException at contains.
        if (from.contains("@")) {
            from = from.split("@")[0];
        }
        return from;
    }
}
