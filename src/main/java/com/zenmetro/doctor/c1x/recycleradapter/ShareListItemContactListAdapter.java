/*
 * Lists friends to share with through BaseAdapter, which also holds a header and footer; every
 * data row is type 1 and is drawn by a ContactListDocRender given this adapter. The constructor
 * registers the adapter on the default EventBus. On the main thread, a SendAddFriendMsgEvent whose
 * type is not 0 marks the friend at the event's position as request-sent and refreshes that row.
 * getNetworkClient gives the render a NetworkClient for this context.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenmetro.abl.network.NetworkClient;

import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseAdapter;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.NewFriends;
import com.zenmetro.doctor.c1x.beans.SendAddFriendMsgEvent;
import com.zenmetro.doctor.c1x.recycleradapter.render.ContactListDocRender;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 分享医生Adapter
 */
public class ShareListItemContactListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private NetworkClient networkClient;
    private List<NewFriends.Friend> friends;

    public ShareListItemContactListAdapter(View headerView, View footerView, Context context, List<NewFriends.Friend> friends) {
        super(headerView, footerView);
        // From this point on, greenrobot EventBus delivers matching events to onEventMainThread on
        // the main thread.
        EventBus.getDefault().register(this);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.friends = friends;
    }

    /**
     * Fetches the NetworkClient on each call and stores the latest one in the field.
     */
    public NetworkClient getNetworkClient() {
        networkClient = NetworkClient.getInstance(mContext);
        return networkClient;
    }

    @Override
    public AdapterTypeRender<BaseTypeHolder> getAdapterTypeRenderExcludeExtraView(int viewType) {
        AdapterTypeRender<BaseTypeHolder> render = null;
        switch (viewType) {
            case 1:
                render = new ContactListDocRender(mContext, this);
                break;
        }
        return render;
    }

    @Override
    public int getItemCountExcludeExtraView() {
        // A null list counts as zero data rows.
        return friends != null ? friends.size() : 0;
    }

    @Override
    public int getItemViewTypeExcludeExtraView(int itemTypePosition) {
        return 1;
    }


    public List<NewFriends.Friend> getFriends() {
        return friends;
    }

    public void setFriends(List<NewFriends.Friend> friends) {
        // A null argument is ignored and the current list is kept; there is no notification either
        // way.
        if (friends != null) {
            this.friends = friends;
        }
    }
    /**
     * The event's position indexes friends directly and is passed unchanged to notifyItemChanged;
     * a position outside the list throws IndexOutOfBoundsException.
     */
    public void onEventMainThread(SendAddFriendMsgEvent event) {
        NewFriends.Friend friend = friends.get(event.getPosition());
        int type = event.getType();
         // Type 0 leaves the friend untouched; any other type sets relationship 15 and the title
         // "请求已发送" (request sent).
         if(type!=0){
             friend.setRelationship(15);
             friend.setRelationship_title("请求已发送");
             friends.set(event.getPosition(), friend);
             notifyItemChanged(event.getPosition());
        }
    }
}
