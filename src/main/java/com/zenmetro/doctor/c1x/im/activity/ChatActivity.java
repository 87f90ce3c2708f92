/*
 * Runs a one-to-one chat screen. The peer's jid, display name and avatar come from whichever
 * contact bean the launching intent carries. Stored messages for that jid and the current account
 * are queried from the chat provider into a ChatAdapter, and outgoing messages go through the
 * service bound by bindXMPPService. Text is sent at once. Photos, camera shots, videos and
 * recorded voice are first gathered into bitmaps, fileMap or fileMapS, then mHandler message 1
 * starts a background upload thread, and message 2 turns the returned URLs into media messages in
 * the order the files were added. A second, audio-playback service is stopped before recording
 * starts, and bitmaps and temporary image files are freed on pause, unless an upload is running,
 * and again on destroy.
 */
package com.zenmetro.doctor.c1x.im.activity;

import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.FileUtil;
import cn.zenmetro.abl.uitl.NetworkUtil;
import cn.zenmetro.abl.uitl.ScreenUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.PhotoFinderActivity;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.adapter.ChatAdapter;
import com.zenmetro.doctor.c1x.im.bean.ChatMessage;
import com.zenmetro.doctor.c1x.im.bean.ZenmetroEmoji;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.ChatProvider;
import com.zenmetro.doctor.c1x.im.db.RosterProvider;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.im.utils.EmoticonUtil;
import com.zenmetro.doctor.c1x.im.utils.StatusMode;
import com.zenmetro.doctor.c1x.im.views.CCPChatFooter;
import com.zenmetro.doctor.c1x.im.views.DropdownListView;
import com.zenmetro.doctor.c1x.im.views.EmojiEditText;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;
import com.zenmetro.doctor.c1x.utils.PhotoPick;
import com.zenmetro.doctor.c1x.utils.PictureUtil;
import com.zenmetro.doctor.c1x.utils.UploadImageUtil;
import com.zenmetro.doctor.c1x.views.audio.MP3Recorder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity implements DropdownListView.OnRefreshListenerHeader, CCPChatFooter.OnChattingLinstener, IConnectionStatusCallback, MP3Recorder.OnCheckAudioVolumeLinsener {

    public static final String PACKET_ID = "3333333";

    public static final String INTENT_EXTRA_USERNAME = ChatActivity.class.getName() + ".username";

    /**
     * Null until the first query completes; onQueryComplete then creates it and reuses it for
     * later queries.
     */
    private ChatAdapter adapter;

    private DropdownListView mListView;

    /**
     * Picked or captured media waiting to be announced, in pick order. Message 2 pairs entry i
     * with the uploaded URLs by position and reads each entry's bitmap width and height, so these
     * bitmaps must stay alive until that message has run.
     */
    private List<ImageBean> bitmaps;

    private List<ZenmetroEmoji> emojis;

    private List<ChatMessage> listMsg;

    private int offset;

    /**
     * Columns read from the chat provider and also handed to ChatAdapter as its column list, so
     * the adapter receives them in this order.
     */
    private static final String[] PROJECTION_FROM = new String[]{"_id",
            "date", "from_me", "jid",
            "message", "sender_name", "sender_header",
            "read", "action_type", "content_type",
            "media_type", "att_url", "thumb_url",
            "native_url", "file_width", "file_height",
            "pid", "user_type", "caseid",
            "patient_name", "patient_header"};

    /**
     * Holds the cursor from the latest query; a refresh replaces it.
     */
    Cursor mCursor;

    private ContentResolver mContentResolver;

    /**
     * Presence columns read from the roster provider by updateContactStatus.
     */
    private static final String[] STATUS_QUERY = new String[]{"status_mode",
            "roster_message"};

    /**
     * Thumbnail of the most recently added video. The same object is stored in that video's
     * ImageBean, so recycling it here also recycles the bitmap held in bitmaps.
     */
    private Bitmap mBitmap;
    /**
     * 医生Bean;
     */
    private DoctorBean doctorBean;
    /**
     * 医院Bean
     */
    private HospitalBean hospitalBean;
    /**
     * 患者Bean
     */
    private SickBean sickBean;

    private CCPChatFooter mChatFooter;

    private EmojiEditText input;
    /** TITLE头部 **/
    private TextView tv_title;
    /** 返回键 **/
    private Button backButton;
    /** 更多 **/
    private ImageView moreView;

    /** 聊天底部点击更多按钮时显示 **/
    private RelativeLayout moreMeauLayout;

    /**
     * Paths uploaded as the 'att[]' field by UploadThread: one MP3 for voice, or for each video
     * its path followed by its thumbnail path. fileMap stores this same list object, so later
     * additions also appear in fileMap.
     */
    private List<String> imagePaths;

    private String thumbPath;

    private TextView send;

    private List<ImageBean> httpImageBeans;

    /**
     * Raw upload response, written and parsed on the upload thread.
     */
    private String resultJson;

    /**
     * Roster entry from the launching intent. If absent, widgetClick builds one on the first
     * detail-button press, so it is non-null after that.
     */
    private RosterBean headlerBean;

    /**
     * Created anew in onRecordInit; onSendVoice and onRecordCancle dereference it, so they depend
     * on onRecordInit having run first.
     */
    private MP3Recorder recorder;

    /**
     * Upload endpoint shared by both upload threads.
     */
    private String actionAddShareUrl = "http://api.example/mobile/v3.0/doctor/openfireFile";

    /**
     * Multipart file fields for UploadThread, keyed by form field name ('att[]'); it is filled for
     * voice and for video.
     */
    private Map<String, List<String>> fileMap = new HashMap<String, List<String>>();

    /**
     * One single-entry map per picked image, from a generated file name to its bitmap. A non-empty
     * list makes message 1 use UploadThreads instead of UploadThread.
     */
    List<LinkedHashMap<String, Bitmap>> fileMapS = new ArrayList<LinkedHashMap<String, Bitmap>>();

    /**
     * Plain form fields sent with every upload; initWidget puts the user token here.
     */
    private Map<String, String> textMap = new HashMap<String, String>();

    /**
     * Peer jid. It stays empty if the intent carries none of the four beans, and the message query
     * then matches rows whose jid is empty.
     */
    private String jId = "";

    /**
     * Peer display name; with header it is passed to every sendMessage call.
     */
    private String name = null;

    private String header = null;

    private int unReadCount = 0;
    /** 发送者类型：2.医生 3.医院 **/
    private int userType = 0;

    private LayoutInflater inflater;

    /**
     * Conversation list category from the intent, forwarded unchanged to every sendMessage call
     * and to the roster bean built for the detail screen.
     */
    private int listType = 0;

    /**
     * True from the start of an upload until message 2 or 4 arrives. While it is set, onHSNSPause
     * keeps bitmaps and temporary files, because message 2 still reads the bitmap sizes.
     */
    private boolean uploading = false;

    /**
     * Releases both service bindings, the roster observer, the temporary small-image folder and
     * the bitmaps held for sending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mXxService != null) {
            // Removes this activity as the chat service's status callback before unbinding, so the
            // service no longer holds a reference to a destroyed screen.
            mXxService.unRegisterConnectionStatusCallback();
        }
        // unbindXMPPService swallows the exception thrown when the connection was never bound, so
        // the rest of the teardown still runs.
        unbindXMPPService();
        unbindService(conn);
        getContentResolver().unregisterContentObserver(mContactObserver);
        FileUtil.delAllFile(PictureUtil.SD_FILE_SMALL_IMAGE_PATH);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            System.gc();
            mBitmap = null;
        }
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                bitmaps.get(i).getmBitmap().recycle();
            }
            bitmaps.clear();
        }
        // For images, the bitmaps in fileMapS are the same objects as those in bitmaps, which were
        // recycled just above; the isRecycled check skips those and frees any that remain.
        if (fileMapS != null) {
            for (int i = 0; i < fileMapS.size(); i++) {
                LinkedHashMap<String, Bitmap> bitmapMap = fileMapS.get(i);
                Iterator<Map.Entry<String, Bitmap>> iterator = bitmapMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Bitmap> entry = iterator.next();
                    String key = entry.getKey();
                    Bitmap bitmap = entry.getValue();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                }
            }
        }
    }

    /**
     * Set when mServiceConnection connects and cleared on disconnect. Binding is asynchronous, so
     * the send paths check it for null.
     */
    private XXService mXxService;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_chat_layout);
    }

    @Override
    public void initWidget() {
        EmoticonUtil.initEmoji();
        unReadCount = getIntent().getIntExtra("count", 0);
        // The token has to be in textMap before any upload thread runs, because every upload sends
        // these fields.
        textMap.put("token", getUserToken());
        mContentResolver = getContentResolver();
        doctorBean = (DoctorBean) getIntent().getSerializableExtra("doctor");
        headlerBean = (RosterBean) getIntent().getSerializableExtra("roster");
        hospitalBean = (HospitalBean) getIntent().getSerializableExtra("hospitalBean");
        sickBean = (SickBean) getIntent().getSerializableExtra("sickBean");
        listType = getIntent().getIntExtra("listType", 0);

        photoPick = new PhotoPick(this, "CHATAPP");
        bitmaps = new ArrayList<ImageBean>();
        imagePaths = new ArrayList<String>();
        responseImagePaths = new ArrayList<String>();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tv_title = (TextView) findViewById(R.id.base_activity_title_text);
        backButton = (Button) findViewById(R.id.base_activity_title_back);
        moreView = (ImageView) findViewById(R.id.base_title_detail_more_iamge);
        moreView.setVisibility(View.VISIBLE);
        moreView.setImageResource(R.drawable.chat_more_image);
        // The title and jid come from the first available bean; the same order is repeated for
        // name and header below.
        if (headlerBean != null) {
            tv_title.setText(headlerBean.getName());
            jId = headlerBean.getSenderJid();
        } else if (doctorBean != null) {
            tv_title.setText(doctorBean.getDocName());
            jId = doctorBean.getJid();
        } else if (hospitalBean != null) {
            tv_title.setText(hospitalBean.getHosName());
            jId = hospitalBean.getJid();
        } else if (sickBean != null) {
            tv_title.setText(sickBean.getNickName());
            jId = sickBean.getJid();
        }
        // These values come from getDoctorBean and getHospitalBean, not from the extras read
        // above. uid scopes the message query, and userType becomes 2 or 3, or stays 0 if neither
        // returns a bean.
        if (getDoctorBean() != null) {
            uid = getDoctorBean().getId();
            userType = 2;
        } else if (getHospitalBean() != null) {
            uid = getHospitalBean().getId();
            userType = 3;
        }
        mListView = (DropdownListView) findViewById(R.id.message_chat_listview);
        mChatFooter = (CCPChatFooter) findViewById(R.id.nav_footer);
        input = (EmojiEditText) findViewById(R.id.im_content_et);
        moreMeauLayout = (RelativeLayout) findViewById(R.id.chatting_bottom_panel);
        mChatFooter.setEditTexts(input);
        // The touch switches the footer to text mode, and returning false lets the EditText still
        // handle the touch itself for focus, cursor and keyboard.
        input.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 切换到文字输入模式
                mChatFooter.setMode(1, false);
                return false;
            }
        });
        if (headlerBean != null) {
            name = headlerBean.getName();
            header = headlerBean.getHeadImage();
        } else if (doctorBean != null) {
            name = doctorBean.getDocName();
            header = doctorBean.getDocHeadUrl();
        } else if (hospitalBean != null) {
            name = hospitalBean.getHosName();
            header = hospitalBean.getHosHeadUrl();
        } else if (sickBean != null) {
            name = sickBean.getNickName();
            header = sickBean.getHeadImageUrl();
        }

        // service is the audio-playback binder; startService both binds it and starts it as a
        // started service.
        if (service == null) {
            startService();
        }
        bindXMPPService();
        mChatFooter.setOnChattingLinstener(this);
        backButton.setOnClickListener(this);
        moreView.setOnClickListener(this);
        setChatWindowAdapter();
        // Each roster change reruns updateContactStatus through mContactObserver; onDestroy
        // unregisters the observer.
        getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true, mContactObserver);
    }

    /**
     * Queries the chat provider off the main thread for this peer and account, outside any group
     * (empty group_name). With no sort order, row order is left to the provider.
     */
    private void setChatWindowAdapter() {
        String selection = "jid=? AND uid=? AND group_name = ''";
        String[] selectionArgs = new String[]{String.valueOf(jId), String.valueOf(uid)};
        new AsyncQueryHandler(getContentResolver()) {

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // The adapter is built once, from the first cursor. Later queries, for example
                // from pull-to-refresh, swap in the new cursor; changeCursor closes the old one.
                if (adapter == null) {
                    adapter = new ChatAdapter(ChatActivity.this, service, cursor, PROJECTION_FROM);
                } else {
                    adapter.changeCursor(cursor);
                }
                // Setting the adapter again resets the list position, so the selection jumps to
                // the last row each time; with an empty cursor the index is -1.
                mListView.setAdapter(adapter);
                mListView.setSelection(adapter.getCount() - 1);
                // Gives the adapter a way to post messages back to this activity. The service
                // passed above is the audio binder, which is still null if its connection has not
                // completed.
                adapter.setmHandler(mHandler);
                ChatActivity.this.mCursor = cursor;
            }

        }.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM, selection, selectionArgs, null);
    }

    /**
     * Binds the chat service with the peer jid as the intent data, so jId must already be
     * resolved, as it is in initWidget.
     */
    private void bindXMPPService() {
        Intent mServiceIntent = new Intent(this, XXService.class);
        Uri chatURI = Uri.parse(jId);
        mServiceIntent.setData(chatURI);
        bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound; catching
     * it keeps onDestroy going.
     */
    private void unbindXMPPService() {
        try {
            unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
        }

    }

    /**
     * Targets the audio-playback service by action and restricts resolution to this app's package,
     * as newer Android requires for service intents. The bind delivers the binder to conn, and the
     * start keeps the service running after unbinding.
     */
    private void startService() {
        Intent intent = new Intent();
        intent.setAction("com.zenmetro.doctor.c1x.PlayAudio");
        intent.setPackage(getPackageName());
        bindService(intent, conn, BIND_AUTO_CREATE);
        startService(intent);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_activity_title_back:
                // Hides the soft keyboard before finishing so it does not stay open over the
                // previous screen.
                mChatFooter.hintSoft(input);
                finish();
                break;
            case R.id.base_title_detail_more_iamge:
                Intent intent = new Intent(this, ChatDetailActivity.class);
                // Builds a roster bean when the screen was not opened from the roster. The order
                // here is sick, doctor, hospital, whereas initWidget tries roster, doctor,
                // hospital, sick.
                if (headlerBean == null) {
                    headlerBean = new RosterBean();
                    if (sickBean != null) {
                        headlerBean.setSenderJid(sickBean.getJid());
                        headlerBean.setHeadImage(sickBean.getHeadImageUrl());
                        headlerBean.setName(sickBean.getNickName());
                    } else if (doctorBean != null) {
                        headlerBean.setSenderJid(doctorBean.getJid());
                        headlerBean.setHeadImage(doctorBean.getDocHeadUrl());
                        headlerBean.setName(doctorBean.getDocName());
                    } else if (hospitalBean != null) {
                        headlerBean.setSenderJid(hospitalBean.getJid());
                        headlerBean.setHeadImage(hospitalBean.getHosHeadUrl());
                        headlerBean.setName(hospitalBean.getHosName());
                    }
                    headlerBean.setListType(listType);
                }
                // These locals shadow the uid and name fields and only feed the extras for
                // ChatDetailActivity.
                String uid = "";
                String jid = "";
                String name = "";
                if (sickBean != null) {
                    uid = sickBean.getId();
                    jid = sickBean.getJid();
                    name = sickBean.getNickName();
                } else if (doctorBean != null) {
                    uid = doctorBean.getId();
                    jid = doctorBean.getJid();
                    name = doctorBean.getDocName();
                } else if (headlerBean != null) {
                    uid = headlerBean.getSenderJid().split("@")[0];
                    if (TextUtils.isEmpty(headlerBean.getGroupName())) {
                        jid = headlerBean.getSenderJid();
                    } else {
                        jid = headlerBean.getGroupName();
                    }
                    // Recomputes the same local part as above, so uid ends up as the sender jid's
                    // local part whether or not a group name is used.
                    if (!TextUtils.isEmpty(jid) && jid.contains("@")) {
                        uid = headlerBean.getSenderJid().split("@")[0];
                    }
                    name = headlerBean.getName();
                }
                intent.putExtra("uid", uid);
                intent.putExtra("jid", jid);
                intent.putExtra("name", name);
                intent.putExtra("rosterBean", headlerBean);
                startActivity(intent);
                break;
        }
    }


    /**
     * 查询联系人在线状态
     */
    private void updateContactStatus() {
        // Synchronous query on the calling thread; both callers, resume and the roster observer,
        // run on the main thread.
        Cursor cursor = getContentResolver().query(RosterProvider.CONTENT_URI, STATUS_QUERY,
                "jid = ?", new String[]{jId}, null);

        int MODE_IDX = cursor.getColumnIndex("status_mode");
        int MSG_IDX = cursor.getColumnIndex("roster_message");

        // The row is read only when exactly one roster row matches; zero or several matches skip
        // it.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            int status_mode = cursor.getInt(MODE_IDX);
            cursor.getString(MSG_IDX);
            // The stored status is used as an index into StatusMode.values(), so a value outside
            // that enum's range throws ArrayIndexOutOfBoundsException.
            StatusMode.values()[status_mode].getDrawableId();
        }
        cursor.close();
    }

    @Override
    public void onHSNSResume() {
        // Posting with a 100 ms delay runs the focus request after onHSNSResume returns rather
        // than during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                input.requestFocus();
            }
        }, 100);
        updateContactStatus();
        // Starts analytics page tracking under the same page name that onHSNSPause ends.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        // While an upload is running nothing is freed, because message 2 still reads the bitmap
        // widths and heights and the small-image files may still be in use.
        if (!uploading)
            FileUtil.delAllFile(PictureUtil.SD_FILE_SMALL_IMAGE_PATH);
        if (bitmaps != null && !uploading) {
            for (ImageBean imageBean : bitmaps) {
                if (imageBean.getmBitmap() != null && !imageBean.getmBitmap().isRecycled()) {
                    imageBean.getmBitmap().recycle();
                    System.gc();
                }
            }
            bitmaps.clear();
        }
        if (mBitmap != null && !mBitmap.isRecycled() && !uploading) {
            mBitmap.recycle();
            System.gc();
            mBitmap = null;
        }
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        setChatWindowAdapter();
    }

    @Override
    public void onSendTextMesage(String message, int contentType) {
        // Empty text is ignored. If the chat service is not bound yet, the text also stays in the
        // input box, since it is cleared only after sendMessage.
        if (message.length() < 1) {
            return;
        }
        if (mXxService != null) {
            // Text carries no attachment URLs, paths or sizes, and passes null as the last
            // argument; the resend in message 7 passes the stored message id there instead.
            mXxService.sendMessage(name, header, userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, contentType, jId, message, "", "", "", 0, 0, 0, listType, null);
            input.setText("");
            mChatFooter.setIsSendText(true);
        }
    }

    @Override
    public void onSendPhoto(int contentType) {
        // Opens the in-app picker; its result returns to onActivityResult with request code 0 and
        // a 'urls' list.
        if (photoPick != null) {
            Intent photoIntent = new Intent(this, PhotoFinderActivity.class);
            photoIntent.setAction("chatactivity_to_this");
            startActivityForResult(photoIntent, 0);// 意图搞完后，回调到本身activit;
        }
    }

    public void pickPhotoFromCamera(PhotoPick photoPick) {
        // Continues only when external storage is mounted; otherwise a toast is shown and nothing
        // is launched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = photoPick.createPickPhotoFromCameraIntent();
            startActivityForResult(intent, 1);// 意图搞完后，回调到本身activit;
        } else {
            Toast.makeText(this, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
            return;
        }

    }

    public void pickVideoFromCamera(PhotoPick photoPick) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = photoPick.creatVideoIntent();
            startActivityForResult(intent, 3);// 意图搞完后，回调到本身activit;
        } else {
            Toast.makeText(this, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
            return;
        }

    }

    @Override
    public void onSendCarma(int contentType) {
        if (photoPick != null) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The output file name is built from the screen width and height. picPath is kept in a
            // field because, with EXTRA_OUTPUT, the camera writes to that file and request code 1
            // in onActivityResult reads it from there.
            File image = new File(PictureUtil.getAlbumDir(), photoPick.newFileName(false, ScreenUtil.getScreenPx(this)[0], ScreenUtil.getScreenPx(this)[1]));
            picPath = image.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
            startActivityForResult(takePictureIntent, 1);
        }
    }

    @Override
    public void onSendVideo(int contentType) {
        if (photoPick != null) {
            pickVideoFromCamera(photoPick);
        }
    }

    @Override
    public void onSendVoice(int contentType) {
        if (imagePaths != null) {
            imagePaths.clear();
        }
        if (bitmaps != null) {
            bitmaps.clear();
        }
        if (fileMap != null) {
            fileMap.clear();
        }
        if (fileMapS != null) {
            fileMapS.clear();
        }
        // restore then stop ends a recording still in progress before its file is read.
        if (recorder.isRecording()) {
            recorder.restore();
            recorder.stop();
        }
        try {
            if (!TextUtils.isEmpty(recorder.getMp3FilePath())) {
                try {
                    File file = FileUtil.getFilePath(recorder.getRedFilepath(), recorder.getRedFilename());
                    AppLog.e("=======      " + file.getAbsolutePath());
                    // The MediaPlayer only opens the file as a data source and is released right
                    // away. If opening fails, the outer catch shows the too-short toast instead of
                    // sending.
                    FileInputStream fis = new FileInputStream(file);
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(fis.getFD());
                    } finally {
                        player.release();
                        fis.close();
                    }
                    int time = recorder.getDuration();
                    AppLog.e("time ----- " + time);
                    if (time < 1) {
                        Toast.makeText(mContext, "语音时间过短，无法发送,请重新录制...", Toast.LENGTH_SHORT).show();
                        recorder.pausePost();
                    } else {
                        // imagePaths now holds only the MP3 path under 'att[]'. fileMapS was
                        // cleared above, so message 1 chooses UploadThread.
                        imagePaths.add(recorder.getMp3FilePath());
                        fileMap.put("att[]", imagePaths);
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "语音时间过短，无法发送,请重新录制", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordInit() {
        initPlayAudioService();
        try {
            if (service == null || !service.isPlaying()) {
                recorder = new MP3Recorder(PictureUtil.SD_FILE_VOICE_PATH, UUID.randomUUID() + ".mp3", 8000);
                if (recorder.isRecording()) {
                    recorder.restore();
                    recorder.stop();
                }
                recorder.stop();
                // Sizes the voice dialog to the chat area above the footer.
                mChatFooter.showVoiceDialog(findViewById(R.id.chat_main).getHeight() - mChatFooter.getHeight());
                // Volume readings arrive through getVolume during recording.
                recorder.setOnCheckAudioVolumeLinsener(this);
                recorder.start();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordCancle() {
        if (recorder.isRecording()) {
            recorder.restore();
            recorder.stop();
        }
        FileUtil.deleteFoder(new File(recorder.getMp3FilePath()));

    }

    @Override
    public void getVolume(double volume) {
        // Wraps the value in a what-3 message so the footer is updated from mHandler's thread,
        // whatever thread the recorder calls from.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putDouble("volume", volume);
        message.setData(bundle);
        message.what = 3;
        mHandler.sendMessage(message);
    }

    public void initPlayAudioService() {
        // Stops playback only when the playback binder is connected and playing; before the
        // connection completes, this only logs.
        try {
            if (service != null) {
                if (service.isPlaying()) {
                    service.stop();
                }
            } else {
                AppLog.e("service === null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-thread dispatcher: 1 starts an upload, 2 sends messages for uploaded files, 3 shows
     * recording volume, 4 reports an upload failure, 5 shows a saved notice, 6 opens
     * DocAndRoomActivity with a message, 7 resends a stored text message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The progress dialog is shown before checking for work; it is dismissed here
                    // only when both maps are empty, and otherwise by message 2 or 4.
                    customProgressDialog.show();

                    // Picked images fill fileMapS and go through UploadThreads; video and voice
                    // fill fileMap and go through UploadThread.
                    if (fileMapS.isEmpty()) {
                        if (!fileMap.isEmpty()) {
                            uploading = true;
                            new UploadThread().start();
                        } else {
                            customProgressDialog.dismiss();
                        }
                    } else {
                        uploading = true;
                        new UploadThreads().start();
                    }
                    break;
                case 2:
                    customProgressDialog.dismiss();
                    uploading = false;
                    // j walks responseImagePaths while i walks bitmaps.
                    int j = 0;
                    if (responseImagePaths != null) {
                        // A non-empty bitmaps list means picked photos or a video were uploaded,
                        // and each bitmap takes the next URL in order; a video also takes the
                        // thumbnail URL after it. An empty list
                        // is treated as a voice upload, so only ".mp3" URLs from the response are
                        // sent.
                        if (bitmaps.size() > 0) {
                            // Example: two picked images uploaded as [a.jpg, b.png] pair i=0 with
                            // j=0 and i=1 with j=1, each j++ at the end of the loop moving on one
                            // URL.
                            for (int i = 0; i < bitmaps.size(); i++) {
                                // Bitmaps beyond the number of returned URLs send nothing.
                                if (j < responseImagePaths.size()) {
                                    String att = responseImagePaths.get(j);
                                    // Nothing is sent for a URL when the chat service is unbound
                                    // or not authenticated.
                                    if (mXxService != null && mXxService.isAuthenticated()) {
                                        if (att.endsWith(".mp4")) {
                                            // For a video, the URL right after it in
                                            // responseImagePaths is used as its thumbnail. This
                                            // relies on setVideoToBitmaps adding the video path
                                            // before its thumbnail, and on the server keeping that
                                            // order. j also skips the thumbnail URL of each
                                            // video.
                                            String thumb = responseImagePaths.get(j + 1);
                                            mXxService.sendMessage(name, header, userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_VIDEO_TYPE, jId, "", att, thumb, bitmaps.get(i).getPicPath(), bitmaps.get(i).getmBitmap().getWidth(), bitmaps.get(i).getmBitmap().getHeight(), 0,
                                                    listType, null);
                                            j++;
                                        } else if (att.endsWith(".png") || att.endsWith(".jpg")) {
                                            AppLog.e("bitmaps.get(i).getPicPath() ----------- " + bitmaps.get(i).getPicPath());
                                            mXxService.sendMessage(name, header, userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_IMAGE_TYPE, jId, "", att, null, bitmaps.get(i).getPicPath(), bitmaps.get(i).getmBitmap().getWidth(), bitmaps.get(i).getmBitmap().getHeight(), 0,
                                                    listType, null);
                                        }
                                    }
                                }
                                j++;
                            }
                        } else {
                            for (int i = 0; i < responseImagePaths.size(); i++) {
                                // Only '.mp3' URLs are sent, each as a voice message whose native
                                // path is the recorder's file; this case therefore needs recorder
                                // to exist.
                                if (mXxService != null && mXxService.isAuthenticated() && responseImagePaths.get(i).endsWith(".mp3")) {
                                    mXxService.sendMessage(name, header, userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_VOICE_TYPE, jId, "", responseImagePaths.get(i), "", recorder.getMp3FilePath(), 0, 0, 0, listType, null);
                                }
                            }
                        }
                    }
                    break;
                case 3:// 计算语音分贝
                    if (mChatFooter != null) {
                        mChatFooter.displayAmplitude(msg.getData().getDouble("volume"));
                    }
                    break;
                case 4:
                    // Reached for every upload failure: no network, empty response, non-zero code
                    // or bad JSON. Pending media stays in bitmaps and the maps until the next send
                    // clears them.
                    customProgressDialog.dismiss();
                    uploading = false;
                    Toast.makeText(mContext, "网络不给力，发送失败，请稍后重试~~", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    // The bundle key here is 'chat'; case 7 reads 'chatMessgae', so whoever posts
                    // each message must use the matching key.
                    ChatMessage chatMessage = (ChatMessage) msg.getData().getSerializable("chat");
                    Intent intent = new Intent(ChatActivity.this, DocAndRoomActivity.class);
                    intent.setAction(DocAndRoomActivity.INTRANSIT_MESSAGE_ACTION);
                    intent.putExtra("chat", chatMessage);
                    startActivity(intent);
                    break;
                case 7:
                    ChatMessage cm = (ChatMessage) msg.getData().getSerializable("chatMessgae");
                    if (cm.getMediaType() == Const.SEND_IM_MESSAGE_TEXT_TYPE) {
                        // Unlike onSendTextMesage, the stored message id is passed as the last
                        // argument.
                        mXxService.sendMessage(name, header, userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, cm.getMediaType(), jId, cm.getMessageContent(), "", "", "", 0, 0, 0, listType, cm.getMessageId());
                    } else if (cm.getMediaType() == Const.SEND_IM_MESSAGE_IMAGE_TYPE) {

                    }
                    break;
            }
        }
    };

    /**
     * URLs returned by the last successful upload, in server order, with thumbnail URLs appended
     * after them by UploadThread. Written on the upload thread and read by message 2 on the main
     * thread.
     */
    private List<String> responseImagePaths;

    /**
     * Camera output path set by onSendCarma and read when request code 1 returns.
     */
    private String picPath;

    private PhotoPick photoPick;

    /**
     * Sends fileMap (voice or video) with textMap as one upload on a worker thread and reports
     * back only through mHandler: 2 on success, 4 on any failure.
     */
    class UploadThread extends Thread {
        @Override
        public void run() {
            if (NetworkUtil.hasNetwork(mContext)) {
                resultJson = UploadImageUtil.getUploadImageUtil(ChatActivity.this).uploadFileToServer(actionAddShareUrl, textMap, fileMap);
                if (resultJson != null && !"".equals(resultJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        AppLog.e(resultJson);
                        // Success requires code "0". The data.fileurl URLs are stored first and
                        // any data.thumbnail URLs are appended after them.
                        if (jsonObject.getString("code").equals("0")) {
                            JSONObject dataObject = JsonUtils.getJSONObject(jsonObject, "data");
                            JSONArray fileUrlArray = JsonUtils.getJSONArray(dataObject, "fileurl");
                            if (responseImagePaths != null) {
                                responseImagePaths.clear();
                            }
                            int i = 0;
                            for (i = 0; i < fileUrlArray.length(); i++) {
                                responseImagePaths.add(JsonUtils.getString(fileUrlArray, i));
                            }
                            if (dataObject.has("thumbnail")) {
                                JSONArray thumbArray = JsonUtils.getJSONArray(dataObject, "thumbnail");
                                for (i = 0; i < thumbArray.length(); i++) {
                                    responseImagePaths.add(JsonUtils.getString(thumbArray, i));
                                }
                            }
                            mHandler.sendEmptyMessage(2);
                        } else {
                            mHandler.sendEmptyMessage(4);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(4);
                    }
                } else {
                    mHandler.sendEmptyMessage(4);
                }

            } else {
                mHandler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Same flow as UploadThread, but it uploads the image bitmaps in fileMapS through sendImages
     * and reads only data.fileurl from the response.
     */
    class UploadThreads extends Thread {
        @Override
        public void run() {
            if (NetworkUtil.hasNetwork(mContext)) {
                resultJson = UploadImageUtil.getUploadImageUtil(ChatActivity.this).sendImages(actionAddShareUrl, textMap, fileMapS);
                if (resultJson != null && !"".equals(resultJson)) {
                    AppLog.e(resultJson);
                    try {
                        // The literal response "100423" is handled as a failure before any JSON
                        // parsing.
                        if ("100423".equals(resultJson)) {
                            mHandler.sendEmptyMessage(4);
                        } else {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            if (jsonObject.getString("code").equals("0")) {
                                JSONObject dataObject = JsonUtils.getJSONObject(jsonObject, "data");
                                JSONArray fileUrlArray = JsonUtils.getJSONArray(dataObject, "fileurl");
                                if (responseImagePaths != null) {
                                    responseImagePaths.clear();
                                }
                                for (int i = 0; i < fileUrlArray.length(); i++) {
                                    responseImagePaths.add(JsonUtils.getString(fileUrlArray, i));
                                }
                                mHandler.sendEmptyMessage(2);
                            } else {
                                mHandler.sendEmptyMessage(4);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(4);
                    }
                } else {
                    mHandler.sendEmptyMessage(4);
                }
            } else {
                mHandler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Decodes the picture through revitionImageSize. When readPictureDegree gives a non-zero
     * angle, the bitmap is rotated and written back over the original file as JPEG at quality 90,
     * so the file and bitmap match; a zero angle leaves the file untouched. The bitmap is then
     * added to both bitmaps and fileMapS. Any exception is logged and the picture is skipped.
     */
    private void setImageToBitmaps(String picPath) {
        try {
            if (!TextUtils.isEmpty(picPath)) {
                int degree = PictureUtil.readPictureDegree(picPath);
                Bitmap yuantu = PictureUtil.revitionImageSize(picPath);
                if (degree != 0) {
                    yuantu = PictureUtil.rotaingImageView(degree, yuantu);
                    File file = new File(picPath);
                    FileOutputStream fos = new FileOutputStream(file);
                    yuantu.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                }
                LinkedHashMap<String, Bitmap> images = new LinkedHashMap<String, Bitmap>();
                // The upload name is built from the bitmap's width and height. Each map holds one
                // entry, so fileMapS keeps one image per element, in pick order.
                images.put(photoPick.newFileName(false, yuantu.getWidth(), yuantu.getHeight()), yuantu);
                ImageBean imageBean = new ImageBean();
                imageBean.setPicPath(picPath);
                imageBean.setmBitmap(yuantu);
                imageBean.setPicType(2);
                bitmaps.add(imageBean);
                fileMapS.add(images);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a frame from the video and saves it as a thumbnail file, which is decoded into
     * mBitmap. The video path and then its thumbnail path are appended to imagePaths, matching the
     * pairing that message 2 expects.
     */
    private void setVideoToBitmaps(String picPath) {
        String thumbPath = photoPick.saveViedoChatThumb(PictureUtil.getVideoThumbnail(this, picPath));
        mBitmap = PictureUtil.revitionImageSize(thumbPath);
        ImageBean imageBean = new ImageBean();
        imageBean.setPicPath(picPath);
        imageBean.setThumbPath(thumbPath);
        imageBean.setmBitmap(mBitmap);
        imageBean.setPicType(9);
        // mBitmap is replaced on each video, so with several videos the field refers only to the
        // last thumbnail; earlier ones stay reachable through bitmaps.
        bitmaps.add(imageBean);
        imagePaths.add(picPath);
        imagePaths.add(thumbPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // When no data comes back, nothing is cleared or sent.
                if (data != null) {
                    List<String> urls = data.getStringArrayListExtra("urls");
                    if (imagePaths != null) {
                        imagePaths.clear();
                    }
                    if (bitmaps != null) {
                        bitmaps.clear();
                    }
                    if (fileMap != null) {
                        fileMap.clear();
                    }
                    if (fileMapS != null) {
                        fileMapS.clear();
                    }
                    // Files are routed by extension: images to fileMapS via setImageToBitmaps,
                    // '.mp4' videos to imagePaths and fileMap, and any other extension is ignored.
                    // endsWith is case-sensitive, so '.JPG' is ignored as well.
                    for (int i = 0; i < urls.size(); i++) {
                        if (urls.get(i).endsWith(".jpg") || urls.get(i).endsWith(".png") || urls.get(i).endsWith(".jpeg")) {
                            setImageToBitmaps(urls.get(i));
                        } else if (urls.get(i).endsWith(".mp4")) {
                            setVideoToBitmaps(urls.get(i));
                            // The same imagePaths list goes under the same key each time, so
                            // repeating the put changes nothing.
                            fileMap.put("att[]", imagePaths);
                        }

                    }
                    // Posted even when no file matched; message 1 then finds both maps empty and
                    // just dismisses the dialog.
                    mHandler.sendEmptyMessage(1);
                }
                break;
            case 1:
                // Only bitmaps and fileMapS are cleared here; imagePaths and fileMap keep earlier
                // paths, but message 1 uploads fileMapS alone whenever it is non-empty.
                if (bitmaps != null) {
                    bitmaps.clear();
                }
                if (fileMapS != null) {
                    fileMapS.clear();
                }
                // Because the camera was given EXTRA_OUTPUT, a capture is handled when the result
                // intent is null, and message 1 is posted only if the file at picPath exists.
                if (data == null) {
                    setImageToBitmaps(picPath);
                    File file = new File(picPath);
                    if (file.exists()) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        // On connect, registers this activity for status callbacks. If the service is not
        // authenticated, it logs in with the current account's jid and server address and a
        // password from resources; account and address stay null when neither account bean is set.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mXxService = ((XXService.XXBinder) service).getService();
            mXxService.registerConnectionStatusCallback(ChatActivity.this);
            if (!mXxService.isAuthenticated()) {
                String account = null;
                String openfire_ip = null;
                if (getDoctorBean() != null) {
                    account = getDoctorBean().getJid();
                    openfire_ip = getDoctorBean().getOpenfire_ip();
                } else if (getHospitalBean() != null) {
                    account = getHospitalBean().getJid();
                    openfire_ip = getHospitalBean().getOpenfire_ip();
                }
                String password = getString(R.string.xmpp_password);
                mXxService.Login(account, password, openfire_ip);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mXxService.unRegisterConnectionStatusCallback();
            // Clearing the reference makes the null checks in the send paths skip a disconnected
            // service.
            mXxService = null;
        }

    };

    /**
     * Connection for the audio-playback AIDL service. The Stub conversion returns a proxy that
     * works across processes, and only the first binder received is kept.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.i("断开连接服务--------");
            try {
                // On disconnect, playback is stopped through the old proxy and the reference is
                // dropped, so later checks see no service.
                if (service != null) {
                    service.stop();
                    service = null;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            if (service == null) {
                service = IPlayAudioService.Stub.asInterface(iBinder);
            }
            AppLog.i("连接服务--------");
        }
    };

    @Override
    public void connectionStatusChanged(int connectedState, String reason) {

    }

    /**
     * Created during activity construction, so its Handler belongs to the main thread. It is
     * registered with descendants included, so any roster change reruns updateContactStatus on
     * that thread.
     */
    private ContentObserver mContactObserver = new ContactObserver();

    private class ContactObserver extends ContentObserver {
        public ContactObserver() {
            super(new Handler());
        }

        public void onChange(boolean selfChange) {
            updateContactStatus();
        }
    }

    @Override
    public void loginOut() {
        // Shows the logout notice only when getRunningActivityName reports this class, so a chat
        // screen in the background does not open the dialog.
        if (mXxService != null && getRunningActivityName().equals(ChatActivity.class.getName())) {
            showNoticeDialog(mXxService);
        }
    }
}
