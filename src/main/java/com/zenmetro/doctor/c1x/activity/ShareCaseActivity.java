/*
 * Lets a user compose a text entry with one kind of attachment and upload it. The entry is a
 * shared post, a profile section to add or edit, or a patient case record, and the intent action
 * picks which one. The attachment is up to nine pictures, one video, or one voice recording. Each
 * attachment is kept twice: as an ImageBean in bitmaps, which feeds the grid, and in an upload
 * list. Pictures go into fileMapS as bitmaps, while video and voice paths go into imagePaths and,
 * when sending, into fileMap. The send tap checks the input for the current mode, fills textMap,
 * and starts a background thread that uploads through UploadImageUtil. The thread then posts a
 * result code to mHandler, which runs on the main thread, dismisses the progress dialog and shows
 * the result. Voice recording is a small state machine: taps on the record button move it through
 * its states, and one-second mHandler ticks drive the time label.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.DeviceUtil;
import cn.zenmetro.abl.uitl.FileUtil;
import cn.zenmetro.abl.uitl.NetworkUtil;
import cn.zenmetro.abl.uitl.ScreenUtil;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.ShareShowImageGridviewAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.beans.IntroduceBean;
import com.zenmetro.doctor.c1x.beans.MessageTag;
import com.zenmetro.doctor.c1x.im.activity.AddDoctorRoomActivity;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.EditChangedListener;
import com.zenmetro.doctor.c1x.utils.MediaFile;
import com.zenmetro.doctor.c1x.utils.PhotoPick;
import com.zenmetro.doctor.c1x.utils.PictureUtil;
import com.zenmetro.doctor.c1x.utils.UploadImageUtil;
import com.zenmetro.doctor.c1x.views.MyKeyboardLinearLayout;
import com.zenmetro.doctor.c1x.views.RoundProgressBar;
import com.zenmetro.doctor.c1x.views.audio.MP3Recorder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：分享案例
 */
public class ShareCaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_CAMERA = 90;
    private static final int REQUEST_PHOTO = 91;
    /**
     * Message what-codes for mHandler: HEIGHT_CHANGEDD_BIGGER carries in arg1 how far the root
     * view shrank, AUDIO_PREPARED ticks the recording clock and AUDIO_PLAYING ticks the playback
     * clock. They must stay distinct from the upload result codes 2, 3, 4, 8 and 9 and the delete
     * code 5, which share the same switch.
     */
    protected static final int HEIGHT_CHANGEDD_BIGGER = 10;
    protected static final int AUDIO_PREPARED = 6;
    private static final int AUDIO_PLAYING = 7;

    /**
     * 选择擅长请求码
     */
    public static final int REQUEST_SELECT_ADEPT = 89;

    /**
     * 分享发帖标示
     */
    public static final String SHARE_SEND_MESSAGE_TO_THIS_ACTION = "share_send_message_to_this_action";

    /**
     * 编辑我的信息标识
     */
    public static final String MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION = "my_fragment_edit_myinfo_to_this_action";

    /**
     * 添加我的信息标识
     */
    public static final String MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION = "my_fragment_add_myinfo_to_this_action";

    /**
     * 写病历
     */
    public static final String WRITE_CASE_HISTORY_TO_THIS_ACTION = "write_case_history_to_this_action";

    /**
     * 状态正常
     */
    private static final int STATE_NORMAL = 1;
    /**
     * 状态录制
     */
    private static final int STATE_RECORDING = 2;

    /**
     * 状态录制停止
     */
    private static final int STATE_RECORD_STOP = 3;

    /**
     * 用户类型
     */
    private int userType;

    /**
     * 录制语音时间
     */
    private TextView voiceTime;

    /**
     * 相册
     */
    private ImageView pictureBtn;

    /**
     * 拍照
     */
    private ImageView photoBtn;

    /**
     * 语音
     */
    private ImageView voiceBtn;

    /**
     * 视频
     */
    private ImageView videoBtn;

    /**
     * 工具类
     */
    private PhotoPick photoPick;

    /**
     * 拿到要发布的图片集合
     */
    private List<ImageBean> bitmaps;

    /**
     * 要上传的文件路径集合
     */
    private List<String> imagePaths;

    /**
     * 拍照路径
     */
    private String picPath;

    /**
     * 适配器
     */
    private ShareShowImageGridviewAdapter mAdapter;

    /**
     * 擅长标签
     */
    private TextView adeptTextView;

    /**
     * 选择擅长
     */
    private ImageView moreImage;

    /**
     * 擅长标签布局
     */
    private FrameLayout adeptLayout;

    /**
     * 关闭
     */
    private Button back;

    /**
     * 标题
     */
    private TextView title;

    /**
     * Label in front of the tag or title row; initWidget sets it to a type label in post mode and
     * a title label in the add and edit modes.
     */
    private TextView tagType;

    /**
     * 右边
     */
    private TextView rightTextView;

    /**
     * 内容
     */
    private EditText caseInfoEditText;

    /**
     * 标题
     */
    private EditText myinfo_title;

    /**
     * Bottom panel holding the record button and its cancel and finish controls; its height is
     * cached once in bigger_height, and the panel is closed when the keyboard takes more room than
     * that.
     */
    private LinearLayout recordLayout;

    /**
     * 显示Gridview
     */
    private GridView mGridView;

    /**
     * Last thumbnail bitmap, either the video frame from setVideoToBitmaps or the audio background
     * decoded on finish; onDestroy recycles it.
     */
    private Bitmap mBitmap;

    /**
     * Recorder writing an MP3 into PictureUtil.SD_FILE_VOICE_PATH under a random UUID file name;
     * its getFilePath is what playback and the finish button use.
     */
    private MP3Recorder recorder;

    /**
     * Root layout that reports size changes; initWidget turns a shrink into a
     * HEIGHT_CHANGEDD_BIGGER message.
     */
    private MyKeyboardLinearLayout rootView;

    /**
     * 用户信息
     */
    private LinearLayout userInfoLinearLayout;

    /**
     * 选择写病历医生
     */
    private LinearLayout selectDoctorLinearLayout;

    /**
     * 选中的写病历医生
     */
    private DoctorBean selectedDoctorBean;

    /**
     * 医生头像
     */
    private SimpleDraweeView selectDocHeadView;

    /**
     * Measured height of recordLayout in pixels, taken on the first global layout only; a keyboard
     * shrink larger than this closes the recording panel.
     */
    private int bigger_height;

    /**
     * 录制声音RelativeLayout
     */
    private RelativeLayout rlRecordButton;

    /**
     * 录制声音imageview
     */
    private ImageView ivRecord;

    /**
     * 进度条
     */
    private RoundProgressBar rpbRecord;

    /**
     * 取消录制语音
     */
    private Button cancleBtn;

    /**
     * 完成录制语音
     */
    private Button finishBtn;

    /**
     * 取消录制完成录制表现布局
     */
    private LinearLayout llCancelOrFinishRecord;

    /**
     * Length of the finished recording in clock ticks, copied from fTime when recording stops;
     * playback ticks stop once fTime reaches it.
     */
    private int maxProgress;
    /**
     * Server ids of images removed in edit mode, each followed by a comma, for example "12,34,".
     * It is created only in the edit branch of initWidget, matching the handler, which appends
     * only in edit mode.
     */
    private StringBuffer delBuffer;

    /**
     * 相机标识请求码
     */
    private final int REQUEST_CODE_CAMERA = 1000;

    /**
     * 相册标识请求码
     */
    private final int REQUEST_CODE_GALLERY = 1001;

    /**
     * 裁剪标识请求码
     */
    private final int REQUEST_CODE_CROP = 1002;

    /**
     * 编辑标识请求码
     */
    private final int REQUEST_CODE_EDIT = 1003;

    /**
     * Form fields posted with the upload, filled on each send tap and read by both upload threads;
     * a key put on an earlier tap stays until it is put again.
     */
    private Map<String, String> textMap = new HashMap<String, String>();

    /**
     * Holds imagePaths under the key att[] only when imagePaths is non-empty, which is the case
     * for video and voice; a non-empty map sends the upload through UploadThread instead of
     * UploadThreads.
     */
    private Map<String, List<String>> fileMap = new HashMap<String, List<String>>(); // 拿到的要上传的图片集合
    /**
     * One single-entry map per picture, keyed by a generated file name and kept in the order the
     * pictures were added. UploadThreads sends these bitmaps, and the delete handler removes an
     * entry by counting the pictures that come before the deleted position.
     */
    List<LinkedHashMap<String, Bitmap>> fileMapS = new ArrayList<>();

    private Map<String, Bitmap> images = new HashMap<String, Bitmap>();

    /**
     * Endpoint picked by the intent action in initWidget; it stays empty when the action matches
     * none of the four modes.
     */
    private String actionAddShareUrl = "";

    /**
     * Created in the constructor, so it already exists when initWidget hands it to the adapter and
     * when the keyboard listener, the recorder callback and the upload threads post to it.
     */
    private Handler mHandler;

    /**
     * 标识发帖
     */
    private String action;

    /**
     * 案例类型
     */
    private String caseType = "";

    /**
     * Patient id from the launching intent, sent only in case-record mode as patient_uid.
     */
    private String patient_uid;

    /**
     * 返回的信息
     */
    private String resultJson;

    /**
     * 内容
     */
    private String caseText = "";

    /**
     * Doctor id sent as doctor_uid in case-record mode, chosen at send time.
     */
    private String uid;
    /**
     * 擅长id
     */
    private String caseTypeId = "";

    /**
     * 标题
     */
    private String infoTitle = "";

    // 语音操作
    private String voicePath;
    /**
     * Thumbnail path copied into the next video ImageBean by setVideoToBitmaps and set back to
     * null right after.
     */
    private String thumbPath;

    /**
     * Recorder step: STATE_NORMAL before a take, STATE_RECORDING while capturing,
     * STATE_RECORD_STOP once a take exists that can be played, cancelled or kept;
     * changeRecordState is what moves it.
     */
    private int mCurrrentState = STATE_NORMAL;

    /**
     * Set on the first tap of the record button; while true, the picture, camera, video and voice
     * buttons refuse to act. Cancel, finish, or the keyboard closing the panel clears it.
     */
    private boolean isRecord = false;
    /**
     * Set when the recorder starts; the stop tap in STATE_RECORDING acts only while it is true.
     */
    private boolean isRecording = false;
    /**
     * Whether the recorded take is playing back; it picks the play or stop icon in
     * changeRecordState and tells startOrStopAudio whether to open or stop the audio service.
     */
    public boolean isPlaying = false;

    /**
     * Second counter shared by the recording clock and the playback clock; zeroed before each
     * playback and by resetRecord and releaseRecord.
     */
    private int fTime = 0;
    /**
     * Size in bytes of the last video added, checked at send time and reset to 0 whenever any
     * attachment is deleted.
     */
    private Long videoSize = 0L;
    /**
     * Existing profile section passed in for edit mode; it supplies the title, text and images,
     * plus the id sent back on save.
     */
    private IntroduceBean introduceBean;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_share_case_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initWidget() {
        // Binds all views, then configures labels, visible rows and endpoint from the intent
        // action; the userType extra is only echoed back in the success broadcast.
        action = getIntent().getAction();
        userType = getIntent().getIntExtra("userType", -1);
        bitmaps = new ArrayList<>();
        imagePaths = new ArrayList<>();
        rootView = (MyKeyboardLinearLayout) findViewById(R.id.mll_root_view);
        photoPick = new PhotoPick(this, "ZENMETRO");
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        tagType = (TextView) findViewById(R.id.activity_share_case_tag_type_text);
        rightTextView = (TextView) findViewById(R.id.base_activity_title_right_text);
        moreImage = (ImageView) findViewById(R.id.activity_share_case_more_adept_image);
        adeptTextView = (TextView) findViewById(R.id.tag_text_item);
        adeptLayout = (FrameLayout) findViewById(R.id.activity_share_case_tag);
        caseInfoEditText = (EditText) findViewById(R.id.activity_share_case_edit_text);
        myinfo_title = (EditText) findViewById(R.id.activity_share_case_title_edittext);
        pictureBtn = (ImageView) findViewById(R.id.share_case_type_picture_btn);
        photoBtn = (ImageView) findViewById(R.id.share_case_type_photo_btn);
        videoBtn = (ImageView) findViewById(R.id.share_case_type_video_btn);
        voiceBtn = (ImageView) findViewById(R.id.share_case_type_voice_btn);
        mGridView = (GridView) findViewById(R.id.activity_share_case_show_image_gridview);
        userInfoLinearLayout = (LinearLayout) findViewById(R.id.activity_share_case_user_info_layout);
        selectDoctorLinearLayout = (LinearLayout) findViewById(R.id.activity_share_case_select_write_doctor_layout);
        selectDocHeadView = (SimpleDraweeView) findViewById(R.id.activity_share_case_write_doctor_head_image);
        recordLayout = (LinearLayout) findViewById(R.id.share_case_type_voice_keyword_bottom_layout);
        voiceTime = (TextView) findViewById(R.id.share_case_type_voice_time_text);
        rlRecordButton = (RelativeLayout) findViewById(R.id.share_case_type_voice_record_button);
        ivRecord = (ImageView) findViewById(R.id.share_case_type_voice_play_or_stop_image);
        rpbRecord = (RoundProgressBar) findViewById(R.id.share_case_type_voice_play_progressbar);
        cancleBtn = (Button) findViewById(R.id.share_case_type_voice_cancle_record_button);
        finishBtn = (Button) findViewById(R.id.share_case_type_voice_finish_record_button);
        llCancelOrFinishRecord = (LinearLayout) findViewById(R.id.ll_cancel_finish_record);
        // A transparent selector stops the grid from painting its default highlight over a tapped
        // thumbnail.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        back.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.VISIBLE);
        // Post mode shows the tag picker and description, hides the title field and the doctor
        // row, and opens the keyboard on the description.
        if (SHARE_SEND_MESSAGE_TO_THIS_ACTION.equals(action)) {
            userInfoLinearLayout.setVisibility(View.VISIBLE);
            title.setText("发帖");
            rightTextView.setText("发布");
            tagType.setText("类型：");
            moreImage.setVisibility(View.VISIBLE);
            myinfo_title.setVisibility(View.GONE);
            selectDoctorLinearLayout.setVisibility(View.GONE);
            caseInfoEditText.setHint("请输入您需要发布的案例描述~");
            actionAddShareUrl = "https://api.example/mobile/v3.0/doctor/feedadd";
            showSoft(caseInfoEditText);
        } else if (MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action)) {
            // Edit mode prefills the form from introduceBean; the title length is checked again at
            // save time as 2 to 10 characters.
            introduceBean = (IntroduceBean) getIntent().getSerializableExtra("introduce");
            userInfoLinearLayout.setVisibility(View.VISIBLE);
            delBuffer = new StringBuffer();
            title.setText("编辑");
            rightTextView.setText("保存");
            tagType.setText("标题：");
            moreImage.setVisibility(View.GONE);
            adeptLayout.setVisibility(View.GONE);
            myinfo_title.setVisibility(View.VISIBLE);
            selectDoctorLinearLayout.setVisibility(View.GONE);
            myinfo_title.setText(introduceBean.getTitle());
            myinfo_title.addTextChangedListener(new EditChangedListener(myinfo_title, 10));
            caseInfoEditText.setText(introduceBean.getTextDetail());
            // A list from the bean becomes bitmaps itself, so later additions and deletions change
            // that same list object; a single image is wrapped into the list only when the bean
            // has no list.
            if (introduceBean.getImageBeans() != null) {
                bitmaps = introduceBean.getImageBeans();
            } else if (introduceBean.getImageBean() != null && bitmaps.size() == 0)
                bitmaps.add(introduceBean.getImageBean());
            // The adapter gets the edit action here, while attachments added later go through
            // setData, which sets an empty action.
            if (bitmaps.size() > 0) {
                if (mAdapter == null) {
                    mAdapter = new ShareShowImageGridviewAdapter(this, bitmaps);
                } else {
                    mAdapter.setBitmaps(bitmaps);
                }
                mGridView.setAdapter(mAdapter);
                mAdapter.setAction(MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION);
                mAdapter.setHandler(mHandler);
                mAdapter.notifyDataSetChanged();
            }
            actionAddShareUrl = "https://api.example/mobile/v3.0/doctor/editpage";
        } else if (MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION.equals(action)) {
            // Add mode starts with an empty title and content and no tag row.
            userInfoLinearLayout.setVisibility(View.VISIBLE);
            title.setText("添加");
            rightTextView.setText("保存");
            tagType.setText("标题：");
            caseInfoEditText.setHint("请输入您的添加内容~");
            moreImage.setVisibility(View.GONE);
            adeptLayout.setVisibility(View.GONE);
            myinfo_title.setVisibility(View.VISIBLE);
            selectDoctorLinearLayout.setVisibility(View.GONE);
            myinfo_title.addTextChangedListener(new EditChangedListener(myinfo_title, 10));
            actionAddShareUrl = "https://api.example/mobile/v3.0/doctor/addpage";
        } else if (WRITE_CASE_HISTORY_TO_THIS_ACTION.equals(action)) {
            // Case-record mode hides the user info and shows the doctor picker with the signed-in
            // doctor's avatar, or the hospital's avatar when there is no doctor bean.
            userInfoLinearLayout.setVisibility(View.GONE);
            selectDoctorLinearLayout.setVisibility(View.VISIBLE);
            title.setText("写病历");
            rightTextView.setText("完成");
            patient_uid = getIntent().getStringExtra("patient_uid");
            if (getDoctorBean() != null) {
                selectDocHeadView.setImageURI(Uri.parse(getDoctorBean().getDocHeadUrl()));
            } else {
                selectDocHeadView.setImageURI(Uri.parse(getHospitalBean().getHosHeadUrl()));
            }
            actionAddShareUrl = "https://api.example/mobile/v3.0/doctor/writerecord";
        }

        // This activity is the click listener for every control; widgetClick dispatches on the
        // view id.
        back.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        adeptLayout.setOnClickListener(this);
        pictureBtn.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        rlRecordButton.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        selectDoctorLinearLayout.setOnClickListener(this);

        recordLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first measurement, so later layouts cannot
                // overwrite bigger_height.
                bigger_height = recordLayout.getMeasuredHeight();
                AppLog.i("高度" + bigger_height);
                recordLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        rootView.setOnKeyboardChangeListener(new MyKeyboardLinearLayout.KeyboardChangeListener() {
            @Override
            public void onKeyboardChange(int w, int h, int oldw, int oldh) {
                Message msg = Message.obtain();
                // When the keyboard opens, the root view gets shorter, so h < oldh; the shrink
                // goes in arg1. Example: oldh 1800 and h 1100 give arg1 700.
                if (h < oldh) {
                    msg.what = HEIGHT_CHANGEDD_BIGGER;
                    msg.arg1 = oldh - h;
                    mHandler.sendMessage(msg);
                }
            }
        });

        // A recorder exists from the start, so resetRecord, releaseRecord and the handler can call
        // it before the first recording tap.
        recorder = new MP3Recorder(PictureUtil.SD_FILE_VOICE_PATH, UUID.randomUUID() + ".mp3", 8000);

        recorder.setHandle(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The recorder's own handler forwards a message whose what equals STATE_NORMAL's
                // value as AUDIO_PREPARED, which starts the one-second recording clock; all other
                // messages are ignored.
                switch (msg.what) {
                    case STATE_NORMAL:
                        mHandler.sendEmptyMessage(AUDIO_PREPARED);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Handles every click by view id. The attachment buttons allow one attachment kind at a
        // time: pictures may only join pictures, while video and voice need an empty list.
        switch (v.getId()) {
            case R.id.share_case_type_picture_btn:

                // Every attachment button is blocked while a recording is in progress.
                if (isRecord) {
                    Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (photoPick == null) {
                    return;
                }

                // isImage refuses more pictures when the current attachment is audio or video.
                if (!isImage(bitmaps)) {
                    Toast.makeText(mContext, "附件类型只能为一种", Toast.LENGTH_SHORT).show();
                    return;
                }


                AppLog.e("bitmaps.size() ----------  " + bitmaps.size());
                // Exactly nine pictures blocks the picker; the total is checked against nine again
                // when sending.
                if (bitmaps.size() == 9) {
                    Toast.makeText(this, "最多添加9张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent1 = new Intent(this, PhotoFinderActivity.class);

                FunctionConfig functionConfig = new FunctionConfig.Builder()
                        .setMutiSelectMaxSize(9)
                        .setEnablePreview(true)
                        .build();
                // GalleryFinal opens a multi-select gallery of up to nine items with preview; the
                // picks arrive in mOnHanlderResultCallback.
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                break;
            case R.id.share_case_type_photo_btn:

                if (isRecord) {
                    Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (photoPick == null) {
                    return;
                }

                if (!isImage(bitmaps)) {
                    Toast.makeText(mContext, "附件类型只能为一种", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bitmaps.size() == 9) {
                    Toast.makeText(this, "最多添加9张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent takePictureIntenet = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo file is named from the screen size and placed in the album folder. Its
                // path is kept in picPath because a capture with EXTRA_OUTPUT returns no path;
                // onActivityResult case 1 reads it.
                File photoFile = new File(PictureUtil.getAlbumDir(), photoPick.newFileName(false, ScreenUtil.getScreenPx(this)[0], ScreenUtil.getScreenPx(this)[1]));
                picPath = photoFile.getAbsolutePath();
                takePictureIntenet.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntenet, 1);

                break;
            case R.id.share_case_type_video_btn:
                if (isRecord) {
                    Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (photoPick == null) {
                    return;
                }
                // A video is only allowed when nothing is attached yet.
                if (bitmaps.size() >= 1) {
                    Toast.makeText(this, "附件类型只能为一种", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent videoIntent = new Intent(this, RecordVideoActivity.class);
                // RecordVideoActivity returns the file path under videoPath; onActivityResult
                // handles it as request 3.
                startActivityForResult(videoIntent, 3);
                break;
            case R.id.share_case_type_voice_btn:
                if (isRecord) {
                    Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Voice also needs an empty attachment list, for the same one-kind rule.
                if (bitmaps.size() >= 1) {
                    Toast.makeText(mContext, "附件类型只能为一种", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The voice button toggles the panel. Opening hides the keyboard, resets the
                // record button look, swaps the icon to a keyboard image and stops any audio the
                // service is playing. Closing restores the icon and shows the keyboard.
                if (recordLayout.getVisibility() == View.GONE) {
                    hintSoft(this, caseInfoEditText);
                    recordLayout.setVisibility(View.VISIBLE);
                    rlRecordButton.setBackgroundResource(R.drawable.share_case_voiceno_record_btn);
                    voiceBtn.setImageResource(R.drawable.share_case_type_voice_keyword_image);
                    ivRecord.setVisibility(View.GONE);
                    voiceTime.setText("点击录音");
                    initPlayAudioService();

                } else if (recordLayout.getVisibility() == View.VISIBLE) {
                    recordLayout.setVisibility(View.GONE);
                    voiceBtn.setImageResource(R.drawable.share_case_type_voice_image);
                    showSoft(caseInfoEditText);
                }
                break;
            case R.id.share_case_type_voice_record_button:

                isRecord = true;
                // A three-step cycle: the first tap starts recording, the second stops it and
                // fixes the length, and later taps toggle playback of the take.
                if (mCurrrentState == STATE_NORMAL) {
                    changeRecordState(STATE_RECORDING);
                    if (recorder == null) {
                        recorder = new MP3Recorder(PictureUtil.SD_FILE_VOICE_PATH, UUID.randomUUID() + ".mp3", 8000);
                    }
                    recorder.start();

                    isRecording = true;
                } else if (mCurrrentState == STATE_RECORDING) {
                    if (isRecording) {
                        recorder.stop();
                        mHandler.removeMessages(AUDIO_PREPARED);
                        // The recording clock's count becomes the playback length. Example: if the
                        // label showed 00:00 through 00:04, fTime ended at 5, so maxProgress and
                        // the progress bar max are both 5.
                        maxProgress = fTime;
                        rpbRecord.setMax(maxProgress);
                        changeRecordState(STATE_RECORD_STOP);
                    }
                } else if (mCurrrentState == STATE_RECORD_STOP) {
                    // Stopping playback shows the full length. Starting playback resets the
                    // counter and begins the AUDIO_PLAYING ticks. changeRecordState then swaps the
                    // icon to match the new isPlaying.
                    if (isPlaying) {
                        isPlaying = false;
                        mHandler.removeMessages(AUDIO_PLAYING);
                        voiceTime.setText(secToTime(maxProgress));
                    } else {
                        fTime = 0;
                        isPlaying = true;
                        mHandler.sendEmptyMessage(AUDIO_PLAYING);
                    }
                    changeRecordState(STATE_RECORD_STOP);
                    startOrStopAudio(isPlaying, recorder.getFilePath(), 9);
                }
                break;
            case R.id.share_case_type_voice_cancle_record_button:
                // Cancel acts only once a take exists. It stops playback, shows 00:00 and returns
                // to STATE_NORMAL without adding an attachment.
                if (mCurrrentState == STATE_RECORD_STOP) {
                    isRecord = false;
                    mHandler.removeMessages(AUDIO_PLAYING);
                    voiceTime.setText(secToTime(0));
                    if (isPlaying) {
                        isPlaying = false;
                    }
                    startOrStopAudio(isPlaying, recorder.getFilePath(), 9);
                    resetRecord(v.getId());
                }
                break;
            case R.id.share_case_type_voice_finish_record_button:
                // Finish replaces all attachments with a single audio bean of type 8 pointing at
                // the recorder's file; then, whatever the state, the panel closes and the recorder
                // resets.
                isRecord = false;
                if (mCurrrentState == STATE_RECORD_STOP) {
                    if (recorder.getFilePath() != null) {
                        voicePath = recorder.getFilePath();
                        ImageBean imageBean = new ImageBean();
                        // The decoded background only gates the grid refresh below; the bean
                        // itself carries just the audio path.
                        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_bg);
                        imageBean.setPicType(8);
                        imageBean.setAudioUrl(voicePath);
                        // Clearing first leaves voice as the only attachment. imagePaths holds the
                        // audio path, so the send goes through fileMap and UploadThread.
                        imagePaths.clear();
                        bitmaps.clear();
                        imagePaths.add(voicePath);
                        bitmaps.add(imageBean);
                        if (mBitmap != null) {
                            if (mAdapter == null) {
                                mAdapter = new ShareShowImageGridviewAdapter(this, bitmaps);
                            } else {
                                mAdapter.setBitmaps(bitmaps);
                            }
                            mAdapter.setAction("");
                            mGridView.setAdapter(mAdapter);
                            mAdapter.setHandler(mHandler);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                voiceBtn.setImageResource(R.drawable.share_case_type_voice_image);
                recordLayout.setVisibility(View.GONE);
                resetRecord(v.getId());
                break;
            case R.id.activity_share_case_tag:
                // Tapping the shown tag hides it; INVISIBLE keeps its space, and caseTypeId keeps
                // the last chosen id.
                adeptLayout.setVisibility(View.INVISIBLE);

                break;
            // 选择擅长
            case R.id.activity_share_case_more_adept_image:
                Intent intent = new Intent(this, AdeptListActivity.class);
                // The chosen tag comes back in onActivityResult under REQUEST_SELECT_ADEPT as a
                // MessageTag.
                startActivityForResult(intent, REQUEST_SELECT_ADEPT);
                break;
            case R.id.activity_share_case_select_write_doctor_layout:
                Intent selectIntent = new Intent(this, AddDoctorRoomActivity.class);
                // The action string asks the doctor list for a single pick; the pick returns on
                // request 11.
                selectIntent.setAction("radio_select_doctor_write_aciton");
                startActivityForResult(selectIntent, 11);
                break;
            case R.id.base_activity_title_back:
                finish();
                hintSoft(this, caseInfoEditText);
                break;
            case R.id.base_activity_title_right_text:
                // Send reads the three inputs, validates them for the current mode, fills textMap
                // and fileMap, and then uploads on a background thread.
                caseType = adeptTextView.getText().toString();
                caseText = caseInfoEditText.getText().toString();
                infoTitle = myinfo_title.getText().toString();

                if ((caseType == null && "".equals(caseType)) || (infoTitle == null && "".equals(infoTitle)) || (caseText == null && "".equals(caseText)) || imagePaths.size() == 0) {
                    // Inside this block, no text together with no attachment is refused; the add
                    // and edit modes also refuse an empty title or empty content.
                    if ((caseText == null || "".equals(caseText)) && imagePaths.size() == 0 && bitmaps.size() == 0) {
                        Toast.makeText(this, "请填写详细内容", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action) || MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION.equals(action)) {
                        if (infoTitle == null || "".equals(infoTitle)) {
                            Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ((caseText == null || "".equals(caseText)) && imagePaths.size() == 0 && bitmaps.size() == 0) {
                            Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                if (MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION.equals(action) || MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action)) {
                    // Add and edit need a title of 2 to 10 characters. On failure the cursor goes
                    // to the end of the title and the field takes focus. Example: "AB" passes and
                    // "A" fails.
                    if (infoTitle.length() < 2 || infoTitle.length() > 10) {
                        Toast.makeText(this, "标题限2-10个字", Toast.LENGTH_SHORT).show();
                        myinfo_title.setSelection(infoTitle.length());
                        myinfo_title.setFocusable(true);
                        myinfo_title.setFocusableInTouchMode(true);
                        myinfo_title.requestFocus();
                        myinfo_title.findFocus();
                        return;
                    }
                }
                // 50 * 1024 * 1024 is 52,428,800 bytes; a video of at least that size blocks
                // sending.
                if (videoSize >= 50 * 1024 * 1024) {
                    Toast.makeText(mContext, "视频播放时长不能超过30秒", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The token is added only for a logged-in user.
                if (isLogin()) {
                    textMap.put("token", getUserToken());
                }

                if (SHARE_SEND_MESSAGE_TO_THIS_ACTION.equals(action)) {
                    textMap.put("tagid", caseTypeId);
                    textMap.put("content", caseText);
                    // Post mode sends the tag id, the text and the location fields, using empty
                    // strings when there is no location bean.
                    textMap.put("gps_lng", getLocationBean() == null ? "" : getLocationBean().getLongitude());
                    textMap.put("gps_lat", getLocationBean() == null ? "" : getLocationBean().getLatitude());
                    textMap.put("geolocation", getLocationBean() == null ? "" : getLocationBean().getLocation());
                } else if (MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION.equals(action)) {
                    textMap.put("title", infoTitle);
                    textMap.put("description", caseText);
                    textMap.put("media_type", "3");
                } else if (MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action)) {
                    textMap.put("id", introduceBean.getId());
                    textMap.put("title", infoTitle);
                    textMap.put("description", caseText);
                    // Edit mode sends the ids of removed images without the trailing comma, so
                    // "12,34," becomes "12,34"; with nothing removed, resourceid is left out.
                    if (delBuffer.length() > 0)
                        textMap.put("resourceid", delBuffer.substring(0, delBuffer.length() - 1).toString());
                } else if (WRITE_CASE_HISTORY_TO_THIS_ACTION.equals(action)) {
                    // The doctor picked on request 11 comes first; otherwise the signed-in
                    // doctor's id is used, and without a doctor bean the hospital's id.
                    if (selectedDoctorBean != null) {
                        uid = selectedDoctorBean.getId();
                    } else {
                        if (getDoctorBean() != null) {
                            uid = getDoctorBean().getId();
                        } else {
                            uid = getHospitalBean().getId();
                        }
                    }

                    textMap.put("patient_uid", patient_uid);
                    textMap.put("doctor_uid", uid);
                    textMap.put("content", caseText);
                }
                // Only video and voice paths are in imagePaths; pictures travel separately in
                // fileMapS.
                if (imagePaths != null && imagePaths.size() > 0) {
                    fileMap.put("att[]", imagePaths);
                }

                // Checked again here because one multi-select pick is added all at once and can
                // raise the count above nine.
                if (bitmaps.size() > 9) {
                    Toast.makeText(this, "最多添加9张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays up until mHandler gets one of the result codes 2, 3, 4, 8 or 9,
                // each of which dismisses it.
                customProgressDialog.setMessage("正在分享，请稍后...");
                customProgressDialog.show();
                // With no paths, UploadThreads sends the picture bitmaps from fileMapS; otherwise
                // UploadThread uploads the files by path.
                if (fileMap.isEmpty()) {
                    new UploadThreads().start();
                } else {
                    new UploadThread().start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Zeroes both counters, restores the idle label and state, drops pending clock ticks so no
     * stale tick rewrites the label, and stops the recorder.
     */
    private void resetRecord(int id) {
        fTime = 0;
        maxProgress = 0;
        voiceTime.setText("点击录音");
        changeRecordState(STATE_NORMAL);
        mHandler.removeMessages(AUDIO_PLAYING);
        mHandler.removeMessages(AUDIO_PREPARED);
        recorder.stop();
    }


    /**
     * Formats seconds as mm:ss. Example: 75 gives minute 1 and second 15, so "01:15". Zero or less
     * gives "00:00". From 3600 up, no branch sets timeStr, so null comes back.
     */
    private String secToTime(int time) {
        String timeStr = null;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Returns true when the list is empty or holds only pictures. A bean with an audio or video
     * URL, or a path in imagePaths ending in .mp4, .mp3 or .amr, makes it false; imagePaths is
     * only checked when the list is non-empty.
     */
    private boolean isImage(List<ImageBean> bitmaps) {
        if (bitmaps.size() > 0) {
            for (int i = 0; i < bitmaps.size(); i++) {
                ImageBean imageBean = bitmaps.get(i);
                if (imageBean.getAudioUrl() != null) {
                    return false;
                }
                if (imageBean.getVideoUrl() != null) {
                    return false;
                }
            }
            if (imagePaths != null && imagePaths.size() >= 1) {
                for (int i = 0; i < imagePaths.size(); i++) {
                    if (imagePaths.get(i).endsWith(".mp4") || imagePaths.get(i).endsWith(".mp3") || imagePaths.get(i).endsWith(".amr")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Pads to two digits: 5 gives "05", 12 gives "12", and a negative number is returned without
     * padding, so -3 gives "-3".
     */
    private String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Stops the shared audio service if it is playing. A null service is only logged, and a
     * RemoteException from the remote calls is printed.
     */
    public void initPlayAudioService() {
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
     * When isPlaying is true, opens the file at the given position argument and starts it;
     * otherwise stops the service, but only if it is playing. A RemoteException is printed, not
     * thrown.
     */
    public void startOrStopAudio(boolean isPlaying, String url, int position) {
        try {
            if (isPlaying) {
                service.openAudio(url, position);
                service.start();
            } else {
                if (service.isPlaying()) {
                    service.stop();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态转换函数
     */
    private void changeRecordState(int state) {

        // The state is stored first and the views are then set for it. Calling again with the same
        // state just reapplies the visuals, which the playback toggle uses to swap the play and
        // stop icons.
        if (state != mCurrrentState)
            mCurrrentState = state;
        switch (state) {
            case STATE_NORMAL:// 正常状态
                llCancelOrFinishRecord.setVisibility(View.GONE);
                rlRecordButton.setBackgroundResource(R.drawable.share_case_voiceno_record_btn);
                ivRecord.setVisibility(View.GONE);
                break;
            case STATE_RECORDING:// 录制状态
                rlRecordButton.setBackgroundResource(R.drawable.share_case_voice_bg);
                ivRecord.setVisibility(View.VISIBLE);
                ivRecord.setBackgroundResource(R.drawable.share_case_voide_play_or_stop_btn_bg);
                break;
            case STATE_RECORD_STOP:// 录制停止状态
                llCancelOrFinishRecord.setVisibility(View.VISIBLE);
                rlRecordButton.setBackgroundResource(R.drawable.share_case_voice_bg);
                ivRecord.setVisibility(View.VISIBLE);
                if (isPlaying) {
                    ivRecord.setBackgroundResource(R.drawable.share_case_voide_play_or_stop_btn_bg);
                } else {
                    ivRecord.setBackgroundResource(R.drawable.share_case_voice_play_btn_bg);
                }
                break;
        }
    }

    /**
     * Creates or refreshes the grid adapter on the current bitmaps, sets an empty action,
     * reattaches it and hands it mHandler; the handler's case 5 removes the attachment named in a
     * message bundle.
     */
    private void setData() {
        if (mAdapter == null) {
            mAdapter = new ShareShowImageGridviewAdapter(this, bitmaps);
        } else {
            mAdapter.setBitmaps(bitmaps);
        }
        mAdapter.setAction("");
        mGridView.setAdapter(mAdapter);
        mAdapter.setHandler(mHandler);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置图片集合
     *
     * @param picPath
     */
    private void setImageToBitmaps(String picPath) {
        try {
            // A null or empty path shows a path error. Any exception while loading, rotating or
            // saving shows a load failure instead, and nothing is added.
            if (!TextUtils.isEmpty(picPath)) {
                // The EXIF rotation is read before loading. A non-zero angle rotates the loaded
                // bitmap and overwrites the original file with the rotated JPEG at quality 100, so
                // the stored file matches the preview.
                int degree = PictureUtil.readPictureDegree(picPath);
                Bitmap yuantu = PictureUtil.revitionImageSize(picPath);

                if (degree != 0) {
                    yuantu = PictureUtil.rotaingImageView(degree, yuantu);
                    AppLog.i("图片路径" + picPath);
                    File file = new File(picPath);
                    // On the exact version string "Android 4.4.2" the file is written through
                    // MediaFile and the content resolver; on any other string a plain
                    // FileOutputStream is used.
                    if (DeviceUtil.getOSVersion().equals("Android 4.4.2")) {
                        MediaFile mediaFile = new MediaFile(getContentResolver(), file);
                        FileOutputStream fos;
                        fos = (FileOutputStream) mediaFile.write();
                        yuantu.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                    } else {
                        FileOutputStream fos;
                        fos = new FileOutputStream(file);
                        yuantu.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                    }
                }

                // Each picture gets its own ordered single-entry map, keyed by a name generated
                // from the final bitmap size; the delete handler removes these by position.
                LinkedHashMap<String, Bitmap> images = new LinkedHashMap<String, Bitmap>();
                images.put(photoPick.newFileName(false, yuantu.getWidth(), yuantu.getHeight()),
                        yuantu);
                ImageBean imageBean = new ImageBean();
                imageBean.setPicPath(picPath);
                imageBean.setmBitmap(yuantu);
                // Type 2 marks a picture, and onItemClick and the delete handler test for it. The
                // path is not put into imagePaths, so a picture is uploaded only as a bitmap
                // through fileMapS.
                imageBean.setPicType(2);
                bitmaps.add(imageBean);
                fileMapS.add(images);
                setData();
                // The file is also handed to the system gallery through PictureUtil.
                PictureUtil.addPictureToGallery(this, picPath);
            } else {
                Toast.makeText(mContext, "图片路径错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置视频
     *
     * @param picPath
     */
    private void setVideoToBitmaps(String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            File file = new File(picPath);
            // The file size is kept for the 50 MB check at send time, and the first frame becomes
            // the grid thumbnail.
            videoSize = PictureUtil.getFileSizes(file);
            AppLog.e("videoSize = =    " + videoSize);
            mBitmap = PictureUtil.getVideoThumbnail(this, picPath);
            ImageBean imageBean = new ImageBean();
            imageBean.setPicPath(picPath);
            imageBean.setThumbPath(thumbPath);
            imageBean.setmBitmap(mBitmap);
            imageBean.setPicType(9);
            bitmaps.add(imageBean);
            // Unlike pictures, the path also goes into imagePaths, so a video is sent as a file
            // through fileMap. This method does not refresh the grid; its callers call setData.
            imagePaths.add(picPath);
            thumbPath = null;
        } else {
            Toast.makeText(mContext, "视频路径错误", Toast.LENGTH_SHORT).show();
        }
    }

    public static Bitmap getPicFromBytes(byte[] bytes,
                                         BitmapFactory.Options opts) {
        // Null bytes give null; with null options the array is decoded with the defaults.
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * 文件转byte[]
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream into memory in 1024-byte reads until read returns -1, then closes both
        // streams. Example: 2500 bytes take reads of 1024, 1024 and 452.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code adds or selects something, then super runs last so the base class also
        // sees the result.
        ContentResolver resolver = getContentResolver();
        switch (requestCode) {

            // 从相册中选取
            case 0:
                //从相册选择返回
                if (data != null) {
                    // Paths ending in .mp4 become video beans and all others become pictures; the
                    // grid is refreshed once after the loop.
                    List<String> urls = data.getStringArrayListExtra("urls");
                    for (int i = 0; i < urls.size(); i++) {
                        if (urls.get(i).endsWith(".mp4")) {
                            setVideoToBitmaps(urls.get(i));
                        } else {
                            setImageToBitmaps(urls.get(i));
                        }
                    }
                    setData();
                }
                break;
            case 1:
                // The camera result is used only on RESULT_OK, and it reads picPath saved before
                // the capture, not the intent.
                if (resultCode == RESULT_OK) {
                    setImageToBitmaps(picPath);
                }
                break;
            case 3:
                //录制视频返回
                if (data != null) {
                    // The video path comes under videoPath; a null intent adds nothing.
                    setVideoToBitmaps(data.getStringExtra("videoPath"));
                    setData();
                }
                break;
            case 11:
                if (data != null) {
                    // The picked doctor replaces the avatar and takes priority for doctor_uid at
                    // send time.
                    selectedDoctorBean = (DoctorBean) data.getSerializableExtra("doctor");
                    selectDocHeadView.setImageURI(Uri.parse(selectedDoctorBean.getDocHeadUrl()));
                }
                break;
            case REQUEST_SELECT_ADEPT:
                if (data != null) {
                    MessageTag messageTag = (MessageTag) data.getSerializableExtra("messageTag");
                    // The tag id is kept for tagid, and the tag row is shown with the picked label
                    // on a dark background.
                    caseTypeId = messageTag.getId();
                    adeptLayout.setVisibility(View.VISIBLE);
                    adeptTextView.setBackgroundColor(Color.parseColor("#403f55"));
                    adeptTextView.setText(messageTag.getMsgInfo());
                }
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 打开一个图片
     *
     * @param position
     * @param list
     * @param url
     */
    private void imageBrower(int position, List<String> list, String url) {
        // A list takes precedence over a single URL and is passed as an ArrayList, so the caller
        // must pass one; the position becomes the start index.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        if (list != null) {
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) list);

        } else {
            intent.putExtra("image_url", url);
        }
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * 释放录音资源
     */
    private void releaseRecord() {
        // Same reset as resetRecord: zeroes the counters, restores the idle label and state, drops
        // clock ticks and stops the recorder.
        fTime = 0;
        maxProgress = 0;
        voiceTime.setText("点击录音");
        changeRecordState(STATE_NORMAL);
        mHandler.removeMessages(AUDIO_PLAYING);
        mHandler.removeMessages(AUDIO_PREPARED);
        recorder.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the recorder and clock first, then deletes every file under
        // PictureUtil.SD_FILE_SMALL_IMAGE_PATH.
        releaseRecord();
        FileUtil.delAllFile(PictureUtil.SD_FILE_SMALL_IMAGE_PATH);
        if (bitmaps != null) {
            for (ImageBean imageBean : bitmaps) {
                // Every bitmap still held by a bean is recycled before the list is cleared, and so
                // are the per-picture bitmaps in fileMapS below.
                if (imageBean.getmBitmap() != null && !imageBean.getmBitmap().isRecycled()) {
                    imageBean.getmBitmap().recycle();
                    System.gc();
                }
            }
            bitmaps.clear();
        }
        // The URL list built for the image pager is emptied too.
        imageurlList.clear();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            System.gc();
            mBitmap = null;
        }
        if (fileMapS != null) {
            for (int i = 0; i < fileMapS.size(); i++) {
                LinkedHashMap<String, Bitmap> photoMap = fileMapS.get(i);
                for (Iterator<Map.Entry<String, Bitmap>> it = photoMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Bitmap> entry = it.next();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only beans of type 10 or 2 open the pager. All bean paths are collected so the pager can
        // page through every attachment, starting at the tapped position.
        ImageBean imageBean = (ImageBean) parent.getItemAtPosition(position);
        if (imageBean.getPicType() == 10 || imageBean.getPicType() == 2) {
            if (imageurlList != null) {
                imageurlList.clear();
            }
            for (int i = 0; i < bitmaps.size(); i++) {
                imageurlList.add(bitmaps.get(i).getPicPath());
            }
            imageBrower(position, imageurlList, null);
        }
    }

    /**
     * Uploads the form and the picture bitmaps from fileMapS. Code "0" in the JSON reply posts 3,
     * and any other code posts 4. An empty or unparsable reply posts 9, and no network posts 2.
     */
    class UploadThreads extends Thread {

        @Override
        public void run() {
            if (NetworkUtil.hasNetwork(mContext)) {
                // The upload runs on this background thread, and resultJson is written here before
                // the handler is told.
                resultJson = UploadImageUtil.getUploadImageUtil(ShareCaseActivity.this).sendImages(actionAddShareUrl, textMap, fileMapS);
                AppLog.e(resultJson);
                if (resultJson != null && !"".equals(resultJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        if (jsonObject.getString("code").equals("0")) {
                            mHandler.sendEmptyMessage(3);
                        } else {
                            mHandler.sendEmptyMessage(4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(9);
                    }
                } else {
                    mHandler.sendEmptyMessage(9);
                }
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Uploads the form and the files by path from fileMap. Code "0" posts 3, code "1606" posts 8,
     * and other codes post 4. An empty reply, the literal reply "100423" or unparsable JSON posts
     * 9, and no network posts 2.
     */
    class UploadThread extends Thread {

        @Override
        public void run() {
            if (NetworkUtil.hasNetwork(mContext)) {
                resultJson = UploadImageUtil.getUploadImageUtil(ShareCaseActivity.this)
                        .uploadFileToServer(actionAddShareUrl, textMap, fileMap);
                AppLog.e(resultJson);
                if (resultJson != null && !"".equals(resultJson)) {
                    try {
                        // The literal string is compared before JSON parsing, so that reply is
                        // handled like an empty one and not parsed.
                        if ("100423".equals(resultJson)) {
                            mHandler.sendEmptyMessage(9);
                        } else {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            if (jsonObject.getString("code").equals("0")) {
                                mHandler.sendEmptyMessage(3);
                            } else if (jsonObject.getString("code").equals("1606")) {
                                mHandler.sendEmptyMessage(8);
                            } else {
                                mHandler.sendEmptyMessage(4);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(9);
                    }
                } else {
                    mHandler.sendEmptyMessage(9);
                }
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    public ShareCaseActivity() {
        // A Handler made without a Looper binds to the creating thread's Looper, which for an
        // activity is the main thread, so every case below may touch views.
        mHandler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case AUDIO_PREPARED:
                        // Shows the count and then increments it: the first tick shows 00:00 and
                        // leaves fTime at 1. Ticks repeat each second until the stop tap removes
                        // them.
                        voiceTime.setText(secToTime(fTime++));
                        mHandler.sendEmptyMessageDelayed(AUDIO_PREPARED, 1000);
                        break;
                    // Playback ticks stop when fTime reaches maxProgress. Example: with
                    // maxProgress 5 the label shows 00:00 to 00:04; on the fifth tick fTime
                    // becomes 5, so the icon returns to play and the audio service is stopped.
                    case AUDIO_PLAYING:
                        voiceTime.setText(secToTime(fTime));
                        fTime++;
                        if (fTime >= maxProgress) {
                            isPlaying = false;
                            ivRecord.setBackgroundResource(R.drawable.share_case_voice_play_btn_bg);
                            mHandler.removeMessages(AUDIO_PLAYING);
                            startOrStopAudio(isPlaying, recorder.getFilePath(), 8);
                        } else {
                            mHandler.sendEmptyMessageDelayed(AUDIO_PLAYING, 1000);
                        }
                        break;
                    case HEIGHT_CHANGEDD_BIGGER:
                        // Only a keyboard taller than the recording panel closes it, and then
                        // recording and playback are reset.
                        if (msg.arg1 > bigger_height) {
                            recordLayout.setVisibility(View.GONE);
                            releaseRecord();
                            isRecord = false;
                            if (isPlaying) {
                                isPlaying = false;
                                startOrStopAudio(isPlaying, recorder.getFilePath(), 9);
                            }
                        }
                        break;
                    // Upload result codes 2, 3, 4, 8 and 9 all dismiss the progress dialog; code 3
                    // also broadcasts and closes the screen.
                    case 2:
                        customProgressDialog.dismiss();
                        Toast.makeText(ShareCaseActivity.this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        customProgressDialog.dismiss();
                        // Post mode broadcasts send_message_ok. Every other mode, including the
                        // case record, broadcasts add_edit_myinfo_ok with userType and shows the
                        // saved message.
                        if (SHARE_SEND_MESSAGE_TO_THIS_ACTION.equals(action)) {
                            Intent intent = new Intent("send_message_ok");
                            sendBroadcast(intent);
                            Toast.makeText(ShareCaseActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent("add_edit_myinfo_ok");
                            intent.putExtra("userType", userType);
                            sendBroadcast(intent);
                            Toast.makeText(ShareCaseActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                        break;
                    case 4:
                        customProgressDialog.dismiss();
                        Toast.makeText(ShareCaseActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 8:
                        customProgressDialog.dismiss();
                        Toast.makeText(ShareCaseActivity.this, "文件过大，无法正常上传", Toast.LENGTH_SHORT).show();
                        break;
                    case 9:
                        customProgressDialog.dismiss();
                        Toast.makeText(ShareCaseActivity.this, "网络拥堵，稍后再试吧！", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        // Deletes one attachment. The bundle holds the bean under image and its
                        // grid index under position. In edit mode the bean's server id is added to
                        // delBuffer for resourceid.
                        ImageBean imageBean = (ImageBean) msg.getData().getSerializable("image");
                        int position = msg.getData().getInt("position");
                        if (MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action)) {
                            if (imageBean != null) {
                                delBuffer.append(imageBean.getId() + ",");
                            }
                        }
                        // Each path the bean might own is removed from imagePaths, and videoSize
                        // is cleared so the send-time size check no longer blocks.
                        imagePaths.remove(imageBean.getPicPath());
                        imagePaths.remove(imageBean.getThumbPath());
                        if (!TextUtils.isEmpty(imageBean.getAudioUrl())) {
                            imagePaths.remove(imageBean.getAudioUrl());
                        }
                        videoSize = 0l;
                        bitmaps.remove(imageBean);
                        // Pictures are tracked in fileMapS in the order added, one map per picture. For
                        // any other kind, fileMap is rebuilt from the remaining paths.
                        if (imageBean.getPicType() == 2) {
                            if (fileMapS.size() > 0) {
                                int index = 0;
                                // The count runs over the list after removal. Example: pictures
                                // P0, P1, P2 with position 1 leave P0, P2; the one picture before
                                // index 1 gives index 1, so fileMapS entry 1, which belongs to P1,
                                // is removed.
                                for (int i = 0; i < position && i < bitmaps.size(); i++) {
                                    if (bitmaps.get(i).getPicType() == 2) {
                                        index++;
                                    }
                                }
                                if (index < fileMapS.size()) {
                                    fileMapS.remove(index);
                                }
                            } else {
                                // Pictures that came in with the edited section are not in
                                // fileMapS; fileMap is then rebuilt from imagePaths.
                                fileMap.clear();
                                fileMap.put("att[]", imagePaths);
                            }
                        } else {
                            // For video and voice, fileMap is rebuilt so that an empty imagePaths
                            // leaves the map empty, which sends the next upload through
                            // UploadThreads.
                            fileMap.clear();
                            if (!imagePaths.isEmpty()) {
                                fileMap.put("att[]", imagePaths);
                            }
                        }

                    default:
                        break;
                }
            }

        };
    }

    /**
     * Gallery picks are sorted the same way as in onActivityResult: paths ending in .mp4 become
     * videos and all others pictures, followed by one grid refresh. A failure shows the library's
     * error text.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                for (int i = 0; i < resultList.size(); i++) {
                    if (resultList.get(i).getPhotoPath().endsWith(".mp4")) {
                        setVideoToBitmaps(resultList.get(i).getPhotoPath());
                    } else {
                        setImageToBitmaps(resultList.get(i).getPhotoPath());
                    }

                }
                setData();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(ShareCaseActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Paths handed to the image pager; rebuilt from bitmaps on each grid tap and cleared in
     * onDestroy.
     */
    List<String> imageurlList = new ArrayList<>();


    @Override
    public void onHSNSResume() {
        // Umeng analytics records the page start and resume under the page name "SplashScreen",
        // paired with onHSNSPause below.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }


    @Override
    public void loginOut() {

    }
}
