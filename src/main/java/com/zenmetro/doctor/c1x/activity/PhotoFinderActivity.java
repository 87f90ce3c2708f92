/*
 * Lets the user pick images or videos from the device in a grid and returns the chosen file paths.
 * initWidget registers a content observer on external images, asks the media scanner to scan the
 * app's image folder, and shows a progress dialog. It then flattens the AlbumHelper buckets into
 * imageBeans on the main thread and starts a worker thread that appends the videos. The worker
 * posts CURSOR_PHOTO_SUEESE_WHAT, and mHandler then builds the grid adapter and hands it the
 * handler. The adapter reports selection counts back through that handler, the observer path adds
 * the newest image, and the done button returns the selected paths through setResult.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.PhotoFinderGridAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.beans.ImageBucket;
import com.zenmetro.doctor.c1x.broadcast.ImageUpdateContentObserver;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.utils.AlbumHelper;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.ComparatorImageBean;
import com.zenmetro.doctor.c1x.utils.PictureUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

/**
 * 图库
 * 对系统中的图片和视频进行预览、选择
 */
public class PhotoFinderActivity extends BaseActivity {
	//系统图片的文件夹地址的集合
	private HashSet<String> mDirPaths = new HashSet<String>();
	//显示图片的View(绑定该Activity的View)
	private GridView mGridView;
	//返回Button
	private Button back;
	//title View
	private TextView title;
	/**
	 * The right-hand title text, labelled as cancel, clears the current selection.
	 */
	private TextView cacleView;
	//图片预览Button的控件
	private TextView reviewImages;
	//被选中的图片个数的控件
	private TextView selectCount;
	//预览Button和完成Button的背景所付子View布局
	private LinearLayout activeLayout;
	//图片预览的适配器
	private PhotoFinderGridAdapter photoFinderGridAdapter;
	//Image存放的地址
	private Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	//查询到的系统中的图片集合
	private List<ImageBean> images;
	//查询到的系统中视频文件集合
	private List<ImageBean> videos;
	//动态通过查询图片存放到该集合
	private List<ImageBean> imageBeans;
	/**
	 * Buckets from AlbumHelper, whose image lists are merged into imageBeans.
	 */
	public List<ImageBucket> contentList;
	private int start_index;
	private int end_index;
	//从哪个Activity跳转过来的标识
	private String action;
	/**
	 * When the intent action equals this value, the result intent targets ChatActivity instead of
	 * ShareCaseActivity.
	 */
	public static final String CHATACTIVITY_TO_THIS = "chatactivity_to_this";
	//图片对象比较器
	private ComparatorImageBean comparator;

	private AlbumHelper helper;

	private ImageUpdateContentObserver observer;
	//Handler消息类型
	public static final int CURSOR_PHOTO_SUEESE_WHAT = 1;
	public static final int UPDATA_SELECT_PHOTO_COUNT_WHAT = 2;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_photo_finder_layout);
	}

	@Override
	public void initWidget() {
		//图片排序器
		comparator = new ComparatorImageBean();
		//图片变更的监听器
		observer = new ImageUpdateContentObserver(mHandler);
		// Watches only the external images URI, without descendants. It is unregistered in
		// onDestroy.
		getContentResolver().registerContentObserver(imgUri, false, observer);
		//得到Intent的Action
		action = getIntent().getAction();
		//控件实例化、赋值、Listener注册
		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		cacleView = (TextView) findViewById(R.id.base_activity_title_right_text);
		selectCount = (TextView) findViewById(R.id.photo_finder_pitch_up_count_text);
		reviewImages = (TextView) findViewById(R.id.photo_finder_preview_button);
		mGridView = (GridView) findViewById(R.id.photo_finder_girdview);
		activeLayout = (LinearLayout) findViewById(R.id.photo_finder_achieve_layout);
		title.setText("相册");
		cacleView.setVisibility(View.VISIBLE);
		cacleView.setText("取消");
		// Preview and done stay unclickable until message 2 reports a count above zero.
		reviewImages.setClickable(false);
		activeLayout.setClickable(false);
		back.setOnClickListener(this);
		reviewImages.setOnClickListener(this);
		cacleView.setOnClickListener(this);
		//动态图片的集合
		imageBeans = new ArrayList<ImageBean>();
		//此处有个隐患：如果相册中的硬盘遍历过久，会造成ANR的情况发生，应该告知用户此时用户手机可能做了卡死操作
		customProgressDialog.show();
		//开始遍历
		allScan();

		//得到系统中所有的图片
		getImages();
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change sets the adapter's init flag. Reaching idle clears it
				// and redraws the whole grid.
				if (photoFinderGridAdapter != null)
					photoFinderGridAdapter.setIsInit(true);

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					photoFinderGridAdapter.setIsInit(false);
					photoFinderGridAdapter.notifyDataSetChanged();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The visible range, for example first item 12 with 9 visible gives 12 to 21, end
				// exclusive.
				start_index = firstVisibleItem;
				end_index = firstVisibleItem + visibleItemCount;
			}
		});
	}

	private void allScan() {
		// The scan request is a broadcast, so files it indexes may not be in the bucket list read
		// right after it.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + PictureUtil.SD_FILE_IMAGE_PATH)));
	}

	private void getImages() {
		//利用AlbumHelper遍历出手机中图片的地址
		helper = new AlbumHelper();
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(false);
		//把遍历出来的图片放入存有所有图片信息的集合中
		for (int i = 0; i < contentList.size(); i++) {
			imageBeans.addAll(contentList.get(i).imageList);
		}
		AppLog.e("  -----------   " + imageBeans.size());
		//图片倒序排序根据图片存放到大地时间
		Collections.sort(imageBeans, comparator);
		Collections.reverse(imageBeans);

		getCursorVideos();
	}

	/**
	 * 在子线程中加载系统中的视频
	 */
	private void getCursorVideos() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				//根据ContentResolver获得Cursor对象
				ContentResolver cr = getContentResolver();
				// DATE_ADDED is the same column name for video rows, so videos come newest-added
				// first.
				String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc";
				Cursor videoCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);

				if (videoCursor != null) {
					videos = new ArrayList<ImageBean>();
					//将遍历出来的结果转换成集合
					while (videoCursor.moveToNext()) {
						ImageBean imageBean = new ImageBean();
						int id = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
						String path = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						// The duration is in milliseconds and is formatted as mm:ss in UTC so no
						// zone offset is added. For example, 95000 gives "01:35", and an hour or
						// more drops the hours.
						long duration = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
						SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
						formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
						String videoTime = formatter.format(new Date(duration));

						imageBean.setId(String.valueOf(id));
						imageBean.setPicPath(path);
						imageBean.setVideoTime(videoTime);
						// A micro thumbnail is decoded for each video on this worker thread, not
						// on the main thread.
						imageBean.setmBitmap(MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null));
						imageBean.setPicType(9);

						videos.add(imageBean);
					}

					// imageBeans, built on the main thread, is extended here, and the handler
					// reads it only after the message below.
					imageBeans.addAll(videos);

					videoCursor.close();
				}
				//加载结束后向UI主线程发送更新数据的标识
				if (videoCursor == null || videoCursor.isClosed())
					mHandler.sendEmptyMessage(CURSOR_PHOTO_SUEESE_WHAT);
			}
		}).start();
	}

	//监听UI消息的Handler
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 26:
				if (imageBeans != null) {
					updateImageBySystem();
				}
				break;
			case CURSOR_PHOTO_SUEESE_WHAT:
				customProgressDialog.dismiss();
				// A new adapter is built each time this message arrives. It receives mHandler so
				// it can post selection counts back as message 2.
				photoFinderGridAdapter = new PhotoFinderGridAdapter(PhotoFinderActivity.this, imageBeans,
						R.layout.photo_finder_grid_item_layou);
				mGridView.setAdapter(photoFinderGridAdapter);
				photoFinderGridAdapter.setHandler(mHandler);
				if (photoFinderGridAdapter != null) {
					photoFinderGridAdapter.clearSelected();
					selectCount.setVisibility(View.INVISIBLE);
				}
				break;
			case UPDATA_SELECT_PHOTO_COUNT_WHAT:
				// A count of 0 disables preview and done. Any other count shows the number and
				// attaches the done layout's click listener, which happens only here.
				int count = msg.getData().getInt("count");
				if (count == 0) {
					selectCount.setVisibility(View.INVISIBLE);
					reviewImages.setClickable(false);
					activeLayout.setClickable(false);
				} else {
					selectCount.setVisibility(View.VISIBLE);
					activeLayout.setOnClickListener(PhotoFinderActivity.this);
					reviewImages.setClickable(true);
					activeLayout.setClickable(true);
					selectCount.setText(String.valueOf(count));
				}
				break;
			}
		}

		private void updateImageBySystem() {

			// Rows whose bucket display name equals the given argument are excluded, and the
			// newest date_added comes first.
			String[] projection = new String[] { "_id", "bucket_id", "picasa_id", "_data", "_display_name", "title", "_size", "bucket_display_name", "date_added"

			};
			String selection = "bucket_display_name!=? ";
			String[] selectionArgs = new String[] { "caceh" };
			String sortOrder = "date_added desc";

			Cursor cursor = getContentResolver().query(imgUri, projection, selection, selectionArgs, sortOrder);

			// Only the first row, the newest image, is checked. It goes to index 0 unless an entry
			// with the same _id is already listed, found by a scan of the whole list.
			if (cursor.moveToFirst()) {
				ImageBean imageItem = new ImageBean();
				imageItem.setId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
				imageItem.setPicPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
				imageItem.setCreateTime(cursor.getString(cursor.getColumnIndexOrThrow("date_added")));

				AppLog.i("新增的图片地址:" + imageItem.getPicPath());

				boolean isExit = false;
				for (int i = 0; i < imageBeans.size(); i++) {
					if (imageItem.getId().equals(imageBeans.get(i).getId())) {
						isExit = true;
					}
				}
				if (!isExit) {
					imageBeans.add(0, imageItem);
					if (photoFinderGridAdapter != null) {
						photoFinderGridAdapter.setImageBeans(imageBeans);
						photoFinderGridAdapter.notifyDataSetChanged();
					}
				}
			}
			cursor.close();
		}
	};

	@Override
	public void widgetClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.base_activity_title_back:
			finish();
			break;
		//点击预览，有字符串结尾判断（*.mp4是视频，其他是图片）
		case R.id.photo_finder_preview_button:
			if (photoFinderGridAdapter != null && photoFinderGridAdapter.getSelectedImageList().size() > 0) {
				// Only the first selected path is tested. A ".mp4" path opens the player with that
				// one file; otherwise all selected paths open in the pager at index 0 as files.
				if (photoFinderGridAdapter.getSelectedImageList().get(0).endsWith(".mp4")) {

					intent = new Intent(mContext, PlayerVideoActivity.class);
					intent.putExtra("url", photoFinderGridAdapter.getSelectedImageList().get(0));
					startActivity(intent);
				} else {
					intent = new Intent(mContext, ImagePagerActivity.class);
					intent.putStringArrayListExtra("image_urls", (ArrayList<String>) photoFinderGridAdapter.getSelectedImageList());
					intent.putExtra("image_index", 0);
					intent.putExtra("type", "file");
					mContext.startActivity(intent);
				}
			}
			break;
		//完成按钮，返回图片文件地址（目的地可能返回到ChatActivity）
		case R.id.photo_finder_achieve_layout:
			// The result intent reaches whichever activity started this one for a result; the
			// class set here does not route it.
			if (!CHATACTIVITY_TO_THIS.equals(action)) {
				intent = new Intent(this, ShareCaseActivity.class);
			} else {
				intent = new Intent(this, ChatActivity.class);
			}
			intent.putStringArrayListExtra("urls", (ArrayList<String>) photoFinderGridAdapter.getSelectedImageList());
			setResult(RESULT_OK, intent);
			finish();
			break;
		// 清空选中的项目
		case R.id.base_activity_title_right_text:
			if (photoFinderGridAdapter != null) {
				photoFinderGridAdapter.clearSelected();
				selectCount.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared lists and unregisters the observer registered in initWidget, so no
		// later change reaches this handler.
		if (imageBeans != null)
			imageBeans.clear();

		if (videos != null)
			videos.clear();
		if (images != null)
			images.clear();
		if (mDirPaths != null)
			mDirPaths.clear();
		if (contentList != null)
			contentList.clear();

		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	@Override
	public void onHSNSResume() {
		// Paired with the page end and pause calls in onHSNSPause under the same page name.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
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
