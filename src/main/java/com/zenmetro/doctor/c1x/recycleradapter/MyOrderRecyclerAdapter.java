/*
 * Binds a list of orders into RecyclerView rows showing the order time, service status, patient
 * photo, name, sex and age, pay title and amount. Tapping a row plays a short elevation animation,
 * and only when it ends does it open the order detail screen with that order's patient, status
 * title, id, numeric status and appeal flag as extras. Tapping the message icon opens the chat
 * screen for the order's patient. The adapter reads the list by reference at bind time, and
 * replacing it through setOrderBeans sends no change notice, so the caller must notify afterwards.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.OrderDetailActivity;
import com.zenmetro.doctor.c1x.beans.OrderBean;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyOrderRecyclerAdapter extends RecyclerView.Adapter<MyOrderRecyclerAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied. It may be null, and getItemCount then reports no rows.
     */
    private List<OrderBean> orderBeans;

    public MyOrderRecyclerAdapter(Context context, List<OrderBean> orderBeanList){
           this.mContext = context;
           this.orderBeans = orderBeanList;
    }

    /**
     * Only swaps the reference. The caller must call a notify method afterwards or the visible
     * rows stay stale.
     */
    public void setOrderBeans(List<OrderBean> orderBeans){
        this.orderBeans = orderBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The third argument is false because RecyclerView attaches the row itself, but the parent
        // is still needed to resolve layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Sets a fresh click listener on every bind, so a recycled holder never keeps the previous
     * order's handler.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final View view = holder.convertView;
        // The order is captured when the row is bound. A click opens the order that was at this
        // position then, and does not look the list up again.
        final OrderBean boundOrderBean = orderBeans.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animating translationZ needs Lollipop, hence the TargetApi mark. The elevation
                // drops from 20 to 0 pixels, and the screen opens only after that finishes.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ", 20, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        OrderBean orderBean = boundOrderBean;
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("sickBean", orderBean.getSickBean());
                        intent.putExtra("serverStatus", orderBean.getServerStatusTitle());
                        intent.putExtra("orderId", orderBean.getId());
                        intent.putExtra("serverIntStatus", orderBean.getServerStatus());
                        intent.putExtra("if_appeal", orderBean.getIf_appeal());
                        mContext.startActivity(intent);
                    }
                });
                animator.start();
            }
        });

        setViewData(holder, position);
    }

    /**
     * Looks the order up by position again, so the list must not shrink between onBindViewHolder
     * and this call.
     */
    private void setViewData(ViewHolder mHolder, int position) {
        final OrderBean orderBean = orderBeans.get(position);
        mHolder.timeView.setText(orderBean.getTime());
        mHolder.serverStatusView.setText(orderBean.getServerStatusTitle());
        // getSickBean() must be non-null for every order. A null head image URL clears the image.
        String headImageUrl = orderBean.getSickBean().getHeadImageUrl();
        mHolder.headView.setImageURI(headImageUrl != null ? Uri.parse(headImageUrl) : null);
        mHolder.nameView.setText(orderBean.getSickBean().getNickName());
        mHolder.sexView.setText(orderBean.getSickBean().getSex());
        // getAge() must be non-null. An age of "0" hides the field, and INVISIBLE keeps its space
        // so the row layout does not shift.
        if(!orderBean.getSickBean().getAge().equals("0")){
            mHolder.ageView.setVisibility(View.VISIBLE);
            mHolder.ageView.setText(orderBean.getSickBean().getAge());
        }else {
            mHolder.ageView.setVisibility(View.INVISIBLE);
        }

        // Adds a trailing colon to the pay title, so a title "T" shows as "T:".
        mHolder.orderTypeView.setText(orderBean.getOrder_pay_title() + ":");
        // Shows the amount after a yuan sign and a space, so 50 becomes "￥ 50".
        mHolder.moneyView.setText("￥ " + orderBean.getOrderMoney());

        // The listener is replaced on each bind so a recycled row sends the current order's
        // patient. listType 1 is sent as is.
        mHolder.sendIMView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent toChatIntent = new Intent(mContext, ChatActivity.class);
                toChatIntent.putExtra("sickBean",orderBean.getSickBean());
                toChatIntent.putExtra("listType",1);
                mContext.startActivity(toChatIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows nothing instead of failing.
        return orderBeans != null ?orderBeans.size() : 0;
    }


    /**
     * Looks up each child view once when a row is inflated, so binding does no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView serverStatusView;
        private SimpleDraweeView headView;
        private TextView nameView;
        private TextView sexView;
        private TextView ageView;
        private ImageView sendIMView;
        private TextView orderTypeView;
        private TextView moneyView;

        /**
         * The same view as itemView. It is kept final so the click handlers can animate it.
         */
        public final View convertView;

        public ViewHolder(View view) {
            super(view);
            convertView = view;
            timeView = (TextView) convertView.findViewById(R.id.order_list_item_time_text);
            serverStatusView = (TextView) convertView.findViewById(R.id.order_list_item_server_status_text);
            headView = (SimpleDraweeView) convertView.findViewById(R.id.order_list_item_patient_photo);
            nameView = (TextView) convertView.findViewById(R.id.order_list_item_patient_name_text);
            sexView = (TextView) convertView.findViewById(R.id.order_list_item_patient_sex_text);
            ageView = (TextView) convertView.findViewById(R.id.order_list_item_patient_age_text);
            sendIMView = (ImageView)convertView.findViewById(R.id.order_list_item_send_im_image);
            orderTypeView = (TextView)convertView.findViewById(R.id.order_list_item_order_type_text);
            moneyView = (TextView)convertView.findViewById(R.id.order_list_item_order_money_text);
        }
    }
}
