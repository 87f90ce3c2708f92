/*
 * Shows the user's chat rooms, each with an icon, a name and the member total in parentheses.
 * Tapping a row lifts it briefly, and when the animation ends the adapter builds a RosterBean from
 * that row's room and opens RoomChatActivity with it under the "roster" extra. clearRoomBeans
 * empties the list in place and refreshes the view.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.im.activity.RoomChatActivity;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RoomsRecyclerAdapter extends RecyclerView.Adapter<RoomsRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<RoomBean> roomBeans;

    public RoomsRecyclerAdapter(Context context,
                                List<RoomBean> pItems) {
        this.mContext = context;
        this.roomBeans = pItems;
    }

    public void setRoomBeans(List<RoomBean> pItems) {
        this.roomBeans = pItems;
    }

    /**
     * Clears the very list passed to the constructor or to setRoomBeans, so the caller's list is
     * emptied too; a null list does nothing.
     */
    public void clearRoomBeans() {
        if (roomBeans != null) {
            roomBeans.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myrooms_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @TargetApi(21)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final  View view =  holder.convertView;
        // Read once per bind. A tap after the list is cleared or changed still opens the room this
        // row last showed.
        final RoomBean boundRoomBean = roomBeans.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ",
                        new float[]{20, 0f});
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        RosterBean rosterBean = new RosterBean();
                        // Uses the room captured at bind time.
                        RoomBean roomBean = boundRoomBean;
                        // room type 2 opens list type 1, room type 3 (and any other) list type 0
                        int roomType = 0;
                        // parseInt throws NumberFormatException if room_type is null or not
                        // numeric. For example, "2" gives list type 1, while "3" or "5" leave it
                        // at 0.
                        if(Integer.parseInt(roomBean.getRoom_type()) == 2){
                            roomType = 1;
                        }else if(Integer.parseInt(roomBean.getRoom_type()) == 3){
                            roomType = 0;
                        }
                        rosterBean.setListType(roomType);
                        // The room's jid is passed as the roster's group name.
                        rosterBean.setGroupName(roomBean.getJid());
                        rosterBean.setName(roomBean.getRoom_name());
                        rosterBean.setHeadImage(roomBean.getRoom_icon());
                        Intent intent = new Intent(mContext, RoomChatActivity.class);
                        intent.putExtra("roster", rosterBean);
                        mContext.startActivity(intent);
                    }
                });
                animator.start();
            }
        });
        setViewData(holder, position);
    }

    private void setViewData(ViewHolder holder, int position) {
        RoomBean roomBean = roomBeans.get(position);
        // A null or empty icon falls back to the default drawable; otherwise the string is parsed
        // as a URI for the SimpleDraweeView to load.
        if(TextUtils.isEmpty(roomBean.getRoom_icon())){
            holder.roomHeadView.setImageResource(R.drawable.patient_defult_photo);
        }else{
            holder.roomHeadView.setImageURI(Uri.parse(roomBean.getRoom_icon()));
        }
        holder.nameView.setText(roomBean.getRoom_name());
        // A total of 12 is shown as "(12)".
        holder.totalView.setText("("+roomBean.getTotal()+")");
    }

    /**
     * Finds each row's child views once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View convertView;
        SimpleDraweeView roomHeadView;
        TextView nameView;
        TextView totalView;

        public ViewHolder(View view) {
            super(view);
            convertView = view;

            roomHeadView = (SimpleDraweeView) convertView.findViewById(R.id.myrooms_list_item_photo);
            nameView = (TextView) convertView.findViewById(R.id.myrooms_list_item_name_text);
            totalView = (TextView) convertView.findViewById(R.id.myrooms_list_item_total_text);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return roomBeans != null ? roomBeans.size() : 0;
    }
}
