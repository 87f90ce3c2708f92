/*
 * Builds and uploads a post made of text, images, camera photos, recorded videos and a recorded
 * MP3 voice clip. Each added attachment becomes an ImageBean shown in a reorderable list through
 * PostListAdapter, and its file path is also appended to imagePaths. Pressing the title's right
 * text checks the input, fills textMap and fileMap, and starts UploadThread. UploadThread posts a
 * numeric result code to mHandler, which dismisses the progress dialog, shows a toast, broadcasts
 * and finishes. Voice recording is a three-state machine (normal, recording, stopped) whose
 * seconds counter is driven by delayed mHandler messages; the upload URL is set only for the share
 * action.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.AppUtil;
import cn.zenmetro.abl.uitl.DeviceUtil;
import cn.zenmetro.abl.uitl.FileUtil;
import cn.zenmetro.abl.uitl.NetworkUtil;
import cn.zenmetro.abl.uitl.ScreenUtil;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.beans.IntroduceBean;
import com.zenmetro.doctor.c1x.beans.MessageTag;
import com.zenmetro.doctor.c1x.im.activity.AddDoctorRoomActivity;
import com.zenmetro.doctor.c1x.recycleradapter.PostListAdapter;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.MediaFile;
import com.zenmetro.doctor.c1x.utils.PhotoPick;
import com.zenmetro.doctor.c1x.utils.PictureUtil;
import com.zenmetro.doctor.c1x.utils.UploadImageUtil;
import com.zenmetro.doctor.c1x.views.DefaultItemDecoration;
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
 * Receives list item clicks to open the image browser, and receives PostListAdapter removal
 * callbacks through remove().
 */
public class ShareInvitationActivity extends BaseActivity implements AdapterView.OnItemClickListener, PostListAdapter.IPostListListener {
	/**
	 * Request code for AdeptListActivity; the MessageTag it returns supplies caseTypeId and the
	 * tag label.
	 */
	public static final int REQUEST_SELECT_ADEPT = 89;
	public static final String WRITE_CASE_HISTORY_TO_THIS_ACTION = "write_case_history_to_this_action";
	public static final String SHARE_SEND_MESSAGE_TO_THIS_ACTION = "share_send_message_to_this_action";

	/**
	 * Both myinfo actions require a title of 2 to 10 characters on submit, and on success they
	 * broadcast add_edit_myinfo_ok instead of send_message_ok.
	 */
	public static final String MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION = "my_fragment_add_myinfo_to_this_action";
	public static final String MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION = "my_fragment_edit_myinfo_to_this_action";

	private RecyclerView mRecyclerView;
	private PostListAdapter postListAdapter;
	private EditText caseInfoEditText, myinfo_title;
	private LinearLayout selectDoctorLinearLayout, recordLayout;
	private FrameLayout adeptLayout;
	private TextView title, tagType, rightTextView, adeptTextView, voiceTime;
	private Button back;
	private ImageView pictureBtn, photoBtn, videoBtn, voiceBtn, moreImage, ivRecord;
	private RelativeLayout rlRecordButton;
	private Button cancleBtn, finishBtn;
	private LinearLayout llCancelOrFinishRecord;

	private SimpleDraweeView selectDocHeadView;
	private LinearLayout userInfoLinearLayout;
	private DoctorBean selectedDoctorBean;

	private String picPath;
	private final int REQUEST_CODE_CAMERA = 1000;
	/**
	 * Passed to GalleryFinal, which reports results through mOnHanlderResultCallback rather than
	 * onActivityResult.
	 */
	private final int REQUEST_CODE_GALLERY = 1001;
	private final int REQUEST_CODE_CROP = 1002;
	private final int REQUEST_CODE_EDIT = 1003;

	/**
	 * Idle recording panel. The record button moves the panel 1 to 2 to 3, and resetRecord and
	 * releaseRecord return it to 1.
	 */
	private static final int STATE_NORMAL = 1;
	/** 录音中 **/
	private static final int STATE_RECORDING = 2;
	/** 停止录音 **/
	private static final int STATE_RECORD_STOP = 3;

	private static final int REQUEST_CAMERA = 90;
	private static final int REQUEST_PHOTO = 91;
	private PhotoPick photoPick;

	/**
	 * Text form fields for the upload: token, plus tagid, content and the three location fields in
	 * share mode.
	 */
	private Map<String, String> textMap = new HashMap<String, String>();
	/**
	 * Holds one key, "att[]", mapped to the imagePaths list object itself, so later changes to
	 * imagePaths are seen through this map.
	 */
	private Map<String, List<String>> fileMap = new HashMap<String, List<String>>();

	// 传递多张图片
	List<LinkedHashMap<String, Bitmap>> fileMapS = new ArrayList<LinkedHashMap<String, Bitmap>>();

	private Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	/**
	 * Stays empty unless the intent action is SHARE_SEND_MESSAGE_TO_THIS_ACTION.
	 */
	private String actionAddShareUrl = "";
	private String resultJson;
	/**
	 * bigger_height is the measured height of the record panel, compared against keyboard height
	 * changes; maxProgress is the recorded length in seconds and ends the playback timer.
	 */
	private int userType, bigger_height, maxProgress;
	private String action, caseType = "", caseText = "", caseTypeId = "", patient_uid, uid, infoTitle = "";
	private List<String> imagePaths;
	private ArrayList<ImageBean> bitmaps;

	private MP3Recorder recorder;
	private int mCurrrentState = STATE_NORMAL;
	/**
	 * isRecord is set by the first tap on the record button and cleared by cancel, finish or the
	 * keyboard opening; while it is set, the media buttons only show a toast.
	 */
	private boolean isRecord = false, isRecording = false;
	public boolean isPlaying = false;
	private String voicePath;
	/**
	 * Seconds counter shared by the recording timer and the playback timer.
	 */
	private int fTime = 0;
	private Bitmap mBitmap;
	/**
	 * In edit mode, collects the ids of removed images, each followed by a comma, e.g. "12,15,".
	 */
	private StringBuffer delBuffer = new StringBuffer();
	/** 图片信息 **/
	private IntroduceBean introduceBean;
	private MyKeyboardLinearLayout rootView;
	private String thumbPath;
	/**
	 * Byte size of the most recently added video; any removal resets it to 0.
	 */
	private Long videoSize = 0l;
	LinearLayoutManager mLayoutManager;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_share_invitation_layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void initWidget() {
		// The action picks the mode. Only the share action gets the title texts, hint and upload
		// URL below.
		action = getIntent().getAction();
		userType = getIntent().getIntExtra("userType", -1);
		imagePaths = new ArrayList<String>();
		bitmaps = new ArrayList<ImageBean>();
		rootView = (MyKeyboardLinearLayout) findViewById(R.id.mll_root_view);
		photoPick = new PhotoPick(this, "DOCSHARE");

		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		tagType = (TextView) findViewById(R.id.activity_share_case_tag_type_text);
		rightTextView = (TextView) findViewById(R.id.base_activity_title_right_text);
		moreImage = (ImageView) findViewById(R.id.activity_share_case_more_adept_image);
		adeptTextView = (TextView) findViewById(R.id.tag_text_item);
		adeptLayout = (FrameLayout) findViewById(R.id.activity_share_case_tag);
		caseInfoEditText = (EditText) findViewById(R.id.activity_share_case_edit_text);
		// 标题
		myinfo_title = (EditText) findViewById(R.id.activity_share_case_title_edittext);
		pictureBtn = (ImageView) findViewById(R.id.share_case_type_picture_btn);

		photoBtn = (ImageView) findViewById(R.id.share_case_type_photo_btn);
		videoBtn = (ImageView) findViewById(R.id.share_case_type_video_btn);
		voiceBtn = (ImageView) findViewById(R.id.share_case_type_voice_btn);

		mRecyclerView = (RecyclerView) findViewById(R.id.activity_share_case_show_image_recyclerview);
		DefaultItemDecoration decoration = new DefaultItemDecoration(0, 0, 0, 10);
		mRecyclerView.addItemDecoration(decoration);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setHasFixedSize(true);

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

		back.setVisibility(View.VISIBLE);
		rightTextView.setVisibility(View.VISIBLE);
		if (SHARE_SEND_MESSAGE_TO_THIS_ACTION.equals(action)) {
			userInfoLinearLayout.setVisibility(View.VISIBLE);
			title.setText("发帖");
			rightTextView.setText("发布");
			tagType.setText("类型：");
			moreImage.setVisibility(View.VISIBLE);
			myinfo_title.setVisibility(View.GONE);
			selectDoctorLinearLayout.setVisibility(View.GONE);
			caseInfoEditText.setHint("请输入您需要发布的案例描述~");
			actionAddShareUrl = "https://appv3.service.example/mobile/v3.0/doctor/feedrtf";
			// Opens the keyboard on the description field at once, so the keyboard listener below
			// can hide the record panel.
			showSoft(caseInfoEditText);
		}

		back.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		adeptLayout.setOnClickListener(this);
		pictureBtn.setOnClickListener(this);
		photoBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);
		voiceBtn.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		rlRecordButton.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		selectDoctorLinearLayout.setOnClickListener(this);

		// Measures the record panel once, after its first layout, then unregisters itself so later
		// layouts do not overwrite bigger_height.
		recordLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// 记录录音面板的高度，只测量一次
				bigger_height = recordLayout.getMeasuredHeight();
				AppLog.i("高度" + bigger_height);
				recordLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		rootView.setOnKeyboardChangeListener(new MyKeyboardLinearLayout.KeyboardChangeListener() {

			@Override
			public void onKeyboardChange(int w, int h, int oldw, int oldh) {
				// The root layout shrinking means the keyboard appeared. The shrink amount is sent
				// as arg1 so the handler can compare it with the panel height; a growing layout
				// sends nothing.
				Message msg = Message.obtain();

				if (h < oldh) {// 键盘处于弹出状态
					msg.what = HEIGHT_CHANGEDD_BIGGER;
					msg.arg1 = (oldh - h);
					mHandler.sendMessage(msg);
				}
			}
		});

		// Each activity instance records into a new randomly named file under the voice directory;
		// getFilePath later gives that file to playback and to the attachment list.
		recorder = new MP3Recorder(PictureUtil.SD_FILE_VOICE_PATH, UUID.randomUUID() + ".mp3", 8000);

		// When the recorder posts what == 1, the one-second recording ticks start. The first tick
		// shows 00:00 and moves fTime to 1.
		recorder.setHandle(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					mHandler.sendEmptyMessage(AUDIO_PREPARED);
					break;
				}
			}
		});
	}

	private void resetRecord(int id) {
		// Clears both counters and removes any pending tick messages, so no timer keeps updating
		// voiceTime, then stops the recorder. releaseRecord has the same body.
		fTime = 0;
		maxProgress = 0;
		voiceTime.setText("点击录音");
		changeRecordState(STATE_NORMAL);
		mHandler.removeMessages(AUDIO_PLAYING);
		mHandler.removeMessages(AUDIO_PREPARED);
		recorder.stop();
	}

	protected static final int AUDIO_PREPARED = 6;
	protected static final int HEIGHT_CHANGEDD_BIGGER = 10;
	private static final int AUDIO_PLAYING = 7;
	private RoundProgressBar rpbRecord;

	/**
	 * 处理上传结果、录音计时和键盘高度变化的消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 2, 3, 4, 8 and 9 come from the upload threads and each dismisses the progress
			// dialog; 5 removes an attachment; the others drive the keyboard and the audio timers.
			switch (msg.what) {
			case 2:
				customProgressDialog.dismiss();
				Toast.makeText(ShareInvitationActivity.this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				customProgressDialog.dismiss();
				if (SHARE_SEND_MESSAGE_TO_THIS_ACTION.equals(action)) {
					// Success in share mode tells listeners through the send_message_ok broadcast;
					// the other modes broadcast add_edit_myinfo_ok with the userType read from the
					// launching intent.
					Intent intent = new Intent("send_message_ok");
					sendBroadcast(intent);

					Toast.makeText(ShareInvitationActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent("add_edit_myinfo_ok");
					intent.putExtra("userType", userType);
					sendBroadcast(intent);

					Toast.makeText(ShareInvitationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				}
				if(postListAdapter!=null){
					// Clears the adapter's caption map before finishing, so no captions remain in
					// it.
					postListAdapter.getHashMap().clear();
				}
				finish();
				break;
			case 4:
				customProgressDialog.dismiss();
				Toast.makeText(ShareInvitationActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// The message data carries the removed bean under "image" and its list index under
				// "position".
				ImageBean imageBean = (ImageBean) msg.getData().getSerializable("image");
				int position = msg.getData().getInt("position");
				if (MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action)) {
					if (null != imageBean) {
						delBuffer.append(imageBean.getId() + ",");
					}
				}
				// Removes every path the bean may have contributed (picture, thumbnail, audio).
				// List.remove(Object) ignores paths that are not present.
				imagePaths.remove(imageBean.getPicPath());
				imagePaths.remove(imageBean.getThumbPath());
				if (!TextUtils.isEmpty(imageBean.getAudioUrl())) {
					imagePaths.remove(imageBean.getAudioUrl());
				}
				videoSize = 0l;
				bitmaps.remove(imageBean);
				// For an image (type 2), the matching bitmap entry is dropped from fileMapS by
				// position. Otherwise "att[]" is mapped again to the shortened imagePaths.
				if (imageBean.getPicType() == 2) {
					if (fileMapS.size() > 0) {
						fileMapS.remove(position);
					} else {
						fileMap.clear();
						fileMap.put("att[]", imagePaths);
					}
				} else {
					fileMap.clear();
					fileMap.put("att[]", imagePaths);
				}

				break;
			case HEIGHT_CHANGEDD_BIGGER:
				// 当键盘弹起时，隐藏录音面板
				if (msg.arg1 > bigger_height) {
					recordLayout.setVisibility(View.GONE);
					releaseRecord();
					isRecord = false;
				}
				break;
			case AUDIO_PREPARED:
				// The current second is shown before fTime is incremented, and the next tick is
				// queued one second later. The loop runs until the record button or a reset
				// removes AUDIO_PREPARED.
				voiceTime.setText(secToTime(fTime++));
				mHandler.sendEmptyMessageDelayed(AUDIO_PREPARED, 1000);
				break;
			case AUDIO_PLAYING:
				voiceTime.setText(secToTime(fTime));
				// Example with maxProgress 3: the ticks show 00:00, 00:01 and 00:02; on the third
				// tick fTime reaches 3, so the play icon returns and playback stops.
				if (++fTime == maxProgress) {
					isPlaying = false;
					ivRecord.setBackgroundResource(R.drawable.share_case_voice_play_btn_bg);
					mHandler.removeMessages(AUDIO_PLAYING);
					// isPlaying was just set to false, so this call only stops the service if it
					// is still playing.
					startOrStopAudio(isPlaying, recorder.getFilePath(), 8);
				} else {
					mHandler.sendEmptyMessageDelayed(AUDIO_PLAYING, 1000);
				}
				break;
			case 8:
				customProgressDialog.dismiss();
				Toast.makeText(ShareInvitationActivity.this, "文件过大，无法正常上传", Toast.LENGTH_SHORT).show();
				break;
			case 9:
				customProgressDialog.dismiss();
				Toast.makeText(ShareInvitationActivity.this, "网络拥堵，稍后再试试吧！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private String secToTime(int time) {
		// Example: 75 gives "01:15", and 0 or a negative value gives "00:00". From 3600 on, minute
		// is not below 60, so null is returned.
		String timeStr = null;
		int minute = 0;
		int second = 0;
		if (time > 0) {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			}
		} else {
			timeStr = "00:00";
		}
		return timeStr;
	}

	private boolean isImage(List<ImageBean> bitmaps) {
		// A non-empty list returns false as soon as any bean has an audio or video URL. An empty
		// list returns true at once, and a null list falls through to the path checks.
		if (bitmaps != null) {
			if (bitmaps.size() > 0) {
				for (int i = 0; i < bitmaps.size(); i++) {
					ImageBean ib = bitmaps.get(i);
					if (ib.getAudioUrl() != null) {
						return false;
					}
					if (ib.getVideoUrl() != null) {
						return false;
					}
				}
			} else {
				return true;
			}
		}

		if (imagePaths != null && imagePaths.size() >= 1) {
			for (int i = 0; i < imagePaths.size(); i++) {
				// Any path ending in .mp4, .mp3 or .amr counts as media that is not an image.
				if (imagePaths.get(i).endsWith(".mp4") || imagePaths.get(i).endsWith(".mp3") || imagePaths.get(i).endsWith(".amr")) {
					return false;
				}
			}
		}
		return true;
	}

	private String unitFormat(int i) {
		String retStr = null;
		// Pads 0 to 9 with a leading zero, e.g. 7 becomes "07"; 12 stays "12", and negative values
		// are not padded.
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}

	/**
	 * 初始化播放语音的服务
	 */
	public void initPlayAudioService() {
		// Called when the record panel opens, so any clip already playing through the service
		// stops before a new recording. A null service is only logged.
		try {
			if (service != null) {
				// 如果正在播放音频
				if (service.isPlaying()) {
					service.stop();// 停止播放
				}
			} else {
				AppLog.e("service === null");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void startOrStopAudio(boolean isPlaying, String url, int position) {
		try {
			// Starting opens the url with the given position argument and then starts playback.
			// Stopping only happens if the service reports it is playing. RemoteException is
			// printed and not rethrown.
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

	@Override
	public void widgetClick(View v) {
		// The four media buttons refuse to act while isRecord is set, so a recording is never
		// interrupted by another picker.
		switch (v.getId()) {
		case R.id.share_case_type_picture_btn:
			if (isRecord) {
				Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
			} else {
				if (photoPick != null) {
					// Lets the user pick up to 9 images with preview.
					FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(9).setEnablePreview(true).build();
					GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config, mOnHanlderResultCallback);
				}
			}
			break;
		case R.id.share_case_type_photo_btn:
			if (isRecord) {
				Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
			} else {
				if (photoPick != null) {
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The output file path is kept in picPath before the camera starts, because
					// the result for request code 1 carries no path and setImageToBitmaps reads
					// picPath.
					File image = new File(PictureUtil.getAlbumDir(), photoPick.newFileName(false, ScreenUtil.getScreenPx(this)[0], ScreenUtil.getScreenPx(this)[1]));
					picPath = image.getAbsolutePath();
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
					startActivityForResult(takePictureIntent, 1);
				}
			}
			break;
		case R.id.share_case_type_video_btn:
			if (isRecord) {
				Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
			} else {
				if (photoPick != null) {
					// Checks the camera permission before RecordVideoActivity; its result arrives
					// as request code 3 with a "videoPath" extra.
					if (!AppUtil.getInstance(this).isAllowPermission("android.permission.CAMERA", getPackageName())) {
						Toast.makeText(mContext, "请打开相机权限", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(this, RecordVideoActivity.class);
						startActivityForResult(intent, 3);
					}
				}
			}
			break;
		case R.id.share_case_type_voice_btn:
			if (isRecord) {
				Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
			} else {
				// Toggles between the record panel and the soft keyboard, switching the voice
				// button icon to match.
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
			}
			break;
		case R.id.share_case_type_voice_record_button:
			isRecord = true;
			// NORMAL starts recording. RECORDING stops it and fixes maxProgress from the elapsed
			// ticks, e.g. 5 ticks give a 5-second progress bar. RECORD_STOP toggles playback of
			// the clip.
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
					maxProgress = fTime;
					rpbRecord.setMax(maxProgress);
					changeRecordState(STATE_RECORD_STOP);
				}
			} else if (mCurrrentState == STATE_RECORD_STOP) {
				if (isPlaying) {
					// Stopping playback shows the full length again; starting resets fTime to 0
					// and begins the playback ticks at once.
					isPlaying = false;
					mHandler.removeMessages(AUDIO_PLAYING);
					voiceTime.setText(secToTime(maxProgress));
				} else {
					fTime = 0;
					isPlaying = true;
					mHandler.sendEmptyMessage(AUDIO_PLAYING);
				}
				// Called again so the play or stop icon follows the new isPlaying value.
				changeRecordState(STATE_RECORD_STOP);
				startOrStopAudio(isPlaying, recorder.getFilePath(), 9);
			}
			break;
		case R.id.share_case_type_voice_cancle_record_button:
			// Cancel only acts after recording has stopped. It ends any playback and returns the
			// panel to idle, and nothing is added to the attachments.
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
			isRecord = false;
			// Finish adds the clip as an audio bean (type 8) and puts its path in imagePaths. The
			// bean is added to the list only if the audio placeholder bitmap could be decoded. The
			// panel closes and resets in every state.
			if (mCurrrentState == STATE_RECORD_STOP) {
				if (recorder.getFilePath() != null) {
					voicePath = recorder.getFilePath();
					ImageBean imageBean = new ImageBean();
					mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.audio_bg);
					imageBean.setPicType(8);
					imageBean.setAudioUrl(voicePath);
					imagePaths.add(voicePath);
					if (mBitmap != null) {
						setData(imageBean);
					}
				}
			}
			voiceBtn.setImageResource(R.drawable.share_case_type_voice_image);
			recordLayout.setVisibility(View.GONE);
			resetRecord(v.getId());
			break;
		case R.id.activity_share_case_tag:
			adeptLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.activity_share_case_more_adept_image:
			Intent intent = new Intent(this, AdeptListActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_ADEPT);
			break;
		case R.id.activity_share_case_select_write_doctor_layout:
			Intent selectIntent = new Intent(this, AddDoctorRoomActivity.class);
			selectIntent.setAction("radio_select_doctor_write_aciton");
			// The chosen doctor comes back as request code 11, and its head image is then shown.
			startActivityForResult(selectIntent, 11);

			break;
		case R.id.base_activity_title_back:
			finish();
			hintSoft(this, caseInfoEditText);
			break;
		case R.id.base_activity_title_right_text:
			caseType = adeptTextView.getText().toString();
			// Submit reads the current tag label, description and title before checking them.
			caseText = caseInfoEditText.getText().toString();
			infoTitle = myinfo_title.getText().toString();
			// getText().toString() never returns null, so the null-and-empty pairs are never both
			// true and this outer test passes only when imagePaths is empty. Inside it, empty text
			// with no attachments is rejected, and the myinfo modes also reject a missing title.
			if (caseType == null && "".equals(caseType) || infoTitle == null && "".equals(infoTitle) || caseText == null && "".equals(caseText) || imagePaths.size() == 0) {
				if ((caseText == null || "".equals(caseText)) && imagePaths.size() == 0 && bitmaps.size() == 0) {
					Toast.makeText(ShareInvitationActivity.this, "请填写详细内容", Toast.LENGTH_SHORT).show();
					return;
				} else if (MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action) || MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION.equals(action)) {
					if (infoTitle == null || "".equals(infoTitle)) {
						Toast.makeText(ShareInvitationActivity.this, "请填写标题", Toast.LENGTH_SHORT).show();
						return;
					} else if ((caseText == null || "".equals(caseText)) && imagePaths.size() == 0 && bitmaps.size() == 0) {
						Toast.makeText(ShareInvitationActivity.this, "请填写内容", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			if (MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION.equals(action) || MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action)) {
				// Example: a 1-character title is rejected, and the cursor and focus move to the
				// end of the title field.
				if (infoTitle.length() < 2 || infoTitle.length() > 10) {
					Toast.makeText(ShareInvitationActivity.this, "标题限制2-10个字", Toast.LENGTH_SHORT).show();
					myinfo_title.setSelection(infoTitle.length());
					myinfo_title.setFocusable(true);
					myinfo_title.setFocusableInTouchMode(true);
					myinfo_title.requestFocus();
					myinfo_title.findFocus();
					return;
				}
			}
			// 50 * 1024 * 1024 is 52,428,800 bytes, checked against the byte size of the last
			// added video.
			if (videoSize >= 50 * 1024 * 1024) {
				Toast.makeText(mContext, "视频播放时长不能超过30秒", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isLogin()) {
				textMap.put("token", getUserToken());
			}
			if (SHARE_SEND_MESSAGE_TO_THIS_ACTION.equals(action)) {
				// Wraps each line of the description in paragraph tags, e.g. "a\nb" becomes
				// "<p>a</p><p>b</p>". If the text already contains "<p>", only the newlines are
				// replaced.
				StringBuffer stringBuffer = new StringBuffer();
				if (!TextUtils.isEmpty(caseText)) {
					if (!caseText.contains("<p>")) {
						stringBuffer.append("<p>" + caseText.replace("\n", "</p>" + "<p>") + "</p>");
					} else {
						stringBuffer.append(caseText.replace("\n", "</p>" + "<p>"));
					}
				}
				AppLog.e("~~~~~~!!!!!~~~~~~~" + stringBuffer.toString());
				if (postListAdapter != null) {
					// imagePaths is rebuilt in the adapter's current order, so reordering by drag
					// is kept. Each item with a picture or audio path adds a "[att" + index + "]"
					// marker, then its caption from the hash map. Example: an image with caption
					// "x" followed by an audio clip gives "<p>[att0]</p><p>x</p><p>[att1]</p>" and
					// imagePaths [image, audio].
					imagePaths.clear();
					for (int i = 0; i < postListAdapter.getData().size(); i++) {
						ImageBean imageBean = postListAdapter.getData().get(i);
						if (!TextUtils.isEmpty(imageBean.getPicPath()) || !TextUtils.isEmpty(imageBean.getAudioUrl())) {
							stringBuffer.append("<p>" + "[att" + i + "]</p>");
						}
						if (!TextUtils.isEmpty(postListAdapter.getHashMap().get(i))) {
							stringBuffer.append("<p>" + postListAdapter.getHashMap().get(i) + "</p>");
						}
						if (!TextUtils.isEmpty(imageBean.getPicPath())) {
							imagePaths.add(imageBean.getPicPath());
						} else if (!TextUtils.isEmpty(imageBean.getAudioUrl())) {
							imagePaths.add(imageBean.getAudioUrl());
						}

					}
				}
				AppLog.e("~~~~~~######~~~~~~~" + stringBuffer.toString());
				textMap.put("tagid", caseTypeId);
				textMap.put("content", stringBuffer.toString());
				// With no location bean, the three location fields are sent as empty strings.
				textMap.put("gps_lng", getLocationBean() == null ? "" : getLocationBean().getLongitude());
				textMap.put("gps_lat", getLocationBean() == null ? "" : getLocationBean().getLatitude());
				textMap.put("geolocation", getLocationBean() == null ? "" : getLocationBean().getLocation());
			}
			// "att[]" is only put when there are paths; with none, fileMap keeps whatever it
			// already held.
			if (imagePaths != null && imagePaths.size() > 0) {
				fileMap.put("att[]", imagePaths);
			}
			customProgressDialog.setMessage("正在分享，请稍后...");
			// The dialog stays up until mHandler receives one of the upload result codes.
			customProgressDialog.show();
			new UploadThread().start();
			break;
		default:
			break;
		}
	}

	/**
	 * Reused buffer of picture paths passed to the image browser.
	 */
	List<String> imageurlList = new ArrayList<>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getContentResolver();
		switch (requestCode) {
		// Request 3 is the video recorder. Request 0 carries a "urls" list in which .mp4 entries
		// become videos and the rest images. Request 1 is the camera and is used only on
		// RESULT_OK. The remaining two cases are the tag and doctor pickers.
		case 3:
			if (data != null) {
				setVideoToBitmaps(data.getStringExtra("videoPath"));
			}
			break;
		case 0:
			if (data != null) {
				List<String> urls = data.getStringArrayListExtra("urls");
				for (int i = 0; i < urls.size(); i++) {

					if (urls.get(i).endsWith(".mp4")) {
						setVideoToBitmaps(urls.get(i));
					} else {
						setImageToBitmaps(urls.get(i));
					}
				}
			}
			break;
		case 1:
			if (resultCode == RESULT_OK)
				setImageToBitmaps(picPath);
			break;
		case REQUEST_SELECT_ADEPT:
			if (data != null) {
				MessageTag messageTag = (MessageTag) data.getSerializableExtra("messageTag");
				caseTypeId = messageTag.getId();
				adeptLayout.setVisibility(View.VISIBLE);
				adeptTextView.setBackgroundColor(Color.parseColor("#403f55"));
				adeptTextView.setText(messageTag.getMsgInfo());
			}
			break;
		case 11:
			if (data != null) {
				selectedDoctorBean = (DoctorBean) data.getSerializableExtra("doctor");
				selectDocHeadView.setImageURI(Uri.parse(selectedDoctorBean.getDocHeadUrl()));
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void imageBrower(int position, List<String> list, String url) {
		// A non-null list is sent as "image_urls" and wins over the single url; the position
		// becomes the starting index.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		if (list != null) {
			intent.putStringArrayListExtra("image_urls", (ArrayList<String>) list);
		} else {
			intent.putExtra("image_url", url);
		}
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	private void setData(ImageBean imageBean) {
		// The first attachment creates the adapter from a new one-element list (this local shadows
		// the field) and attaches drag support through its helper. Later attachments point the
		// field at the adapter's data, append, notify the last index and scroll to it.
		if (postListAdapter == null) {
			ArrayList<ImageBean> bitmaps = new ArrayList<ImageBean>();
			bitmaps.add(imageBean);
			postListAdapter = new PostListAdapter(null, null, ShareInvitationActivity.this, bitmaps, service);
			mRecyclerView.setAdapter(postListAdapter);
			postListAdapter.setListener(this);
			ItemTouchHelper helper = new ItemTouchHelper(postListAdapter.helper);
			helper.attachToRecyclerView(mRecyclerView);
		} else {
			bitmaps = postListAdapter.getData();
			bitmaps.add(imageBean);
			postListAdapter.setmFileList(bitmaps);
			postListAdapter.notifyItemInserted(postListAdapter.getItemCountExcludeExtraView() - 1);
			mRecyclerView.getLayoutManager().scrollToPosition(postListAdapter.getItemCountExcludeExtraView() - 1);
		}
	}

	private void setImageToBitmaps(String picPath) {
		try {
			if (!TextUtils.isEmpty(picPath)) {
				// The EXIF rotation is read from the original file before the reduced bitmap is
				// loaded.
				int degree = PictureUtil.readPictureDegree(picPath);
				// 根据路径获取压缩后bitmap
				Bitmap yuantu = PictureUtil.revitionImageSize(picPath);
				File file = new File(picPath);
				// A rotated photo is rewritten in place as a JPEG at quality 100, so the file on
				// disk matches the upright bitmap. The MediaFile path is used only when the OS
				// version string is exactly "Android 4.4.2".
				if (degree != 0) {
					yuantu = PictureUtil.rotaingImageView(degree, yuantu);
					if (DeviceUtil.getOSVersion().equals("Android 4.4.2")) {
						MediaFile mediaFile = new MediaFile(this.getContentResolver(), file);
						FileOutputStream fos = (FileOutputStream) mediaFile.write();
						yuantu.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
					} else {
						FileOutputStream fos = new FileOutputStream(file);
						yuantu.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
					}

				}
				// The thumbnail is written from the bitmap after any rotation, and its path, not
				// the original's, is what gets uploaded and listed.
				String thumbPath = photoPick.readAsFile(picPath, yuantu);
				LinkedHashMap<String, Bitmap> images = new LinkedHashMap<String, Bitmap>();
				// The bitmap is keyed by a file name built from its size, and this one-entry map
				// is what fileMapS and case 5 of the handler work with.
				images.put(photoPick.newFileName(false, yuantu.getWidth(), yuantu.getHeight()), yuantu);
				ImageBean imageBean = new ImageBean();
				imageBean.setPicPath(thumbPath);
				imageBean.setmBitmap(yuantu);
				imageBean.setPicType(2);
				AppLog.e("添加图片地址： 00000-------------  " + imageBean.getPicPath());
				imagePaths.add(thumbPath);
				fileMapS.add(images);
				setData(imageBean);
				// 保存到本地相册
				PictureUtil.addPictureToGallery(this, picPath);
			} else {
				Toast.makeText(mContext, "图片路径错误", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "图片添加失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void setVideoToBitmaps(String picPath) {
		// The file size overwrites videoSize, so the 50 MB check at submit applies to the latest
		// video only. The bean is type 9 and its thumbnail is built from the video.
		if (!TextUtils.isEmpty(picPath)) {
			File file = new File(picPath);
			videoSize = PictureUtil.getFileSizes(file);
			AppLog.e("videoSize = =    " + videoSize);
			mBitmap = PictureUtil.getVideoThumbnail(this, picPath);
			ImageBean imageBean = new ImageBean();
			imageBean.setPicPath(picPath);
			imageBean.setThumbPath(thumbPath);
			imageBean.setmBitmap(mBitmap);
			imageBean.setPicType(9);
			imagePaths.add(picPath);
			thumbPath = null;
			setData(imageBean);
		} else {
			Toast.makeText(mContext, "视频路径错误", Toast.LENGTH_SHORT).show();
		}
	}

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// Null bytes give null; options are applied only when they are given.
		if (bytes != null) {
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			}

			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}

		return null;
	}

	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
		// including the caller's input.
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
	public void remove(int position) {
		// Drops the same index from the adapter and from imagePaths, so the two lists must be in
		// the same order.
		postListAdapter.remove(position);
		imagePaths.remove(position);
	}

	/**
	 * Runs the blocking upload off the main thread and reports only through mHandler codes;
	 * resultJson is written here from the background thread.
	 */
	class UploadThread extends Thread {
		public void run() {
			if (NetworkUtil.hasNetwork(mContext)) {
				// Sends textMap fields and the "att[]" files to actionAddShareUrl and keeps the
				// raw reply in resultJson.
				resultJson = UploadImageUtil.getUploadImageUtil(ShareInvitationActivity.this).uploadFileToServer(actionAddShareUrl, textMap, fileMap);
				AppLog.e(resultJson);
				if (resultJson != null && !"".equals(resultJson)) {
					try {
						// A bare 100423 reply is checked before JSON parsing and reported as
						// congestion (9). A JSON code of 0 means success (3), 1606 means the file
						// is too large (8), any other code is a failure (4), and unparsable JSON
						// also maps to 9. A null or empty reply is a failure (4).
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
					mHandler.sendEmptyMessage(4);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
		};
	}

	/**
	 * Variant that posts the fileMapS bitmaps through sendImages. It maps code 0 to 3 and any
	 * other code to 4, with no 100423 or 1606 cases.
	 */
	class UploadThreads extends Thread {
		public void run() {
			if (NetworkUtil.hasNetwork(mContext)) {
				resultJson = UploadImageUtil.getUploadImageUtil(ShareInvitationActivity.this).sendImages(actionAddShareUrl, textMap, fileMapS);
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
					mHandler.sendEmptyMessage(4);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Stops the recorder, deletes the small-image directory, and recycles every bitmap held by
		// the beans, the placeholder and fileMapS, so none of them stay in memory after the screen
		// closes.
		super.onDestroy();
		releaseRecord();

		FileUtil.delAllFile(PictureUtil.SD_FILE_SMALL_IMAGE_PATH);
		if (bitmaps != null) {
			for (ImageBean imageBean : bitmaps) {
				if (imageBean.getmBitmap() != null) {
					if (!imageBean.getmBitmap().isRecycled()) {
						imageBean.getmBitmap().recycle();
						System.gc();
					}
				}

			}
			bitmaps.clear();
		}
		imageurlList.clear();
		if (mBitmap != null) {
			if (!mBitmap.isRecycled()) {
				mBitmap.recycle();
				System.gc();
				mBitmap = null;
			}

		}
		if (fileMapS != null) {
			for (int i = 0; i < fileMapS.size(); i++) {
				LinkedHashMap<String, Bitmap> bitmapMap = fileMapS.get(i);
				Iterator<Map.Entry<String, Bitmap>> iterator = bitmapMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Bitmap> entry = iterator.next();
					String key = entry.getKey();
					Bitmap bitmap = entry.getValue();
					if (bitmap != null) {
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
							System.gc();
						}
					}
				}
			}
		}
	}

	private void releaseRecord() {
		// Same reset as resetRecord; used when the keyboard hides the panel and in onDestroy.
		fTime = 0;
		maxProgress = 0;
		voiceTime.setText("点击录音");
		changeRecordState(STATE_NORMAL);
		mHandler.removeMessages(AUDIO_PLAYING);
		mHandler.removeMessages(AUDIO_PREPARED);
		recorder.stop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only image beans (type 10 or 2) open the browser. It receives all bean picture paths in
		// list order, with the clicked position as the starting index.
		ImageBean imageBean = (ImageBean) parent.getItemAtPosition(position);
		if (imageBean.getPicType()==10 ||imageBean.getPicType()==2) {

			// 图片浏览
			if (imageurlList != null) {
				imageurlList.clear();
			}
			for (int i = 0; i < bitmaps.size(); i++) {
				imageurlList.add(bitmaps.get(i).getPicPath());
			}
			imageBrower(position, imageurlList, null);
		}
	}

	/** 改变录音界面的UI */
	private void changeRecordState(int state) {
		// The new state is stored before the UI is drawn. In RECORD_STOP the icon depends on
		// isPlaying, so callers set isPlaying first.
		if (state != mCurrrentState) {
			mCurrrentState = state;
		}
		switch (mCurrrentState) {
		case STATE_NORMAL:
			llCancelOrFinishRecord.setVisibility(View.GONE);
			rlRecordButton.setBackgroundResource(R.drawable.share_case_voiceno_record_btn);
			ivRecord.setVisibility(View.GONE);
			break;
		case STATE_RECORDING:// 录音中
			rlRecordButton.setBackgroundResource(R.drawable.share_case_voice_bg);
			ivRecord.setVisibility(View.VISIBLE);
			ivRecord.setBackgroundResource(R.drawable.share_case_voide_play_or_stop_btn_bg);
			break;
		case STATE_RECORD_STOP:// 录音完成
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

	@Override
	public void onHSNSResume() {
		// The page name matches the one in onHSNSPause, so start and end events pair up.
		MobclickAgent.onPageStart("SplashScreen");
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

	/**
	 * Each selected path ending in .mp4 is added as a video and any other as an image, in
	 * selection order.
	 */
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				for (int i = 0; i < resultList.size(); i++) {
					if (resultList.get(i).getPhotoPath().endsWith(".mp4")) {
						setVideoToBitmaps(resultList.get(i).getPhotoPath());
					} else {
						// 根据路径获取bitmap
						setImageToBitmaps(resultList.get(i).getPhotoPath());
					}
				}
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			// Shows the library's failure message unchanged.
			Toast.makeText(ShareInvitationActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	};
}
