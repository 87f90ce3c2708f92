/*
 * Shows the profile of the user named by the "uid" and "act_type" intent extras and offers the
 * actions that fit the current relationship. initWidget wires the clicks, binds the XMPP service
 * and posts message 1 to mHandler. That message starts the network load, whose callback posts
 * message 2 or 4 back, so fullData or a toast runs on the main thread. The response fills
 * doctorBean or sickBean, and both fullData and widgetClick check doctorBean first, so a doctor
 * result wins when both are set. Following a patient goes through AddOrCancleReqUtil, whose
 * success callback posts message 3 to swap the follow button for the message button.
 */
package com.zenmetro.doctor.c1x.dimencode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.SendAddFriendMsgActivity;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.im.utils.AddOrCancleReqUtil;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.procotol.GetOtherDoctorInfoRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetOtherDoctorResponse;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Registered as the XMPP service's connection-status callback while bound, and as the listener for
 * add or cancel results.
 */
public class ScanUserDetailActivity extends BaseActivity implements IConnectionStatusCallback, AddOrCancleReqUtil.OnAddOrCancleSueeseLinsner
{
    private Button back;

    private TextView title;

    private SimpleDraweeView photoView;

    private TextView nameView;

    private TextView majorView;

    private TextView addTeacherView;

    private TextView addFriendView;

    private TextView addStudentView;

    private TextView addPatientView;

    private TextView sendMsgView;

    /**
     * Target user id from the "uid" extra, sent as the id parameter of the scan-info request.
     */
    private String uid;

    /**
     * Set only by a successful response and null until then; while both beans are null, fullData
     * changes nothing.
     */
    private DoctorBean doctorBean;

    private SickBean sickBean;

    /**
     * Taken unchanged from the "act_type" extra and passed straight to the request.
     */
    private String act_type;

    /**
     * Holds the doctor add actions; it is hidden for patients and for doctors who are already a
     * friend or teacher.
     */
    private LinearLayout addLayout;

    /**
     * A new instance is created on each follow-patient click.
     */
    private AddOrCancleReqUtil addOrCancleReqUtil;

    /**
     * On connect it takes the service from the binder and registers this activity for status
     * callbacks before any login.
     */
    ServiceConnection mServiceConnection = new ServiceConnection()
    {

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mXxService = ((XXService.XXBinder) service).getService();
            mXxService.registerConnectionStatusCallback(ScanUserDetailActivity.this);
            // Logs in only when the service is not already authenticated. Credentials come from
            // the signed-in doctor, else from the hospital, and both stay null if neither account
            // exists.
            if (!mXxService.isAuthenticated())
            {
                String usr = null;
                String server = null;
                if (getDoctorBean() != null)
                {
                    usr = getDoctorBean().getJid();
                    server = getDoctorBean().getOpenfire_ip();
                }
                else if (getHospitalBean() != null)
                {
                    usr = getHospitalBean().getJid();
                    server = getHospitalBean().getOpenfire_ip();
                }

                // The password comes from a string resource, not from the account bean.
                String password = getString(R.string.xmpp_password);
                
                mXxService.Login(usr, password, server);
                
            }
        }

        // Android calls this only when the service connection is lost unexpectedly, not on
        // unbindService; it drops the callback and the reference.
        public void onServiceDisconnected(ComponentName name)
        {
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }

    };
    /**
     * Created on the main thread, so messages run there. 1 starts the load, 2 shows the loaded
     * data, 3 marks the patient as followed, 4 ends a failed load with the text in msg.obj. The
     * network callback posts 2 or 4 here instead of touching views itself.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    // The dialog shown here is dismissed by message 2 or 4 when the load ends.
                    customProgressDialog.show();
                    getDoctorDetail(getUserToken(), act_type, uid);
                    break;
                case 2:
                    customProgressDialog.dismiss();
                    fullData();
                    break;
                case 3:
                    customProgressDialog.dismiss();
                    sendMsgView.setVisibility(View.VISIBLE);
                    addPatientView.setVisibility(View.GONE);
                    break;
                case 4:
                    customProgressDialog.dismiss();
                    Toast.makeText(ScanUserDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
        
    };

    /**
     * unbindService throws IllegalArgumentException when the connection is not bound; swallowing
     * it lets onDestroy call this unconditionally.
     */
    private void unbindXMPPService()
    {
        try
        {
            unbindService(mServiceConnection);
        }
        catch (IllegalArgumentException e)
        { }
    }

    private void bindXMPPService()
    {
        Intent mServiceIntent = new Intent(this, XXService.class);
        // BIND_AUTO_CREATE starts the service if needed. onServiceConnected arrives later on the
        // main thread, so login happens after initWidget returns.
        bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void setContentLayout()
    {
        setContentView(R.layout.activity_scan_userinfo_layout); 

    }

    @Override
    public void initWidget()
    {
        // Both extras must be read before message 1 is posted, because that message's handler
        // passes them to the request.
        uid = getIntent().getStringExtra("uid");
        act_type = getIntent().getStringExtra("act_type");

        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);

        photoView = (SimpleDraweeView) findViewById(R.id.scan_userinfo_photo_image);
        nameView = (TextView) findViewById(R.id.scan_userinfo_name_text);
        majorView = (TextView) findViewById(R.id.scan_userinfo_major_text);
        addTeacherView = (TextView) findViewById(R.id.scan_userinfo_add_teacher_btn);
        addFriendView = (TextView) findViewById(R.id.scan_userinfo_add_friend_btn);
        addStudentView = (TextView) findViewById(R.id.scan_userinfo_add_student_btn);
        addPatientView = (TextView) findViewById(R.id.scan_userinfo_add_patient_btn);
        sendMsgView = (TextView) findViewById(R.id.scan_userinfo_send_msg_btn);
        addLayout = (LinearLayout) findViewById(R.id.scan_userinfo_add_layout);

        title.setText("详细资料");

        setListeners();
        bindXMPPService();
        // Posting the message instead of calling directly starts the load only after initWidget
        // has finished setting up the views.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void loginOut()
    {
    }

    private void setListeners()
    {
        back.setOnClickListener(this);
        addTeacherView.setOnClickListener(this);
        addFriendView.setOnClickListener(this);
        addStudentView.setOnClickListener(this);
        addPatientView.setOnClickListener(this);
        sendMsgView.setOnClickListener(this);
    }

    /**
     * In the doctor case, isFriend or isTeacher equal to 1 shows only the message button; for
     * example isFriend 0 and isTeacher 1 hides the add layout. Otherwise the add layout is shown.
     * Patients use if_concern the same way with the single follow button.
     */
    private void fullData()
    {
        if (doctorBean != null)
        {
            if (doctorBean.getIsFriend() == 1 || doctorBean.getIsTeacher() == 1)
            {
                sendMsgView.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
            }
            else
            {
                sendMsgView.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
            }
            nameView.setText(doctorBean.getDocName());
            majorView.setText(doctorBean.getDocMajor().getOption());
            // A null or empty head URL falls back to a bundled default drawable instead of loading
            // an image.
            if (!TextUtils.isEmpty(doctorBean.getDocHeadUrl()))
            {
                photoView.setImageURI(Uri.parse(doctorBean.getDocHeadUrl()));
            }
            else
            {
                photoView.setImageResource(R.drawable.doctor_base_head_photo);
            }
        }
        else
        {
            if (sickBean != null)
            {
                if (sickBean.getIf_concern() == 1)
                {
                    sendMsgView.setVisibility(View.VISIBLE);
                    addPatientView.setVisibility(View.GONE);
                }
                else
                {
                    sendMsgView.setVisibility(View.GONE);
                    addPatientView.setVisibility(View.VISIBLE);
                }
                // Patients never get the doctor add actions, whatever if_concern is.
                addLayout.setVisibility(View.GONE);
                nameView.setText(sickBean.getNickName());
                if (!TextUtils.isEmpty(sickBean.getHeadImageUrl()))
                {
                    photoView.setImageURI(Uri.parse(sickBean.getHeadImageUrl()));
                }
                else
                {
                    photoView.setImageResource(R.drawable.patient_defult_photo);
                }
            }
        }
    }

    /**
     * Beans are replaced only when resultId is "0", and only by non-null parts of the response. A
     * response carrying neither still triggers message 2 with the previous values. Any other
     * result, and a failure, post message 4.
     */
    private void getDoctorDetail(String token, String act_type, String id)
    {
        // The request carries the token, the target id and act_type; the callbacks only set fields
        // and post to mHandler.
        getNetworkClient().requestPHP(new GetOtherDoctorInfoRequest("app.example", "mobile/v3.0/doctor/scaninfo", token,
                id, act_type), new RequestCallBack()
        {
            @Override
            public void success(BaseResponse baseResponse)
            {
                GetOtherDoctorResponse godr = (GetOtherDoctorResponse) baseResponse;
                if ("0".equals(godr.statusData.resultId))
                {
                    if (godr.doctor != null)
                    {
                        doctorBean = godr.doctor;
                    }
                    if (godr.sickBean != null)
                    {
                        sickBean = godr.sickBean;
                    }
                    
                    mHandler.sendEmptyMessage(2);
                }
                else
                {
                    Message.obtain(mHandler, 4, godr.statusData.resultMsg).sendToTarget();
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg)
            {
                // A blank error text is replaced by a fixed fallback message, so the toast never
                // shows empty.
                Message.obtain(mHandler, 4, TextUtils.isEmpty(errorMsg) ? "哎呀,系统开小差了..." : errorMsg).sendToTarget();
            }
        });
    }

    /**
     * The add-friend, add-student and add-teacher buttons all open SendAddFriendMsgActivity with
     * doctorBean and differ only in add_type.
     */
    @Override
    public void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.base_activity_title_back:
                finish();
                break;
            // Relationship code 11 is sent here, and onSueese checks for the same value before
            // posting message 3. This needs sickBean, which is set only after a patient response.
            case R.id.scan_userinfo_add_patient_btn:
                customProgressDialog.show();
                addOrCancleReqUtil = new AddOrCancleReqUtil(this);
                addOrCancleReqUtil.setOnAddOrCancleSueeseLinsner(this);
                addOrCancleReqUtil.addOrCancleIM(getUserToken(), sickBean.getId(), 11);
                break;
            case R.id.scan_userinfo_send_msg_btn:
                // If both beans are null, the chat screen starts with no extras.
                Intent chatIntent = new Intent(this, ChatActivity.class);
                if (doctorBean != null)
                {
                    chatIntent.putExtra("doctor", doctorBean);
                    chatIntent.putExtra("listType", Const.SEND_IM_MESSAGE_LIST_MSG_TYPE);
                }
                else
                {
                    if (sickBean != null)
                    {
                        chatIntent.putExtra("sickBean", sickBean);
                        chatIntent.putExtra("listType", Const.SEND_IM_MESSAGE_LIST_INQUIRY_TYPE);
                    }
                }

                startActivity(chatIntent);
                break;
            case R.id.scan_userinfo_add_student_btn:
                Intent addStudentIntent = new Intent(this, SendAddFriendMsgActivity.class);
                addStudentIntent.putExtra("doctor", doctorBean);
                addStudentIntent.putExtra("add_type", Const.SEND_IM_MESSAGE_REQUEST_STUDENT_TYPE);
                startActivity(addStudentIntent);
                break;
            case R.id.scan_userinfo_add_friend_btn:
                Intent addFriendIntent = new Intent(this, SendAddFriendMsgActivity.class);
                addFriendIntent.putExtra("doctor", doctorBean);
                addFriendIntent.putExtra("add_type", Const.SEND_IM_MESSAGE_REQUEST_FRIEND_TYPE);
                startActivity(addFriendIntent);
                break;
            case R.id.scan_userinfo_add_teacher_btn:
                Intent addTeacherIntent = new Intent(this, SendAddFriendMsgActivity.class);
                addTeacherIntent.putExtra("doctor", doctorBean);
                addTeacherIntent.putExtra("add_type", Const.SEND_IM_MESSAGE_REQUEST_TEACHER_TYPE);
                startActivity(addTeacherIntent);
                break;
            default:
                break;

        }
    }

    @Override
    public void onHSNSResume()
    {
    }

    @Override
    public void onHSNSPause()
    {
    }

    /**
     * The status callback is unregistered before unbinding, so the service no longer calls into
     * the finished activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mXxService != null)
        {
            mXxService.unRegisterConnectionStatusCallback();
        }
        unbindXMPPService();
    }

    @Override
    public void connectionStatusChanged(int connectedState, String reason)
    {
    }

    /**
     * Only relationship 11, the code sent by the follow-patient click, updates the buttons; other
     * codes are ignored.
     */
    @Override
    public void onSueese(int relationship)
    {
        if (relationship == 11)
        {
            mHandler.sendEmptyMessage(3);
        }
    }
}
