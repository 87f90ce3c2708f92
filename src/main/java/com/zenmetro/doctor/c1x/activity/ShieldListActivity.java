/*
 * Loads and displays the doctor's shield list. initWidget posts message 0, which shows the
 * progress dialog and requests the list. The callback stores the result in shieldList and posts 1
 * on success or 2 on any failure. Message 1 shows the list through ShieldListAdapter when it has
 * entries, and otherwise shows empty-state text.
 */
package com.zenmetro.doctor.c1x.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.ShieldListAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.ShieldBean;
import com.zenmetro.doctor.c1x.procotol.ShieldListProtocol;
import com.zenmetro.doctor.c1x.procotol.response.ShieldListResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @ClassName: ShieldListActivity
 * @Description: 屏蔽列表
 * 
 */
public class ShieldListActivity extends BaseActivity {
	private Button btn_back;
	private TextView tv_title;
	private ListView lv_shield;
	/**
	 * Assigned by the network callback before message 1 reads it.
	 */
	private List<ShieldBean> shieldList;
	private ShieldListAdapter adapter;
	private TextView tv_nothing;

	/**
	 * 0 starts loading, 1 renders the loaded list, 2 shows the error text; network callbacks post
	 * here so view changes happen on the handler's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 显示加载
				customProgressDialog.show();
				// 加载数据
				getShieldListFromNet(getUserToken());
				break;
			case 1:
				// 加载成功
				customProgressDialog.dismiss();
				// A null or empty list from the server shows the empty-state text instead of an
				// empty ListView.
				if (null != shieldList && shieldList.size() > 0) {
					lv_shield.setVisibility(View.VISIBLE);
					tv_nothing.setVisibility(View.GONE);
					initData();
				} else {
					lv_shield.setVisibility(View.GONE);
					tv_nothing.setVisibility(View.VISIBLE);
					tv_nothing.setText("暂无屏蔽列表");
				}
				break;
			case 2:
				// 加载失败
				customProgressDialog.dismiss();
				lv_shield.setVisibility(View.GONE);
				tv_nothing.setVisibility(View.VISIBLE);
				tv_nothing.setText("哎呀,系统开小差了!");
				break;
			}
		};
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_shield_list);
	}

	@Override
	public void initWidget() {
		btn_back = (Button) findViewById(R.id.base_activity_title_back);
		tv_title = (TextView) findViewById(R.id.base_activity_title_text);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("屏蔽列表");
		btn_back.setOnClickListener(this);
		lv_shield = (ListView) findViewById(R.id.lv_shield);
		handler.sendEmptyMessage(0);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_activity_title_back:
			finish();
			break;
		}
	}

	private void initData() {
		if (null == shieldList || shieldList.size() < 1) {
			return;
		}
		// The adapter is created once, from the first loaded list and the user token; later calls
		// reuse it.
		if (null == adapter) {
			adapter = new ShieldListAdapter(this, shieldList, getUserToken());
		}
		lv_shield.setAdapter(adapter);
	}

	@Override
	public void onHSNSResume() {
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen"); // （仅有Activity的应用中SDK自动调用，不需要单独写）保证 onPageEnd 在onPause
													// 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the list the adapter holds, then drops the adapter.
		if (null != shieldList){
			shieldList.clear();
		}
		adapter = null;
	}

	private void getShieldListFromNet(String token) {
		getNetworkClient().requestPHP(new ShieldListProtocol(
				"api.example", "mobile/v3.0/doctor/shieldlist",
				token), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				ShieldListResponse shieldListRes = (ShieldListResponse) baseResponse;
				if ("0".equals(shieldListRes
						.getResponseStatusData().resultId)) {
					shieldList = shieldListRes.getShields();
					handler.sendEmptyMessage(1);
				} else {
					// A non-zero resultId and a transport failure both end in message 2 and show
					// the same error text.
					handler.sendEmptyMessage(2);
					AppLog.w(shieldListRes.getResponseStatusData().resultId
							+ shieldListRes.getResponseStatusData().resultMsg);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				handler.sendEmptyMessage(2);
				AppLog.e(errorCode + errorMsg);
			}
		});
	}

	@Override
	public void loginOut() {

	}

}
