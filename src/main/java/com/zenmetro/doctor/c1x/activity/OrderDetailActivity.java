/*
 * Shows the detail of one order to a doctor and lets them end it or open a chat with the patient.
 * The patient, status and order id come in as Intent extras in initWidget, which fills the header
 * and chooses which sections are visible. setData then posts message 1 to mHandler; that starts
 * the network fetch, and its callback stores orderBean and posts 2 or 5, with 2 leading to
 * fullData building the payment rows and comment section. orderBean is shared between the fetch
 * callback, fullData and the end-order button, and tapping that button does nothing until a fetch
 * has stored an order.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.OrderBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.procotol.GetOrderDetailProtocol;
import com.zenmetro.doctor.c1x.procotol.SendEndOrderRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetOrderDetailResponse;
import com.zenmetro.doctor.c1x.procotol.response.SendEndOrderResponse;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.views.MyOrderDetailPayMoneyItem;
import com.zenmetro.doctor.c1x.views.MyOrderDetailPayTimeItem;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The views are registered with this activity as their click listener, and clicks arrive in
 * widgetClick.
 */
public class OrderDetailActivity extends BaseActivity{
	
	//返回按钮
	private Button back;
	//标题
	private TextView title;
	//患者头像
	private SimpleDraweeView headView;
	//患者详情
	private TextView nameView,sexView,ageView,serverTypeView,serverStatusView;
	//发消息
	private ImageView sendIMView;
	//支付详情布局
	private LinearLayout payMoneyLayout,payTimeLayout,numberLayout;
	//申述状态及详情
	private TextView noCommentView;
	/**
	 * commentView wraps the whole comment section, and commentLayout is the filled-in comment
	 * inside it, swapped with noCommentView.
	 */
	private LinearLayout commentView,commentLayout,appealPatientLayout,appealSonLayout;
	private RatingBar ratingBar;
	private TextView commentInfoView;
	private Button cancleOrderBtn;
	
	//传入的当前订单患者详情
	private SickBean sickBean;
	//当前订单接口数据
	private OrderBean orderBean;
	//当前订单状态
	private String serverStatusTitle;
	/**
	 * The status passed in by the caller, -1 when the extra is missing; only 1, 2, 3 and 4 change
	 * which sections are visible, so any other value leaves the layout's own defaults.
	 */
	private int serverStatatus;
	/**
	 * The same id is sent both to fetch the detail and to end the order.
	 */
	private String orderId;
	/**
	 * Only read when the status is 2: 0 hides the appeal section, and any other value, including
	 * -1 for a missing extra, shows it.
	 */
	private int if_appeal;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_order_detail_layout);
	}

	@Override
	public void initWidget() {
		// The extras are read before setData runs because setData writes sickBean and
		// serverStatusTitle into the header; when sickBean is null, the header views keep their
		// layout content.
		sickBean = (SickBean) getIntent().getSerializableExtra("sickBean");
		serverStatusTitle = getIntent().getStringExtra("serverStatus");
		serverStatatus =getIntent().getIntExtra("serverIntStatus", -1);
		orderId = getIntent().getStringExtra("orderId");
		if_appeal = getIntent().getIntExtra("if_appeal", -1);
		
		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		serverStatusView = (TextView) findViewById(R.id.order_detail_server_status_text);
		nameView = (TextView) findViewById(R.id.order_detail_patient_name_text);
		sexView = (TextView) findViewById(R.id.order_detail_patient_sex_text);
		ageView = (TextView) findViewById(R.id.order_detail_patient_age_text);
		headView = (SimpleDraweeView) findViewById(R.id.order_detail_patient_photo);
		sendIMView = (ImageView) findViewById(R.id.order_detail_send_im_image);
		serverTypeView = (TextView) findViewById(R.id.order_detail_server_type_text);
		payMoneyLayout = (LinearLayout) findViewById(R.id.order_detail_pay_money_layout);
		payTimeLayout = (LinearLayout) findViewById(R.id.order_detail_pay_time_layout);
		numberLayout = (LinearLayout) findViewById(R.id.order_detail_pay_number_layout);
		appealPatientLayout = (LinearLayout) findViewById(R.id.order_detail_appeal_parent_layout);
		appealSonLayout = (LinearLayout) findViewById(R.id.order_detail_appeal_son_layout);
		noCommentView = (TextView) findViewById(R.id.order_detail_no_comment_text);
		commentView = (LinearLayout) findViewById(R.id.order_detail_comment_linearlayout);
		commentLayout= (LinearLayout) findViewById(R.id.order_detail_comment_layout);
		ratingBar = (RatingBar) findViewById(R.id.order_detail_comment_ratingbar);
		commentInfoView = (TextView) findViewById(R.id.order_detail_comment_info_text);
		cancleOrderBtn = (Button) findViewById(R.id.order_detail_cancle_order_button);
		
		// Runs after every findViewById above because it writes into those views, and it also
		// posts the message that starts the fetch.
		setData();
		//设置监听
		back.setOnClickListener(this);
		sendIMView.setOnClickListener(this);
		cancleOrderBtn.setOnClickListener(this);
		
		//设置当前订单页面布局和当前显示状态
		if(serverStatatus == 1 || serverStatatus == 3){
			//控制是否显示结束按钮
			if(serverStatatus == 3){
				cancleOrderBtn.setVisibility(View.GONE);
			}else{
				cancleOrderBtn.setVisibility(View.VISIBLE);
			}
			//不显示评论
			commentView.setVisibility(View.GONE);
			//不显示申诉
			appealPatientLayout.setVisibility(View.GONE);
		}else if(serverStatatus == 2){
			cancleOrderBtn.setVisibility(View.GONE);
			//显示评论详情
			commentView.setVisibility(View.VISIBLE);
			//申述为0时，设置不显示申述信息
			if(if_appeal == 0){
				appealPatientLayout.setVisibility(View.GONE);
			}else{
				appealPatientLayout.setVisibility(View.VISIBLE);
			}
		}else if(serverStatatus == 4){
			cancleOrderBtn.setVisibility(View.GONE);
			//不显示评论
			commentView.setVisibility(View.GONE);
			//显示申诉
			appealPatientLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	//设置传入的数据
	private void setData() {
		// The title is set even when no patient was passed in.
		title.setText("订单详情");
		if(sickBean != null){
			//设置服务订单状态
			serverStatusView.setText(serverStatusTitle);
			//设置头像
			if(!TextUtils.isEmpty(sickBean.getHeadImageUrl())){
				headView.setImageURI(Uri.parse(sickBean.getHeadImageUrl()));
			}else{
				headView.setImageResource(R.drawable.patient_defult_photo);
			}
			//设置姓名
			nameView.setText(sickBean.getNickName());
			//设置性别
			sexView.setText(sickBean.getSex());
			//设置年龄
			if(!sickBean.getAge().equals("0")){
				ageView.setText(sickBean.getAge());
			}else{
				//设置年龄不显示
				ageView.setVisibility(View.INVISIBLE);
			}
		}
		//根据接口更新数据
		mHandler.sendEmptyMessage(1);
	}
	/**
	 * Messages: 1 starts the fetch, 2 fills in the fetched detail, 3 means ending succeeded, 4
	 * means ending failed, 5 means the fetch failed. Network callbacks only post here, so views are touched on the thread
	 * that created this handler.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				//显示dialog
				customProgressDialog.show();
				//获取订单详情
				getOrderDetail(getUserToken(),orderId);
				break;
			case 2:
				//更新订单详情
				customProgressDialog.dismiss();
				fullData();
				break;
			case 3:
				//结束订单成功
				TextUitl.showSnackbar(OrderDetailActivity.this, back, "订单已结束~");
				//按钮显示待确定
				cancleOrderBtn.setText("待确定");
				cancleOrderBtn.setClickable(false);
				break;
			case 5:
				//获取订单详情失败
				customProgressDialog.dismiss();
				TextUitl.showSnackbar(OrderDetailActivity.this, back, "获取订单详情失败~");
				break;
			// Falls through into default, which only breaks.
			case 4:
				//结束订单失败
				TextUitl.showSnackbar(OrderDetailActivity.this, back, "订单结束失败，请重新结束~");
			default:
				break;
			}
		};
		
	};
	//获取订单详情
		private void getOrderDetail(String token,String orderId) {
			// resultId "0" marks success; if the response has no orderBean, the previous value,
			// possibly null, is kept and message 2 is still sent so the dialog closes.
			getNetworkClient().requestPHP(new GetOrderDetailProtocol("api.example", "mobile/v3.0/doctor/orderdetail", token, orderId), new RequestCallBack() {
				
				@Override
				public void success(BaseResponse baseResponse) {
					GetOrderDetailResponse godr = (GetOrderDetailResponse) baseResponse;
					if("0".equals(godr.getResponseStatusData().resultId)){
						if(godr.orderBean != null){
							orderBean = godr.orderBean;
						}
						mHandler.sendEmptyMessage(2);
					}else{
						mHandler.sendEmptyMessage(5);
					}
				}
				
				@Override
				public void faild(int errorCode, String errorMsg) {
					mHandler.sendEmptyMessage(5);
					
				}
			});
		}

	//更新列表详情
	private void fullData(){
		// Does nothing while no order has been fetched.
		if(orderBean != null){
			//支付详情条目
			if(orderBean.getOrderInfo() != null){
				// orderInfo is read by position: entry 0 gives the service title and money rows, 1
				// the time rows, 2 the number rows and 3 the appeal rows, and entries past 3 are
				// ignored. Example: a list of two entries leaves the number and appeal layouts as
				// they were.
				for(int i = 0;i < orderBean.getOrderInfo().size();i++){
					if(i == 0){
						//更新名字
						serverTypeView.setText(orderBean.getOrderInfo().get(i).getTitle());
						//清空布局中所有view
						if(orderBean.getOrderInfo().get(i).getServerTypeBean() != null){
							// Clearing before adding means a second fullData call replaces the
							// rows instead of duplicating them; a group whose list is null keeps
							// its old rows.
							payMoneyLayout.removeAllViews();
							for(int j = 0;j < orderBean.getOrderInfo().get(i).getServerTypeBean().size();j++){
								MyOrderDetailPayMoneyItem myOrderDetailPayMoneyItem = new MyOrderDetailPayMoneyItem(OrderDetailActivity.this);
								myOrderDetailPayMoneyItem.setKeyText(orderBean.getOrderInfo().get(i).getServerTypeBean().get(j).getName());
								myOrderDetailPayMoneyItem.setValueText(orderBean.getOrderInfo().get(i).getServerTypeBean().get(j).getPrice());
								payMoneyLayout.addView(myOrderDetailPayMoneyItem);
							}
						}
					}else if(i == 1){
						//循环添加布局
						if(orderBean.getOrderInfo().get(i).getServerTypeBean() != null){
							payTimeLayout.removeAllViews();
							for(int j = 0;j < orderBean.getOrderInfo().get(i).getServerTypeBean().size();j++){
								MyOrderDetailPayTimeItem myOrderDetailPayTimeItem = new MyOrderDetailPayTimeItem(this);
								myOrderDetailPayTimeItem.setKeyText(orderBean.getOrderInfo().get(i).getServerTypeBean().get(j).getName());
								// Every group uses getName as the row key and getPrice as the row
								// value, including the time, number and appeal groups.
								myOrderDetailPayTimeItem.setValueText(orderBean.getOrderInfo().get(i).getServerTypeBean().get(j).getPrice());
								payTimeLayout.addView(myOrderDetailPayTimeItem);
							}
						}
					}else if(i == 2){
						if(orderBean.getOrderInfo().get(i).getServerTypeBean() != null){
							numberLayout.removeAllViews();
							for(int j = 0;j < orderBean.getOrderInfo().get(i).getServerTypeBean().size();j++){
								MyOrderDetailPayTimeItem myOrderDetailPayTimeItem = new MyOrderDetailPayTimeItem(this);
								myOrderDetailPayTimeItem.setKeyText(orderBean.getOrderInfo().get(i).getServerTypeBean().get(j).getName());
								myOrderDetailPayTimeItem.setValueText(orderBean.getOrderInfo().get(i).getServerTypeBean().get(j).getPrice());
								numberLayout.addView(myOrderDetailPayTimeItem);
							}
						}
					}else if(i == 3){
						if(orderBean.getOrderInfo().get(i).getServerTypeBean() != null){
							appealSonLayout.removeAllViews();
							for(int j = 0;j < orderBean.getOrderInfo().get(i).getServerTypeBean().size();j++){
								MyOrderDetailPayTimeItem myOrderDetailPayTimeItem = new MyOrderDetailPayTimeItem(this);
								myOrderDetailPayTimeItem.setKeyText(orderBean.getOrderInfo().get(i).getServerTypeBean().get(j).getName());
								myOrderDetailPayTimeItem.setValueText(orderBean.getOrderInfo().get(i).getServerTypeBean().get(j).getPrice());
								appealSonLayout.addView(myOrderDetailPayTimeItem);
							}
						}
					}
				}
			}
			
			// A comment's score string becomes the star count, so "4.5" shows four and a half
			// stars.
			if(orderBean.getCommentBean() != null){
				//有评论
				commentLayout.setVisibility(View.VISIBLE);
				//隐藏暂无评论文字
				noCommentView.setVisibility(View.GONE);
				//设置评论星级
				ratingBar.setRating(Float.parseFloat(orderBean.getCommentBean().getScore()));
				//设置评论信息
				commentInfoView.setText(orderBean.getCommentBean().getComContent());
			}else{
				//无评论
				commentLayout.setVisibility(View.GONE);
				noCommentView.setVisibility(View.VISIBLE);
			}
			
		}
	}
	//设置订单结束
	private void sendEndOrder(String token,String orderId){
		// Only resultId "0" counts as success; any other result or a transport failure posts 4,
		// which leaves the button active so the doctor can try again.
		getNetworkClient().requestPHP(new SendEndOrderRequest("api.example", "mobile/v3.0/doctor/ordersendend", token, orderId), new RequestCallBack() {
			
			@Override
			public void success(BaseResponse baseResponse) {
				SendEndOrderResponse ser = (SendEndOrderResponse) baseResponse;
				if("0".equals(ser.responseStatusData.resultId)){
					mHandler.sendEmptyMessage(3);
				}else{
					mHandler.sendEmptyMessage(4);
				}
			}
			
			@Override
			public void faild(int errorCode, String errorMsg) {
				mHandler.sendEmptyMessage(4);
			}
		});
	}
	@Override
	public void onHSNSResume() {
	}
	@Override
	public void onHSNSPause() {

	}
	@Override
	public void loginOut() {
	
	}
	@Override
	public void widgetClick(View view) {
		// Handles the three views that initWidget registers with this activity.
		switch (view.getId()) {
		case R.id.order_detail_cancle_order_button:
			//结束订单
			showNoticeDialog(orderBean);
			break;
		case R.id.order_detail_send_im_image:
			//跳转到IM聊天界面
			Intent toChatIntent = new Intent(mContext,ChatActivity.class);
			toChatIntent.putExtra("sickBean", sickBean);
			// Sends the same patient to the chat screen, along with listType set to 1.
			toChatIntent.putExtra("listType", 1);
			startActivity(toChatIntent);
			break;
		case R.id.base_activity_title_back:
			//返回事件
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 显示dialog
	 */
	public void showNoticeDialog(final OrderBean orderBean) {
		// The loaded order only gates the dialog; the end request itself uses the orderId field.
		if(orderBean != null){
			// 构造对话框
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			// The dialog is shown before its content is replaced, so AlertDialog has built its
			// default content first and the custom layout set next takes its place.
			dialog.show();
			// 设置对话框布局
			Window window = dialog.getWindow();
			// The layout's three text views are all relabelled below for the end-order prompt.
			window.setContentView(R.layout.update_app_version_dialog_layout);
			
			TextView sureButton = (TextView) window.findViewById(R.id.update_apk_sure_button);
			TextView cancleButton = (TextView) window.findViewById(R.id.update_apk_cancle_button);
			TextView noteView = (TextView) window.findViewById(R.id.update_apk_log_text);
			noteView.setText("请确认本次服务已经完成！");
			sureButton.setText("结束订单");
			cancleButton.setText("取消");
			// 设置确认按钮点击事件  
			sureButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					//结束订单接口
					sendEndOrder(getUserToken(),orderId);
					dialog.dismiss();
				}
			});
			// 设置取消按钮点击事件  
			cancleButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Only touches outside the dialog are ignored; this call does not stop the back key
			// from closing it.
			dialog.setCanceledOnTouchOutside(false);
		}
	}
}
