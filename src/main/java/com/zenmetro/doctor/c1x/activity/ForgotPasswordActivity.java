/*
 * Collects a phone number and a new password, then passes both to AuthCodeActivity with the action
 * "forgotpwd" and closes itself. Clicks on the next button, the statement text and the login text
 * all reach widgetClick through the activity's own listener, which is registered in initWidget.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.utils.EditChangedListener;
import com.zenmetro.doctor.c1x.utils.EditOnFocusChangeListener;
import com.umeng.analytics.MobclickAgent;

public class ForgotPasswordActivity extends BaseActivity {
	
	private EditText userNameEditText,passwordEditText;
	private TextView statemetnText,loginText;
	private Button nextButton;
	/**
	 * Copied from the inputs on each next-button click and then passed on as intent extras.
	 */
	private String phone,password;
	

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_forgot_password_layout);
	}

	@Override
	public void loginOut() {
		
	}

	@Override
	public void initWidget() {
		userNameEditText = (EditText)findViewById(R.id.activity_forgot_user_name_edittext);
		passwordEditText = (EditText)findViewById(R.id.activity_forgot_user_password_edittext);
		nextButton = (Button)findViewById(R.id.activity_forgot_next_button);
		statemetnText = (TextView)findViewById(R.id.activity_forgot_statement_text);
		loginText = (TextView)findViewById(R.id.activity_forgot_login_text);
		nextButton.setOnClickListener(this);
		statemetnText.setOnClickListener(this);
		loginText.setOnClickListener(this);
		userNameEditText.addTextChangedListener(new EditChangedListener(userNameEditText,11));
		userNameEditText.setOnFocusChangeListener(new EditOnFocusChangeListener());
		passwordEditText.setOnFocusChangeListener(new EditOnFocusChangeListener());
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.activity_forgot_next_button:
			phone = userNameEditText.getText().toString();
			password = passwordEditText.getText().toString();
			// The phone number is checked first, so at most one toast appears even when both
			// fields are empty.
			if(phone==null || "".equals(phone) || password==null || "".equals(password)){
				if(phone==null || "".equals(phone)){
					Toast.makeText(ForgotPasswordActivity.this, "请输出您的手机号", Toast.LENGTH_SHORT).show();
				}else if(password==null || "".equals(password)){
					Toast.makeText(ForgotPasswordActivity.this, "请输出您的新密码", Toast.LENGTH_SHORT).show();
				}
			}else{
				// This screen finishes after starting the next one, so pressing back there does
				// not return here.
				Intent nextIntent = new Intent(ForgotPasswordActivity.this,AuthCodeActivity.class);
				nextIntent.setAction("forgotpwd");
				nextIntent.putExtra("phone", phone);
				nextIntent.putExtra("password", password);
				startActivity(nextIntent);
				finish();
			}
			break;
		case R.id.activity_forgot_statement_text:
			// The statement link only shows a toast.
			Toast.makeText(ForgotPasswordActivity.this, "声明", Toast.LENGTH_SHORT).show();
			break;
		// The login link just closes this screen, going back to whatever started it.
		case R.id.activity_forgot_login_text:
			finish();
			break;
		}

	}

	@Override
	public void onHSNSResume() {
		// Analytics page tracking is paired here: onPageStart and onResume on resume, and
		// onPageEnd and onPause on pause.
		MobclickAgent.onPageStart("SplashScreen"); 
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen"); 
		MobclickAgent.onPause(this);
	}
}
