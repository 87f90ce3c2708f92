/*
 * Shows one shared case record: the patient's photo and name, the record text and time, any
 * attached voice, video or pictures, and the rating and comment. The intent action picks the
 * route. From the share list, the record and patient beans come as extras and are drawn at once.
 * From chat, only a case id comes, and message 1 on mHandler starts a request whose callback fills
 * the beans and posts 2 to draw them or 3 to show an error. setData fills the record views, and it
 * draws only once both beans are set.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.ShareItemGridviewAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.RecordBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.im.activity.DocAndRoomActivity;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.procotol.GetCaseHostoryDetailRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetCaseHistoryDetailResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历详情分享,分享详情都进这里
 *
 */
public class CaseHistoryDetialActivity extends BaseActivity {

	/**
	 * 对话列表进来走这里
	 */
	public static final String CHATACTIVITY_TO_THIS_ACTION = "chatactivity_to_this_action";
	/**
	 * 分享列表进来走这里
	 */
	public static final String LIST_TO_THIS_ACTION = "list_to_this_action";

	/**
	 * Read from the intent in initWidget; only the two constants above load data, and any other
	 * action leaves the beans unset and nothing drawn.
	 */
	private String action;

	private Button back;
	private TextView title;
	private TextView rightView;

	private TextView caseTimeView;

	private SimpleDraweeView patientHeadView;
	private TextView patientNameView;
	private ImageView sendIMButton;

	private TextView caseInfoTextView;

	private MyGridView morePicGridView;
	private SimpleDraweeView singlePicView;

	private RelativeLayout videoLayout;
	private SimpleDraweeView videoPicView;

	private RelativeLayout voiceLayout;
	private ImageView playVoiceView;

	/**
	 * Filled from the "recordBean" extra or from the detail response; the forward, voice and video
	 * actions all read it.
	 */
	private RecordBean recordBean;
	private SickBean sickBean;

	private TextView noCommentView;

	private LinearLayout commentLayout;
	private RatingBar commentRatingBar;
	private TextView commentInfoView;

	/**
	 * 聊天页面->病历详情 请求全部数据用
	 */
	private String cid;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_case_history_layout);
	}

	@Override
	public void initWidget() {
		action = getIntent().getAction();

		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		rightView = (TextView) findViewById(R.id.base_activity_title_right_text);

		caseTimeView = (TextView) findViewById(R.id.case_history_detail_time_text);

		patientHeadView = (SimpleDraweeView) findViewById(R.id.case_history_detail_patient_photo);
		patientNameView = (TextView) findViewById(R.id.case_history_detail_patient_name_text);
		sendIMButton = (ImageView) findViewById(R.id.case_history_detail_patient_send_mesaage_image);

		caseInfoTextView = (TextView) findViewById(R.id.case_history_detail_info_text);

		voiceLayout = (RelativeLayout) findViewById(R.id.case_history_detail_single_voice_layout);
		videoLayout = (RelativeLayout) findViewById(R.id.case_history_detail_single_video_layout);

		morePicGridView = (MyGridView) findViewById(R.id.case_history_detail_group_pic_gridview);
		singlePicView = (SimpleDraweeView) findViewById(R.id.case_history_detail_single_pic_image);
		videoPicView = (SimpleDraweeView) findViewById(R.id.case_history_detail_single_video_image);

		playVoiceView = (ImageView) findViewById(R.id.case_history_detail_play_voice);

		noCommentView = (TextView) findViewById(R.id.case_history_detail_no_comment_text);
		commentLayout = (LinearLayout) findViewById(R.id.case_history_detail_comment_layout);
		commentRatingBar = (RatingBar) findViewById(R.id.case_history_detail_comment_ratingBar);
		commentInfoView = (TextView) findViewById(R.id.case_history_detail_comment_info_text);

		title.setText("病历详情");

		// Share-list route: both beans arrive ready, so the forward button is shown and setData
		// runs at once without a request.
		if (LIST_TO_THIS_ACTION.equals(action)) {
			recordBean = (RecordBean) getIntent().getSerializableExtra(
					"recordBean");
			sickBean = (SickBean) getIntent().getSerializableExtra("sickBean");
			rightView.setVisibility(View.VISIBLE);
			rightView.setText("转发");
			setData();

		} else if (CHATACTIVITY_TO_THIS_ACTION.equals(action)) {
			// Chat route: forwarding is hidden, and the fetch is queued as message 1 instead of
			// being called directly, so it starts from the handler after initWidget returns.
			cid = getIntent().getStringExtra("cid");
			rightView.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(1);
		}

		back.setOnClickListener(this);
		rightView.setOnClickListener(this);
		sendIMButton.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
	}

	/**
	 * Posts the detail request for the given token and case id; both callbacks pass their result
	 * to mHandler instead of touching views, so drawing and toasts run on the handler's thread.
	 */
	private void getCaseDetail(String token, String cid) {
		getNetworkClient().requestPHP(
				new GetCaseHostoryDetailRequest("api.service.example",
						"mobile/v3.0/doctor/headetail", token, cid),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						GetCaseHistoryDetailResponse gchdr = (GetCaseHistoryDetailResponse) baseResponse;

						// A null field in the response keeps the bean held before instead of
						// clearing it; message 2 is posted even if both are null, and in that case
						// setData draws nothing.
						if (gchdr.recordBean != null) {
							recordBean = gchdr.recordBean;
						}
						if (gchdr.sickBean != null) {
							sickBean = gchdr.sickBean;
						}
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						// An empty or null server message is replaced by a fixed fallback text
						// before it reaches the toast in message 3.
						Message.obtain(mHandler, 3, TextUtils.isEmpty(errorMsg) ? "哎呀,系统开小差了..." : errorMsg).sendToTarget();
					}
				});
	}

	/**
	 * Draws nothing unless both beans are set. The media type shows exactly one of the voice,
	 * video, single-picture and grid views and hides the other three, and an unknown type hides
	 * all four. With no comment text, the "no comment" label replaces the rating block.
	 */
	private void setData() {

		if (recordBean != null && sickBean != null) {

			caseTimeView.setText(recordBean.getRecTime());

			// A record with no head image URL falls back to the bundled default patient photo.
			if (!TextUtils.isEmpty(sickBean.getHeadImageUrl())) {
				patientHeadView
						.setImageURI(Uri.parse(sickBean.getHeadImageUrl()));
			} else {
				patientHeadView.setImageResource(R.drawable.patient_defult_photo);
			}
			patientNameView.setText(sickBean.getNickName());

			caseInfoTextView.setText(recordBean.getRecDetail());

			AppLog.e("getMediaType ===== " + recordBean.getMediaType());
			// 语音
			if (recordBean.getMediaType() == 8) {
				voiceLayout.setVisibility(View.VISIBLE);
				singlePicView.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				morePicGridView.setVisibility(View.GONE);
			// 视频
			} else if (recordBean.getMediaType() == 9) {
				videoLayout.setVisibility(View.VISIBLE);
				voiceLayout.setVisibility(View.GONE);
				singlePicView.setVisibility(View.GONE);
				morePicGridView.setVisibility(View.GONE);

				videoPicView.setImageURI(Uri.parse(recordBean
						.getMediaThumbUrl()));
				// The video click listener is attached only for type 9, so the video area responds
				// to taps only after a video record has been drawn.
				videoLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						playVideo();
					}
				});
			// 多图
			} else if (recordBean.getMediaType() == 11) {
				morePicGridView.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.GONE);
				singlePicView.setVisibility(View.GONE);

				// The grid adapter gets the record's picture URLs, and the layout helper is then
				// called with 3; tapping an item opens the pager at that index over the full URL
				// list.
				ShareItemGridviewAdapter shareItemGridviewAdapter = new ShareItemGridviewAdapter(
						mContext, recordBean.getImageUrls());
				morePicGridView.setAdapter(shareItemGridviewAdapter);
				GridViewUtil.updateGridViewLayoutParams(morePicGridView, 3);
				morePicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						imageBrower(position, recordBean.getImageUrls(), null);
					}
				});

			// 单图
			} else if (recordBean.getMediaType() == 10) {
				singlePicView.setVisibility(View.VISIBLE);
				morePicGridView.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.GONE);

				singlePicView.setImageURI(Uri.parse(recordBean
						.getMediaThumbUrl()));
			} else {
				singlePicView.setVisibility(View.GONE);
				morePicGridView.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(recordBean.getComment())) {
				noCommentView.setVisibility(View.VISIBLE);
				commentLayout.setVisibility(View.GONE);
			} else {
				noCommentView.setVisibility(View.GONE);
				commentLayout.setVisibility(View.VISIBLE);
				// The rating arrives as a string and is parsed to a float, so "4" gives a rating
				// of 4.0.
				commentRatingBar.setRating(Float.parseFloat(recordBean
						.getRatingCount()));
				commentInfoView.setText(recordBean.getComment());
			}

		}

	}

	/**
	 * 打开图片查看器
	 */
	private void imageBrower(int position, List<String> urls, String url) {

		// A non-null list goes as "image_urls" and must be an ArrayList for the cast; otherwise
		// the single url goes as "image_url". The index is sent either way, and this screen only
		// calls it with a list.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		if (urls != null) {
			intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
		} else {
			intent.putExtra("image_url", url);
		}
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Passes the record's media URL to the video player screen under the "url" key.
	 */
	private void playVideo() {
		Intent intent = new Intent(mContext, PlayVideosActivity.class);
		intent.putExtra("url", recordBean.getMediaUrl());
		startActivity(intent);
	}

	/**
	 * helper function 播放或停止音频
	 * 
	 * @param url
	 *            音频地址
	 */
	private void startOrStopAudio(String url, int position) {
		// Toggles playback on the audio service held by the base activity; nothing happens while
		// the service is null, and remote errors are only printed.
		try {
			if (service != null) {
				// When the service is idle, the icon switches to the stop image and the clip at
				// this position is opened and started.
				if (!service.isPlaying()) {
					playVoiceView
							.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
					service.openAudio(url, position);
					service.start();
				} else {
					// If the same position is playing, playback stops and the play icon returns;
					// if another position is playing, this clip starts without changing the icon.
					// This screen always passes 0, so a second tap on the voice area stops
					// playback.
					if (position == service.getCurrentPlayAudioPosition()) {
						service.stop();
						playVoiceView.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
					} else {
						service.openAudio(url, position);
						service.start();
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the three steps on its own thread: 1 starts the fetch if a case id arrived, 2 closes
	 * the base progress dialog and draws, and 3 closes the dialog and toasts the text carried in
	 * obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 请求病历详情
			case 1:
				if (!TextUtils.isEmpty(cid)) {
					getCaseDetail(getUserToken(), cid);
				}
				break;
			// 加载完成
			case 2:
				customProgressDialog.dismiss();
				setData();
				break;
			// 加载失败
			case 3:
				customProgressDialog.dismiss();
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};

	};

	@Override
	public void loginOut() {

	}

	@Override
	public void onHSNSResume() {

	}

	@Override
	public void onHSNSPause() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		/*
		 * 发起IM
		 */
		case R.id.case_history_detail_patient_send_mesaage_image:
			// Opens chat with this patient, passing the patient bean and the inquiry list type.
			Intent toChatIntent = new Intent(mContext, ChatActivity.class);
			toChatIntent.putExtra("sickBean", sickBean);
			toChatIntent.putExtra("listType", Const.SEND_IM_MESSAGE_LIST_INQUIRY_TYPE);
			startActivity(toChatIntent);
			break;
		case R.id.case_history_detail_single_voice_layout:
			startOrStopAudio(recordBean.getMediaUrl(), 0);
			break;
		case R.id.base_activity_title_back:
			finish();
			break;
		/*
		 * 转发到群组,进入选群组页面
		 */
		case R.id.base_activity_title_right_text: {
			// Forwarding to a group sends the record id as "cid" and the patient bean as "sick" to
			// the group chooser; the title button that leads here is visible only on the
			// share-list route.
			Intent intent = new Intent(
					this, DocAndRoomActivity.class);
			intent.setAction(DocAndRoomActivity.INTRANSIT_CASE_ACTION);

			intent.putExtra("cid", recordBean.getId());
			intent.putExtra("sick", sickBean);
			startActivity(intent);
		}
			break;
		}
	}
}
