/*
 * Feeds a row of praise avatars, each one a doctor or a hospital. getView chooses the avatar,
 * placeholder and badge from each entry's type code and wires a tap that opens the doctor or
 * hospital info screen. A second path fetches a user's home data over the network: the callback
 * stores the parsed response in a field and posts a message number to the handler, which reads
 * that field to open the info screen or show a toast. That path casts mContext to
 * CaseDetailActivity, so it needs that activity as context.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.CaseDetailActivity;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.beans.ContactBean;
import com.zenmetro.doctor.c1x.procotol.MyFragmentHosProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocolByTa;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 赞列表适配器
 */
public class CaseDetailPraiseListAdapter extends BaseAdapter{
	private Context mContext;
	private List<ContactBean> praiseList;
	private LayoutInflater mInflater;
	/**
	 * Written by the hospital request callback and read by the handler on message 2; the callback
	 * must set it before sending that message.
	 */
	protected MyFragmentHosResponse hosResponse;
	/**
	 * Same role as hosResponse, for the doctor request and message 1.
	 */
	protected MyFragmentResponseByTa responseByTa;
	private NetworkClient networkClient;
	
	/**
	 * Leaves praiseList null, so setPraiseList must run before the adapter is shown or getCount
	 * throws.
	 */
	public CaseDetailPraiseListAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public CaseDetailPraiseListAdapter(Context mContext, List<ContactBean> praiseList) {
		this.mContext = mContext;
		this.praiseList = praiseList;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Only swaps the reference; call notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void setPraiseList(List<ContactBean> praiseList) {
		this.praiseList = praiseList;
	}

	@Override
	public int getCount() {
		return praiseList.size();
	}

	@Override
	public Object getItem(int position) {
		return praiseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stored on each row through setTag, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		private SimpleDraweeView headView;
		private ImageView iv_authentication_praise;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.case_detail_praise_item_layout, null);
			mHolder.headView = (SimpleDraweeView) convertView.findViewById(R.id.case_detaile_item_doctor_head_iamge);
			mHolder.iv_authentication_praise=(ImageView) convertView.findViewById(R.id.iv_authentication_praise);
			convertView.setTag(mHolder);
		} else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// The type string is parsed as an integer: 2 is a doctor entry, 3 a hospital entry; a
		// non-numeric value throws NumberFormatException, and any other number sets nothing here,
		// so a recycled row keeps what it last showed.
		if(2 == Integer.parseInt(praiseList.get(position).getType())){
			// The local placeholder goes in first so the slot shows something while the image at
			// the URL loads.
			mHolder.headView.setImageResource(R.drawable.doctor_base_head_photo);
			mHolder.headView.setImageURI(Uri.parse(praiseList.get(position).getDoctorBean().getDocHeadUrl()));
			// isVip 0 hides the badge and 1 shows the doctor badge; other values leave the badge
			// as the recycled row had it.
			if(praiseList.get(position).getDoctorBean().getIsVip()==0){
				mHolder.iv_authentication_praise.setVisibility(View.GONE);
			}else if(1==praiseList.get(position).getDoctorBean().getIsVip()){
				mHolder.iv_authentication_praise.setVisibility(View.VISIBLE);
				mHolder.iv_authentication_praise.setImageResource(R.drawable.authentication_doc);
				}
		} else if(3 == Integer.parseInt(praiseList.get(position).getType())){
			mHolder.headView.setImageResource(R.drawable.hospital_base_head_photo);
			mHolder.headView.setImageURI(Uri.parse(praiseList.get(position).getHospitalBean().getHosHeadUrl()));
			// Same badge rule as for doctors, with the hospital badge image.
			if(praiseList.get(position).getHospitalBean().getIsVip()==0){
				mHolder.iv_authentication_praise.setVisibility(View.GONE);
			}else if(1==praiseList.get(position).getHospitalBean().getIsVip()){
				mHolder.iv_authentication_praise.setVisibility(View.VISIBLE);
				mHolder.iv_authentication_praise.setImageResource(R.drawable.authentication_hos);
			}
		}
		
		// A new listener is set on every bind so it captures this position. The tap checks the
		// doctor bean before the hospital bean, whatever the type code says; audit status 1 opens
		// the info screen with the id as "uid", 0 shows a toast, and any other value is logged.
		mHolder.headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(praiseList.get(position).getDoctorBean() != null){
					if(praiseList.get(position).getDoctorBean().getAudit_status() == 1){
						Intent i = new Intent();
						i.putExtra("uid", praiseList.get(position).getDoctorBean().getId());
						i.setClass(mContext, DocInfoActivity.class);
						mContext.startActivity(i);
					}else if(praiseList.get(position).getDoctorBean().getAudit_status() == 0){
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}else {
						AppLog.e("赞列表的是否认证数据错误");
					}
				} else if(praiseList.get(position).getHospitalBean() != null){
					if(praiseList.get(position).getHospitalBean().getAudit_status() == 1){
						Intent i = new Intent();
						i.putExtra("uid", praiseList.get(position).getHospitalBean().getId());
						i.setClass(mContext, HosInfoActivity.class);
						mContext.startActivity(i);
					}else if(praiseList.get(position).getHospitalBean().getAudit_status() == 0){
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}else {
						AppLog.e("赞列表的是否认证数据错误");
					}
				}
			}
		});
		
		return convertView;
	}
	
	protected Handler handler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			// Created without an explicit looper, the handler posts to the thread that built the
			// adapter, so toasts and startActivity run there whatever thread the network callback
			// used.
			switch (msg.what) {
			// Message 1 follows a successful doctor fetch and reads responseByTa; audit status 1
			// opens the doctor screen with its id, 0 shows a not-certified toast.
			case 1:
				int isAuditDoc = responseByTa.getDoctor().getAudit_status();
				if (isAuditDoc == 0) {
					Toast.makeText(mContext, "该医生未认证",Toast.LENGTH_SHORT).show();
				} else if (1 == isAuditDoc) {
					Intent i = new Intent();
					i.putExtra("uid", responseByTa.getDoctor().getId());
					i.setClass(mContext, DocInfoActivity.class);
					mContext.startActivity(i);
				}
				break;
			// Message 2 applies the same rule to the hospital response.
			case 2:
				int isAuditHos = hosResponse.getHospitalBean().getAudit_status();
				if (isAuditHos == 0) {
					Toast.makeText(mContext, "该机构未认证",Toast.LENGTH_SHORT).show();
				} else if (1 == isAuditHos) {
					Intent i = new Intent();
					i.putExtra("uid", hosResponse.getHospitalBean().getId());
					i.setClass(mContext, HosInfoActivity.class);
					mContext.startActivity(i);
				}
				break;
				
			// msg.obj holds the text to show: the server's resultMsg or the fixed fallback sent on
			// failure.
			case 3:
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * Skipped when uid is the signed-in user, as the activity reports; the request carries the
	 * activity's token and the given page number.
	 */
	private void initDataByTa(String uid, String act_type, int pageNum) {
		if (!((CaseDetailActivity) mContext).isMyself(uid)) {
			getNetworkClient().requestPHP(new MyFragmentProtocolByTa("appv3.medapp.example",
					"mobile/v3.0/doctor/userhome", ((CaseDetailActivity) mContext).getUserToken(), uid,
					act_type, pageNum), new RequestCallBack() {

						@Override
						public void success(BaseResponse baseResponse) {
							responseByTa = (MyFragmentResponseByTa) baseResponse;
							// resultId "0" means success and posts message 1; anything else logs
							// the id with its message and posts the server text as message 3.
							if (responseByTa.getStatusData().resultId.equals("0")) {
								handler.sendEmptyMessage(1);

							} else {
								AppLog.w(responseByTa.getStatusData().resultId
										+ responseByTa.getStatusData().resultMsg);
								Message msg = Message.obtain();
								msg.what = 3;
								msg.obj = responseByTa.getStatusData().resultMsg;
								handler.sendMessage(msg);
							}

						}

						@Override
						public void faild(int errorCode, String errorMsg) {
							// A transport failure logs its code and text but shows the user only
							// the fixed fallback text.
							AppLog.e(errorCode + errorMsg);
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = "哎呀,系统开小差了...";
							handler.sendMessage(msg);
						}
					});
		}
	}
	
	/**
	 * Hospital counterpart: the caller supplies the path, token, user type and GPS coordinates,
	 * and success posts message 2.
	 */
	private void getDataByTaFromHos(String rurl, String token, String uid, int userType, String act_type, int pageNum, String gps_lng, String gps_lat) {
		if (!((CaseDetailActivity) mContext).isMyself(uid)) {
			getNetworkClient().requestPHP(new MyFragmentHosProtocol("appv3.medapp.example", rurl,
					token, uid, userType, act_type, pageNum, gps_lng, gps_lat), new RequestCallBack() {

						@Override
						public void success(BaseResponse baseResponse) {
							// Stored before the handler is signalled, so message 2 finds the
							// response already set.
							hosResponse = (MyFragmentHosResponse) baseResponse;
							if (hosResponse.getStatusData().resultId.equals("0")) {
								handler.sendEmptyMessage(2);

							} else {
								AppLog.w(hosResponse.getStatusData().resultId
										+ hosResponse.getStatusData().resultMsg);
								Message msg = Message.obtain();
								msg.what = 3;
								msg.obj = hosResponse.getStatusData().resultMsg;
								handler.sendMessage(msg);
							}

						}

						@Override
						public void faild(int errorCode, String errorMsg) {
							AppLog.e(errorCode + errorMsg);
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = "哎呀,系统开小差了...";
							handler.sendMessage(msg);
						}
					});
		}
	}

	public NetworkClient getNetworkClient() {
		// Asks NetworkClient for its instance on every call and overwrites the field with it.
		networkClient = NetworkClient.getInstance(mContext);
		return networkClient;
	}
}
