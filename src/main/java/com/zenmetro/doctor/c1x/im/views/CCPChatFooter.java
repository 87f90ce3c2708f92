/*
 * Builds a chat input footer from R.layout.ccp_chatting_footer: a text box with a send/plus
 * button, a hold-to-talk voice button, emoji and tools panels, and a popup showing the recording
 * level. User actions are turned into calls on an OnChattingLinstener set by the host, while the
 * footer swaps views, shows toasts and toggles the soft keyboard. Text changes drive isSendText,
 * which decides whether the plus/send area sends the typed text or opens the tools stub. Voice
 * presses are gated in time through lastReleaseTime. setMode, with resetChatFooter, picks which of
 * the text input, the tools stub and AppPanel is shown.
 */
package com.zenmetro.doctor.c1x.im.views;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.io.File;

/**
 * Acts as its own touch listener for the hold-to-talk button, its own click listener for the
 * toolbar buttons, and the emoji listener for AppPanel.
 */
public class CCPChatFooter extends LinearLayout implements View.OnTouchListener, View.OnClickListener,
		EmojiGrid.OnEmojiItemClickListener {
	/**
	 * Vertical offset in raw pixels, not dp, from the voice button's top edge. A finger more than
	 * 60 px above that edge puts the recording into the cancel state.
	 */
	private static final int CANCLE_DANSTANCE = -60;
	/**
	 * Lower bounds of the amplitude buckets. The array is parallel to ampIcon, and both hold 7
	 * entries, so index i of one matches index i of the other.
	 */
	private static final int ampValue[] = { 0, 20, 30, 45, 60, 85, 100 };
	private static final int ampIcon[] = { R.drawable.voice_interphone01,
			R.drawable.voice_interphone02, R.drawable.voice_interphone03,
			R.drawable.voice_interphone04, R.drawable.voice_interphone05,
			R.drawable.voice_interphone06, R.drawable.voice_interphone07 };

	private RecordPopupWindow popupWindow = null;

	private OnChattingLinstener mChattingLinstener;
	private InputMethodManager mInputMethodManager;
	private int mode;// 菜单状态标志
	private LayoutInflater mInflater;
	private View mLayoutRoot;
	private ImageButton mEmoji,mVoiceReocrding;
	private ImageView ampImage;
	private ChatFooterHandle mHandle = new ChatFooterHandle();
	private float mTouchStartY = 0.0F;
	private float mDistance = 0.0F;
	private boolean isCancle = false;
	private boolean doReocrdAction = false;
	private boolean isRecordInit = false;
	private View mVoiceLoading, mVoiceRecRy, mCancleIcon, mVoiceShortLy;
	private TextView rVoiceCancleText;
	private Context mContext;
	private EmojiEditText mImEditText;
	private AppPanel mAppPanel;
	private RelativeLayout composerButtonsShowHidelayout;
	private RelativeLayout voiceReocrdLayout;
	private RelativeLayout mEmojiLayout;
	private ImageButton composerButtonsShowHideButton;
	private RelativeLayout moreMeauLayout;

	private RelativeLayout mToolsStub;
	private String text;
	private EditText editText;
	private Button mIMsend;

	boolean isFace = false;
	/**
	 * Toggled by clicks on voiceReocrdLayout. When true, the edit text is hidden and
	 * sendVoiceButton is shown in its place.
	 */
	boolean isSendVoice = false;// 是否为发送语音 ，语音为true ，文字为false
	/**
	 * Kept in step with the text by afterTextChanged. The composer click reads it to choose
	 * between sending text and toggling the tools stub.
	 */
	boolean isSendText = true;// TRUE为发送+号按钮 ，false为发送按钮 ，
	
	private Button sendVoiceButton;

	public CCPChatFooter(Context context) {
		this(context, null);
	}

	public CCPChatFooter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CCPChatFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.mContext = context;
		mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInflater = LayoutInflater.from(getContext());
		mHandle = new ChatFooterHandle();
		initChatFooter();
	}

	@Override
	public boolean isInEditMode() {
		return super.isInEditMode();
	}

	    /**
	     * The layout is inflated with this view as parent, so every findViewById below searches
	     * the footer's own subtree.
	     */
	    private void initChatFooter() {
		mLayoutRoot = inflate(mContext, R.layout.ccp_chatting_footer, this);
		mIMsend=(Button)mLayoutRoot.findViewById(R.id.im_send_btn);
		// Starts unclickable and hidden until text is typed.
		mIMsend.setClickable(false);
		mImEditText = (EmojiEditText) mLayoutRoot.findViewById(R.id.im_content_et);
		//会话内容  文本
		mImEditText
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touching the text box switches to mode 1, which hides the tools stub and
						// AppPanel and shows the keyboard. Returning false lets the EditText still
						// handle the touch itself, including cursor placement.
						setMode(1);
						return false;
					}
				});
		mImEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text swaps the plus button for the send button and sets isSendText
				// false. Clearing the text swaps them back and sets it true.
				text = mImEditText.getText().toString();
				if (text.length() > 0) {// 文字
					mIMsend.setVisibility(View.VISIBLE);
					composerButtonsShowHideButton
							.setBackgroundDrawable(null);
					composerButtonsShowHideButton
							.setVisibility(View.GONE);
					isSendText = false;
				} else if (text.length() <= 0) {
					mIMsend.setVisibility(View.GONE);
					composerButtonsShowHideButton
							.setBackgroundDrawable(mContext
									.getResources()
									.getDrawable(
											R.drawable.btn_chat_add_selector));
					composerButtonsShowHideButton
							.setVisibility(View.VISIBLE);
					isSendText = true;
				}
			}
		});
		initToolsBar();
	}

	private void initToolsBar() {

		mToolsStub = (RelativeLayout) mLayoutRoot.findViewById(R.id.tools_stub);
		composerButtonsShowHidelayout=(RelativeLayout)mLayoutRoot.findViewById(R.id.composer_buttons_show_hide_relativelayout);
		voiceReocrdLayout=(RelativeLayout)mLayoutRoot.findViewById(R.id.send_record_relativelayout);
		mEmojiLayout=(RelativeLayout)mLayoutRoot.findViewById(R.id.send_face_relativelayout);
		composerButtonsShowHideButton=(ImageButton)mLayoutRoot.findViewById(R.id.composer_buttons_show_hide_button) ;
		moreMeauLayout=(RelativeLayout)mLayoutRoot.findViewById(R.id.chatting_bottom_panel);
		
		// 拍照,相册，视频通话按钮
		View pictureButton = mLayoutRoot.findViewById(R.id.send_photograph_button);
		pictureButton.setOnClickListener(this);
		View photoButton = mLayoutRoot.findViewById(R.id.send_img_button);
		photoButton.setOnClickListener(this);
		View videoButton = mLayoutRoot.findViewById(R.id.send_video_msg_button);
		videoButton.setOnClickListener(this);

		// 发表情状态
		mEmoji = (ImageButton) mLayoutRoot.findViewById(R.id.send_face_button);
		mEmoji.setOnClickListener(this);

		// 发语音状态
		mVoiceReocrding =(ImageButton) mLayoutRoot.findViewById(R.id.send_record_left_button);
		sendVoiceButton =(Button) mLayoutRoot.findViewById(R.id.send_record_center_button);//语音录音按钮
		composerButtonsShowHidelayout.setOnClickListener(this);
		// The inner button is made unclickable so taps land on composerButtonsShowHidelayout,
		// which is the view with the click listener. mVoiceReocrding is treated the same way
		// relative to voiceReocrdLayout.
		composerButtonsShowHideButton.setClickable(false);
				mVoiceReocrding.setClickable(false);
		sendVoiceButton.setOnTouchListener(this);
		voiceReocrdLayout.setOnClickListener(this);
		// 弹出框
		mAppPanel = (AppPanel) findViewById(R.id.chatting_app_panel);
		mAppPanel.setOnEmojiItemClickListener(this);
		// 初始化布局
		setMode(1, false);
	}

	/**
	 * Converts dp to pixels as densityDpi * input / 160, rounded. For example, 50 dp on a 480 dpi
	 * screen gives 150 px.
	 */
	public int getMetricsDensity(Context mContext, float input) {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		int densityDpi = localDisplayMetrics.densityDpi;
		float dpiBase = 160f;
		return Math.round(densityDpi * input / dpiBase);
	}

	/**
	 * 显示录音提示框
	 * 
	 * @param showY
	 */
	public void showVoiceDialog(int showY) {
		// The width is 180 dp in pixels and offset is 50 dp. For example, at 320 dpi width is 360
		// and offset is 100, so showY 1000 places the popup at (1000 - 360) / 2 + 100 = 420 px
		// from the top.
		int width = Math
				.round(getResources().getDisplayMetrics().densityDpi * 180 / 160f);
		int offset = getMetricsDensity(getContext(), 50f);
		// The popup and its child views are created once and cached. Every later show reuses them
		// and only resets their visibility.
		if (popupWindow == null) {
			View view = mInflater.inflate(R.layout.voice_rec_dialog, null);
			popupWindow = new RecordPopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			ampImage = (ImageView) popupWindow.getContentView().findViewById(
					R.id.dialog_img);
			mCancleIcon = (ImageView) popupWindow.getContentView().findViewById(
					R.id.voice_rcd_cancle_icon);
			rVoiceCancleText = (TextView) popupWindow.getContentView()
					.findViewById(R.id.voice_rcd_cancel);
			mVoiceLoading = popupWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_loading);
			mVoiceRecRy = popupWindow.getContentView().findViewById(
					R.id.voice_rcd_rl);
			mVoiceShortLy = popupWindow.getContentView().findViewById(
					R.id.voice_rcd_tooshort);

		}
		// Each show starts in the plain recording state with the lowest amplitude icon, clearing
		// any loading, too-short or cancel state left from the previous recording.
		mVoiceLoading.setVisibility(View.GONE);
		mVoiceShortLy.setVisibility(View.GONE);
		mVoiceRecRy.setVisibility(View.VISIBLE);
		ampImage.setVisibility(View.VISIBLE);
		ampImage.setBackgroundResource(ampIcon[0]);
		mCancleIcon.setVisibility(View.GONE);
		popupWindow.showAtLocation(this, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, (showY - width ) / 2 + offset);
	}

	/**
	 * 关闭录音提示框并恢复录音按钮
	 */
	public synchronized void removePopuWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			mVoiceRecRy.setVisibility(View.VISIBLE);
			ampImage.setVisibility(View.VISIBLE);
			mCancleIcon.setVisibility(View.GONE);
			mVoiceLoading.setVisibility(View.GONE);
			mVoiceShortLy.setVisibility(View.GONE);
			rVoiceCancleText.setText(R.string.voice_cancel_rcd);
		}
		// The delayed task re-arms the voice button and stamps lastReleaseTime. Because of that
		// stamp, a press within 2000 ms after it does not call onRecordInit.
		mHandle.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendVoiceButton.setEnabled(true);
				sendVoiceButton.setOnTouchListener(CCPChatFooter.this);
				doReocrdAction = false;
				lastReleaseTime = (System.currentTimeMillis());
			}
		}, 100);
	}

	/**
	 * 关闭录音提示框
	 */
	public void dissPop() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 语音过短
	 */
	public synchronized void tooShortPopuWindow() {
		// The button stays disabled until removePopuWindow's delayed task or a voice/text toggle
		// re-enables it.
		sendVoiceButton.setEnabled(false);
		if (popupWindow != null) {
			mVoiceShortLy.setVisibility(View.VISIBLE);
			mVoiceLoading.setVisibility(View.GONE);
			mVoiceRecRy.setVisibility(View.GONE);
			popupWindow.update();
		}

	}

	/**
	 * 录音时按音量显示对应图标
	 * 
	 * @param amplitude
	 */
	public void displayAmplitude(double amplitude) {
		// Nothing happens before the popup has been built, because mVoiceLoading is only assigned
		// in showVoiceDialog.
		if (mVoiceLoading != null) {
			if (mVoiceLoading.getVisibility() == View.VISIBLE) {

			}
			mVoiceRecRy.setVisibility(View.VISIBLE);
			mVoiceLoading.setVisibility(View.GONE);
			mVoiceShortLy.setVisibility(View.GONE);

			// Picks the bucket with ampValue[i] <= amplitude < ampValue[i + 1]; the last bucket
			// has no upper bound. For example, 50 falls between 45 and 60 and selects index 3, and
			// 120 selects index 6. A negative amplitude matches no bucket and leaves the icon
			// unchanged.
			for (int i = 0; i < ampValue.length; i++) {
				if (amplitude >= ampValue[i] && (i + 1 == ampValue.length || amplitude < ampValue[i + 1])) {
					ampImage.setBackgroundResource(ampIcon[i]);
					break;
				}
			}
		}
	}

	/**
	 * Time of the last voice-button release or popup reset, used by onTouch to gate presses. It is
	 * 0 initially and after onDistory, so the next press always counts as well past both limits.
	 */
	long lastReleaseTime = 0;

	public void onDistory() {
		if (mAppPanel != null) {
			// mAppPanel is nulled after release, so setMode, setShowBut and the emoji click cannot
			// be used on this footer afterwards.
			mAppPanel.releaseAppPanel();
			mAppPanel = null;
		}
		lastReleaseTime = 0;
	}

	/**
	 * Set true when mode 2 shows the tools stub, and false when mode 3 shows the emoji panel.
	 */
	public boolean isMeau=true;
//更多菜单 按钮事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
	
		case R.id.send_record_relativelayout:// 语音发送按钮
			// Each click flips between the text box and the hold-to-talk button, and swaps the
			// left icon between voice and keyboard.
			if (isSendVoice) {// 切换到文字状态
				mVoiceReocrding 
						.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chat_foot_voice_button_image));
				mImEditText.setVisibility(View.VISIBLE);
				sendVoiceButton.setVisibility(View.GONE);
				mImEditText.setEnabled(true);
				sendVoiceButton.setEnabled(true);
				isSendVoice = false;
			} else {
				mVoiceReocrding 
						.setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.chat_foot_keybord_button_image));
				mImEditText.setVisibility(View.GONE);
				sendVoiceButton.setVisibility(View.VISIBLE);
				mImEditText.setEnabled(false);
				sendVoiceButton.setEnabled(true);
				isSendVoice = true;
			}
			break;
			
		case R.id.send_face_button:// -- 表情
			// Code 2 means the panel is open: it is hidden and the keyboard is shown on the view
			// passed to setEditTexts, if any. Code 3 opens the panel in emoji mode through
			// setMode(3, false) with the keyboard hidden.
			int code = -1;
			if (mAppPanel.isPanelVisible()) {
				code = 2;
			} else {
				code = 3;
			}
			AppLog.e("mAppPanel.isPanelVisible()   :  >>  "+mAppPanel.isPanelVisible());
			AppLog.e("mode   :  >>  "+code);
			if (code == 2) {
				mEmoji.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.btn_chat_emo_selector));
				mAppPanel.setVisibility(View.GONE);
				if (editText != null) {
					showSoft(editText);
				}

			} else if (code == 3) {
				mEmoji.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.btn_chat_emo_selector));
				moreMeauLayout.setVisibility(View.VISIBLE);
				if (editText != null) {
					hintSoft(editText);
				}
				setMode(code, false);
			}
			break;
			
		case R.id.composer_buttons_show_hide_relativelayout://文本 添加按钮
			if(mChattingLinstener!=null){
				String inputText = mImEditText.getText().toString();
				// Here isSendText false means the send button is showing. Empty text flips the
				// state back, whitespace-only text shows a toast, and other text goes to the
				// listener. The text box is not cleared here.
				if (!isSendText) {// 发送文本
					if (inputText == null || "".equals(inputText)) {
						isSendText = true;
					} else {
						if (!inputText.trim().isEmpty()) {
							mChattingLinstener.onSendTextMesage(inputText,Const.SEND_IM_MESSAGE_TEXT_TYPE);
						} else {
							Toast.makeText(
									mContext,
									"不能发送空白消息",Toast.LENGTH_SHORT)
									.show();
						}
					}
					// isActive reports whether the input method is active for a view, which is not
					// the same as the keyboard being on screen.
					if (! softIsShow()) {
						showSoft(mImEditText);//打开输出法
					}
					mToolsStub.setVisibility(View.GONE);

				} else {
					// Opening the tools stub sets isSendText false. The next click, with the text
					// still empty, takes the branch above, sets it back to true and hides the
					// stub, so repeated clicks toggle the stub.
					if (TextUtils.isEmpty(inputText)) {// 显示+号按钮
						hintSoft(mImEditText);
						mToolsStub.setVisibility(View.VISIBLE);
						isSendText = false;

					}
				}
			}
			break;
		case R.id.send_photograph_button:// 拍照//发送照片
			if (mChattingLinstener != null) {
				mChattingLinstener.onSendCarma(Const.SEND_IM_MESSAGE_IMAGE_TYPE);
			}
			break;
		case R.id.send_img_button:// 选择手机相册
			if (mChattingLinstener != null) {
				mChattingLinstener.onSendPhoto(Const.SEND_IM_MESSAGE_IMAGE_TYPE);
			}
			break;
		case R.id.send_video_msg_button://视频通话

			if (mChattingLinstener != null) {
				mChattingLinstener.onSendVideo(Const.SEND_IM_MESSAGE_VIDEO_TYPE);
			}
			break;

		default:
			break;

		}
	}
	
	
	public void setShowBut(){
		// Both branches set the same drawable, so the emoji button ends up with
		// btn_chat_emo_selector whatever the panel state.
		int code = -1;
		if (mAppPanel.isPanelVisible()) {
			code = 2;
		} else {
			code = 3;
		}
		if (code == 2) {
			mEmoji.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.btn_chat_emo_selector));
		} else if (code == 3) {
			mEmoji.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.btn_chat_emo_selector));
		}
	}
	
	
	public void setFaceOrKey() {
		mEmoji.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.btn_chat_emo_selector));
		
	}

	public void setEditTexts(EditText editText) {
		this.editText = editText;
	}

	/**
	 * 打开输入法
	 * 
	 * @param view
	 */
	public void showSoft(View view) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 关闭输入法
	 * 
	 * @param view
	 */
	public void hintSoft(View view) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	
	public boolean softIsShow() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);    
		return imm.isActive();
	}
	 
	 /**
	  * 
	  * @param isSendText   ture为+ false为发送
	  */
	public void setIsSendText(boolean isSendText){
		this.isSendText=isSendText;
	}
	/**
	 * 录音按钮的触摸事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false does not consume the DOWN, so this listener gets no MOVE or UP for that
		// gesture and nothing is recorded.
		if (getAvailaleSize() < 10) { // We need at least 10MB of free space to
										// record.
			Toast.makeText(mContext, R.string.media_no_memory,
					Toast.LENGTH_LONG).show();
			return false;
		}
		// Milliseconds since the last release or reset, not since this press. Example: last
		// release at 10000, press at 12500 passes the 2000 ms down gate, release at 12900 gives
		// 2900 ≤ 3000 and is dropped without a send; the recording that press started is cancelled.
		long sinceLastRelease = System.currentTimeMillis() - lastReleaseTime;
		// mTouchStartY is the button's top edge on screen, recomputed on every event. MOVE
		// compares the raw finger Y against it.
		int[] locations = new int[2];
		v.getLocationOnScreen(locations);
		this.mTouchStartY = locations[1];

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			doReocrdAction = true;
			// A press counts as a new recording only if more than 2000 ms have passed since the
			// last release. Only then is the cancel flag cleared and onRecordInit called.
			isRecordInit = sinceLastRelease > 2000;
			sendVoiceButton.setTextColor(getResources().getColor(R.color.white));
			sendVoiceButton.setText(R.string.voice_cancel_rcd); // 默认录音框属性
			if (sinceLastRelease > 2000) {
				if (mChattingLinstener != null) {
					setCancle(false);
					mChattingLinstener.onRecordInit();
				}
			}

			break;
		case MotionEvent.ACTION_UP: // 放开
			// A release within 3000 ms of the previous release is dropped. The recording is
			// cancelled only if this press had initialised one.
			if(sinceLastRelease<=3000){//少于3秒放弃
				if (isRecordInit && mChattingLinstener != null) {
					mChattingLinstener.onRecordCancle();
				}
				dissPop();
				sendVoiceButton.setText("按住说话");
				sendVoiceButton
				.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.chat_foot_more_button_bg));
				sendVoiceButton.setTextColor(getResources().getColor(R.color.share_list_title_text_color));
				lastReleaseTime = (System.currentTimeMillis());
				break;
			}
			// The timestamp is stamped before the listener calls, so the 2000 ms and 3000 ms gates
			// measure from this release.
			lastReleaseTime = (System.currentTimeMillis());
			dissPop();
			sendVoiceButton.setText("按住说话");
			sendVoiceButton
					.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.chat_foot_more_button_bg));
			sendVoiceButton.setTextColor(getResources().getColor(R.color.share_list_title_text_color));
		
			if (mChattingLinstener != null) {
				// A release in the cancel zone cancels the recording. Otherwise the voice is sent,
				// but only if this press initialised the recording.
				if (isCancle) {// 是否为取消状态
					mChattingLinstener.onRecordCancle();
					sendVoiceButton
							.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.chat_foot_more_button_bg));
					sendVoiceButton.setTextColor(getResources().getColor(R.color.share_list_title_text_color));
					sendVoiceButton.setText("按住说话");
				} else if (isRecordInit) {
					mChattingLinstener.onSendVoice(Const.SEND_IM_MESSAGE_VOICE_TYPE);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE: // 滑动
			mDistance = event.getRawY() - mTouchStartY;
			AppLog.e("CCPChatFooter voice recording action move ");
			// For example, with the button top at 1500, a finger at 1420 gives -80, which is below
			// -60 and enters the cancel state. A finger at 1460 gives -40 and stays in normal
			// recording.
			if (mDistance < CANCLE_DANSTANCE) { // 取消状态
				if (rVoiceCancleText != null) {
					rVoiceCancleText.setText(R.string.voice_cancel_rcd_release);
					mCancleIcon.setVisibility(View.VISIBLE);
					ampImage.setVisibility(View.GONE);
					sendVoiceButton.setTextColor(getResources().getColor(R.color.share_list_title_text_color));
					sendVoiceButton.setText(R.string.voice_cancel_rcd_release);
				}
				isCancle = true;
			} else { // 正常录制状态
				if (rVoiceCancleText != null) {
					rVoiceCancleText.setText(R.string.voice_cancel_rcd); // 默认录音框属性
					mCancleIcon.setVisibility(View.GONE);
					ampImage.setVisibility(View.VISIBLE);
				}
				sendVoiceButton.setTextColor(getResources().getColor(R.color.share_list_title_text_color));
				sendVoiceButton.setText(R.string.voice_cancel_rcd); // 默认录音框属性
				isCancle = false;
			}
			break;
		default:
			break;
		}
		// Returning true consumes the DOWN, so the MOVE and UP events of the gesture reach this
		// listener.
		return true;
	}

	public long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free space in whole megabytes, truncated, computed in long to avoid int overflow. For
		// example, 5000 blocks of 4096 bytes give 20,480,000 bytes, which is 19 MB.
		return (availableBlocks * blockSize) / 1024 / 1024;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	final class ChatFooterHandle extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	}

	public boolean isVoiceRecordCancle() {
		return isCancle;
	}

	public void setCancle(boolean isCancle) {
		this.isCancle = isCancle;
	}

	/**
	 * 菜单切换 
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		setMode(mode, true);
	}

	/**
	 * Mode 1 focuses the text box and hides both the tools stub and AppPanel. Mode 2 shows the
	 * tools stub. Mode 3 shows the default AppPanel page. Any other value only makes the footer
	 * visible. Afterwards, input decides whether the keyboard is shown or hidden.
	 */
	public void setMode(int mode, boolean input) {
		this.mode = mode;
		int toolbarVisibility = View.GONE;
		boolean appPanelVisibility = false;
		boolean emojiPanelVisibility = false;
		switch (mode) {
		case 1:
			mImEditText.requestFocus();
			resetChatFooter(appPanelVisibility);
			break;
		case 2:
			appPanelVisibility = true;
			resetChatFooter(appPanelVisibility, emojiPanelVisibility);
			break;
		case 3:
			appPanelVisibility = true;
			emojiPanelVisibility = true;
			resetChatFooter(appPanelVisibility, emojiPanelVisibility);
			break;
		default:
			toolbarVisibility = View.VISIBLE;
			setVisibility(toolbarVisibility);
			break;
		}

		if (input) {
			mInputMethodManager.showSoftInput(mImEditText, 0);
		} else {
			mInputMethodManager.hideSoftInputFromWindow(mImEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void resetChatFooter(boolean isTools) {
		resetChatFooter(isTools, false);
	}
	/**
	 * Shows at most one of the tools stub and AppPanel. isEmoji only matters when isTools is true.
	 */
	private void resetChatFooter(boolean isTools, boolean isEmoji) {
		if(!isTools) {
			mToolsStub.setVisibility(View.GONE);
			mAppPanel.setPanelGone();
		} else {
			if(isEmoji) {
				mToolsStub.setVisibility(View.GONE);
				mAppPanel.swicthToPanel(AppPanel.APP_PANEL_NAME_DEFAULT);
				isMeau=false;
			} else {
				mAppPanel.setPanelGone();
				mToolsStub.setVisibility(View.VISIBLE);
				isMeau=true;
			}
		}
	}


	public int getMode() {
		return mode;
	}

	public void setOnChattingLinstener(OnChattingLinstener l) {
		this.mChattingLinstener = l;
	}

	public static interface OnChattingLinstener {
		void onSendCarma(int msgtype);//拍照 发送照片
		
		void onSendPhoto(int msgtype);//从相册选照片发送
		
		void onSendVideo(int msgtype);//视频通话
		
		void onRecordInit();
		
		void onRecordStart();
		
		void onSendVoice(int msgtype);//发送语音
		
		void onSendTextMesage(String text,int msgtype);//发送文本 消息
		
		void onRecordCancle();
	}
	/**
	 * 表情点击事件
	 */
	@Override
	public void onEmojiItemClick(int emojiId, String emojiName) {
		mImEditText.setEmojiText(emojiName);
	}

	@Override
	public void onEmojiDelClick() {
		// Sends a DEL key down and up through the text box's input connection, so the text is
		// edited as a keyboard backspace would edit it.
		mImEditText.getInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		mImEditText.getInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}
}
