package com.zenmetro.doctor.c1x.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.im.db.ChatProvider;
import com.zenmetro.doctor.c1x.utils.AppLog;

/**
 * Lists one row per conversation jid for the current uid, with a message, its time and an unread
 * badge. getView binds the rows by hand instead of using the column mapping.
 */
public class RecentChatAdapter extends SimpleCursorAdapter {

	private static final String[] FROM = { "_id", "date", "from_me", "jid",
			"message", "read", "sender_header", "sender_name",
			"action_type", "content_type", "user_type", };

	private static final String SORT_ORDER = "_id DESC";

	private String uid = "";
	private String SELECT = null;
	private Activity mContext;
	private boolean isOpenDelete = false;
	private LayoutInflater mLayoutInflater;
	private ContentResolver mContentResolver;
	private String tag;

	public RecentChatAdapter(Activity context, String uid) {
		// Starts with no cursor, so nothing is shown until requery supplies one.
		super(context, 0, null, FROM, null);
		this.mContext = context;
		this.uid = uid;
		this.mContentResolver = context.getContentResolver();
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public void requery(String uid) {
		// 按会话jid分组
		SELECT = "uid = ?" + ") group by (" + "jid";
		// The stray ')' and '(' only balance if the selection is placed inside parentheses when
		// the query is built. They turn the rest into a GROUP BY jid, which gives one row per
		// conversation.
		Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI, FROM, SELECT, new String[] { uid }, SORT_ORDER);
		Cursor oldCursor = getCursor();
		// changeCursor closes the previous cursor, so that cursor is released from activity
		// management only afterwards.
		changeCursor(cursor);

		if (oldCursor != null) {
			mContext.stopManagingCursor(oldCursor);
		}
		// uid is stored after the query, and getView uses it for the unread counts.
		this.uid = uid;
	}

	public boolean isOpenDelete() {
		return isOpenDelete;
	}

	public void setOpenDelete(boolean isOpenDelete) {
		this.isOpenDelete = isOpenDelete;
	}

	private static class ViewHolder {
		TextView nameView;
		TextView dataView;
		TextView msgView;
		TextView unReadView;
		LinearLayout deleteBtn;
		ImageView headerView;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		long dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));
		String date = TimeUtil.friendly_time(TimeUtil.convert(dateMilliseconds));
		AppLog.e("dateMilliseconds     ========   " + dateMilliseconds);
		final String message = cursor.getString(cursor.getColumnIndex("message"));
		final String jid = cursor.getString(cursor.getColumnIndex("jid"));
		final String name = cursor.getString(cursor.getColumnIndex("sender_name"));
		String header = cursor.getString(cursor.getColumnIndex("sender_header"));
		final int come = cursor.getInt(cursor.getColumnIndex("from_me"));
		final int actionType = cursor.getInt(cursor.getColumnIndex("action_type"));
		final int contentType = cursor.getInt(cursor.getColumnIndex("content_type"));
		cursor.getInt(cursor.getColumnIndex("user_type"));
		ViewHolder viewHolder = null;
		final ViewHolder holder;
		// 将int型的1转换为boolean型
		final boolean from_me = come == 1 ? true : false;

		// 统计该会话中未读的接收消息
		String selection = "1=1) and " + "jid" + " = ? AND " + "from_me"
				+ " = 0 AND " + "read" + " = 0" + " AND " + "uid" + " = ? and ("
				+ "1=1";

		// Uses the same parenthesis wrapping as requery. It counts received (from_me = 0) unread
		// messages for this jid and uid, with the count in column 0.
		Cursor msgcursor = mContentResolver.query(ChatProvider.CONTENT_URI, new String[] { "count(pid)",
				"message", }, selection, new String[] { jid, uid }, null);

		msgcursor.moveToFirst();

		AppLog.e(" <<<<<<<<<<<<<<   " + msgcursor.getString(0) + "  <><<<<<<<<<<<<<<<<<    " + uid);

		int readColId = msgcursor.getColumnIndex("message");

		msgcursor.getString(readColId);
		int unreadCount = msgcursor.getInt(0);

		if (convertView == null || convertView.getTag(2130837826 + (int) dateMilliseconds) == null) {

			convertView = mLayoutInflater.inflate(R.layout.chat_list_item_layout, parent, false);
			viewHolder = buildHolder(convertView, jid, unreadCount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(name);
		viewHolder.headerView.setTag(header);
		viewHolder.headerView.setImageURI(Uri.parse(header));

		// actionType and contentType together pick a fixed text. Any combination not listed leaves
		// msgView unchanged.
		if (actionType == 1) {
			if (contentType == 5) {
				if (from_me) {
					viewHolder.msgView.setText("请求加" + name + "为医生好友");
				} else {
					viewHolder.msgView.setText("请求加您为医生好友");
				}
			} else if (contentType == 6) {
				if (from_me) {
					viewHolder.msgView.setText("请求加" + name + "为医学老师");
				} else {
					viewHolder.msgView.setText("请求加您为医学老师");
				}
			}
		} else if (actionType == 2) {
			if (contentType == 5) {
				viewHolder.msgView.setText("你们已经是好友了，聊聊吧！");
			} else if (contentType == 6) {
				viewHolder.msgView.setText("你们已经是师徒了，聊聊吧！");
			}
		} else if (actionType == 3) {
			if (contentType == 5) {
				if (from_me) {
					viewHolder.msgView.setText("已拒绝交友申请");
				} else {
					viewHolder.msgView.setText("朋友名额已满，请多包涵！");
				}
			} else if (contentType == 6) {
				if (from_me) {
					viewHolder.msgView.setText("已拒绝拜师申请");
				} else {
					viewHolder.msgView.setText("学生名额已满，请多包涵！");
				}
			}
		} else if (actionType == 0) {
			if (contentType == 0) {
				viewHolder.msgView.setText(message);
			} else if (contentType == 3) {
				viewHolder.msgView.setText("[图片]");
			} else if (contentType == 1) {
				viewHolder.msgView.setText("[语音]");
			} else if (contentType == 2) {
				viewHolder.msgView.setText("[视频]");
			}
		}

		viewHolder.dataView.setText(date);
		// Counts above 99 are shown as "99+", so 150 becomes "99+".
		if (Integer.parseInt(msgcursor.getString(0)) > 99) {
			viewHolder.unReadView.setText("99+");
		} else {
			viewHolder.unReadView.setText(msgcursor.getString(0));
		}

		// The badge is hidden when the count is 0.
		viewHolder.unReadView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
		viewHolder.unReadView.bringToFront();
		msgcursor.close();
		final ViewHolder holder1 = viewHolder;
		// The delete listener is attached only while isOpenDelete is false. One delete click sets
		// it to true, so later getView calls attach no new listener.
		if (!isOpenDelete) {
			holder = holder1;
			viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeChatHistory(jid);
					holder.deleteBtn.setVisibility(View.GONE);
					isOpenDelete = true;
					notifyDataSetChanged();

					/**
					 * 发送广播，取消新消息提示
					 */
					Intent it = new Intent("action_cancle_new_msg");
					// The broadcast carries the deleted conversation's unread count under "count".
					it.putExtra("count", unreadCount);
					mContext.sendBroadcast(it);

				}
			});
		}

		return convertView;

	}

	private ViewHolder buildHolder(View convertView, String jid, int i) {
		ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) convertView.findViewById(R.id.chat_im_item_name_text);
		holder.dataView = (TextView) convertView.findViewById(R.id.chat_im_item_time_text);
		holder.msgView = (TextView) convertView.findViewById(R.id.chat_im_item_msg_detail_text);
		holder.unReadView = (TextView) convertView.findViewById(R.id.chat_im_item_msg_count_text);
		holder.deleteBtn = (LinearLayout) convertView.findViewById(R.id.recent_del_btn);
		holder.headerView = (ImageView) convertView.findViewById(R.id.chat_im_item_head_imageview);

		return holder;
	}

	/**
	 * Deletes every message with this jid, whatever its uid, because the selection filters on jid
	 * only.
	 */
	void removeChatHistory(String JID) {
		mContentResolver.delete(ChatProvider.CONTENT_URI, "jid = ?", new String[] { JID });
	}
}
