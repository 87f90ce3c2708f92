/*
 * Lets the user enter an Alipay account and real name and saves both to the server. initWidget
 * fills the fields from the intent extras "pay_account" and "account_name" and wires the clear
 * buttons and the title bar. Saving runs through mHandler: message 1 shows the progress dialog and
 * sends UpDatePayAccountRequest, and the network callback answers with message 2 on success or 3
 * on failure. On success the screen returns RESULT_OK with the account under "pay_account" and
 * closes.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.procotol.UpDatePayAccountRequest;
import com.zenmetro.doctor.c1x.procotol.response.UpDatePayAccountResponse;

/**
 *  支付宝账号编辑界面
 */
public class WritePayAccountActivity extends BaseActivity{
    private TextView rightView,title;
    private Button back;
    private EditText writeAccountText,userNameText;
    private ImageView deleteAccountButton,deleteNameButton;
    private String pay_account,account_name;
    /**
     * Payment way code sent with the save request; this screen only ever sends 1.
     */
    private static final int PAYMENT_WAY_TYPE_PAY = 1;
    private static final int PAYMENT_WAY_TYPE_BANKCARD = 2;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_write_pay_account_layout);
    }

    @Override
    public void initWidget() {
        // Either extra may be missing; a field is filled only when its value is non-empty.
        pay_account = getIntent().getStringExtra("pay_account");
        account_name = getIntent().getStringExtra("account_name");
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        rightView = (TextView) findViewById(R.id.base_activity_title_right_text);
        writeAccountText = (EditText) findViewById(R.id.write_pay_account_edittext);
        userNameText = (EditText) findViewById(R.id.write_pay_account_username_edittext);
        deleteNameButton = (ImageView) findViewById(R.id.write_pay_name_delete_button);
        deleteAccountButton = (ImageView) findViewById(R.id.write_pay_account_delete_button);
        
        if(!TextUtils.isEmpty(pay_account)){
        	writeAccountText.setText(pay_account);
        }
        if(!TextUtils.isEmpty(account_name)){
        	userNameText.setText(account_name);
        }
        title.setText("支付宝账号");
        rightView.setText("保存");
        rightView.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        rightView.setOnClickListener(this);
        deleteNameButton.setOnClickListener(this);
        deleteAccountButton.setOnClickListener(this);
        
    }

    @Override
    public void loginOut() {

    }

    @Override
    public void widgetClick(View v) {
    	 switch (v.getId()) {
	         case R.id.write_pay_name_delete_button:
	    		 userNameText.setText("");
	    		 break;
	         case R.id.write_pay_account_delete_button:
	        	 writeAccountText.setText("");
	        	 break;
	         case R.id.base_activity_title_back:// 返回
	             finish();
	             break;
	         case R.id.base_activity_title_right_text:// 保存
	        	 String name = userNameText.getText().toString().trim();
	        	 String account = writeAccountText.getText().toString().trim();
	        	 // The account is checked before the name, so with both empty only the account
	        	 // prompt shows; input is trimmed, so whitespace alone counts as empty.
	        	 if(TextUtils.isEmpty(account)){
                     Toast.makeText(WritePayAccountActivity.this, "请输入您的支付宝账号", Toast.LENGTH_SHORT).show();
                     return;
	        	 }
	        	 if(TextUtils.isEmpty(name)){
	        		 Toast.makeText(WritePayAccountActivity.this, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
	        		 return;
	        	 }
     		    // Saving goes through the handler rather than calling savePayAccout directly;
     		    // message 1 reads both fields again at the moment it is handled.
     		    mHandler.sendEmptyMessage(1);
	             break;
             default:
                 break;
    	 }
    }
    /**
     * Created with the no-argument constructor during activity construction on the main thread, so
     * every case runs on the UI thread, including messages sent from the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                	customProgressDialog.show();
                	savePayAccout(getUserToken(),userNameText.getText().toString().trim(),writeAccountText.getText().toString().trim(), PAYMENT_WAY_TYPE_PAY);
                    break;
                // The result intent carries only the account; the name is not returned to the
                // caller.
                case 2:
                	customProgressDialog.dismiss();
                    Intent intent = new Intent(WritePayAccountActivity.this,MyTreasureActivity.class);
                    intent.putExtra("pay_account", writeAccountText.getText().toString().trim());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                    break;
                case 3:
                	customProgressDialog.dismiss();
                	Toast.makeText(WritePayAccountActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    
    private void savePayAccout(String token, String user_name, String account, int payment_way){
    	// Sends the token with the trimmed name and account; the reply and any failure both end in
    	// message 2 or 3 below.
    	getNetworkClient().requestPHP(new UpDatePayAccountRequest("app.example", "mobile/v3.0/doctor/upwealthaccount", token, user_name, account, payment_way), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				// Only resultId "0" counts as success. Any other value sends message 3, which
				// closes the dialog and keeps the screen open.
				if ("0".equals(((UpDatePayAccountResponse)baseResponse).responseStatusData.resultId)) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(3);
				}
			}
			@Override
			public void faild(int errorCode, String errorMsg) {
				mHandler.sendEmptyMessage(3);
			}
		});
    }

    @Override
    public void onHSNSResume() {
    }

    @Override
    public void onHSNSPause() {
    }
    

}
