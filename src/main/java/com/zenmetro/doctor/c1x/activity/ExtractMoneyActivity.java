/*
 * Withdrawal screen that shows the account balance and sends a withdrawal request for a typed
 * amount. The network callbacks only store results in fields and post codes to mHandler, which
 * then updates views, shows toasts and opens dialogs. initWidget posts 3 to load the balance. The
 * button checks the typed amount against the shown balance and opens a confirmation dialog, whose
 * confirm button calls extractMoney. A reply with resultId "3010" opens the same dialog layout
 * filled with server text.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.procotol.ExtractMoneyRequest;
import com.zenmetro.doctor.c1x.procotol.GetExtractMoneyRequest;
import com.zenmetro.doctor.c1x.procotol.response.ExtractMoneyResponse;
import com.zenmetro.doctor.c1x.procotol.response.GetExtractMoneyResponse;

/**
 * @describe:提现界面
 */
public class ExtractMoneyActivity extends BaseActivity{

	private Button back;
	private TextView title;
	private TextView allMoneyView;
	private TextView contentView;
	private EditText extractNumberView;
	private Button extractButton;
	/**
	 * Written by the getMoneys callback and read on the handler when message 4 arrives.
	 */
	private String money;
	private String content;
	/**
	 * Filled from a "3010" reply just before message 2 is posted, so
	 * showExtractMoneyDialog("3010") can read them.
	 */
	private String dialogTitle;
	private String dialogBody;
	private String dialogJid;
	
	/**
	 * Codes: 1 means the withdrawal succeeded and the balance is reloaded, 2 shows the "3010"
	 * dialog, 3 loads the balance, 4 shows the balance and content text, and 5 toasts the String
	 * in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(ExtractMoneyActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
				getMoneys(getUserToken());
				break;
			case 2:
				showExtractMoneyDialog("3010");
				break;
			case 3:
				getMoneys(getUserToken());
				break;
			case 4:
				allMoneyView.setText(money);
				contentView.setText(content);
				break;
			case 5:
				Toast.makeText(ExtractMoneyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	public void onHSNSResume() {
		
	}

	@Override
	public void onHSNSPause() {
		
	}
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_extract_money_layout);
	}
	
	@Override
	public void loginOut() {
		
	}
	
	@Override
	public void initWidget() {
		back = (Button)findViewById(R.id.base_activity_title_back);
		title = (TextView)findViewById(R.id.base_activity_title_text);
		allMoneyView = (TextView)findViewById(R.id.extract_money_all_text);
		contentView = (TextView)findViewById(R.id.extract_money_content);
		extractNumberView = (EditText)findViewById(R.id.extract_money_number_edittext);
		extractButton = (Button)findViewById(R.id.extract_money_button);
		title.setText("提现");
		setListeners();
		mHandler.sendEmptyMessage(3);
	}

	
	private void setListeners(){
		back.setOnClickListener(this);
		extractButton.setOnClickListener(this);
		extractNumberView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String amount = s.toString();
				if(!TextUtils.isEmpty(amount)){
					// The button colour tracks only whether the field is empty. The click handler
					// still runs in either state.
					extractButton.setBackgroundColor(Color.parseColor("#9D9CC7"));
					extractButton.setTextColor(getResources().getColor(R.color.white));
				}else{
					extractButton.setBackgroundColor(Color.parseColor("#e2e2ea"));
					extractButton.setTextColor(Color.parseColor("#bebfc7"));
				}
				//小数点后最多保留两位，且不允许以小数点开头
				int pointIndex = amount.indexOf(".");
				// Example: "12.345" has pointIndex 2 and 6-2-1 = 3 digits after the point, so the
				// span 5..6 is deleted, giving "12.34". ".5" has pointIndex 0, so the point is
				// deleted, giving "5". Each delete calls this watcher again, so a longer pasted
				// tail is trimmed one character per pass.
				if(pointIndex>=0){
					if(amount.length()-pointIndex-1>2){
						s.delete(pointIndex+3, pointIndex+4);
					}else if(pointIndex==0){
						s.delete(pointIndex, pointIndex+1);
					}
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.extract_money_button:
			float allMoney;
			float extractMoney;
			try {
				// Both the shown balance and the typed amount must parse as floats. If either
				// fails, for example an empty field before the balance has loaded, the click does
				// nothing.
				allMoney = Float.parseFloat(allMoneyView.getText().toString().trim());
				extractMoney = Float.parseFloat(extractNumberView.getText().toString().trim());
			} catch (NumberFormatException e) {
				break;
			}
			// An equal amount is allowed: with a balance of "100.00" and a typed "100", the
			// confirmation dialog opens.
			if(extractMoney<=allMoney){
				showExtractMoneyDialog("");
			}else{
				Toast.makeText(this, "余额不足，请重新输入提现金额~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.base_activity_title_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取账户余额金额
	 * @param token
	 */
	private void getMoneys(String token) {
		getNetworkClient().requestPHP(new GetExtractMoneyRequest("api.example", "mobile/v3.0/doctor/withdrawpage", token),new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				GetExtractMoneyResponse gemr = (GetExtractMoneyResponse)baseResponse;
				// Only resultId "0" updates money and content. Any other status, or a transport
				// failure, shows the same toast.
				if("0".equals(gemr.responseStatusData.resultId)){
					money = gemr.money;
					content = gemr.content;
					mHandler.sendEmptyMessage(4);
				}else{
					mHandler.obtainMessage(5, "获取余额失败，请稍后重试").sendToTarget();
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				mHandler.obtainMessage(5, "获取余额失败，请稍后重试").sendToTarget();
			}
		});
	}
	
	/**
	 * 提现金额
	 * @param token
	 * @param amount
	 */
	private void extractMoney(String token,String amount) {
		getNetworkClient().requestPHP(new ExtractMoneyRequest("api.example", "mobile/v3.0/doctor/dowithdraw", token,amount),new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				ExtractMoneyResponse emr = (ExtractMoneyResponse)baseResponse;
				// There are three outcomes: "0" reports success and reloads, "3010" shows the
				// server's title and body in a dialog, and anything else toasts a failure.
				if("0".equals(emr.responseStatusData.resultId)){
					mHandler.sendEmptyMessage(1);
				}else if("3010".equals(emr.responseStatusData.resultId)){
					dialogTitle = emr.title;
					dialogBody = emr.body;
					dialogJid = emr.jid;
					mHandler.sendEmptyMessage(2);
				}else{
					mHandler.obtainMessage(5, "提现失败，请稍后重试").sendToTarget();
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				// The call failed in transport, so whether the withdrawal was applied is unknown.
				// The balance is reloaded through message 3 as well as toasting.
				mHandler.obtainMessage(5, "提现请求异常，请稍后查看余额确认").sendToTarget();
				mHandler.sendEmptyMessage(3);
			}
		});
	}
	
	/**
	 * 显示对话框
	 */
	private void showExtractMoneyDialog(String code){
		// The dialog is shown before its window content is replaced, so the custom layout stays in
		// place of the default AlertDialog content.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_extract_money_layout);
		TextView sureButton = (TextView)window.findViewById(R.id.extract_money_dialog_sure_btn);
		TextView cancleButton = (TextView)window.findViewById(R.id.extract_money_dialog_cancle_btn);
		TextView title = (TextView)window.findViewById(R.id.extract_money_dialog_title_text);
		TextView info = (TextView)window.findViewById(R.id.extract_money_dialog_content_text);
		// With "3010" the dialog shows the server's title and body, and its confirm button only
		// dismisses the dialog and toasts. Any other code turns it into a confirmation for the
		// typed amount.
		if("3010".equals(code)){
			info.setVisibility(View.VISIBLE);
			title.setText(dialogTitle);
			info.setText(dialogBody);
			sureButton.setText("联系客服");
			sureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Toast.makeText(ExtractMoneyActivity.this, "联系客服", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			info.setVisibility(View.GONE);
			title.setText("确定提现"+extractNumberView.getText().toString().trim()+"元");
			sureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The amount is read from the field again at click time, so the amount sent is
					// whatever the field holds when confirm is pressed.
					extractMoney(getUserToken(),extractNumberView.getText().toString().trim());
				}
			});
		}
		// Cancel behaves the same in both dialog modes and dismisses the dialog only if it is
		// still showing.
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}

}
