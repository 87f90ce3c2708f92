/*
 * Binds CommentBean items to rows in a user-center comment tab, showing the commenter's head
 * photo, nickname, time, text and score. getView reuses rows through ViewHolder and maps the score
 * string onto the rating bar, treating an empty score as zero.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.CommentBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 描述：用户中心下“评论” tab的适配器
 */
public class MyCommentListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommentBean> commentBeans;
    private LayoutInflater mInflater;

    /**
     * Leaves the context, list and inflater unset; getView inflates rows through mInflater, so
     * rows need the two-argument constructor.
     */
    public MyCommentListAdapter() {
    }

    public MyCommentListAdapter(Context mContext, List<CommentBean> commentBeans) {
        this.mContext = mContext;
        this.commentBeans = commentBeans;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Replaces the list without refreshing the view; the host must call notifyDataSetChanged.
     */
    public void setCommentBeans(List<CommentBean> commentBeans) {
        this.commentBeans = commentBeans;
    }

    @Override
    public int getCount() {
        return commentBeans != null ? commentBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return commentBeans != null ? commentBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // getSickBean must be non-null for the head and name lines below.
        CommentBean commentBean = (CommentBean) getItem(position);
        if (null == convertView) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_tab_comment_list_item_layout, null);
            mHolder.headView = (SimpleDraweeView) convertView.findViewById(R.id.comment_list_item_patient_head);
            mHolder.nameView = (TextView) convertView.findViewById(R.id.comment_list_item_patient_name_text);
            mHolder.timeView = (TextView) convertView.findViewById(R.id.comment_list_item_time_text);
            mHolder.commentView = (TextView) convertView.findViewById(R.id.comment_list_item_detail_text);
            mHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.comment_list_item_ratingBar);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.headView.setImageURI(Uri.parse(commentBean.getSickBean().getHeadImageUrl()));
        mHolder.nameView.setText(commentBean.getSickBean().getNickName());
        mHolder.timeView.setText(commentBean.getComTime());
        mHolder.commentView.setText(commentBean.getComContent());
        // An empty or null score shows zero stars; any other value must parse as a float or
        // Float.parseFloat throws NumberFormatException.
        if (TextUtils.isEmpty(commentBean.getScore())) {
            mHolder.ratingBar.setRating(0);
        } else {
            mHolder.ratingBar.setRating(Float.parseFloat(commentBean.getScore()));
        }

        return convertView;
    }

    class ViewHolder {
        private SimpleDraweeView headView;
        private TextView nameView;
        private TextView timeView;
        private TextView commentView;
        private RatingBar ratingBar;
    }
}
