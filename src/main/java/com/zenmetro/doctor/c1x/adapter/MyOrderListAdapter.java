/*
 * Shows a doctor's orders as list rows, one row per OrderBean, with the order time, service
 * status, patient photo, name, sex and age, a fee label and the amount. getView either inflates a
 * new row and caches its child views in a ViewHolder kept in the row's tag, or reuses a recycled
 * row and takes the holder back from the tag. Every visible field is rebound on each call, and the
 * message icon opens ChatActivity for that row's patient. The list can be swapped with
 * setOrderBeans.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.OrderBean;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing list shared with the caller; null is allowed and reads as an empty list.
	 */
	private List<OrderBean> orderBeans;
	
	public MyOrderListAdapter(){
		
	}
	
	public MyOrderListAdapter(Context mContext,List<OrderBean> orderBeans){
		this.mContext = mContext;
		this.orderBeans = orderBeans;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Only replaces the reference; as with any BaseAdapter, the ListView redraws with the new data
	 * after notifyDataSetChanged is called.
	 */
	public void setOrderBeans(List<OrderBean> orderBeans){
		this.orderBeans = orderBeans;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any position.
		return orderBeans!=null?orderBeans.size():0;
	}

	@Override
	public Object getItem(int position) {
		// For a non-null list, a position outside 0..size-1 throws IndexOutOfBoundsException from
		// List.get.
		return orderBeans!=null?orderBeans.get(position):null;
	}

	@Override
	public long getItemId(int arg0) {
		
		// The row id is the position itself, so ids are not stable when the list changes.
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getView is only asked for positions below getCount, so with a non-null list this bean
		// comes from the list.
		final OrderBean orderBean = (OrderBean) getItem(position);
		ViewHolder mHolder;
		// A recycled row already carries a ViewHolder in its tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_order_list_item_layout, null);
			mHolder.timeView = (TextView) convertView.findViewById(R.id.order_list_item_time_text);
			mHolder.serverStatusView = (TextView) convertView.findViewById(R.id.order_list_item_server_status_text);
			mHolder.headView = (SimpleDraweeView)convertView.findViewById(R.id.order_list_item_patient_photo);
			mHolder.nameView = (TextView) convertView.findViewById(R.id.order_list_item_patient_name_text);
			mHolder.sexView = (TextView) convertView.findViewById(R.id.order_list_item_patient_sex_text);
			mHolder.ageView = (TextView) convertView.findViewById(R.id.order_list_item_patient_age_text);
			mHolder.sendIMView = (ImageView) convertView.findViewById(R.id.order_list_item_send_im_image);
			mHolder.orderTypeView = (TextView) convertView.findViewById(R.id.order_list_item_order_type_text);
			mHolder.moneyView = (TextView) convertView.findViewById(R.id.order_list_item_order_money_text);
			// Storing the holder in the tag lets the else branch recover the same child views when
			// the row is reused.
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.timeView.setText(orderBean.getTime());
		mHolder.serverStatusView.setText(orderBean.getServerStatusTitle());
		// A null or empty head URL falls back to the bundled default patient photo instead of
		// loading a URI.
		if (TextUtils.isEmpty(orderBean.getSickBean().getHeadImageUrl())) {
			mHolder.headView.setImageResource(R.drawable.patient_defult_photo);
		}else{
			mHolder.headView.setImageURI(Uri.parse(orderBean.getSickBean().getHeadImageUrl()));
		}
		mHolder.nameView.setText(orderBean.getSickBean().getNickName());
		mHolder.sexView.setText(orderBean.getSickBean().getSex());
		// An age of exactly "0" is treated as unknown; INVISIBLE hides the text but keeps its
		// space, so the row layout does not shift.
		if(!orderBean.getSickBean().getAge().equals("0") ){
			// recycled rows may have been hidden before
			mHolder.ageView.setVisibility(View.VISIBLE);
			mHolder.ageView.setText(orderBean.getSickBean().getAge());
		}else{
			mHolder.ageView.setVisibility(View.INVISIBLE);
		}
		// Status 1 labels the amount as a deposit actually paid ("实付押金："), status 2 as a fee
		// actually paid ("实付费：").
		if (orderBean.getServerStatus() == 1) {
			mHolder.orderTypeView.setText("实付押金：");
		}else if (orderBean.getServerStatus() == 2) {
			mHolder.orderTypeView.setText("实付费：");
		}
		// The amount is prefixed with a full-width yuan sign, for example an order money of 50
		// shows as "￥ 50".
		mHolder.moneyView.setText("￥ "+orderBean.getOrderMoney());
		
		// The listener is set again on every bind so that a reused row opens chat for its current
		// patient, not for the patient it showed before.
		mHolder.sendIMView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent toChatIntent = new Intent(mContext, ChatActivity.class);
				// The patient bean goes in the "sickBean" extra and listType is fixed at 1 for
				// chats opened from this list.
				toChatIntent.putExtra("sickBean", orderBean.getSickBean());
				toChatIntent.putExtra("listType", 1);
				mContext.startActivity(toChatIntent);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's child views so that binding does not search the view tree again; one
	 * instance lives in each inflated row's tag.
	 */
	class ViewHolder{
		/** 时间 */
		private TextView timeView;
		/** 服务状态 ,服务中，服务结束*/
		private TextView serverStatusView;
		/** 患者头像 */
		private SimpleDraweeView headView;
		/** 患者姓名 */
		private TextView nameView;
		/** 患者性别 */
		private TextView sexView;
		/** 患者年龄 */
		private TextView ageView;
		/** 发送IM 消息*/
		private ImageView sendIMView;
		/** 医生实际所得类型 */
		private TextView orderTypeView;
		/** 实际所得金额 */
		private TextView moneyView;
	}

}
