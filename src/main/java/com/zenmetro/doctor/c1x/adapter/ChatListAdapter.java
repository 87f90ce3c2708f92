package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.views.pulltorefresh.SwipeLayout;
import com.zenmetro.doctor.c1x.views.pulltorefresh.adapters.BaseSwipeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Swipeable chat list. Swiping a row reveals a delete menu.
 */
public class ChatListAdapter extends BaseSwipeAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<RosterBean> headlerBeans;

    public ChatListAdapter(Context mContext, List<RosterBean> headlerBeans) {
        this.mContext = mContext;
        this.headlerBeans = headlerBeans;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<RosterBean> headlerBeans){
        this.headlerBeans = headlerBeans;
    }
    @Override
    public int getCount() {
        return headlerBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return headlerBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // generateView builds the row and its delete listener; fillValues binds data each time the
        // row is shown.
        View v = mInflater.inflate(R.layout.chat_list_item_layout, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        v.findViewById(R.id.chat_list_item_right_delete_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "delete", Toast.LENGTH_SHORT).show();
                swipeLayout.close();
                // This removes the entry from the same list the caller passed in, so the caller's
                // list shrinks too.
                headlerBeans.remove(position);
                notifyDataSetChanged();
            }
        });
        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
      final   RosterBean headlerBean = headlerBeans.get(position);
        SimpleDraweeView headImageView = (SimpleDraweeView) convertView.findViewById(R.id.chat_im_item_head_imageview);
        // countLayout and msgCount look up the same id, so they are the same view.
        TextView countLayout = (TextView) convertView.findViewById(R.id.chat_im_item_msg_count_text);
        TextView name = (TextView) convertView.findViewById(R.id.chat_im_item_name_text);
        TextView msgCount = (TextView) convertView.findViewById(R.id.chat_im_item_msg_count_text);
        TextView major = (TextView) convertView.findViewById(R.id.chat_im_item_major_text);
        TextView time = (TextView) convertView.findViewById(R.id.chat_im_item_time_text);
        TextView msgDetail = (TextView) convertView.findViewById(R.id.chat_im_item_msg_detail_text);
        headImageView.setImageURI(Uri.parse(headlerBean.getHeadImage()));
        name.setText(headlerBean.getName());
        major.setText(headlerBean.getExinfo());
        time.setText(headlerBean.getTime());
        msgDetail.setText(headlerBean.getRecentMessage());
        // Any unread value other than the string "0", including null, shows the badge. INVISIBLE
        // keeps the badge's space so the row layout does not shift.
        if (!"0".equals(headlerBean.getUnReadNum())) {
            countLayout.setVisibility(View.VISIBLE);
            msgCount.setText(headlerBean.getUnReadNum());
        } else {
            countLayout.setVisibility(View.INVISIBLE);
        }
    }
}
