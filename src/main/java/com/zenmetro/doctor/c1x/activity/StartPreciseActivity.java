/*
 * Lets the signed-in doctor or hospital account turn on multi-site practice once the agreement box
 * is ticked. The start button only takes clicks while the box is checked; a click then checks
 * whether the account's base profile is complete, sending incomplete accounts to the profile form
 * and otherwise sending the switch-on request. The request callback hands every outcome to
 * MyHandler as message 1 (success: mark the stored bean as started, go to the publish list), 2
 * (account error: go to login) or 3 (show a message).
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.procotol.AccountConfigProtocol;
import com.zenmetro.doctor.c1x.procotol.response.AccountConfigResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.lang.ref.WeakReference;

public class StartPreciseActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView clauseTextView;
    private TextView title;// 标题
    private Button back;// 返回按钮
    private CheckBox cluseCheckBox;
    private LinearLayout startButton;
    private MyHandler mMyHandler;
    private Boolean isAgree;//是否同意协议

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_start_precise_layout);
    }

    @Override
    public void initWidget() {
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        clauseTextView = (TextView) findViewById(R.id.activity_start_precise_clause_text);
        cluseCheckBox = (CheckBox) findViewById(R.id.activity_start_precise_radiobutton);
        startButton = (LinearLayout) findViewById(R.id.activity_start_precise_button);
        title.setText("多点执业");

        setListeners();

        // The handler is used only by the request callback, to move each outcome into
        // handleMessage.
        mMyHandler = new MyHandler(this);
    }

    /**
     * The start button is not registered here; it gets its click listener only when the agreement
     * box is checked.
     */
    private void setListeners() {
        back.setOnClickListener(this);
        clauseTextView.setOnClickListener(this);
        cluseCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.activity_start_precise_clause_text:
                Intent intent = new Intent(StartPreciseActivity.this, AboutActivity.class);
                intent.setAction("macth_protocol");
                startActivity(intent);
                break;
            case R.id.activity_start_precise_button:
                // The doctor bean is checked first, so an account with both beans is judged by the
                // doctor profile; with neither, the click does nothing.
                if(getDoctorBean() != null)
                {
                    isGo(getDoctorBean().getBase_full());

                }else if(getHospitalBean() != null)
                {
                    isGo(getHospitalBean().getBase_full());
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
     * base_full 0 opens WriteBaseDocInfo1 with action "not_complete" and closes this screen; any
     * other value sends the switch-on request with precise_switch 1.
     */
    private void isGo(int base_full)
    {
        Intent intent=new Intent();
        if(base_full==0){
            intent.setClass(mContext,WriteBaseDocInfo1.class);
            intent.setAction("not_complete");
            startActivity(intent);
            finish();
        }else{
            setAccountConfig(getUserToken(), 1);
        }
    }

    /**
     * precise_switch is passed as the last request argument; the six zeros before it are sent
     * unchanged on every call.
     */
    private void setAccountConfig(String token, int precise_switch) {
        getNetworkClient().requestPHP(new AccountConfigProtocol("api.example", "mobile/v3.0/doctor/accountconfig", token, 0, 0, 0, 0, 0, 0, precise_switch),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        AccountConfigResponse response = (AccountConfigResponse) baseResponse;
                        String code = response.getResponseStatusData().resultId;

                        // Result id "0" maps to message 1 and "1010" to message 2; any other id is
                        // logged and its server message is sent as message 3.
                        if ("0".equals(code)) {
                            mMyHandler.sendEmptyMessage(1);
                        } else if ("1010".equals(code)) {
                            mMyHandler.sendEmptyMessage(2);
                        } else {
                            AppLog.w(response.getResponseStatusData().resultId + response.getResponseStatusData().resultMsg);

                            Message msg= Message.obtain();
                            msg.what=3;
                            msg.obj=response.getResponseStatusData().resultMsg;
                            mMyHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        Message msg= Message.obtain();
                        msg.what=3;
                        msg.obj="哎呀,系统开小差了...";
                        mMyHandler.sendMessage(msg);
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isAgree=isChecked;
        if(isChecked){
            startButton.setBackground(getResources().getDrawable(R.drawable.start_precise_btn_true_bg));
            startButton.setOnClickListener(this);
        }else{
            startButton.setBackground(getResources().getDrawable(R.drawable.start_precise_btn_no_bg));
            startButton.setOnClickListener(null);
        }
    }

    private static class MyHandler extends Handler{
        private WeakReference<StartPreciseActivity> activityWeakReference;

        public MyHandler(StartPreciseActivity activity) {
            activityWeakReference=new WeakReference<StartPreciseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StartPreciseActivity activity=activityWeakReference.get();
            if (activity != null) {
                Intent intent=new Intent();
                switch (msg.what) {
                    case 1:
                         /*
                          *启动多点执业后,改变sp中取出的bean文件的值,并且重写保存进去
                          */
                        if(activity.getDoctorBean() != null)
                        {
                            DoctorBean tempDoctorBean = activity.getDoctorBean();
                            tempDoctorBean.setIsStartedPrecise(1);
                            // clear() wipes everything the manager holds before the updated bean
                            // is written back, so only that bean remains under its key.
                            ZenmetroApplication.docSpManager.clear();
                            ZenmetroApplication.docSpManager.putObject("doctor", tempDoctorBean);
                        }else if(activity.getHospitalBean() != null)
                        {
                            HospitalBean tempHospitalBean = activity.getHospitalBean();
                            tempHospitalBean.setIsStartedPrecise(1);
                            ZenmetroApplication.hosSpManager.clear();
                            ZenmetroApplication.hosSpManager.putObject("hospital", tempHospitalBean);
                        }

                        intent.setClass(activity,PublishListActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                    case 2:
                        Toast.makeText(activity,"账号异常,请重新登录",Toast.LENGTH_SHORT).show();
                        intent.setClass(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                    case 3:
                        // Message 3 toasts only when its text is non-empty.
                        if(!TextUtils.isEmpty(msg.obj.toString()))
                            Toast.makeText(activity,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
