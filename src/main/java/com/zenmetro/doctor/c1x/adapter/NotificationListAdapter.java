/*
 * Binds a list of notification beans to swipeable rows. generateView inflates a row and wires its
 * delete menu, and fillValues fills the avatar, badge, action text and time for one position,
 * storing that position on the delete menu as its tag. A delete click sends a delete request for
 * that bean's id. When the reply's result id is "0", message 1 goes to the handler given by
 * setHandler, so the handler must be set before any delete can succeed. The adapter does not
 * remove the bean from its own list; that is left to whoever handles the message.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.beans.NotificationBean;
import com.zenmetro.doctor.c1x.procotol.DeleteNotificationRequest;
import com.zenmetro.doctor.c1x.procotol.response.DeleteNotificationResponse;
import com.zenmetro.doctor.c1x.views.pulltorefresh.SwipeLayout;
import com.zenmetro.doctor.c1x.views.pulltorefresh.adapters.BaseSwipeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NotificationListAdapter extends BaseSwipeAdapter{

	/**
	 * Held by reference. setList swaps the reference only, so refreshing the view after a swap is
	 * left to the caller.
	 */
	private List<NotificationBean> notificationBeans;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Reassigned on every getNetworkClient call rather than set once.
	 */
	private NetworkClient networkClient;
	/**
	 * Receives message 1 after the server confirms a delete.
	 */
	private Handler mHandler;
	
	public NotificationListAdapter(Context mContext , List<NotificationBean> notificationBeans) {
		super();
		this.mContext = mContext;
		this.notificationBeans = notificationBeans;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setList(List<NotificationBean> notificationBeans) {
		this.notificationBeans = notificationBeans;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as an empty one.
		return this.notificationBeans == null ? 0 : notificationBeans.size(); 
	}

	@Override
	public Object getItem(int position) {
		return notificationBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id follows the slot, not the bean, when the list changes.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.notification_list_itme_swipelayout;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		
		// attachToRoot is false: the parent is used only for layout params and the list attaches
		// the row itself.
		View v = mInflater.inflate(R.layout.notification_list_item_layout, parent, false);
		
		// The delete listener reads the position last bound by fillValues from the view tag and
		// looks up the bean only when clicked.
		final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

		v.findViewById(R.id.notification_list_item_right_delete_menu).setOnClickListener(new View.OnClickListener() {
		  	@Override
		   	public void onClick(View arg0) {
		  		// The bean is looked up at click time, so the current list must still hold it at
		  		// the tagged index.
		  		deleteNotification(getUserToken(), notificationBeans.get((Integer) arg0.getTag()));
		  		
		  		// The row closes right away, before the server has replied.
		  		swipeLayout.close();
		  	}
	    });
		
		return v;
		
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final NotificationBean notificationBean = notificationBeans.get(position);
		// The tag is rewritten on every bind because a recycled row may have shown another
		// position before.
		convertView.findViewById(R.id.notification_list_item_right_delete_menu).setTag(position);
		
		SimpleDraweeView headImageView = (SimpleDraweeView) convertView.findViewById(R.id.notification_item_head_imageview);//头像
		TextView name = (TextView) convertView.findViewById(R.id.notification_item_name_text);//姓名
		TextView view = (TextView) convertView.findViewById(R.id.chat_im_item_msg_count_text);//点击数
		TextView major = (TextView) convertView.findViewById(R.id.notification_item_major_text);//科室
		TextView time = (TextView) convertView.findViewById(R.id.notification_item_time_text);//时间
		ImageView isAuth = (ImageView) convertView.findViewById(R.id.notification_item_authentication);//是否认证
		
		// The department text is hidden for every row.
		major.setVisibility(View.GONE);
		
		// Status "1" shows a badge: the doctor badge for user type 2, the hospital badge for type
		// 3. Any other type, or any status other than "1", hides the badge.
		if("1".equals(notificationBean.getAudit_status())) {
			isAuth.setVisibility(View.VISIBLE);
			if(2 == notificationBean.getUserType()) {
				isAuth.setImageResource(R.drawable.authentication_doc);
			}
			else if(3 == notificationBean.getUserType()) {
				isAuth.setImageResource(R.drawable.authentication_hos);
			}
			else {
				isAuth.setVisibility(View.GONE);
			}
		}
		else {
			isAuth.setVisibility(View.GONE);
		}
		
		headImageView.setImageURI(Uri.parse(notificationBean.getUser_photo_url()));
		
		headImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,DocInfoActivity.class);
				// The operation uid is passed as the "uid" extra, so the profile opened is the
				// user who acted, not the list owner.
				intent.putExtra("uid", notificationBean.getOperation_uid());
				mContext.startActivity(intent);
			}
		});
		
		// 2:点赞 / 3:分享 / 5:评论 / 6:回复
		switch (notificationBean.getFeed_type()) {
		case 2:
			if(notificationBean.getEntity_type() == 2 || notificationBean.getEntity_type() == 3) {
				name.setText(notificationBean.getRealname() + " 赞了你的主页");
			}
			else {
				name.setText(notificationBean.getRealname() + " 赞了你的帖子");
			}
			break;
		case 3:
			if(notificationBean.getEntity_type() == 2 || notificationBean.getEntity_type() == 3) {
				name.setText(notificationBean.getRealname() + " 分享了你的主页");
			}
			else {
				name.setText(notificationBean.getRealname() + " 分享了你的帖子");
			}
			break;
		case 5:
			if(notificationBean.getEntity_type() == 2 || notificationBean.getEntity_type() == 3) {
				name.setText(notificationBean.getRealname() + " 评论了你的主页");
			}
			else {
				name.setText(notificationBean.getRealname() + " 评论了你的帖子");
			}
			break;
		case 6:
			if(notificationBean.getEntity_type() == 2 || notificationBean.getEntity_type() == 3) {
				name.setText(notificationBean.getRealname() + " 回复了你的主页");
			}
			else {
				name.setText(notificationBean.getRealname() + " 回复了你的评论");
			}
			break;
		default:
			break;
		}
		
		
		time.setText(notificationBean.getCreate_time());
	}
	
	public NetworkClient getNetworkClient(){
		// Fetches the shared instance from the context each time and caches it in the field.
		networkClient = NetworkClient.getInstance(mContext);
		return networkClient;
	}
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	/** 
     * 删除通知
     * @param userToken 用户token
     * @param bean 通知信息实体类
     * */
	private void deleteNotification(String userToken , final NotificationBean bean) {
		// The request carries the user token and the bean's id.
		getNetworkClient().requestPHP(new DeleteNotificationRequest("app.example","mobile/v3.0/doctor/delnotice",userToken, bean.getId()), new RequestCallBack() {
			
			@Override
			public void success(BaseResponse baseResponse) {
				DeleteNotificationResponse response = (DeleteNotificationResponse) baseResponse;
				// Only a result id of "0" counts as success. Any other result, and the failure
				// callback, produce no message and no feedback.
				if("0".equals(response.responseStatusData.resultId)) {
					mHandler.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void faild(int errorCode, String errorMsg) {
				
			}
		});
	}
	
}
