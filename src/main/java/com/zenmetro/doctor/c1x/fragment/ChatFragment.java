/*
 * Lists recent chats from the chat content provider for the signed-in doctor or hospital account
 * and opens a screen when a row is tapped. The adapter's cursor is requeried with uid on each
 * resume. Between resume and pause, a ContentObserver requeries again on any change under the
 * provider URI. Swipe callbacks toggle the adapter's delete mode, and a front-view tap reads the
 * row from the adapter cursor, counts that contact's unread incoming messages and passes that
 * count on. Incoming rows with action type 1 and content type 5 or 6 open an accept-or-reject
 * screen; rows with another action type, or sent by this account, open ChatActivity.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.RecentChatAdapter;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.im.activity.AcceptOrRejectActivity;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.ChatProvider;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.swipelistview.BaseSwipeListViewListener;
import com.zenmetro.doctor.c1x.views.swipelistview.SwipeListView;
import com.umeng.analytics.MobclickAgent;

public class ChatFragment extends BaseFragment
{

    private Button back;

    private TextView title;

    private Handler handler;

    private SwipeListView chatListView;

    private RecentChatAdapter chatListAdapter;

    /**
     * Created at field initialization on the main thread, so ChatObserver's onChange runs there
     * and can touch the adapter.
     */
    private Handler mainHandler = new Handler();

    private ContentResolver mContentResolver;

    /**
     * Id of the signed-in doctor, else the hospital; it filters both the adapter query and the
     * unread count, and stays null if neither account exists.
     */
    private String uid;

    private ContentObserver mChatObserver = new ChatObserver();

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_msg_tab_chat_layout, container, false);

    }

    @Override
    public void initWidget()
    {
        back = (Button) rootView.findViewById(R.id.base_activity_title_back);
        title = (TextView) rootView.findViewById(R.id.base_activity_title_text);

        back.setVisibility(View.GONE);
        title.setText("消息");

        chatListView = (SwipeListView) rootView.findViewById(R.id.msg_chat_fragment_listview);

        handler = new Handler();

        if (getDoctorBean() != null)
        {
            uid = getDoctorBean().getId();
        }
        else if (getHospitalBean() != null)
        {
            uid = getHospitalBean().getId();
        }

        // The empty view is shown while the adapter has no rows.
        chatListView.setEmptyView(rootView.findViewById(R.id.recent_empty));
        mContentResolver = getActivity().getContentResolver();
        chatListAdapter = new RecentChatAdapter(getActivity(), uid);
        chatListView.setAdapter(chatListAdapter);
        chatListView.setSwipeListViewListener(mSwipeListViewListener);
    }

    /**
     * A new Handler is made for each call; the row is updated one second after the
     * accept-or-reject screen is started.
     */
    private void markAsReadDelayed(final int id)
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                markAsRead(id);
            }
        }, 1000);
    }

    private void markAsRead(int id)
    {
        // The row URI is the chats path with the _id appended, so id 42 ends in /42; only its read
        // column is set to 1.
        Uri rowuri = Uri.parse("content://com.zenmetro.xx.provider.Chats/chats/" + id);
        ContentValues values = new ContentValues();
        values.put("read", Integer.valueOf(1));
        mContext.getContentResolver().update(rowuri, values, null, null);
    }

    BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener()
    {
        @Override
        public void onStartOpen(int position, int action, boolean right)
        {
            super.onStartOpen(position, action, right);
        }

        @Override
        public void onOpened(int position, boolean toRight)
        {
            // The open flag lets the adapter draw rows in delete mode; onClosed also calls
            // notifyDataSetChanged so that clearing the flag is redrawn.
            chatListAdapter.setOpenDelete(true);

            super.onOpened(position, toRight);
        }

        @Override
        public void onClosed(int position, boolean fromRight)
        {
            chatListAdapter.setOpenDelete(false);
            chatListAdapter.notifyDataSetChanged();
            super.onClosed(position, fromRight);
        }

        @Override
        public void onClickFrontView(int position)
        {
            final String SORT_ORDER = "date DESC";
            Cursor clickCursor = chatListAdapter.getCursor();
            // moveToPosition lines the adapter cursor up with the tapped row before its columns
            // are read.
            clickCursor.moveToPosition(position);
            int _id = clickCursor.getInt(clickCursor.getColumnIndex("_id"));
            String jid = clickCursor.getString(clickCursor.getColumnIndex("jid"));
            String name = clickCursor.getString(clickCursor.getColumnIndex("sender_name"));
            String header = clickCursor.getString(clickCursor.getColumnIndex("sender_header"));
            String msg = clickCursor.getString(clickCursor.getColumnIndex("message"));
            int actionType = clickCursor.getInt(clickCursor.getColumnIndex("action_type"));
            int contentType = clickCursor.getInt(clickCursor.getColumnIndex("content_type"));
            int come = clickCursor.getInt(clickCursor.getColumnIndex("from_me"));

            // unread incoming messages of this contact
            String selection = "jid = ? AND from_me = 0 AND read = 0 AND uid = " + uid;
            // count(pid) is selected together with the other columns, so column 0 of the first row
            // is the number of unread messages from jid to this uid, and only that value is used.
            // jid is bound as an argument, while uid is concatenated into the selection.
            Cursor msgcursor = mContentResolver.query(ChatProvider.CONTENT_URI, new String[]
            { "count(pid)", "date", "message",
                    "sender_header", "sender_name", "action_type",
                    "content_type" }, selection, new String[]
            { String.valueOf(jid) }, SORT_ORDER);
            msgcursor.moveToFirst();
            int count = msgcursor.getInt(0);
            msgcursor.close();
            // Only from_me equal to 1 means this account sent the row; any other value counts as
            // incoming.
            boolean from_me = false;
            if (come == 1)
            {
                from_me = true;
            }
            if (actionType == 1)
            {
                if (!from_me)
                {
                    // Content types 5 and 6 are passed on as add_type. The uid extra is the jid's
                    // local part, so "abc@host" gives "abc".
                    if (contentType == 5 || contentType == 6)
                    {
                        Intent i = new Intent(mContext, AcceptOrRejectActivity.class);
                        i.putExtra("uid", splitJidAndServer(jid));
                        i.putExtra("add_type", contentType);
                        i.putExtra("message", msg);
                        startActivity(i);
                        markAsReadDelayed(_id);
                        // The broadcast carrying the unread count is sent at once, before the
                        // delayed mark-as-read runs.
                        Intent cancleIntent = new Intent("action_cancle_new_msg");
                        cancleIntent.putExtra("count", count);
                        mContext.sendBroadcast(cancleIntent);
                    }
                }
                else
                {
                    Uri chatURI = Uri.parse(jid);
                    RosterBean headlerBean = new RosterBean();
                    headlerBean.setSenderJid(jid);
                    headlerBean.setName(name);
                    headlerBean.setHeadImage(header);
                    Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                    // ChatActivity gets the contact as a RosterBean plus the unread count; this
                    // branch and the else branch below build the same intent.
                    chatIntent.putExtra("headlerBean", headlerBean);
                    chatIntent.putExtra("count", count);
                    startActivity(chatIntent);
                }
            }
            else
            {
                Uri chatURI = Uri.parse(jid);
                RosterBean headlerBean = new RosterBean();
                headlerBean.setSenderJid(jid);
                headlerBean.setName(name);
                headlerBean.setHeadImage(header);
                Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                chatIntent.putExtra("headlerBean", headlerBean);
                chatIntent.putExtra("count", count);
                startActivity(chatIntent);
            }
        }

        @Override
        public void onClickBackView(int position)
        {
            // Tapping the revealed back view just closes the row again.
            chatListView.closeAnimate(position);
        }
    };

    @Override
    public void onFragResume()
    {
        // uid is read again here, so the requery uses the account signed in at resume time.
        if (getDoctorBean() != null)
        {
            uid = getDoctorBean().getId();
        }
        else if (getHospitalBean() != null)
        {
            uid = getHospitalBean().getId();
        }
        AppLog.e("==========    onFragResume()");
        chatListAdapter.requery(uid);
        // notifyForDescendants is true, so a change to any row URI under CONTENT_URI triggers a
        // requery; it is paired with the unregister in onFragPause.
        mContentResolver.registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
        MobclickAgent.onPageStart("SplashScreen");
        
    }

    @Override
    public void onFragPause()
    {
        mContentResolver.unregisterContentObserver(mChatObserver);
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory()
    {
        // Closes the adapter's cursor on destroy, and is skipped if the adapter was never created
        // or no query has run.
        if (chatListAdapter != null && chatListAdapter.getCursor() != null)
        {
            chatListAdapter.getCursor().close();
        }
    }

    @Override
    public void widgetClick(View v)
    {
    }

    public void updateRoster()
    {
        chatListAdapter.requery(uid);
    }

    private class ChatObserver extends ContentObserver
    {

        public ChatObserver()
        {
            super(mainHandler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            updateRoster();
        }

    }

    /**
     * Returns the part before the first '@', so "user@server" gives "user"; a string without '@'
     * is returned unchanged.
     */
    public String splitJidAndServer(String from)
    {
        if (from.contains("@"))
        {
            String array[] = from.split("@");
            return array[0];
        }
        else
        {
            return from;
        }

    }

}
