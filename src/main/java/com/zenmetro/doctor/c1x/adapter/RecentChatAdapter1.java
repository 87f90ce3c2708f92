/*
 * Binds a list of RosterBean entries to recycled chat-list rows, each showing a name, an avatar, a
 * one-line preview, a friendly time and an unread badge. getView picks the preview from the
 * entry's action type, message type, media type and whether the entry came from the local user. A
 * row's delete button removes the entry's roster record and chats through the two database
 * helpers, then sends three broadcasts so other screens can update counts and lists. The list is
 * held by reference: setRosterBeans replaces it and deleteRosters empties it, and both redraw the
 * rows.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.ChatDBUtil;
import com.zenmetro.doctor.c1x.im.db.RosterDBUtil;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RecentChatAdapter1 extends BaseAdapter {


    /**
     * Held by reference, not copied, so changes made here, such as clear() in deleteRosters, also
     * reach the caller's list; it may be null, and getCount then reports zero rows.
     */
    private List<RosterBean> rosterBeans;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String tag;


    /**
     * Only stored and read back through the accessor pair; getView does not consult it.
     */
    private boolean isOpenDelete = false;

    /**
     * Helpers obtained once in the constructor and used only by the delete buttons' click
     * handlers.
     */
    private RosterDBUtil rosterDBUtil;
    private ChatDBUtil chatDBUtil;
    /**
     * Caches the row's child views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        SimpleDraweeView headerView;
        TextView nameView;
        TextView msgView;
        TextView dataView;
        TextView unReadView;
        LinearLayout deleteBtn;
    }


    /**
     *
     * @param context          上下文
     * @param rosterBeans list
     */
    public RecentChatAdapter1(Context context, List<RosterBean> rosterBeans) {
        // The context is kept because the delete handlers send their broadcasts through it.
        this.mContext = context;
        this.rosterBeans = rosterBeans;
        this.mLayoutInflater = LayoutInflater.from(context);
        rosterDBUtil = RosterDBUtil.getInstance(context);
        chatDBUtil = ChatDBUtil.getInstance(context);
    }


    /**
     * Swaps in a new list and redraws at once; passing null leaves the adapter showing no rows.
     */
    public void setRosterBeans(List<RosterBean> rosterBeans) {
        this.rosterBeans = rosterBeans;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too; with a null list
     * nothing happens and no redraw is requested.
     */
    public void deleteRosters() {
        if (rosterBeans != null) {
            rosterBeans.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return rosterBeans != null ? rosterBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set, but a set list still throws for an out-of-range
        // position.
        return rosterBeans != null ? rosterBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever earlier entries are removed.
        return position;
    }

    public boolean isOpenDelete() {
        return isOpenDelete;
    }

    public void setOpenDelete(boolean openDelete) {
        isOpenDelete = openDelete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All four values are read before the row is bound because the preview branches below
        // depend on them together.
        final RosterBean rosterBean = rosterBeans.get(position);
        final int actiontype = rosterBean.getActionType();
        int messageType = rosterBean.getMessageType();
        int mediaType = rosterBean.getMediaType();
        // Only the value 1 counts as from the local user; any other value, including 0, takes the
        // wording addressed to the viewer.
        boolean isformme = rosterBean.getIsFromme() == 1;

        ViewHolder holder;

        // A new row is inflated and given a holder only when the list offers no recycled view;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.chat_list_item_layout, parent, false);
            holder = buildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.nameView.setText(rosterBean.getName());

        // The avatar view's tag holds the image URL, or an empty string when there is none, so it
        // always reflects the current entry rather than a recycled one.
        if (!TextUtils.isEmpty(rosterBean.getHeadImage())) {
            holder.headerView.setTag(rosterBean.getHeadImage());
        } else {
            holder.headerView.setTag("");
        }
        // An empty or null head image shows the bundled default photo; anything else is parsed as
        // a URI and handed to the Fresco view.
        if (TextUtils.isEmpty(rosterBean.getHeadImage())) {
            holder.headerView.setImageResource(R.drawable.doctor_base_head_photo);
        } else {
            holder.headerView.setImageURI(Uri.parse(rosterBean.getHeadImage()));
        }

        // action type 1: request, 2: accepted, 3: rejected
        if (actiontype == 1) {
            // Message types 5, 6 and 10 choose between friend, teacher and student request
            // wording, with the other person's name inserted only when the request came from the
            // local user.
            if (messageType == 5) {
                AppLog.e("isformme ----- " + isformme);
                if (isformme) {
                    holder.msgView.setText("请求加" + rosterBean.getName() + "为医生好友");
                } else {
                    holder.msgView.setText("请求加您为医生好友");
                }
            } else if (messageType == 6) {
                if (isformme) {
                    holder.msgView.setText("请求加" + rosterBean.getName() + "为医学老师");
                } else {
                    holder.msgView.setText("请求加您为医学老师");
                }
            } else if (messageType == 10) {
                if (isformme) {
                    holder.msgView.setText("请求加" + rosterBean.getName() + "为学生");
                } else {
                    holder.msgView.setText("请求加您为学生");
                }
            }
        } else if (actiontype == 2) {
            // On acceptance, type 5 gets the friends text and types 6 and 10 share the
            // teacher-student text, regardless of sender.
            if (messageType == 5) {
                holder.msgView.setText("你们已经是好友了，聊聊吧！");
            } else if (messageType == 6
                    || messageType == 10) {
                holder.msgView.setText("你们已经是师徒了，聊聊吧！");
            }

        } else if (actiontype == 3) {

            // On rejection, the sender decides the wording: the local user sees that they
            // declined, and the other side sees that the quota is full.
            if (messageType == 5) {
                if (isformme) {
                    holder.msgView.setText("已拒绝交友申请");
                } else {
                    holder.msgView.setText("朋友名额已满，请多包涵！");
                }
            } else if (messageType == 6) {
                if (isformme) {
                    holder.msgView.setText("已拒绝拜师申请");
                } else {
                    holder.msgView.setText("学生名额已满，请多包涵！");
                }
            } else if (messageType == 10) {
                if (isformme) {
                    holder.msgView.setText("已拒绝收徒申请");
                } else {
                    holder.msgView.setText("老师名额已满，请多包涵！");
                }
            }

        } else if (actiontype == 4
                || actiontype == 5
                || actiontype == 6
                || actiontype == 7
                || actiontype == 8) {

            // Action types 4 to 8 show the stored recent message text unchanged.
            holder.msgView.setText(rosterBean.getRecentMessage());
        } else if (actiontype == 0) {

            // For plain messages, types 0 and 7 take their label from the media type, for example
            // media type 3 gives the picture label; other message types take it from the message
            // type itself, where 8 adds a payment label.
            if (messageType == 0 ||
                    messageType == 7) {

                if (mediaType == 3) {
                    holder.msgView.setText("[图片]");
                } else if (mediaType == 1) {
                    holder.msgView.setText("[语音]");
                } else if (mediaType == 2) {
                    holder.msgView.setText("[视频]");
                } else if (mediaType == 4) {
                    holder.msgView.setText("[病历]");
                } else {
                    holder.msgView.setText(rosterBean.getRecentMessage());
                }


            } else {
                if (messageType == 3) {
                    holder.msgView.setText("[图片]");
                } else if (messageType == 1) {
                    holder.msgView.setText("[语音]");
                } else if (messageType == 2) {
                    holder.msgView.setText("[视频]");
                } else if (messageType == 8) {
                    holder.msgView.setText("[支付]");
                } else if (messageType == 4) {
                    holder.msgView.setText("[病历]");
                } else {
                    holder.msgView.setText(rosterBean.getRecentMessage());
                }
            }
        }
        // The stored last time is first converted by TimeUtil and then formatted as a relative
        // time string.
        holder.dataView.setText(TimeUtil.friendly_time(TimeUtil.convert(rosterBean.getLastTime())));

        // The badge caps its text at 99: a count of 150 shows "99+", while 7 shows "7".
        if (rosterBean.getUnReadNum() > 99) {
            holder.unReadView.setText("99+");
        } else {
            holder.unReadView.setText("" + rosterBean.getUnReadNum());
        }
        AppLog.e("rosterBean.getUnReadNum() ~~~~~~~~~~~~~~~~~~~~   " + rosterBean.getUnReadNum());
        // A count of zero or below hides the badge with GONE, so it takes no space in the row.
        holder.unReadView.setVisibility(rosterBean.getUnReadNum() > 0 ? View.VISIBLE : View.GONE);
        // Raises the badge above its siblings so the avatar does not cover it.
        holder.unReadView.bringToFront();

        // The delete listener is set on every bind, so a recycled row deletes the entry it shows.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Group entries are keyed by group name and one-to-one entries by sender JID; the
                // same key is used for both the roster and chat deletions so the two stay
                // consistent.
                if (TextUtils.isEmpty(rosterBean.getGroupName())) {
                    rosterDBUtil.deleteRoster(rosterBean.getSenderJid());
                    chatDBUtil.deleteChats(rosterBean.getSenderJid());
                } else {
                    rosterDBUtil.deleteRoster(rosterBean.getGroupName());
                    chatDBUtil.deleteChats(rosterBean.getGroupName());
                }

                // Carries the entry's unread count so the receiver can subtract it from its total.
                Intent cancleIntent = new Intent("action_cancle_new_msg");
                cancleIntent.putExtra("count", rosterBean.getUnReadNum());
                mContext.sendBroadcast(cancleIntent);

                // The two refresh broadcasts differ only in action and "type" extra (1 and 0);
                // this adapter's own list is not changed here, so the row stays until new data
                // arrives through setRosterBeans.
                Intent sickfIntent = new Intent("action_refesh_sick_roster_list");
                sickfIntent.putExtra("type", 1);
                mContext.sendBroadcast(sickfIntent);

                Intent docIntent = new Intent("action_refesh_roster_list");
                docIntent.putExtra("type", 0);
                mContext.sendBroadcast(docIntent);
            }
        });

        return convertView;
    }

    /**
     * Looks up each child view once per inflated row; the IDs must exist in chat_list_item_layout
     * or the casts and later setText calls fail.
     */
    private ViewHolder buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.chat_im_item_name_text);
        holder.dataView = (TextView) convertView.findViewById(R.id.chat_im_item_time_text);
        holder.msgView = (TextView) convertView.findViewById(R.id.chat_im_item_msg_detail_text);
        holder.unReadView = (TextView) convertView.findViewById(R.id.chat_im_item_msg_count_text);
        holder.deleteBtn = (LinearLayout) convertView.findViewById(R.id.recent_del_btn);
        holder.headerView = (SimpleDraweeView) convertView.findViewById(R.id.chat_im_item_head_imageview);
        return holder;
    }
}
