/*
 * Runs a group chat screen: it lists stored messages for one room, sends text at once, and sends
 * images, videos and voice recordings by uploading the files first. History comes from an async
 * query on the chat provider, filtered by the room jid and the current uid, and is shown through
 * one ChatAdapter. The screen binds to the XMPP service, which logs in or joins the room, and to a
 * play-audio service used while recording. Picked media and voice notes fill shared lists
 * (bitmaps, fileMap, fileMapS, imagePaths). Handler message 1 starts an upload thread, which posts
 * message 2 with the returned URLs for sending, or message 4 on failure. A room-destroyed
 * broadcast shows a blocking dialog that leads back to MainActivity.
 */
package com.zenmetro.doctor.c1x.im.activity;

import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.FileUtil;
import cn.zenmetro.abl.uitl.NetworkUtil;
import cn.zenmetro.abl.uitl.ScreenUtil;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.PhotoFinderActivity;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.im.adapter.ChatAdapter;
import com.zenmetro.doctor.c1x.im.bean.ChatMessage;
import com.zenmetro.doctor.c1x.im.bean.ZenmetroEmoji;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.ChatDBUtil;
import com.zenmetro.doctor.c1x.im.db.ChatProvider;
import com.zenmetro.doctor.c1x.im.db.RosterProvider;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.im.views.CCPChatFooter;
import com.zenmetro.doctor.c1x.im.views.DropdownListView;
import com.zenmetro.doctor.c1x.im.views.EmojiEditText;
import com.zenmetro.doctor.c1x.procotol.GetLoseMessageRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetLoseMessageResponse;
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
 * 聊天界面
 */
public class RoomChatActivity extends BaseActivity implements DropdownListView.OnRefreshListenerHeader,
        CCPChatFooter.OnChattingLinstener, IConnectionStatusCallback, AdapterView.OnItemClickListener,
        MP3Recorder.OnCheckAudioVolumeLinsener {
    /**
     * Shows the chat history. Its rows come from an async query filtered by group name and uid,
     * and the adapter is built only once; later results are swapped in with changeCursor.
     */
    private DropdownListView mListView;
    /**
     * Set when the XMPP binder connects and cleared on disconnect. Most send paths check it for
     * null first, so a message typed before the bind completes is silently not sent.
     */
    private XXService mXxService;
    private Button backButton;
    private TextView send;
    private TextView tv_title;
    private ImageView moreView;
    private CCPChatFooter mChatFooter;
    /**
     * Filled from the "room" intent extra. initWidget reads it only when no "roster" extra was
     * given.
     */
    private RoomBean roomBean;
    private RosterBean rosterBean;
    /**
     * jId is the room jid. It is the group_name filter of the history query, the data URI of the
     * service bind, and the group target of every sent message. resultJson holds the raw reply of
     * the latest upload thread.
     */
    private String jId = "", name = null, header = null, resultJson;; // 对方jid
    private LayoutInflater inflater;
    private EmojiEditText input;
    private List<ChatMessage> listMsg;
    private String lastMsg_id = null;
    private ContentResolver mContentResolver;
    private ChatAdapter adapter;
    private RelativeLayout moreMeauLayout;
    private ChatDBUtil chatDBUtil;
    /**
     * Latest cursor delivered by the history query. It is closed in onDestroy.
     */
    Cursor mCursor;
    /**
     * Created once in initWidget, then replaced by a fresh recorder with a random file name at
     * every onRecordInit. getMp3FilePath therefore always refers to the most recent recording.
     */
    private MP3Recorder recorder;
    private int offset;
    private List<ChatMessage> chatMessages;
    private int unReadCount = 0;
    private MucDestoryReceicer mucDestoryReceicer;
    /**
     * One ImageBean per picked image or video, in pick order. Message 2 pairs entry i with the
     * uploaded URL at position j, so this list must stay aligned with the upload order.
     */
    private List<ImageBean> bitmaps;
    private List<ImageBean> httpImageBeans;
    private PhotoPick photoPick;
    private List<ZenmetroEmoji> emojis;
    /**
     * 2 when a doctor profile exists, 3 when only a hospital profile exists, otherwise 0. It is
     * sent with every group message.
     */
    private int userType = 0;
    /**
     * Multipart upload endpoint shared by UploadThread and UploadThreads.
     */
    private String actionAddShareUrl = "http://api.example/mobile/v3.0/doctor/openfireFile";
    /**
     * Holds the single key "att[]", which maps to imagePaths. It is used for video and voice
     * uploads by UploadThread.
     */
    private Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
    /**
     * One single-entry map per picked image, from a generated file name to its decoded bitmap.
     * Message 1 checks it before fileMap.
     */
    List<LinkedHashMap<String, Bitmap>> fileMapS = new ArrayList<LinkedHashMap<String, Bitmap>>();
    /**
     * Form fields sent with every upload; initWidget stores the user token under "token".
     */
    private Map<String, String> textMap = new HashMap<String, String>();
    /**
     * Absolute path the camera writes to. onSendCarma sets it, and request code 1 in
     * onActivityResult reads it.
     */
    private String picPath;
    /**
     * 1 for patient-to-doctor rooms, and 0 for doctor-to-doctor rooms or any other type. A roster
     * entry supplies its own value. It is passed as the list type of every sent message.
     */
    private int listType = 0;
    /**
     * Decoded thumbnail of the most recently picked video. Each further video overwrites it.
     */
    private Bitmap mBitmap;
    private String thumbPath;
    /**
     * Local files to upload. For each video it holds the video path followed by its thumbnail
     * path; for a voice note it holds only the mp3 path.
     */
    private List<String> imagePaths;
    /**
     * URLs parsed from the latest successful upload reply, read in order by message 2.
     */
    private List<String> responseImagePaths;
    /**
     * True from message 1 until message 2, 4 or 8. While true, onHSNSPause keeps the bitmaps and
     * temporary files that the upload and message 2 still need.
     */
    private boolean uploading = false;

    /**
     * Registered on the roster provider URI in initWidget and unregistered in onDestroy.
     */
    private ContentObserver mContactObserver = new ContactObserver();

    /**
     * unbindService throws IllegalArgumentException when the connection was never bound, so
     * onDestroy can call this whether or not the bind succeeded.
     */
    private void unbindXMPPService() {
        try {
            unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * On connect, it registers this activity for connection callbacks such as loginOut. An
     * unauthenticated service is then logged in with the jid and Openfire host of the doctor
     * profile, or else of the hospital profile. An authenticated service joins room jId directly.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mXxService = ((XXService.XXBinder) service).getService();
            mXxService.registerConnectionStatusCallback(RoomChatActivity.this);
            if (!mXxService.isAuthenticated()) {
                String usr = null;
                String password = getString(R.string.xmpp_password), openfireHost = null;
                if (getDoctorBean() != null) {
                    usr = getDoctorBean().getJid();
                    openfireHost = getDoctorBean().getOpenfire_ip();
                } else if (getHospitalBean() != null) {
                    usr = getHospitalBean().getJid();
                    openfireHost = getHospitalBean().getOpenfire_ip();
                }
                mXxService.Login(usr, password, openfireHost);
            } else {
                mXxService.joinChatRoom(jId, "");
            }
        }

        // Unregisters before dropping the reference, so the service no longer calls back into this
        // activity.
        public void onServiceDisconnected(ComponentName arg0) {
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }
    };

    /**
     * Connection to the play-audio service. The binder is wrapped through the AIDL stub only when
     * no proxy is held yet. On disconnect, any playback is stopped and the proxy is cleared.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                if (service != null) {
                    service.stop();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            if (service == null)
                service = IPlayAudioService.Stub.asInterface(iBinder);
        }
    };

    /**
     * Attaches the room jid as the intent's data URI only when it is non-empty; initWidget sets
     * jId before calling this.
     */
    private void bindXMPPService() {
        Intent mServiceIntent = new Intent(this, XXService.class);
        if (!TextUtils.isEmpty(jId)) {
            Uri chatURI = Uri.parse(jId);
            mServiceIntent.setData(chatURI);
        }
        bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Release order: detach the XMPP callback, unbind both services, close the history cursor,
     * drop the observer and the destroy receiver, delete the temporary small images, and finally
     * recycle the bitmaps still held from the last pick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mXxService != null) {
            mXxService.unRegisterConnectionStatusCallback();
        }
        unbindXMPPService();
        try {
            unbindService(conn);
        } catch (IllegalArgumentException e) {
        }
        if (mCursor != null) {
            mCursor.close();
        }
        getContentResolver().unregisterContentObserver(mContactObserver);
        unregisterReceiver(mucDestoryReceicer);
        FileUtil.delAllFile(PictureUtil.SD_FILE_SMALL_IMAGE_PATH);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            System.gc();
            mBitmap = null;
        }

        // Recycles the bitmap of every ImageBean left from the last pick or recording session,
        // then empties the list.
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                bitmaps.get(i).getmBitmap().recycle();
            }
            bitmaps.clear();

        }
        // Recycles each image bitmap still queued for upload in fileMapS, skipping ones already
        // recycled by an earlier path.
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

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_chat_layout);
    }

    @Override
    public void initWidget() {
        // "count" is the unread count passed by the caller; it defaults to 0 when absent.
        unReadCount = getIntent().getIntExtra("count", 0);
        chatDBUtil = ChatDBUtil.getInstance(this);
        // 创造出MP3录音的编码器
        if (recorder == null) {
            // Created only once here; onRecordInit later creates a new recorder for each
            // recording.
            recorder = new MP3Recorder(PictureUtil.SD_FILE_VOICE_PATH, java.util.UUID.randomUUID() + ".mp3", 8000);
        }
        // The token must be in the form fields before any upload thread runs, because both threads
        // send textMap.
        textMap.put("token", getUserToken());
        mContentResolver = this.getContentResolver();
        rosterBean = (RosterBean) getIntent().getSerializableExtra("roster");
        roomBean = (RoomBean) getIntent().getSerializableExtra("room");
        photoPick = new PhotoPick(this, "ZENMETRO");
        bitmaps = new ArrayList<ImageBean>();
        imagePaths = new ArrayList<String>();
        responseImagePaths = new ArrayList<String>();

        inflater = (LayoutInflater) super.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tv_title = (TextView) findViewById(R.id.base_activity_title_text);
        backButton = (Button) findViewById(R.id.base_activity_title_back);

        moreView = (ImageView) findViewById(R.id.base_title_detail_more_iamge);
        moreView.setVisibility(View.VISIBLE);

        moreView.setImageResource(R.drawable.chat_more_image);
        // 注册解散群广播
        IntentFilter mucDestory = new IntentFilter("room_destory_action");
        mucDestoryReceicer = new MucDestoryReceicer();
        mContext.registerReceiver(mucDestoryReceicer, mucDestory);
        // A roster entry wins over a room when both extras are present. Either branch sets jId,
        // the title, the sender name and header, and listType, all before the query and the bind
        // below use them.
        if (rosterBean != null) {
            tv_title.setText(rosterBean.getName());
            jId = rosterBean.getGroupName();
            name = rosterBean.getName();
            header = rosterBean.getHeadImage();

            listType = rosterBean.getListType();
        } else if (roomBean != null) {
            tv_title.setText(roomBean.getRoom_name());
            jId = roomBean.getJid();
            name = roomBean.getRoom_name();
            header = roomBean.getRoom_icon();
            // room_type is parsed as an integer, so a non-numeric value throws here. Types other
            // than the two constants leave listType at 0.
            if (Integer.parseInt(roomBean.getRoom_type()) == Const.ROOM_TYPE_PRATIENT_TO_DOCTOR)
                listType = 1;
            else if (Integer.parseInt(roomBean.getRoom_type()) == Const.ROOM_TYPE_DOCTOR_TO_DOCTOR)
                listType = 0;
        }

        AppLog.e("JID  ============  " + jId);
        AppLog.e("listType  ============  " + listType);

        // uid must be set here, before setChatWindowAdapter, because the history query binds it as
        // its second argument.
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
        // Touching the input switches the footer to mode 1 without the flag. Returning false lets
        // the edit text still handle the touch itself.
        input.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mChatFooter.setMode(1, false);
                return false;
            }
        });
        // Binds and starts the play-audio service only when no proxy exists yet.
        if (service == null)
            startService();
        bindXMPPService();
        mChatFooter.setOnChattingLinstener(this);
        backButton.setOnClickListener(this);
        moreView.setOnClickListener(this);
        setChatWindowAdapter();
        mListView.setOnItemClickListener(this);
        // Watches the roster URI and its descendants (notifyForDescendants is true) until
        // onDestroy.
        getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true, mContactObserver);

    }

    /**
     * Its Handler is created when the field initializer runs, on the activity's main thread, so
     * onChange is delivered there.
     */
    private class ContactObserver extends ContentObserver {
        public ContactObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
        }

    }

    /**
     * 调接口获取丢失消息
     */
    private void getLoseMessage(String token, String room_jid, int page_num) {
        // Posts the token, the room jid and the page number. The success branch casts the reply to
        // GetLoseMessageResponse and checks resultId against "0".
        getNetworkClient().requestPHP(
                new GetLoseMessageRequest("api.example", "mobile/v3.0/doctor/roomroam", token, room_jid,
                        page_num), new RequestCallBack() {

                    @Override
                    public void success(BaseResponse baseResponse) {
                        GetLoseMessageResponse loseMessageResponse = (GetLoseMessageResponse) baseResponse;
                        if (TextUtils.equals("0", loseMessageResponse.responseStatusData.resultId)) {

                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                    }
                });
    }

    /**
     * Column order is shared with ChatAdapter, which receives this same array, so adding or
     * reordering columns affects how rows are read.
     */
    private static final String[] PROJECTION_FROM =
            new String[] { "_id", "date",
                    "from_me", "jid",
                    "message", "sender_name",
                    "sender_header", "read",
                    "action_type", "content_type",
                    "media_type", "att_url",
                    "thumb_url", "native_url",
                    "file_width", "file_height",
                    "pid",
                    "user_type", "group_name",
                    // 病例Id
                    "caseid",
                    "patient_name", "patient_header"
            };

    /**
     * Runs from initWidget and on every pull-down refresh. Each call starts a new background query
     * with no sort order, so rows come in the provider's default order. For example, with jId
     * "room1@conference" and uid 42, the arguments are ["room1@conference", "42"].
     */
    private void setChatWindowAdapter() {
        String selection = "group_name=? AND uid=?";
        String[] selectionArgs = new String[] { jId, String.valueOf(uid) };
        AppLog.e(selection + " ......");
        AsyncQueryHandler queryHandler = new AsyncQueryHandler(getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

                // On the first result the list scrolls to the newest row. Later refreshes swap the
                // new cursor into the existing adapter.
                if (adapter == null) {
                    adapter = new ChatAdapter(RoomChatActivity.this, service, cursor, PROJECTION_FROM);
                    mListView.setAdapter(adapter);
                    mListView.setSelection(adapter.getCount() - 1);
                } else {
                    adapter.changeCursor(cursor);
                    mListView.setAdapter(adapter);
                }
                // Handed over after every result, so adapter rows can post back to mHandler, whose
                // cases 6 and 7 read ChatMessage extras.
                adapter.setmHandler(mHandler);
                // Keeps the cursor from the latest completed query; changeCursor closed the one it
                // replaces.
                mCursor = cursor;

            }
        };
        // Token 0 and a null cookie: onQueryComplete does not tell calls apart, so whichever query
        // finishes last provides the list contents.
        queryHandler.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM, selection, selectionArgs,
                null);
    }

    /**
     * Binding alone would end the service at unbind. Also starting it keeps it running after this
     * activity unbinds in onDestroy. The action is restricted to this package.
     */
    public void startService() {
        Intent intent = new Intent();
        intent.setAction("com.zenmetro.doctor.c1x.PlayAudio");
        intent.setPackage(getPackageName());
        bindService(intent, conn, BIND_AUTO_CREATE);
        this.startService(intent);
    }

    /**
     * Cannot be dismissed by back or an outside touch; the only way out is the confirm button,
     * which returns to MainActivity.
     */
    private void initDialog() {
        final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_doc_name, null);
        ((TextView) view.findViewById(R.id.tv_text)).setText("该群组已解散");
        dialog.setContentView(view);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and clears
        // activities above it, and finish removes this screen as well.
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intentback = new Intent(RoomChatActivity.this, MainActivity.class);
                intentback.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentback);
                RoomChatActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_activity_title_back:
                // Hides the soft keyboard before leaving, then follows the same path as the
                // hardware back key in onKeyDown.
                mChatFooter.hintSoft(input);
                Intent intentback = new Intent(this, MainActivity.class);
                intentback.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentback);
                this.finish();
                break;
            case R.id.base_title_detail_more_iamge:
                // Request code 0x2, which is 2, is handled in onActivityResult by replacing the
                // title with the returned "title" extra.
                Intent intent = new Intent(this, ChatDetailActivity.class);
                intent.putExtra("rosterBean", rosterBean);
                // When the chat was opened from a room rather than a roster entry, this logs
                // null.
                AppLog.e(" roster -----  " + rosterBean);
                startActivityForResult(intent, 0x2);
                break;
        }
    }

    @Override
    public void onHSNSResume() {
        // The input gets focus 100 ms after resume rather than at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                input.requestFocus();
            }
        }, 100);

        // Page and session tracking for the analytics agent, paired with the calls in onHSNSPause.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        // Temporary files and decoded bitmaps are released on every pause unless an upload is in
        // progress, and onDestroy releases them otherwise. This also empties the
        // list that message 2 uses to pair bitmaps with uploaded URLs.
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

    /**
     * A pull-down re-runs the whole history query; because the adapter already exists, the new
     * cursor is swapped in with changeCursor.
     */
    @Override
    public void onRefresh() {
        setChatWindowAdapter();
    }

    /**
     * resultCode is not checked, so each case decides from data alone whether anything was picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of onSendPhoto. All pending state is reset, then each returned path is
            // classified by extension. .jpg, .png and .jpeg become image uploads, .mp4 becomes a
            // video upload, and any other path is skipped.
            case 0: {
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
                    for (int i = 0; i < urls.size(); i++) {

                        if (urls.get(i).endsWith(".jpg") || urls.get(i).endsWith(".png")
                                || urls.get(i).endsWith(".jpeg")) {
                            setImageToBitmaps(urls.get(i));
                        } else if (urls.get(i).endsWith(".mp4")) {
                            setVideoToBitmaps(urls.get(i));
                            // imagePaths is the same list object each time, so repeated puts leave
                            // one "att[]" entry holding every video and thumbnail path.
                            fileMap.put("att[]", imagePaths);
                        }

                    }

                    // Message 1 is posted even when nothing matched; the handler then finds both
                    // maps empty and dismisses the dialog at once.
                    mHandler.sendEmptyMessage(1);
                }
            }
                break;
            // Camera result. The photo was written to picPath through EXTRA_OUTPUT, so this case
            // proceeds only when data is null. Message 1 is sent only if the file exists at that
            // path.
            case 1: {
                if (bitmaps != null) {
                    bitmaps.clear();
                }
                if (fileMapS != null) {
                    fileMapS.clear();
                }

                if (data == null) {
                    setImageToBitmaps(picPath);
                    File file = new File(picPath);
                    if (file.exists()) {
                        mHandler.sendEmptyMessage(1);
                    }

                }

            }
                break;
            case 2: {
                if (data != null)
                    tv_title.setText(data.getStringExtra("title"));
            }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes a reduced-size bitmap and queues it twice: once as an ImageBean of type 2 for
     * message 2, and once as a single-entry map for UploadThreads. An exception adds to neither
     * list, so the two stay the same length.
     */
    private void setImageToBitmaps(String picPath) {
        try {
            if (!TextUtils.isEmpty(picPath)) {

                int degree = PictureUtil.readPictureDegree(picPath);
                Bitmap yuantu = PictureUtil.revitionImageSize(picPath);
                // 相机竖拍的时候回来的图片需要旋转处理
                if (degree != 0) {
                    yuantu = PictureUtil.rotaingImageView(degree, yuantu);
                    File file = new File(picPath);
                    FileOutputStream fos = new FileOutputStream(file);
                    yuantu.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();

                }
                LinkedHashMap<String, Bitmap> images = new LinkedHashMap<String, Bitmap>();
                // The key is a generated file name that includes the bitmap's width and height; it
                // becomes the upload's file name.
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
     * Saves a frame of the video as a thumbnail file, decodes it into mBitmap, and queues an
     * ImageBean of type 9. The video path and then the thumbnail path are appended to imagePaths,
     * and this upload order is what message 2 expects.
     */
    private void setVideoToBitmaps(String picPath) {
        String thumbPath = photoPick.saveViedoChatThumb(PictureUtil.getVideoThumbnail(this, picPath));
        mBitmap = PictureUtil.revitionImageSize(thumbPath);
        ImageBean imageBean = new ImageBean();
        imageBean.setPicPath(picPath);
        imageBean.setThumbPath(thumbPath);
        imageBean.setmBitmap(mBitmap);
        imageBean.setPicType(9);
        bitmaps.add(imageBean);
        imagePaths.add(picPath);
        imagePaths.add(thumbPath);

    }

    /**
     * Uploads the fileMap paths (videos with thumbnails, or a voice note) on a background thread
     * and reports through mHandler. No network, an empty reply, a code other than "0" or bad JSON
     * all post message 4. Success posts message 2.
     */
    class UploadThread extends Thread {
        @Override
        public void run() {
            if (NetworkUtil.hasNetwork(mContext)) {
                resultJson =
                        UploadImageUtil.getUploadImageUtil(RoomChatActivity.this).uploadFileToServer(actionAddShareUrl,
                                textMap, fileMap);

                if (resultJson != null && !"".equals(resultJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        AppLog.e(resultJson);
                        if (jsonObject.getString("code").equals("0")) {

                            JSONObject dataObject = JsonUtils.getJSONObject(jsonObject, "data");
                            JSONArray fileUrlArray = JsonUtils.getJSONArray(dataObject, "fileurl");
                            // fileurl entries come first and thumbnail entries are appended after
                            // them. For example, fileurl [v.mp4] and thumbnail [t.jpg] give
                            // [v.mp4, t.jpg], which message 2 reads as a video followed by its
                            // thumbnail.
                            if (responseImagePaths != null) {
                                responseImagePaths.clear();
                            }
                            for (int i = 0; i < fileUrlArray.length(); i++) {
                                responseImagePaths.add(JsonUtils.getString(fileUrlArray, i));

                            }
                            if (dataObject.has("thumbnail")) {
                                JSONArray thumbArray = JsonUtils.getJSONArray(dataObject, "thumbnail");
                                for (int i = 0; i < thumbArray.length(); i++) {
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
     * Uploads the image bitmaps in fileMapS through sendImages and reports through mHandler, with
     * the same failure rules as UploadThread. It reads only the fileurl array.
     */
    class UploadThreads extends Thread {
        @Override
        public void run() {
            if (NetworkUtil.hasNetwork(mContext)) {
                resultJson =
                        UploadImageUtil.getUploadImageUtil(RoomChatActivity.this).sendImages(actionAddShareUrl,
                                textMap, fileMapS);

                if (resultJson != null && !"".equals(resultJson)) {
                    AppLog.e(resultJson);

                    try {
                        // A reply equal to the string "100423" is treated as a failure without
                        // being parsed as JSON.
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

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onSendTextMesage(String text, int contentType) {

        if (text.length() < 1)
            return;
        if (mXxService != null) {

            // The room jid is passed as the group name, so this works for roster and room chats.
            mXxService.sendGroupMessage(jId, name, header, userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, contentType, jId, text,
                    "", "", "", 0, 0, 0, listType, null);
            input.setText("");
            mChatFooter.setIsSendText(true);
        }
    }

    /**
     * Created on the main thread, so upload threads and the recorder's volume callback can post
     * here to touch views safely.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Shows the progress dialog and sets uploading before the thread starts. fileMapS
                // is checked first, so a pick with both images and videos starts only
                // UploadThreads. With both maps empty, the dialog is closed at once.
                case 1:
                    // 提交给服务端进行上传
                    customProgressDialog.show();
                    uploading = true;
                    if (!fileMapS.isEmpty()) {
                        new UploadThreads().start();
                    } else if (!fileMap.isEmpty()) {
                        new UploadThread().start();

                    } else {
                        customProgressDialog.dismiss();
                        uploading = false;
                    }

                    break;
                case 2:
                    // 上传完成，按返回的文件地址发送群消息
                    customProgressDialog.dismiss();
                    uploading = false;
                    // j walks responseImagePaths in step with bitmaps, one URL per picked item, in
                    // pick order; a video also takes the thumbnail URL after it. For example, with
                    // two images [a.jpg, b.png], item 0 gets a.jpg and item 1 gets b.png.
                    int j = 0;

                    if (responseImagePaths != null) {
                        if (bitmaps.size() > 0) {
                            for (int i = 0; i < bitmaps.size(); i++) {

                                if (j < responseImagePaths.size()) {
                                    String att = responseImagePaths.get(j);
                                    if (mXxService != null) {
                                        if (att.endsWith(".mp4")) {
                                            // For a video, the entry after the video URL is its
                                            // thumbnail, and j also skips that entry.
                                            String thumb = responseImagePaths.get(j + 1);
                                            mXxService.sendGroupMessage(jId, name, header,
                                                    userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_VIDEO_TYPE, jId, "", att, thumb, bitmaps.get(i).getPicPath(),
                                                    bitmaps.get(i).getmBitmap().getWidth(), bitmaps.get(i).getmBitmap()
                                                            .getHeight(), 0, listType, null);
                                            j++;
                                        } else if (att.endsWith(".png") || att.endsWith(".jpg")) {
                                            AppLog.e("bitmaps.get(i).getPicPath() ----------- "
                                                    + bitmaps.get(i).getPicPath());
                                            mXxService.sendGroupMessage(jId, name, header,
                                                    userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_IMAGE_TYPE, jId, "", att, null, bitmaps.get(i).getPicPath(),
                                                    bitmaps.get(i).getmBitmap().getWidth(), bitmaps.get(i).getmBitmap()
                                                            .getHeight(), 0, listType, null);
                                        }
                                    }
                                }
                                // This increment runs for every item, even when j is already past
                                // the end of the URL list or the service is unbound. Position i
                                // therefore keeps reading URL i, plus one for each earlier video.
                                j++;
                            }
                        } else {
                            // With no picked items the upload was a voice note. Each returned .mp3
                            // URL is sent as a voice message carrying the recorder's local path,
                            // with zero width and height. Other URLs are ignored.
                            for (int i = 0; i < responseImagePaths.size(); i++) {
                                if (mXxService != null) {
                                    if (responseImagePaths.get(i).endsWith(".mp3")) {
                                        AppLog.e("recorder.getMp3FilePath () =----  " + recorder.getMp3FilePath());
                                        mXxService.sendGroupMessage(jId, name, header, userType,
                                                Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_VOICE_TYPE, jId, "", responseImagePaths.get(i), "", recorder.getMp3FilePath(),
                                                0, 0, 0, listType, null);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 5:
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    break;
                // Any upload failure: closes the dialog, clears the uploading flag so pause
                // cleanup runs again, and shows a toast.
                case 4:

                    customProgressDialog.dismiss();
                    uploading = false;
                    Toast.makeText(mContext, "网络不给力，发送失败，请稍后重试~~", Toast.LENGTH_SHORT).show();
                    break;
                // Opens the room or doctor picker with the forwarded message under "chat" and the
                // transit action.
                case 6:// 转发
                    ChatMessage chatMessage = (ChatMessage) msg.getData().getSerializable("chat");
                    // 启动转发
                    Intent intent = new Intent(RoomChatActivity.this, DocAndRoomActivity.class);
                    intent.setAction(DocAndRoomActivity.INTRANSIT_MESSAGE_ACTION);
                    intent.putExtra("chat", chatMessage);
                    RoomChatActivity.this.startActivity(intent);
                    break;
                // Resends a text message using its original message id. This case calls mXxService
                // without a null check.
                case 7:
                    ChatMessage cm = (ChatMessage) msg.getData().getSerializable("chatMessgae");
                    if (cm.getMediaType() == Const.SEND_IM_MESSAGE_TEXT_TYPE) {
                        mXxService.sendGroupMessage(jId, name, header, userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, cm.getMediaType(), jId,
                                cm.getMessageContent(), "", "", "", 0, 0, 0, listType, cm.getMessageId());
                    } else if (cm.getMediaType() == Const.SEND_IM_MESSAGE_IMAGE_TYPE) {
                    }
                    break;
                case 8:
                    customProgressDialog.dismiss();
                    uploading = false;
                    break;

                // Volume reported by getVolume while recording, shown as the footer's amplitude
                // display.
                case 3:
                    if (mChatFooter != null)
                        mChatFooter.displayAmplitude(msg.getData().getDouble("volume"));
                    break;
            }
        };
    };

    @Override
    public void onSendPhoto(int contentType) {
        if (photoPick != null) {
            Intent photoIntent = new Intent(this, PhotoFinderActivity.class);
            photoIntent.setAction("chatactivity_to_this");
            startActivityForResult(photoIntent, 0);
        }
    }

    /**
     * Needs mounted external storage for the capture; otherwise it shows a toast and starts
     * nothing. The result uses request code 1, the same as onSendCarma.
     */
    public void pickPhotoFromCamera(PhotoPick photoPick) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = photoPick.createPickPhotoFromCameraIntent();
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(this, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same storage check as pickPhotoFromCamera, but it starts the video capture intent with
     * request code 3.
     */
    public void pickVideoFromCamera(PhotoPick photoPick) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = photoPick.creatVideoIntent();
            startActivityForResult(intent, 3);
        } else {
            Toast.makeText(this, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSendCarma(int contentType) {
        if (photoPick != null) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File image =
                    new File(PictureUtil.getAlbumDir(), photoPick.newFileName(false,
                            ScreenUtil.getScreenPx(this)[0], ScreenUtil.getScreenPx(this)[1]));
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
        // A recording still in progress is finalised before its length is measured.
        if (recorder.isRecording()) {
            recorder.restore();
            recorder.stop();
        }
        try {
            // The duration is read by preparing a MediaPlayer on the recorded file. The player and
            // the stream are released in the finally block even if prepare fails. For example, 800
            // ms shows the too-short toast, and 1500 ms queues the mp3 for upload through message
            // 1.
            if (!TextUtils.isEmpty(recorder.getMp3FilePath())) {
                try {
                    File file = FileUtil.getFilePath(recorder.getRedFilepath(), recorder.getRedFilename());
                    FileInputStream fis = new FileInputStream(file);
                    MediaPlayer player = new MediaPlayer();
                    int duration;
                    try {
                        player.setDataSource(fis.getFD());
                        player.prepare();
                        duration = player.getDuration();
                    } finally {
                        player.release();
                        fis.close();
                    }

                    // getDuration is in milliseconds; recordings under 1 second are rejected, as in
                    // ChatActivity.
                    if (duration < 1000) {
                        Toast.makeText(mContext, "语音时间过短，无法发送,请重新录制...", Toast.LENGTH_SHORT).show();
                    } else {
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

    /**
     * 初始化语音播放方法
     */
    public void initPlayAudioService() {
        try {
            if (service != null) {
                if (service.isPlaying()) {
                    service.stop();
                }
                recorder.stop();
            } else {
                AppLog.e("service === null");
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new recording starts only when nothing is playing or no audio service is bound. Each start
     * uses a new random mp3 file name.
     */
    @Override
    public void onRecordInit() {
        initPlayAudioService();
        try {
            if (service == null || !service.isPlaying()) {
                recorder = new MP3Recorder(PictureUtil.SD_FILE_VOICE_PATH, java.util.UUID.randomUUID() + ".mp3", 8000);
                if (recorder.isRecording()) {
                    recorder.restore();
                }
                // The voice dialog's height is the chat layout height minus the footer height, so
                // it covers the area above the footer.
                mChatFooter.showVoiceDialog(findViewById(R.id.chat_main).getHeight() - mChatFooter.getHeight());
                // The listener is set before start, so volume callbacks from the first sample on
                // reach getVolume.
                recorder.setOnCheckAudioVolumeLinsener(this);
                recorder.start();

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finalises any ongoing recording and then deletes the mp3 file, so a cancelled note leaves
     * nothing to upload.
     */
    @Override
    public void onRecordCancle() {
        if (recorder.isRecording()) {
            recorder.restore();
            recorder.stop();
        }

        FileUtil.deleteFoder(new File(recorder.getMp3FilePath()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back press is handled, by returning to MainActivity and finishing. It
        // returns true so the event is consumed. Repeats and all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intentback = new Intent(this, MainActivity.class);
            intentback.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentback);
            this.finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Wraps the volume in a Bundle under "volume" and posts message 3, so the footer is updated on
     * the handler's thread rather than the recorder's.
     */
    @Override
    public void getVolume(double volume) {
        AppLog.e(">>>>>>>>>>>>>    " + volume);
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putDouble("volume", volume);
        message.setData(bundle);
        message.what = 3;
        mHandler.sendMessage(message);
    }

    @Override
    public void connectionStatusChanged(int connectedState, String reason) {
    }

    @Override
    public void loginOut() {
        if (mXxService != null) {
            if (getRunningActivityName().equals(RoomChatActivity.class.getName())) {
                showNoticeDialog(mXxService);
            }
        }
    }

    /**
     * Registered in initWidget for "room_destory_action". On that action it shows the blocking
     * room-dismissed dialog.
     */
    private class MucDestoryReceicer extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if ("room_destory_action".equals(intent.getAction())) {
                initDialog();
            }
        }

    }

}
