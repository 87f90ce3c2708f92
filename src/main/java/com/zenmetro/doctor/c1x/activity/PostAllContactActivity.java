/*
 * Reads the phone's contacts, uploads names and numbers to the server, and opens the contacts
 * friend page when the upload succeeds. If READ_CONTACTS is not yet granted, it asks for it first.
 * The upload runs on a background thread, and its callback posts a success or failure message to a
 * Handler on the main thread. The handler dismisses the progress dialog and then either moves on
 * or shows the failure text. onDestroy sets the destroyed flag and clears queued messages, so a
 * late reply touches no views of a finished screen.
 */
package com.zenmetro.doctor.c1x.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.SystemContacts;
import com.zenmetro.doctor.c1x.procotol.ReadAllContactsProtocol;
import com.zenmetro.doctor.c1x.procotol.response.ReadAllContactsResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 上传手机通讯录，成功后进入通讯录好友页
 */
public class PostAllContactActivity extends BaseActivity {

    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_CONTACTS = 1;
    /**
     * The what codes that the upload callback sends to mHandler; MSG_FAILED carries the text to
     * show in obj.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;

    private Button back;
    private TextView title;
    private TextView stateView;
    /**
     * Set in onDestroy and checked by the handler, both on the main thread.
     */
    private boolean destroyed;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after onDestroy is dropped, so the dialog and views of a
            // finished activity are not used.
            if (destroyed) {
                return;
            }
            customProgressDialog.dismiss();
            switch (msg.what) {
                case MSG_SUCCESS:
                    // finish removes this screen, so pressing back on the contact page does not
                    // return to the upload.
                    startActivity(new Intent(PostAllContactActivity.this, ContactActivity.class));
                    finish();
                    break;
                case MSG_FAILED:
                    stateView.setText((String) msg.obj);
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_post_all_contact_layout);
    }

    @Override
    public void initWidget() {
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        stateView = (TextView) findViewById(R.id.post_all_contact_state_text);
        title.setText("通讯录");
        back.setOnClickListener(this);
        // If permission is already granted, the upload starts at once; otherwise it starts from
        // onRequestPermissionsResult once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            postContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS) {
            // An empty grantResults array comes from an interrupted request and is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                postContacts();
            } else {
                stateView.setText("没有读取通讯录的权限");
            }
        }
    }

    private void postContacts() {
        // The dialog stays up until mHandler handles the result, and it is dismissed on both
        // success and failure.
        customProgressDialog.show();
        stateView.setText("正在上传通讯录...");
        // readContacts runs inside run(), so the contacts query and the request call both happen
        // off the main thread.
        new Thread() {
            @Override
            public void run() {
                getNetworkClient().requestPHP(new ReadAllContactsProtocol("api.example", "mobile/v3.0/doctor/readcontacts",
                        getUserToken(), readContacts()), new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        ReadAllContactsResponse response = (ReadAllContactsResponse) baseResponse;
                        // A resultId of "0" means success; any other id sends the server's
                        // resultMsg as the failure text.
                        if ("0".equals(response.getResponseStatusData().resultId)) {
                            mHandler.sendEmptyMessage(MSG_SUCCESS);
                        } else {
                            mHandler.obtainMessage(MSG_FAILED, response.getResponseStatusData().resultMsg).sendToTarget();
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        // A failed request shows a fixed message instead of errorMsg.
                        mHandler.obtainMessage(MSG_FAILED, "哎呀,系统开小差了...").sendToTarget();
                    }
                });
            }
        }.start();
    }

    /**
     * 手机通讯录里的姓名和号码
     */
    private ArrayList<SystemContacts> readContacts() {
        ArrayList<SystemContacts> list = new ArrayList<SystemContacts>();
        // Queries one row per phone number, so a contact with two numbers gives two entries.
        // Column 0 is the name and column 1 is the number, in projection order.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor gives an empty list, which is still uploaded.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String number = cursor.getString(1);
            // Rows without a number are skipped.
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            SystemContacts contacts = new SystemContacts();
            contacts.setFull_name(cursor.getString(0));
            // Keeps only digits and '+'; for example, "+1 (555) 010-99" becomes "+155501099".
            contacts.setMobile(number.replaceAll("[^0-9+]", ""));
            list.add(contacts);
        }
        cursor.close();
        return list;
    }

    @Override
    public void widgetClick(View v) {
        // Back is the only view this screen registers for clicks.
        if (v.getId() == R.id.base_activity_title_back) {
            finish();
        }
    }

    @Override
    public void loginOut() {

    }

    @Override
    public void onHSNSResume() {
        MobclickAgent.onPageStart("PostAllContact");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("PostAllContact");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Clears messages already in the queue. Messages the upload thread sends later are still
        // delivered, but they stop at the destroyed check.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
