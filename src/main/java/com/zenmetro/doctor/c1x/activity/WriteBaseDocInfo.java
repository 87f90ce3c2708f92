/*
 * Shows and edits the profile of either a doctor or a hospital, depending on which serializable
 * extra arrives in the launching intent; a non-null doctor takes priority. initWidget binds the
 * views, initData fills them, and setListener sends row clicks to widgetClick. widgetClick either
 * shows a blocking notice dialog or starts an editing activity for a result, and onActivityResult
 * writes the returned values back into the text views. An avatar change goes from a bottom popup
 * to the camera or gallery, then to a crop activity, then to save(), which runs UploadThread and
 * posts the outcome to handler so UI work happens on the main thread. photoUrl and the shared
 * window attributes in lp carry state across these steps.
 */
package com.zenmetro.doctor.c1x.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.ImageUtil;
import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.utils.JsonUtils;
import com.zenmetro.doctor.c1x.utils.PictureUtil;
import com.zenmetro.doctor.c1x.utils.UploadImageUtil;
import com.zenmetro.doctor.c1x.views.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑医生资料：头像 姓名 主修擅长 服务单位 科室 选修擅长 个人介绍
 */
@SuppressLint({ "SimpleDateFormat", "UseSparseArrays" })
public class WriteBaseDocInfo extends BaseActivity {
	private ImageView iv_authentication_doc, iv_authentication_hos;
	private LinearLayout ll_doc_setting, ll_hos_setting;
	private RelativeLayout rl_doc_photo, rl_hos_photo;
	private RelativeLayout rl_doc_name, rl_hos_name;
	private RelativeLayout rl_doc_major, rl_hos_address;
	private RelativeLayout rl_doc_company, rl_hos_tags;
	private RelativeLayout rl_doc_depart, rl_hos_des;
	private RelativeLayout rl_doc_tags, rl_doc_des;
	private TextView tv_hos_name, tv_hos_address;
	private TextView tv_hos_tags, tv_hos_des;
	private TextView tv_doc_name, tv_doc_major;
	private TextView tv_doc_company, tv_doc_depart;
	private TextView tv_doc_tags, tv_doc_des;
	private TextView tv_title;
	private RoundedImageView ci_doc_photo, ci_hos_photo;
	private Button btn_back;
	private DoctorBean doctor;// 医生
	private HospitalBean hospital;// 医院
	// Set as the action on the tag-editing intent, alongside request code 2.
	public static final String ACTION_UPDATE_DOC_TAGS = "com.zenmetro.doctor.c1x.updatedoctags";
	// Written and read only inside UploadThread.run.
	public String resultJson;
	// onActivityResult switches on request codes, so these three must differ from each other and
	// from 1 and 2, which are used for text edits and tag edits.
	private static final int PHOTO_REQUEST_CUT = 0x01FF;
	private final int SYS_INTENT_REQUEST = 0xFF01;// 从系统相册中选取图片的请求码
	private final int CAMERA_INTENT_REQUEST = 0xFF02;// 拍照获取图片的请求码
	private PopupWindow popSelectPhoto;
	private TextView tvCamera, tvAlbum, tvCancel;
	// One attributes object shared by showPop, the popup's dismiss listener and dissPopWindow:
	// they dim the window to 0.45 alpha and restore it to 1.
	private WindowManager.LayoutParams lp;
	private String token = "";

	// Set by the gallery branch (from the media data column) or by onCameraResult (the saved
	// file); save attaches a file only when this is non-empty.
	private String photoUrl;// 保存头像本地路径

	// Form fields sent with every upload; the token is the only entry put here, and only when
	// logged in.
	private Map<String, String> textMap = new HashMap<String, String>();

	// Stays null until save sees a non-empty photoUrl; it is passed to the uploader as it stands.
	private Map<String, String> fileMap;

	// Latest tag list, loaded from the profile or replaced by the tag editor's result; it is
	// handed to the tag editor on the next open.
	private List<AdeptTag> tags;
	// Created during field initialisation on the main thread, so handleMessage runs there. Codes:
	// 1 upload succeeded, 2 server returned a non-zero code, 3 no network, 4 refill the views.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "上传头像成功", Toast.LENGTH_SHORT).show();

				// Broadcast with userType 2, carrying the new head URL only through the cached
				// doctor below.
				Intent intent = new Intent("add_edit_myinfo_ok");
				intent.putExtra("userType", 2);
				sendBroadcast(intent);

				String head = msg.getData().getString("head");
				// Clears docSpManager, then stores a copy of the doctor with the returned head URL
				// under the key doctor; this is skipped when getDoctorBean returns null.
				if (getDoctorBean() != null) {
					DoctorBean tempDoctor = getDoctorBean();
					tempDoctor.setDocHeadUrl(head);
					ZenmetroApplication.docSpManager.clear();
					ZenmetroApplication.docSpManager.putObject("doctor", tempDoctor);
				}
				break;
			case 2:
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(mContext, "当前无网络..", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				initData();
				break;
			}
		};
	};
	// The name is fixed once, when the activity object is built, so it carries that moment's
	// timestamp.
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_write_base_doc_info);
	}

	@Override
	public void initWidget() {
		// When not logged in, token stays empty and textMap gets no token entry.
		if (isLogin()) {
			token = getUserToken();
			textMap.put("token", token);
		}
		// Captured once; later code changes alpha on this same object and reapplies it.
		lp = getWindow().getAttributes();

		// Either extra may be null. initData uses doctor mode whenever doctor is non-null;
		// otherwise it reads hospital, which must then be non-null.
		doctor = (DoctorBean) getIntent().getSerializableExtra("doctor");
		hospital = (HospitalBean) getIntent().getSerializableExtra("hospital");

		btn_back = (Button) findViewById(R.id.base_activity_title_back);
		tv_title = (TextView) findViewById(R.id.base_activity_title_text);

		// 医院
		ll_hos_setting = (LinearLayout) findViewById(R.id.ll_hos_setting);
		rl_hos_photo = (RelativeLayout) findViewById(R.id.rl_hos_photo);
		ci_hos_photo = (RoundedImageView) findViewById(R.id.ci_hos_photo);
		iv_authentication_hos = (ImageView) findViewById(R.id.iv_authentication_hos);
		rl_hos_name = (RelativeLayout) findViewById(R.id.rl_hos_name);
		tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
		rl_hos_address = (RelativeLayout) findViewById(R.id.rl_hos_address);
		tv_hos_address = (TextView) findViewById(R.id.tv_hos_address);
		rl_hos_tags = (RelativeLayout) findViewById(R.id.rl_hos_tags);
		tv_hos_tags = (TextView) findViewById(R.id.tv_hos_tags);
		rl_hos_des = (RelativeLayout) findViewById(R.id.rl_hos_des);
		tv_hos_des = (TextView) findViewById(R.id.tv_hos_des);

		// 医生
		ll_doc_setting = (LinearLayout) findViewById(R.id.ll_doc_setting);
		rl_doc_photo = (RelativeLayout) findViewById(R.id.rl_doc_photo);
		ci_doc_photo = (RoundedImageView) findViewById(R.id.ci_doc_photo);
		iv_authentication_doc = (ImageView) findViewById(R.id.iv_authentication_doc);
		rl_doc_name = (RelativeLayout) findViewById(R.id.rl_doc_name);
		tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
		rl_doc_major = (RelativeLayout) findViewById(R.id.rl_doc_major);
		tv_doc_major = (TextView) findViewById(R.id.tv_doc_major);
		rl_doc_company = (RelativeLayout) findViewById(R.id.rl_doc_company);
		tv_doc_company = (TextView) findViewById(R.id.tv_doc_company);
		rl_doc_depart = (RelativeLayout) findViewById(R.id.rl_doc_depart);
		tv_doc_depart = (TextView) findViewById(R.id.tv_doc_depart);
		rl_doc_tags = (RelativeLayout) findViewById(R.id.rl_doc_tags);
		tv_doc_tags = (TextView) findViewById(R.id.tv_doc_tags);
		rl_doc_des = (RelativeLayout) findViewById(R.id.rl_doc_des);
		tv_doc_des = (TextView) findViewById(R.id.tv_doc_des);

		// Both the doctor rows and the hospital rows get listeners, even though initData hides one
		// section.
		initData();
		setListener();
	}

	// 填充数据
	private void initData() {
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("编辑资料");

		if (doctor != null) {
			// 医生
			ll_hos_setting.setVisibility(View.GONE);
			ll_doc_setting.setVisibility(View.VISIBLE);

			tv_doc_name.setText(doctor.getDocName());// 名字

			ci_doc_photo.setBackgroundResource(R.drawable.doctor_base_head_photo);
			ImageLoader.getInstance().displayImage(doctor.getDocHeadUrl(), ci_doc_photo, ImageUtil.getImageLoaderOptions());

			// getDocMajor and getDocDepartment must return non-null objects, because getOption is
			// called on each.
			setTextOrHint(doctor.getDocMajor().getOption(), tv_doc_major);// 主修
			setTextOrHint(doctor.getDocForHospital(), tv_doc_company);// 医院
			setTextOrHint(doctor.getDocDepartment().getOption(), tv_doc_depart);// 科室

			// Any status other than 0 shows the badge, while widgetClick blocks edits only when
			// the status is exactly 1.
			if (doctor.getAudit_status() == 0) {// 未认证
				iv_authentication_doc.setVisibility(View.GONE);
			} else {// 认证
				iv_authentication_doc.setVisibility(View.VISIBLE);
				iv_authentication_doc.setImageResource(R.drawable.authentication_doc);
			}
			tags = doctor.getAdeptTags();// 选修疾病
			// A null list leaves the tags view untouched rather than showing the hint.
			if (tags != null) {
				StringBuilder sb = new StringBuilder();
				// Joins tag texts with commas and no trailing comma, e.g. three tags a, b, c give
				// "a,b,c". An empty list gives "", which setTextOrHint turns into the hint.
				for (int i = 0; i < tags.size(); i++) {
					sb.append(tags.get(i).getAdeptInfo());
					if (i < tags.size() - 1) {
						sb.append(",");
					}
				}
				setTextOrHint(sb.toString(), tv_doc_tags);
			}
			setTextOrHint(doctor.getDocTextDetail(), tv_doc_des);// 个人介绍

		} else {
			// 医院
			ll_hos_setting.setVisibility(View.VISIBLE);
			ll_doc_setting.setVisibility(View.GONE);

			tv_hos_name.setText(hospital.getHosName());// 名字
			ci_hos_photo.setBackgroundResource(R.drawable.hospital_base_head_photo);
			ImageLoader.getInstance().displayImage(hospital.getHosHeadUrl(), ci_hos_photo, ImageUtil.getImageLoaderOptions());

			if (hospital.getAudit_status() == 0) {
				iv_authentication_hos.setVisibility(View.GONE);
			} else {
				iv_authentication_hos.setVisibility(View.VISIBLE);
				iv_authentication_hos.setImageResource(R.drawable.authentication_hos);
			}
			tags = hospital.getHosAdeptTags();
			if (tags != null) {
				StringBuilder sb = new StringBuilder();
				// Same comma join as the doctor branch: tags x and y give "x,y".
				for (int i = 0; i < tags.size(); i++) {
					sb.append(tags.get(i).getAdeptInfo());
					if (i < tags.size() - 1) {
						sb.append(",");
					}
				}
				setTextOrHint(sb.toString(), tv_hos_tags);
			}
			setTextOrHint(hospital.getHosEasyDetail(), tv_hos_des);// 简介
			tv_hos_address.setText(hospital.getHosAddress());// 地址
		}
	}

	// Empty or null text sets only the hint, so any text already in the view stays and hides the
	// hint.
	private void setTextOrHint(String text, TextView view) {
		if (TextUtils.isEmpty(text)) {
			view.setHint("未填写");
		} else {
			view.setText(text);
		}
	}

	// The listener is this activity; widgetClick dispatches on the view id.
	private void setListener() {
		rl_doc_photo.setOnClickListener(this);
		rl_doc_name.setOnClickListener(this);
		rl_doc_major.setOnClickListener(this);
		rl_doc_company.setOnClickListener(this);
		rl_doc_depart.setOnClickListener(this);
		rl_doc_tags.setOnClickListener(this);
		rl_doc_des.setOnClickListener(this);

		rl_hos_photo.setOnClickListener(this);
		rl_hos_name.setOnClickListener(this);
		rl_hos_address.setOnClickListener(this);
		rl_hos_tags.setOnClickListener(this);
		rl_hos_des.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		// One intent per click, filled differently by each case; cases that only show a dialog
		// never use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Photo, name, address and tag rows for a hospital always show the notice, whatever the
		// audit status is.
		case R.id.rl_hos_photo:// 医院头像
			initDialog("您已实名认证，修改资料请联系客服");
			break;
		case R.id.rl_hos_name:// 医院名称
			initDialog("您已实名认证，修改资料请联系客服");
			break;
		case R.id.rl_hos_address:// 医院地址
			initDialog("您已实名认证，修改资料请联系客服");
			break;
		case R.id.rl_hos_tags:// 选修疾病
			initDialog("您已实名认证，修改资料请联系客服");
			break;
		// Only the hospital description can be edited. It uses request code 1 with userType 3, and
		// the result comes back as resultCode 2.
		case R.id.rl_hos_des:// 医院简介
			intent.setClass(this, UpdateDocInfoActivity.class);
			intent.putExtra("update", "des");
			intent.putExtra("des", tv_hos_des.getText().toString().trim());
			intent.putExtra("userType", 3);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_doc_photo:// 医生头像
			showPop();
			break;
		case R.id.rl_doc_name:// 姓名
			// The return skips the break and the activity launch, so a verified doctor only sees
			// the notice.
			if (doctor.getAudit_status() == 1) {
				initDialog("您已实名认证，修改资料请联系客服");
				return;
			}
			intent.putExtra("userType", 2);
			intent.setClass(this, UpdateDocInfoActivity.class);
			intent.putExtra("update", "docname");
			intent.putExtra("docname", tv_doc_name.getText().toString().trim());
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_doc_major:// 主修
			if (doctor.getAudit_status() == 1) {
				initDialog("您已实名认证，修改资料请联系客服");
				return;
			}
			intent.putExtra("userType", 2);
			intent.setClass(this, UpdateDocInfoActivity.class);
			intent.putExtra("update", "major");
			intent.putExtra("major", tv_doc_major.getText().toString().trim());
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_doc_company:// 服务单位
			if (doctor.getAudit_status() == 1) {
				initDialog("您已实名认证，修改资料请联系客服");
				return;
			}
			intent.setClass(this, UpdateDocInfoActivity.class);
			intent.putExtra("company", tv_doc_company.getText().toString().trim());
			intent.putExtra("update", "company");
			intent.putExtra("userType", 2);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_doc_depart:// 科室
			if (doctor.getAudit_status() == 1) {
				initDialog("您已实名认证，修改资料请联系客服");
				return;
			}
			intent.setClass(this, UpdateDocInfoActivity.class);
			intent.putExtra("depart", tv_doc_depart.getText().toString().trim());
			intent.putExtra("update", "depart");
			intent.putExtra("userType", 2);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_doc_tags:// 选修
			// Tags go to a different editor under request code 2. The list is attached only when
			// non-null, and the cast requires the runtime list to be Serializable.
			intent.setClass(this, AubscibeTagActivity.class);
			if (tags != null) {
				intent.putExtra("docAdeptTags", (Serializable) tags);
			}
			intent.putExtra("userType", 2);
			intent.setAction(ACTION_UPDATE_DOC_TAGS);
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_doc_des:// 介绍
			intent.setClass(this, UpdateDocInfoActivity.class);
			intent.putExtra("update", "des");
			intent.putExtra("des", tv_doc_des.getText().toString().trim());
			intent.putExtra("userType", 2);
			startActivityForResult(intent, 1);
			break;
		case R.id.base_activity_title_back:
			finish();
			break;
		// These three ids belong to rows in the popup, which showPop wires to this same handler.
		// Dismissing first restores the window alpha before the next activity opens.
		case R.id.tv_camera:// 选择相机
			if (popSelectPhoto != null) {
				dissPopWindow(popSelectPhoto);
			}
			cameraPhoto();
			break;
		case R.id.tv_album:// 从相册里选择
			if (popSelectPhoto != null) {
				dissPopWindow(popSelectPhoto);
			}
			systemPhoto();
			break;
		case R.id.tv_cancel:// 取消
			if (popSelectPhoto != null) {
				dissPopWindow(popSelectPhoto);
			}
			break;
		}
	}

	// The dialog cannot be cancelled by back or by touching outside; only the confirm button
	// closes it.
	private void initDialog(String text) {
		final Dialog dialog = new Dialog(WriteBaseDocInfo.this, R.style.Translucent_NoTitle);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(WriteBaseDocInfo.this).inflate(R.layout.dialog_update_doc_name, null);
		((TextView) view.findViewById(R.id.tv_text)).setText("您已实名认证,修改资料请联系客服");
		dialog.setContentView(view);
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void save() {
		// When photoUrl is empty, fileMap is not rebuilt and keeps whatever it held before, which
		// is null on the first call.
		if (!TextUtils.isEmpty(photoUrl)) {
			fileMap = new HashMap<String, String>();
			fileMap.put("user_photo_url", photoUrl);
		}
		// The upload runs off the main thread, and results come back only through handler
		// messages.
		new UploadThread().start();
	}

	class UploadThread extends Thread {
		@Override
		public void run() {
			// With no network, the thread posts 3 and makes no request.
			if (NetworkUtil.hasNetwork(mContext)) {
				resultJson = UploadImageUtil.getUploadImageUtil(WriteBaseDocInfo.this).uploadSingleImageToServer("https://api.example/mobile/v3.0/doctor/savepageinfo", textMap, fileMap);
				// A null or empty response and a JSON parse error both post no message, so the
				// user sees no toast. Only code "0" counts as success; any other code posts 2.
				if (resultJson != null && !"".equals(resultJson)) {
					try {
						JSONObject obj = new JSONObject(resultJson);
						if (obj.getString("code").equals("0")) {
							JSONObject data = JsonUtils.getJSONObject(obj, "data");
							// The returned photo URL travels in the message bundle under "head"
							// for the handler to cache.
							String head = JsonUtils.getString(data, "user_photo_url");
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("head", head);
							msg.setData(bundle);
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				handler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, followed by the date and time to the second and then
		// .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// 选择相机
	private void cameraPhoto() {
		// 有SD卡才打开相机
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_INTENT_REQUEST);
		} else {
			Toast.makeText(WriteBaseDocInfo.this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
		}
	}

	// 选择相册
	private void systemPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		// The picker's result arrives under SYS_INTENT_REQUEST with a content Uri in
		// data.getData().
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 打开文件选择器
		startActivityForResult(intent, SYS_INTENT_REQUEST);
	}

	// 裁剪图片方法实现
	private void startPhotoZoom(Uri uri, final String photoPath) {
		// Asks the crop activity for a 1:1 crop scaled to 300 by 300, returned inline
		// (return-data) as the "data" extra that sentPicToNext reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_CUT:
			// The crop result checks only that data is non-null, not resultCode.
			if (data != null) {
				sentPicToNext(data);
			}
			break;
		case SYS_INTENT_REQUEST:// 从系统相册中选取图片的请求码
			if (resultCode == Activity.RESULT_OK && data != null) {
				try {
					Uri uri = data.getData();
					// Takes the image data column of the first row as the local file path. Any failure here,
					// such as a null cursor or a missing column, ends in the catch and no crop is
					// started.
					Cursor cursor = getContentResolver().query(uri, null, null, null, null);
					try {
						cursor.moveToFirst();
						photoUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					startPhotoZoom(uri, photoUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case CAMERA_INTENT_REQUEST:// 拍照获取图片的请求码
			if (resultCode == Activity.RESULT_OK && data != null) {
				onCameraResult(data);
			}
			break;
		// For request 1, UpdateDocInfoActivity's resultCode chooses the field: 1 company, 2
		// description, 3 major, 4 department, 5 name. The new value is always under "update", and
		// any other code is ignored.
		case 1:
			switch (resultCode) {
			case 1:
				String company = data.getStringExtra("update");
				tv_doc_company.setText(company);
				break;
			case 2:
				String des = data.getStringExtra("update");
				// Code 2 is shared by the doctor and hospital description editors, so the current
				// mode decides which view to update.
				if (doctor != null) {
					tv_doc_des.setText(des);// 个人介绍
				} else if (hospital != null) {
					tv_hos_des.setText(des);// 医院介绍
				}
				break;
			case 3:
				String major = data.getStringExtra("update");
				tv_doc_major.setText(major);
				break;
			case 4:
				String depart = data.getStringExtra("update");
				tv_doc_depart.setText(depart);
				break;
			case 5:
				String name = data.getStringExtra("update");
				tv_doc_name.setText(name);
				break;
			}
			break;
		case 2:
			// The returned list replaces tags, so the next opening of the editor receives it. An
			// empty list writes the placeholder as real text rather than as a hint.
			if (resultCode == 1) {
				tags = (List<AdeptTag>) data.getSerializableExtra("update");
				String tag = "";
				if (tags.size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < tags.size(); i++) {
						sb.append(tags.get(i).getAdeptInfo());
						if (i != tags.size() - 1) {
							sb.append(",");
						}
					}
					tag = sb.toString();
				} else {
					tag = "未填写";
				}
				tv_doc_tags.setText(tag);
			}
			break;
		}
		// The superclass sees every result after this class has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将裁剪完的图片显示在头像处并上传
	 */
	private void sentPicToNext(Intent picdata) {
		// A bitmap is read only when extras exist. A null bitmap resets the default image and
		// skips save. A non-null bitmap is shown and triggers save, which uploads the file at
		// photoUrl rather than this bitmap.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo == null) {
				if (doctor != null) {
					ci_doc_photo.setImageResource(R.drawable.doctor_base_head_photo);
				} else if (hospital != null) {
					ci_hos_photo.setImageResource(R.drawable.hospital_base_head_photo);
				}
			} else {
				if (doctor != null) {
					ci_doc_photo.setImageBitmap(photo);
				} else if (hospital != null) {
					ci_hos_photo.setImageBitmap(photo);
				}
				save();
			}
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			} catch (Exception e) {
				e.getStackTrace();
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 相机返回
	private void onCameraResult(Intent data) {
		// Saves the camera thumbnail as a PNG named by the time to the millisecond, under
		// PictureUtil.SD_FILE_IMAGE_PATH, and records that path in photoUrl before the crop
		// starts.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date curDate = new Date(System.currentTimeMillis());
		// 获取系统时间
		String fileName = formatter.format(curDate) + ".png";
		Bundle bundle = data.getExtras();
		Bitmap bitmap = (Bitmap) bundle.get("data");
		FileOutputStream fos = null;

		File file = new File(PictureUtil.SD_FILE_IMAGE_PATH);

		// The directory is created when the path is neither an existing file nor a directory.
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}
		fileName = file.getPath() + "/" + fileName;
		photoUrl = fileName;
		File f = new File(fileName);
		try {
			fos = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			// The crop reads from a file Uri for the path just written, so cropping is reached
			// only if opening the stream succeeded.
			startPhotoZoom(Uri.fromFile(f), photoUrl);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onHSNSResume() {
		// Page tracking starts here and ends in onHSNSPause under the same page name, so the two
		// calls must stay paired.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/*********************************
	 * 弹出选择照片 *
	 */
	private void showPop() {
		// 设置背景色透明度
		lp.alpha = 0.45f;
		// Dims the activity window before the popup appears; the popup's dismiss listener or
		// dissPopWindow sets alpha back to 1.
		this.getWindow().setAttributes(lp);

		LinearLayout llSelectPhoto = (LinearLayout) View.inflate(this, R.layout.pop_write_docinfo_select_photo, null);

		tvCamera = (TextView) llSelectPhoto.findViewById(R.id.tv_camera);
		tvAlbum = (TextView) llSelectPhoto.findViewById(R.id.tv_album);
		tvCancel = (TextView) llSelectPhoto.findViewById(R.id.tv_cancel);

		tvCancel.setOnClickListener(this);
		tvAlbum.setOnClickListener(this);
		tvCamera.setOnClickListener(this);

		// The popup is built once and reused on later calls, and the restoring dismiss listener is
		// attached only at that point.
		if (popSelectPhoto == null) {
			popSelectPhoto = new PopupWindow(this);
			popSelectPhoto.setContentView(llSelectPhoto);
			popSelectPhoto.setHeight(LayoutParams.WRAP_CONTENT);
			popSelectPhoto.setWidth(LayoutParams.MATCH_PARENT);

			popSelectPhoto.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					lp.alpha = 1f;
					((Activity) mContext).getWindow().setAttributes(lp);
				}
			});
		}
		popSelectPhoto.setAnimationStyle(R.style.view_animation);
		popSelectPhoto.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Focusable with a background, so the back key or a touch outside dismisses the popup,
		// which runs the listener that restores alpha.
		popSelectPhoto.setFocusable(true);
		// 在指定位置显示窗口
		popSelectPhoto.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Applies the animation, background and focus settings to the popup that is now showing.
		popSelectPhoto.update();
	}

	@Override
	public void loginOut() {// 实现该方法为了实现父类
	}

	private void dissPopWindow(PopupWindow pop) {
		// Acts only on a popup that is showing. It restores alpha directly as well as through the
		// dismiss listener, so both paths end at alpha 1.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	}
}
