/*
 * Binds the new-friends row of the share list: a horizontal strip of friends taken from the
 * entry's doctor list, plus a show-all link. The constructor inflates the row once, fitEvents
 * sends show-all clicks to NewFriendsActivity, and fitDatas rebuilds the strip on every bind. Each
 * bind first clears the strip and unregisters the previous strip adapter from EventBus. It then
 * creates a new ShareListItemContactListAdapter only when the doctor list has at least one friend.
 */
package com.zenmetro.doctor.c1x.recycleradapter.render;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.NewFriendsActivity;
import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.NewFriends;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListItemContactListAdapter;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListRecyclerAdapter;
import com.zenmetro.doctor.c1x.views.FullyLinearLayoutManager;

import de.greenrobot.event.EventBus;
import java.util.List;

/**
 * 新的朋友
 */

public class ShareContactRender implements AdapterTypeRender<BaseTypeHolder> {

    /**
     * Created once in the constructor and returned by every getReusableComponent call.
     */
    private BaseTypeHolder holder;
    private Context mContext;
    private RecyclerView recyclerView;
    private ShareListRecyclerAdapter mAdapter;
    private List<NewFriends.Friend> friendList;
    private TextView showAll;
    /**
     * The strip adapter from the most recent bind that had friends. It is kept so the next bind
     * can pass it to EventBus.unregister.
     */
    private ShareListItemContactListAdapter contactAdapter;

    public ShareContactRender(Context context, ShareListRecyclerAdapter adapter) {

        mContext = context;
        mAdapter = adapter;
        View view = LayoutInflater.from(context).inflate(R.layout.share_item_style_contact, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        holder = new BaseTypeHolder(view);
    }

    @Override
    public BaseTypeHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {

        // The target activity needs nothing from the bound entry, so this listener uses no
        // position and is set once in fitEvents.
        holder.obtainView(R.id.show_all, TextView.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, NewFriendsActivity.class));
            }
        });
    }


    @Override
    public void fitDatas(int position) {

        showAll = holder.obtainView(R.id.show_all, TextView.class);
        recyclerView = holder.obtainView(R.id.recycler, RecyclerView.class);
        /***************************************************************************RecyclerView Item初始化************************************************************/
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.HORIZONTAL, false);
        // A fresh horizontal layout manager is set on every bind and replaces the one from the
        // previous bind.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(null);
        // The strip's earlier adapter stops taking friend-request events once it is dropped.
        if (contactAdapter != null)
            EventBus.getDefault().unregister(contactAdapter);
        // A null doctor list returns here. An empty one skips the adapter. Either way the recycler
        // is left with no adapter, so no friends from the previous bind are shown.
        if (mAdapter.getCaseBeans().get(position).getDoctorList()==null)
            return;
        friendList = mAdapter.getCaseBeans().get(position).getDoctorList();
        if (friendList.size() > 0) {
            // contactAdapter is replaced only here. After a bind with an empty list it still
            // points to the earlier adapter, and the next bind unregisters that adapter again.
            contactAdapter = new ShareListItemContactListAdapter(null, null, mContext, friendList);
            recyclerView.setAdapter(contactAdapter);
        }
    }
}
