/*
 * Shows a list of service types fetched from the server and returns the one the user taps to the
 * calling activity. initWidget posts message 1 to mHandler, which opens the progress dialog and
 * starts the request. The request callback stores the list, then posts 2 to bind it or 3 to report
 * failure. The Handler is built on the main thread, so these messages bring the callback's results
 * back to it before any view is touched. A tap on a row puts that row's bean into the result
 * Intent and closes the screen.
 */
package com.zenmetro.doctor.c1x.im.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.im.adapter.ServerTypeListAdapter;
import com.zenmetro.doctor.c1x.im.bean.ServerTypeBean;
import com.zenmetro.doctor.c1x.procotol.ServerTypeListRequest;
import com.zenmetro.doctor.c1x.procotol.response.ServerTypeListResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 服务类型
 * 
 */
public class SeverTypeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private Button back;
	private TextView titleView;
	private ListView serverTypeListView;
	/**
	 * Written by the request callback and read by the handler in case 2; each successful load
	 * replaces it wholesale.
	 */
	private List<ServerTypeBean> serverTypeBeans;
	private ServerTypeListAdapter serverTypeListAdapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_write_company);
	}

	@Override
	public void initWidget() {
		back = (Button) findViewById(R.id.base_activity_title_back);
		titleView = (TextView) findViewById(R.id.base_activity_title_text);
		serverTypeListView= (ListView) findViewById(R.id.lv_update_major);
		titleView.setText("服务类型");
		setListeners();
		mHandler.sendEmptyMessage(1);
	}

	private void setListeners() {
		back.setOnClickListener(this);
		serverTypeListView.setOnItemClickListener(this);
	}
	
	/**
	 * Message codes: 1 starts a load, 2 shows serverTypeBeans, 3 ends a load that did not produce
	 * a list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				customProgressDialog.show();
				getServerTypes(getUserToken());
				break;
			case 2:
				customProgressDialog.dismiss();
				// The adapter is created on the first successful load; later loads hand the
				// existing adapter the new list and redraw the view.
				if(serverTypeListAdapter==null){
					serverTypeListAdapter = new ServerTypeListAdapter(
							SeverTypeActivity.this, serverTypeBeans);
					serverTypeListView.setAdapter(serverTypeListAdapter);
				}else{
					serverTypeListAdapter.setServerTypeBeans(serverTypeBeans);
					serverTypeListAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				customProgressDialog.dismiss();
				// Only the faild path attaches text; message 3 from the success path has no obj,
				// so it just closes the dialog without a toast.
				if (msg.obj != null && ((String) msg.obj).length() > 0) {
					Toast.makeText(SeverTypeActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	private void getServerTypes(String token) {
		getNetworkClient().requestPHP(
				new ServerTypeListRequest("appv3.api.example",
						"mobile/v3.0/doctor/servicetype", token),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						ServerTypeListResponse stlr = (ServerTypeListResponse) baseResponse;
						// Only resultId "0" counts as success. Any other result, or a null list,
						// posts message 3, which closes the dialog and keeps the list's current contents.
						if ("0".equals(stlr.responseStatusData.resultId)) {
							serverTypeBeans = stlr.serverTypeBeans;
							if (serverTypeBeans != null) {
								mHandler.sendEmptyMessage(2);
							} else {
								mHandler.sendEmptyMessage(3);
							}

						} else {
							mHandler.sendEmptyMessage(3);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						mHandler.obtainMessage(3, errorMsg).sendToTarget();
					}
				});
	}

	@Override
	public void loginOut() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_activity_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHSNSResume() {
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition returns the adapter's item for the tapped row, and the cast means the
		// adapter must hold ServerTypeBean objects.
		ServerTypeBean serverTypeBean = (ServerTypeBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(SeverTypeActivity.this,
				ServerChargeActivity.class);
		// The bean reaches the caller's onActivityResult under the key serverTypeBean; this
		// putExtra call compiles only if the bean is Serializable or Parcelable.
		intent.putExtra("serverTypeBean", serverTypeBean);
		setResult(RESULT_OK, intent);
		finish();
	}


}
