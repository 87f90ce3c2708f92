/*
 * Composes a post made of rich text plus images, videos and one recorded voice clip, then uploads
 * it as a multipart form. initWidget reads the intent action, wires every view and creates the MP3
 * recorder, and widgetClick then routes each tap. Picked or captured media pass through
 * setImageToBitmaps or setVideoToBitmaps, which append file paths to imagePaths and return
 * ImageBeans that insertBitmap places into the RichTextEditor. The voice panel runs a three-state
 * recorder whose one-second timers are messages on mHandler, and playback goes through a bound
 * IPlayAudioService. On send, the form fields go into textMap and the files into fileMap, and
 * UploadThread runs off the main thread and reports its outcome back to mHandler as message codes.
 */
package com.zenmetro.doctor.c1x.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.MediaFile;
import com.zenmetro.doctor.c1x.utils.PhotoPick;
import com.zenmetro.doctor.c1x.utils.PictureUtil;
import com.zenmetro.doctor.c1x.utils.UploadImageUtil;
import com.zenmetro.doctor.c1x.views.MyKeyboardLinearLayout;
import com.zenmetro.doctor.c1x.views.RoundProgressBar;
import com.zenmetro.doctor.c1x.views.audio.MP3Recorder;
import com.zenmetro.doctor.c1x.views.sharearticle.RichTextEditor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareArticleActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * 从选择擅长进入
	 */
	public static final int REQUEST_SELECT_ADEPT = 0x59;

	/**
	 * Intent action that puts the screen into posting mode in initWidget, and that makes a
	 * successful upload broadcast "send_message_ok" instead of "add_edit_myinfo_ok".
	 */
	public static final String SHARE_SEND_MESSAGE_TO_THIS_ACTION = "share_send_message_to_this_action";

	private Button back;

	private TextView title;
	private TextView rightTextView;
	private TextView tagType;

	private EditText caseInfoEditText;

	private String action;
	
	private EditText myinfo_title;

	private int userType;

	private String uid;

	private String patient_uid;

	/**
	 * Length of the recording in timer ticks, copied from fTime when recording stops; it is the
	 * progress bar maximum and the tick count at which playback ends.
	 */
	private int maxProgress;

	private Bitmap mBitmap;

	private ArrayList<ImageBean> bitmaps;

	private PhotoPick photoPick;

	private String picPath;

	private String thumbPath;

	private String resultJson;

	private TextView adeptTextView;

	private FrameLayout adeptLayout;

	private ImageView moreImage;

	private ImageView pictureBtn;

	private ImageView photoBtn;

	private ImageView videoBtn;

	private ImageView voiceBtn;

	private RichTextEditor richTextEditor;

	private LinearLayout userInfoLinearLayout;
	private LinearLayout selectDoctorLinearLayout;
	private SimpleDraweeView selectDocHeadView;

	private DoctorBean selectedDoctorBean;

	private MyKeyboardLinearLayout rootView;

	/**
	 * Height of the record panel, measured once on the first layout; a keyboard shrink larger than
	 * this hides the panel.
	 */
	private int bigger_height;

	private TextView voiceTime;

	private LinearLayout recordLayout;

	private MP3Recorder recorder;

	private IntroduceBean introduceBean;

	private ImageView ivRecord;

	private RoundProgressBar rpbRecord;

	private RelativeLayout rlRecordButton;

	private Button cancleBtn;

	private Button finishBtn;

	private LinearLayout llCancelOrFinishRecord;

	private String voicePath;

	private final int REQUEST_CODE_CAMERA = 1000;

	private final int REQUEST_CODE_GALLERY = 1001; // 从图片库中选择图片的请求码

	private final int REQUEST_CODE_CROP = 1002;

	private final int REQUEST_CODE_EDIT = 1003;

	/**
	 * Form fields for the upload: token, and in posting mode also tagid, content and the three
	 * location values.
	 */
	private Map<String, String> textMap = new HashMap<String, String>();

	/**
	 * Files for UploadThread under the single key "att[]"; put stores the imagePaths list itself,
	 * so later changes to imagePaths are seen here too.
	 */
	private Map<String, List<String>> fileMap = new HashMap<String, List<String>>();

	/**
	 * Per-item name-to-bitmap maps sent by UploadThreads; delete message 5 removes the entry at
	 * the deleted position, and onDestroy recycles every bitmap in them.
	 */
	List<LinkedHashMap<String, Bitmap>> fileMapS = new ArrayList<LinkedHashMap<String, Bitmap>>();

	private Map<String, Bitmap> images = new HashMap<String, Bitmap>();

	/**
	 * Upload endpoint; it stays empty unless initWidget enters posting mode.
	 */
	private String actionAddShareUrl = "";

	private String caseType = "";

	private String caseText = "";

	/**
	 * Id of the selected tag, sent as "tagid"; hiding the tag view does not clear it.
	 */
	private String caseTypeId = "";

	private String infoTitle = ""; //标题
	
	/**
	 * Local paths of attached files (thumbnails, videos, audio); filled as media is added, trimmed
	 * by delete message 5, and rebuilt from the editor beans on send in posting mode.
	 */
	private List<String> imagePaths;
	/**
	 * Recorder states: the first tap on the record button moves NORMAL to RECORDING, the second
	 * tap moves it to RECORD_STOP, and later taps toggle playback; cancel, finish and release
	 * return it to NORMAL.
	 */
	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_RECORD_STOP = 3;
	private int mCurrrentState = STATE_NORMAL;
	/**
	 * True from the first record tap until cancel, finish or a keyboard shrink clears it; while
	 * set, the picture, photo, video and voice buttons only show a toast.
	 */
	private boolean isRecord = false;
	private boolean isRecording = false;
	/**
	 * Handler codes for the two one-second timers: AUDIO_PREPARED counts while recording,
	 * AUDIO_PLAYING counts during playback.
	 */
	protected static final int AUDIO_PREPARED = 6;
	private static final int AUDIO_PLAYING = 7;
	public boolean isPlaying = false;
	/**
	 * Seconds counter shared by both timers; it is reset to 0 before each recording and each
	 * playback.
	 */
	private int fTime = 0;
	/**
	 * Byte size of the most recently added video, checked against the 50 MiB limit on send; any
	 * item deletion resets it to 0.
	 */
	private Long videoSize = (long) 0;


	/**
	 * Service和Activity的连接
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			AppLog.i("断开连接服务--------");

			try {
				if (ShareArticleActivity.this.service != null) {
					ShareArticleActivity.this.service.stop();
					ShareArticleActivity.this.service =null;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service1) {
			// 初始化服务对象
			if (ShareArticleActivity.this.service == null) {
				ShareArticleActivity.this.service = IPlayAudioService.Stub.asInterface(service1);
			}
			AppLog.i("连接服务--------");
		}


	};
	protected static final int HEIGHT_CHANGEDD_BIGGER = 10;

	/**
	 * Main-thread handler for upload results from the worker threads (2 no network, 3 success, 4
	 * failure, 8 too large, 9 congestion), item deletion (5), the recording and playback timers
	 * (6, 7) and keyboard shrink (10).
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2:

					customProgressDialog.dismiss();

					Toast.makeText(ShareArticleActivity.this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();

					break;
				case 3:

					customProgressDialog.dismiss();
					richTextEditor.clearImageBeans();
					// After a success the editor's beans are cleared, a broadcast matching the
					// action is sent (the myinfo one carries userType), and the activity finishes.
					if ("share_send_message_to_this_action".equals(action)) {
						Intent intent = new Intent("send_message_ok");
						ShareArticleActivity.this.sendBroadcast(intent);

						Toast.makeText(ShareArticleActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

					} else {
						Intent intent = new Intent("add_edit_myinfo_ok");
						intent.putExtra("userType", userType);
						ShareArticleActivity.this.sendBroadcast(intent);
						Toast.makeText(ShareArticleActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					}

					ShareArticleActivity.this.finish();
					break;
				case 4:

					customProgressDialog.dismiss();
					Toast.makeText(ShareArticleActivity.this, "分享失败", Toast.LENGTH_SHORT).show();

					break;

				case 5:

					// Deletion: the message data carries the removed bean and its position; in
					// edit mode its id is appended to delBuffer, giving for example "12,34," after
					// two deletions.
					ImageBean imageBean = (ImageBean) msg.getData().getSerializable("image");
					int position = msg.getData().getInt("position");
					if (MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action) && imageBean != null) {
						delBuffer.append(imageBean.getId() + ",");
					}
					imagePaths.remove(imageBean.getPicPath());
					imagePaths.remove(imageBean.getThumbPath());
					if(!TextUtils.isEmpty(imageBean.getAudioUrl())){
						//有语音
						imagePaths.remove(imageBean.getAudioUrl());
					}
					videoSize = (long) 0;
					bitmaps.remove(imageBean);
					// Ordinary images (type 2) drop their fileMapS entry when fileMapS has any;
					// every other case rebinds "att[]" to the trimmed imagePaths.
					if (imageBean.getPicType() == 2) {
						// 普通图片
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
				case AUDIO_PREPARED:
					// Shows the count, then increments it and schedules the next tick, so the
					// display reads 00:00, 00:01, … until the message is removed. If it is stopped
					// while showing 00:03, fTime is 4, and that 4 becomes maxProgress.
					voiceTime.setText(secToTime(fTime++));
					mHandler.sendEmptyMessageDelayed(AUDIO_PREPARED, 1000);
					break;

				case AUDIO_PLAYING://语音播放
					// Playback tick: shows the count, then increments it. With maxProgress 4 it
					// shows 00:00 to 00:03, and on the fourth tick (about three seconds in) fTime
					// reaches 4, so playback stops and the play icon returns.
					voiceTime.setText(secToTime(fTime));
					fTime++;
					if (fTime == maxProgress) {
						isPlaying = false;
						ivRecord.setBackgroundResource(R.drawable.share_case_voice_play_btn_bg);
						mHandler.removeMessages(AUDIO_PLAYING);
						startOrStopAudio(isPlaying, recorder.getFilePath(), 8);
					} else {
						mHandler.sendEmptyMessageDelayed(AUDIO_PLAYING, 1000);
					}

					break;
				case 8:
					customProgressDialog.dismiss();
					Toast.makeText(ShareArticleActivity.this, "文件过大，无法正常上传", Toast.LENGTH_SHORT).show();
					break;
				case 9:
					customProgressDialog.dismiss();
					Toast.makeText(ShareArticleActivity.this, "网络拥堵，稍后再试试吧！", Toast.LENGTH_SHORT).show();
					break;
				case HEIGHT_CHANGEDD_BIGGER:
					// arg1 is how much the root view shrank. The record panel is hidden, the
					// recorder released and playback stopped only when the shrink is larger than
					// the panel's own height.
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
			}
		}
	};


	/**
	 * Returns the recorder to its idle state: it zeroes the counters, resets the label and state,
	 * cancels both timers and stops the recorder. It is used on keyboard shrink and in onDestroy.
	 */
	private void releaseRecord() {
		fTime = 0;
		maxProgress = 0;
		voiceTime.setText("点击录音");
		changeRecordState(STATE_NORMAL);
		mHandler.removeMessages(AUDIO_PLAYING);
		mHandler.removeMessages(AUDIO_PREPARED);

		recorder.stop();
	}



	/**
	 * Teardown: releases the recorder, deletes the small-image directory, and recycles the bitmaps
	 * held by beans, mBitmap and fileMapS so they are not kept until garbage collection.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		releaseRecord();
		FileUtil.delAllFile(PictureUtil.SD_FILE_SMALL_IMAGE_PATH);
		if (bitmaps != null) {
			for (ImageBean imageBean : bitmaps) {
				if (imageBean.getmBitmap() != null && !imageBean.getmBitmap().isRecycled()) {
					imageBean.getmBitmap().recycle();
					System.gc();// 回收
				}
			}
			bitmaps.clear();
		}

		imageurlList.clear();

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			System.gc();// 回收
			mBitmap = null;
		}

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
						System.gc();// 回收
					}
				}
			}
		}

	}

	public static final String MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION = "my_fragment_add_myinfo_to_this_action";
	public static final String MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION = "my_fragment_edit_myinfo_to_this_action";
	public static final String WRITE_CASE_HISTORY_TO_THIS_ACTION = "write_case_history_to_this_action";

	/**
	 * Comma-terminated ids of items deleted in edit mode.
	 */
	private StringBuffer delBuffer = new StringBuffer();
	/**
	 * GalleryFinal result: a non-null list is decoded in the background by MyAsyncTask; a failure
	 * shows the library's error text.
	 */
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				new MyAsyncTask().execute(resultList);
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(ShareArticleActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_share_article_layout);
	}

	/**
	 * Decodes picked files off the main thread and then inserts the beans into the editor on the
	 * main thread, with the progress dialog shown in between; setImageToBitmaps and
	 * setVideoToBitmaps append to imagePaths from the background thread.
	 */
	public class MyAsyncTask extends AsyncTask<List<PhotoInfo>, Integer, List<ImageBean>> {

		@Override
		protected void onPreExecute() {
			customProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected List<ImageBean> doInBackground(List<PhotoInfo>... params) {
			List<ImageBean> imageBeans = new ArrayList<ImageBean>();
			// Any path containing ".mp4" is treated as video; every other path is treated as an
			// image, and a failed image decode yields a null entry.
			for (int i = 0; i < params[0].size(); i++) {
				//1.在doInBackGround方法中将大图变成小图。
				if (params[0].get(i).getPhotoPath().contains(".mp4")) {
					//视频
					imageBeans.add(setVideoToBitmaps(params[0].get(i).getPhotoPath()));
				} else {
					imageBeans.add(setImageToBitmaps(params[0].get(i).getPhotoPath()));
				}
			}
			return imageBeans;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(List<ImageBean> result) {
			// Beans are inserted in the order they were picked.
			for (int i = 0; i < result.size(); i++) {
				//2.在onPostExecute方法中将小图传入insertBitmap方法中 。
				insertBitmap(result.get(i));
			}
			customProgressDialog.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void initWidget() {

		action = getIntent().getAction();
		// userType defaults to -1 when absent; it is only forwarded in the myinfo success
		// broadcast.
		userType = getIntent().getIntExtra("userType", -1);
		imagePaths = new ArrayList<String>();
		bitmaps = new ArrayList<ImageBean>();

		rootView = (MyKeyboardLinearLayout) findViewById(R.id.mll_root_view);
		photoPick = new PhotoPick(ShareArticleActivity.this, "DOCAPP");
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
		richTextEditor = (RichTextEditor) findViewById(R.id.activity_share_case_richEditor);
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

		// Posting mode: shows the user info and tag picker, hides the title field and doctor
		// selection, sets the upload endpoint and opens the keyboard.
		if (SHARE_SEND_MESSAGE_TO_THIS_ACTION.equals(action)) {

			userInfoLinearLayout.setVisibility(View.VISIBLE);
			title.setText("发帖");
			rightTextView.setText("发布");
			tagType.setText("类型：");
			moreImage.setVisibility(View.VISIBLE);
			myinfo_title.setVisibility(View.GONE);
			selectDoctorLinearLayout.setVisibility(View.GONE);

			caseInfoEditText.setHint("请输入您需要发布的案例描述~");
			actionAddShareUrl = "https://api.example/mobile/v3.0/doctor/feedrtf";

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

		// Captures the record panel height on the first layout pass, then removes itself so later
		// layouts do not overwrite it.
		recordLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				bigger_height = recordLayout.getMeasuredHeight();
				recordLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		rootView.setOnKeyboardChangeListener(new MyKeyboardLinearLayout.KeyboardChangeListener() {

			@Override
			public void onKeyboardChange(int w, int h, int oldw, int oldh) {

				Message msg = Message.obtain();

				// Only a shrink is reported; for example a height change from 1920 to 1100 posts
				// arg1 820, which hides the panel if it exceeds bigger_height.
				if (h < oldh) {
					msg.what = HEIGHT_CHANGEDD_BIGGER;
					msg.arg1 = oldh - h;
					mHandler.sendMessage(msg);
				}

			}
		});


		// Records to a file with a random UUID name under the voice directory. Recorder message 1
		// starts the recording timer, so counting begins when the recorder reports that it started
		// rather than at the tap.
		recorder = new MP3Recorder(PictureUtil.SD_FILE_VOICE_PATH, UUID.randomUUID() + ".mp3", 8000);
		recorder.setHandle(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						// 录音开始，启动计时
						mHandler.sendEmptyMessage(AUDIO_PREPARED);
						break;
				}
			}

		});

	}

	@Override
	public void widgetClick(View view) {

		switch (view.getId()) {
			case R.id.share_case_type_picture_btn:
				// 添加图片
				if (isRecord) {
					Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
				} else {
					if (photoPick != null) {
						// Allows up to nine picks with preview; results arrive in
						// mOnHanlderResultCallback.
						FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(9).setEnablePreview(true).build();
						GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config, mOnHanlderResultCallback);
					}
				}
				break;
			case R.id.share_case_type_photo_btn:
				// 添加拍照
				if (isRecord) {
					Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
				} else {
					if (photoPick != null) {
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// picPath is set before the camera launches because the camera result
						// (request 1) carries no path; onSaveInstanceState keeps it in case the
						// activity is recreated meanwhile.
						File image = new File(PictureUtil.getAlbumDir(), photoPick.newFileName(false, ScreenUtil.getScreenPx(this)[0], ScreenUtil.getScreenPx(this)[1]));
						picPath = image.getAbsolutePath();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
						startActivityForResult(takePictureIntent, 1);
					}
				}
				break;
			case R.id.share_case_type_video_btn:
				// 添加视频
				if (isRecord) {
					Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
				} else {
					if (photoPick != null) {
						// Opens RecordVideoActivity only when camera permission is granted; its
						// path comes back under request 3.
						if (AppUtil.getInstance(this).isAllowPermission(Manifest.permission.CAMERA, getPackageName())) {
							Intent videoIntent = new Intent(this, RecordVideoActivity.class);
							startActivityForResult(videoIntent, 3);
						} else {
							Toast.makeText(mContext, "请打开相机权限", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case R.id.share_case_type_voice_btn:
				// 添加语音
				if (isRecord) {
					Toast.makeText(mContext, "正在录制语音！", Toast.LENGTH_SHORT).show();
				} else {
					// Toggles between the record panel and the keyboard; opening the panel resets
					// its visuals and stops any audio the service is playing.
					if (recordLayout.getVisibility() == View.GONE) {
						hintSoft(ShareArticleActivity.this, caseInfoEditText);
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
				// Setting isRecord blocks the picture, photo, video and voice buttons until cancel,
				// finish or the keyboard hiding the panel clears it.
				isRecord = true;
				if (mCurrrentState == STATE_NORMAL) {
					changeRecordState(STATE_RECORDING);
					if (recorder == null) {
						recorder = new MP3Recorder(PictureUtil.SD_FILE_VOICE_PATH, UUID.randomUUID() + ".mp3", 8000);
					}
					recorder.start();
					isRecording = true;
				} else if (mCurrrentState == STATE_RECORDING) {
					// Second tap: stops recording and the timer and fixes the clip length, which
					// is also used as the progress bar maximum.
					if (isRecording) {
						recorder.stop();
						mHandler.removeMessages(AUDIO_PREPARED);
						maxProgress = fTime;
						rpbRecord.setMax(maxProgress);
						changeRecordState(STATE_RECORD_STOP);
					}
				} else if (mCurrrentState == STATE_RECORD_STOP) {

					// Later taps toggle playback; stopping shows the full length, and starting
					// resets the counter so the AUDIO_PLAYING ticks count from zero.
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
				// Cancel acts only after a recording has stopped: it halts playback and timers and
				// returns the recorder to NORMAL without attaching anything.
				if (mCurrrentState == STATE_RECORD_STOP) {
					isRecord = false;
					mHandler.removeMessages(AUDIO_PLAYING);
					voiceTime.setText(secToTime(0));
					if (isPlaying) {
						isPlaying = false;
					}
					startOrStopAudio(isPlaying, recorder.getFilePath(), 9);
					resetRecord(view.getId());
				}
				break;
			case R.id.share_case_type_voice_finish_record_button:
				// Finish always clears isRecord and closes the panel; only a stopped recording
				// with a file path is attached, as a type 8 bean with a placeholder picture, and
				// its path is added to imagePaths.
				isRecord = false;
				if (mCurrrentState == STATE_RECORD_STOP) {
					if (recorder.getFilePath() != null) {
						voicePath = recorder.getFilePath();

						ImageBean imageBean = new ImageBean();
						mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_bg);
						imageBean.setPicType(8);
						imageBean.setAudioUrl(voicePath);
						imageBean.setmBitmap(mBitmap);
						imagePaths.add(voicePath);
						if (mBitmap != null) {
							insertBitmap(imageBean);
						}
					}
				}
				voiceBtn.setImageResource(R.drawable.share_case_type_voice_image);
				recordLayout.setVisibility(View.GONE);
				resetRecord(view.getId());
				break;
			case R.id.activity_share_case_tag:
				// 隐藏已选标签
				adeptLayout.setVisibility(View.INVISIBLE);
				break;
			case R.id.activity_share_case_more_adept_image:
				// 选择擅长
				Intent intent = new Intent(this, AdeptListActivity.class);
				startActivityForResult(intent, REQUEST_SELECT_ADEPT);
				break;

			// Doctor selection returns under request code 11, where its head image URL is shown.
			case R.id.activity_share_case_select_write_doctor_layout:
				Intent selectIntent = new Intent(this, AddDoctorRoomActivity.class);
				selectIntent.setAction("radio_select_doctor_write_aciton");
				startActivityForResult(selectIntent, 11);
				break;
			case R.id.base_activity_title_back:
				ShareArticleActivity.this.finish();
				hintSoft(ShareArticleActivity.this, caseInfoEditText);
				break;
			case R.id.base_activity_title_right_text:
				// 保存
				caseType = adeptTextView.getText().toString();
				caseText = richTextEditor.getEditData();
				infoTitle = myinfo_title.getText().toString();
				if ((caseType == null && "".equals(caseType)) || (infoTitle == null && "".equals(infoTitle)) || (caseText == null && "".equals(caseText)) || imagePaths.size() == 0) {

					// Reached at least whenever imagePaths is empty: empty content with no media
					// is rejected, and for the two myinfo actions a missing title or empty content
					// is rejected as well.
					if ((caseText == null || "".equals(caseText)) && imagePaths.size() ==0 && bitmaps.size() == 0) {

						Toast.makeText(this, "请填写详细内容", Toast.LENGTH_SHORT).show();
						return;
					} else if (MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action) || MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION.equals(action)) {
						if (infoTitle == null || "".equals(infoTitle)) {
							Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
							return;
						} else if ((caseText == null || "".equals(caseText)) && imagePaths.size() == 0 && bitmaps.size() == 0) {
							Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}

				// The myinfo actions need a title of 2 to 10 characters; for example a
				// one-character title is rejected, and the cursor is put at its end with focus on
				// the field.
				if ((MY_FRAGMENT_ADD_MYINFO_TO_THIS_ACTION.equals(action) || MY_FRAGMENT_EDIT_MYINFO_TO_THIS_ACTION.equals(action)) && (infoTitle.length() < 2 || infoTitle.length() > 10)) {
					Toast.makeText(this, "标题限制2-10个字", Toast.LENGTH_SHORT).show();
					myinfo_title.setSelection(infoTitle.length());
					myinfo_title.setFocusable(true);
					myinfo_title.setFocusableInTouchMode(true);
					myinfo_title.requestFocus();
					myinfo_title.findFocus();
					return;
				}

				// 52428800 bytes is 50 × 1024 × 1024.
				if(videoSize >=52428800){
					//50M
					Toast.makeText(mContext, "视频播放时长不能超过30秒", Toast.LENGTH_SHORT).show();
					return ;
				}

				// The token is added only for a logged-in user.
				if (isLogin()) {
					textMap.put("token", getUserToken());

				}
				if (SHARE_SEND_MESSAGE_TO_THIS_ACTION.equals(action)) {

					// 收集富文本中的图片和语音路径
					if(imagePaths.size() >0){
						// Rebuilds imagePaths from the beans now in the editor: each bean
						// contributes its picPath, or else its audio URL, and beans with neither
						// are skipped. Video beans carry the video path as picPath, so they are
						// included.
						imagePaths.clear();
					}
					for(int i=0; i<richTextEditor.getImageBeans().size(); i++){
						ImageBean imageBean = (ImageBean) richTextEditor.getImageBeans().get(i);
						if(!TextUtils.isEmpty(imageBean.getPicPath())){
							imagePaths.add(imageBean.getPicPath());
						}else if(!TextUtils.isEmpty(imageBean.getAudioUrl())){
							imagePaths.add(imageBean.getAudioUrl());
						}
					}
					AppLog.e("~~~~~~######~~~~~~~" + richTextEditor.getEditData());
					textMap.put("tagid", caseTypeId);
					textMap.put("content", richTextEditor.getEditData());
					textMap.put("gps_lng", getLocationBean() == null ? "" : getLocationBean().getLongitude());
					textMap.put("gps_lat", getLocationBean() == null ? "" : getLocationBean().getLatitude());
					textMap.put("geolocation", getLocationBean() == null ? "" : getLocationBean().getLocation());

				}
				// Binds the path list to "att[]" only when there is at least one file.
				if ((imagePaths != null) && (imagePaths.size() > 0)) {
					//非循环方式传参（单张或多张）
					fileMap.put("att[]", imagePaths);
				}

				// The dialog stays up until one of the result codes on mHandler dismisses it.
				customProgressDialog.setMessage("正在分享，请稍后...");
				customProgressDialog.show();
				new UploadThread().start();

				break;
		}

	}

	/**
	 * Same reset as releaseRecord; the id argument does not affect it.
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
	 * Formats whole seconds as mm:ss; for example 125 gives 02:05 and anything ≤ 0 gives 00:00. At
	 * 3600 or more the minute is 60 or higher, the formatting branch is skipped and null is
	 * returned.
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

	//判断是不是图片、不是图片则是视频
	private boolean isImage(List<ImageBean> bitmaps){

		// Returns false if any bean has an audio or video URL, or if any path ends in .mp4, .mp3
		// or .amr. A non-null but empty bean list returns true at once, without checking the
		// paths.
		if(bitmaps != null){

			if(bitmaps.size() <= 0){
				return true;
			}
			for(int i=0; i<bitmaps.size(); i++){
				ImageBean imageBean = bitmaps.get(i);
				//如果包含语音图片，则身为语音
				if(imageBean.getAudioUrl() != null){
					return false;
				}
			}
			for(int i=0; i<bitmaps.size(); i++){

				ImageBean imageBean = bitmaps.get(i);
				if(imageBean.getVideoUrl() != null){
					return false;
				}
			}
		}
		if(imagePaths != null && imagePaths.size() >=1){
			for(int i=0; i<imagePaths.size(); i++){

				if(imagePaths.get(i).endsWith(".mp4") ||imagePaths.get(i).endsWith(".mp3") ||imagePaths.get(i).endsWith(".amr") ){

					return false;
				}
			}
		}

		return true;

	}

	/**
	 * Pads 0–9 to two digits, for example 7 → "07"; other values are printed as they are.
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
	 * Uses an action plus this package so the intent resolves inside the app; binding lets conn
	 * receive the binder, and starting keeps the service alive apart from the binding.
	 */
	private void startService() {
		Intent intent = new Intent();
		intent.setAction("com.zenmetro.doctor.c1x.PlayAudio");
		intent.setPackage(getPackageName());
		this.bindService(intent, conn, BIND_AUTO_CREATE);
		this.startService(intent);
	}

	/**
	 * Stops any playback already running; it does not bind, so it does nothing while the service
	 * is unbound.
	 */
	public void initPlayAudioService() {
		try {
			if(service!=null){
				if(service.isPlaying()){
					service.stop();
				}
			}else{
				AppLog.e("service === null");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	/**
	 * If the service is not bound yet, this call only binds and starts it and plays nothing, so a
	 * later call is needed once conn has set the service. Otherwise it opens and starts the file,
	 * or stops playback if it is playing.
	 */
	public void startOrStopAudio(boolean isPlayOrStop, String mediaUrl, int customState){

		try {
			if(null==service){
				startService();
			}else{
				if(isPlayOrStop){
					service.openAudio(mediaUrl, customState);
					service.start();
				}else{
					if(service.isPlaying()){
						service.stop();
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the state and sets the panel visuals for it; in RECORD_STOP the icon follows
	 * isPlaying, so it must be called after isPlaying changes.
	 */
	private void changeRecordState(int state) {

		if (state != mCurrrentState) {
			mCurrrentState = state;
		}
		switch (state) {
			case STATE_NORMAL:
				llCancelOrFinishRecord.setVisibility(View.GONE);
				rlRecordButton.setBackgroundResource(R.drawable.share_case_voiceno_record_btn);
				ivRecord.setVisibility(View.GONE);
				break;
			case STATE_RECORDING:
				rlRecordButton.setBackgroundResource(R.drawable.share_case_voice_bg);
				ivRecord.setVisibility(View.VISIBLE);
				ivRecord.setBackgroundResource(R.drawable.share_case_voide_play_or_stop_btn_bg);
				break;
			case STATE_RECORD_STOP:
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

	private void insertBitmap(ImageBean imageBean){
		richTextEditor.insertImage(imageBean);

	}

	/**
	 * Rotates the bitmap and overwrites the source file as JPEG at quality 100, writing through
	 * MediaFile on the exact OS string "Android 4.4.2". Exceptions are swallowed, so the result is
	 * the rotated bitmap, or null if rotation itself failed.
	 */
	private Bitmap rotaBitmap(int degree, Bitmap mBitmaps, File file){

		Bitmap bitmap = null;
		try {
			//旋转图片 动作
			bitmap = PictureUtil.rotaingImageView(degree, mBitmaps);
			if (DeviceUtil.getOSVersion().equals("Android 4.4.2")) {
				MediaFile mediaFile = new MediaFile(getContentResolver(), file);
				FileOutputStream fos = (FileOutputStream) mediaFile.write();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} else {
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}

		} catch (Exception e){}

		return bitmap;
	}

	/**
	 * Reads the EXIF rotation, decodes a downsized bitmap, rotates it if needed, and writes a
	 * thumbnail through photoPick. The bean and imagePaths both get the thumbnail path, not the
	 * original. An empty path or any exception yields null.
	 */
	private ImageBean setImageToBitmaps(String picPath){

		try {
			if(!TextUtils.isEmpty(picPath)){
				int bigDegree = PictureUtil.readPictureDegree(picPath);
				Bitmap mBitmap = PictureUtil.revitionImageSize(picPath);
				File file = new File(picPath);
				if (bigDegree != 0){
					mBitmap = rotaBitmap(bigDegree, mBitmap, file);
				}

				String thumbPath =  photoPick.readAsFile(picPath, mBitmap);

				ImageBean bean = new ImageBean();
				bean.setPicPath(thumbPath);
				bean.setmBitmap(mBitmap);
				bean.setPicType(2);
				imagePaths.add(thumbPath);
				return bean;
			}else {
				Toast.makeText(mContext, "图片路径错误", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Records the video's byte size for the send check, sets a frame thumbnail into the shared
	 * mBitmap field, and returns a type 9 bean whose picPath is the video itself. The thumbPath
	 * field is copied into the bean and then cleared.
	 */
	private ImageBean setVideoToBitmaps(String picPath){
		ImageBean bean;
		if(!TextUtils.isEmpty(picPath)){

			//记录视频文件大小
			File file = new File(picPath);
			videoSize = PictureUtil.getFileSizes(file);
			AppLog.e("videoSize = =    " + videoSize );

			mBitmap = PictureUtil.getVideoThumbnail(this, picPath);

			bean = new ImageBean();
			bean.setPicPath(picPath);
			bean.setThumbPath(thumbPath);
			bean.setmBitmap(mBitmap);
			bean.setPicType(9);
			imagePaths.add(picPath);
			thumbPath =  null;
		}else{
			bean = null;
			Toast.makeText(mContext, "视频路径错误", Toast.LENGTH_SHORT).show();
		}
		return bean;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", picPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the path only if it is still empty, so a value already set is not replaced.
		if (TextUtils.isEmpty(picPath)) {
			picPath = savedInstanceState.getString("filePath");
		}
	}

	/**
	 * Dispatches by request code; most branches test for returned data rather than resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getContentResolver();
		switch (requestCode) {
			case REQUEST_SELECT_ADEPT:// 擅长页面返回的结果
				if (data != null) {
					MessageTag messageTag = (MessageTag) data.getSerializableExtra("messageTag");
					caseTypeId = messageTag.getId();
					adeptLayout.setVisibility(View.VISIBLE);
					adeptTextView.setBackgroundColor(Color.parseColor("#403f55"));
					adeptTextView.setText(messageTag.getMsgInfo());
				}
				break;
			case 11:// 选择医生返回的结果
				if (data != null) {
					selectedDoctorBean = (DoctorBean) data.getSerializableExtra("doctor");
					selectDocHeadView.setImageURI(Uri.parse(selectedDoctorBean.getDocHeadUrl()));
				}
				break;
			// Adds each returned path to imagePaths by extension; unlike requests 1 and 3, the
			// resulting beans are not passed to insertBitmap.
			case 0:
				if (data != null) {
					List<String> pictures = data.getStringArrayListExtra("urls");
					for(int i=0; i<pictures.size(); i++){
						String path = pictures.get(i);
						if(path.endsWith(".mp4")){
							//视频
							setVideoToBitmaps(pictures.get(i));
						}else{
							setImageToBitmaps(pictures.get(i));
						}

					}

				}

				break;
			// Uses picPath, which was set before the launch, and adds the photo to the system
			// gallery after inserting it.
			case 1: // 调用相机拍摄
				if (resultCode != RESULT_OK)
					break;
				String path = picPath;
				insertBitmap(setImageToBitmaps(path));
				PictureUtil.addPictureToGallery(ShareArticleActivity.this, path);

				break;

			case 3:
				if (data != null) {
					String videoPath = data.getStringExtra("videoPath");
					//视频
					insertBitmap(setVideoToBitmaps(videoPath));

				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A URL list takes precedence over the single URL; the index selects the page to open.
	 */
	private void imageBrower(int position, List<String> urls, String url) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		if(urls != null){
			intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
		}else {
			intent.putExtra("image_url", url);
		}
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

		ImageBean imageBean = (ImageBean) adapterView.getItemAtPosition(position);

		// Types 10 and 2 open the viewer over the picPath of every entry in bitmaps, using the
		// adapter position as the starting index.
		if(imageBean.getPicType() == 10 || imageBean.getPicType() == 2){
			if(imageurlList != null){
				imageurlList.clear();
			}
			//点击图片放大浏览
			for(int i=0; i<bitmaps.size(); i++){
				imageurlList.add(bitmaps.get(i).getPicPath());
			}
			imageBrower(position, imageurlList, null);

		}

	}

	List<String> imageurlList = new ArrayList<String>();

	private static final int REQUEST_CAMERA = 0x5A;
	private static final int REQUEST_PHOTO = 0x5B;

	/**
	 * Runs the multipart upload of textMap and fileMap off the main thread and turns the response
	 * into a handler code.
	 */
	class UploadThread extends Thread {
		public void run() {
			if (NetworkUtil.hasNetwork(mContext)) {
				// 上传逻辑
				resultJson = UploadImageUtil.getUploadImageUtil(ShareArticleActivity.this).uploadFileToServer(actionAddShareUrl, textMap, fileMap);
				AppLog.e(resultJson);

				// 把resultJson转换为Json对象取值
				try {
					// A null or empty response is a failure (4).
					if (resultJson != null && !"".equals(resultJson)) {

						// A body equal to the literal string 100423 maps to message 9 without JSON
						// parsing.
						if("100423".equals(resultJson)){
							mHandler.sendEmptyMessage(9);
						}else{
							JSONObject jsonObject = new JSONObject(resultJson);

							// A code of "0" maps to success (3), "1606" to message 8 and anything
							// else to 4. A body that is not JSON, or has no code key, throws and
							// maps to 9.
							if (jsonObject.getString("code").equals("0")) {
								// 保存成功
								mHandler.sendEmptyMessage(3);
							} else if(jsonObject.getString("code").equals("1606")){
								//视频过大
								mHandler.sendEmptyMessage(8);
							} else {
								// 保存失败
								mHandler.sendEmptyMessage(4);
							}
						}
					} else {
						mHandler.sendEmptyMessage(4);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(9);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Same flow as UploadThread, but it sends the fileMapS bitmaps through sendImages and has no
	 * 100423 or 1606 branches.
	 */
	class UploadThreads extends Thread {
		public void run() {
			if (NetworkUtil.hasNetwork(mContext)) {
				// 上传逻辑
				resultJson = UploadImageUtil.getUploadImageUtil(ShareArticleActivity.this).sendImages(actionAddShareUrl, textMap, fileMapS);
				AppLog.e(resultJson);

				// 把resultJson转换为Json对象取值
				try {
					if (resultJson != null && !"".equals(resultJson)) {
						JSONObject jsonObject = new JSONObject(resultJson);

						if (jsonObject.getString("code").equals("0")) {
							// 保存成功
							mHandler.sendEmptyMessage(3);

						} else {
							// 保存失败
							mHandler.sendEmptyMessage(4);

						}
					} else {
						mHandler.sendEmptyMessage(4);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(9);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onHSNSResume() {
		// Records the page start and the session resume with MobclickAgent under the page name
		// "SplashScreen"; onHSNSPause records the matching end and pause.
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Nothing is done on logout here.
	 */
	@Override
	public void loginOut() {

	}

}
