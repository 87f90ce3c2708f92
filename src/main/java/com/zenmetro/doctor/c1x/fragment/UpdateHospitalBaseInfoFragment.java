/*
 * A screen for editing a hospital's base profile. It fills its rows from a HospitalBean passed in
 * the arguments. Tapping a row opens an editor activity for a result, or a date popup. Each
 * returned value updates both the shown text and textMap, so the map holds only the fields changed
 * on this visit. submit checks the required rows, then UploadThread posts textMap and the optional
 * photo in fileMap. A reply with code "0" is parsed into the stored hospital bean, and the handler
 * then shows a toast and routes on the "action" argument on the main thread.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.AubscibeTagActivity;
import com.zenmetro.doctor.c1x.activity.DoctorPublishActivity;
import com.zenmetro.doctor.c1x.activity.HospitalPublishActivity;
import com.zenmetro.doctor.c1x.activity.PublishListActivity;
import com.zenmetro.doctor.c1x.activity.SingleSelectionActivity;
import com.zenmetro.doctor.c1x.activity.UpdateDocInfoActivity;
import com.zenmetro.doctor.c1x.activity.WriteBaseDocInfo1;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.City;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.Province;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.utils.UIUtils;
import com.zenmetro.doctor.c1x.utils.UploadImageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHospitalBaseInfoFragment extends BaseFragment{

	private LinearLayout layout_hos_name;
	private TextView hos_name;
	private LinearLayout layout_hos_nature;
	private TextView hos_nature;
	private LinearLayout layout_hos_address;
	private TextView hos_address;
	private LinearLayout layout_hos_scale;
	private TextView hos_scale;
	private LinearLayout layout_hos_tag;
	private TextView hos_tag;
	private LinearLayout layout_hos_create_time;
	private TextView hos_create_time;
	private LinearLayout layout_hos_bed_count;
	private TextView hos_bed_count;
	private LinearLayout layout_hos_des;
	private TextView hos_des;
	private SimpleDraweeView hos_photo;
	private ImageView hos_is_auth;
	
	/**
	 * Holds the profile passed in as the "hospitalBean" argument. The address editor reads its
	 * original province, city and street, and so does the address fallback when no new region
	 * comes back.
	 */
	private HospitalBean bean;
	
	private City city;// 城市
	private Province province;// 省份
	/**
	 * Stays null until a photo is picked. A non-null map makes the upload include an image part,
	 * and it also counts as a change in submit.
	 */
	private Map<String, String> fileMap;
	/**
	 * Holds the edited text fields, keyed by the server's form names, plus "token" when logged in.
	 * It starts almost empty, so only fields the user actually changed are sent.
	 */
	private Map<String, String> textMap=new HashMap<String,String>();
	/**
	 * Read by the handler after a successful save. "more" closes the screen, the two publish
	 * values return a result to the caller, and any other value opens the publish list.
	 */
	private String action;
	private String token = "";
	public String resultJson;
	private String addressDetail;

	
	@Override
	public View setContentLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_update_hos_base, null);
	}

	/**
	 * initView must run before setListener and initData, because both of them use the view fields
	 * it assigns.
	 */
	@Override
	public void initWidget() {
		initView();
		
		bean = (HospitalBean) getArguments().getSerializable("hospitalBean");
		action = getArguments().getString("action");
		
		setListener();
		
		if(bean!=null){
			initData(bean);
		}
		
		// When logged in, the token is put into textMap here, so textMap begins with one entry.
		// submit relies on that when it compares the map's size with one.
		if (isLogin()) {
			token = getUserToken();
			textMap.put("token", token);
		}
	}
	
	/**
	 * Copies the profile into the rows. A missing or blank option shows the "请选择" placeholder,
	 * which isEmpty in submit later treats as unfilled.
	 */
	private void initData( HospitalBean hosbean) {
		hos_photo.setImageURI(Uri.parse(UIUtils.getHosPhotoUrl(hosbean.getHosHeadUrl())));
		hos_name.setText(hosbean.getHosName());
		hos_nature.setText(hosbean.getHosLevel_name()==null ? "请选择" :(TextUtils.isEmpty(hosbean.getHosLevel_name().getOption()) ? "请选择" : hosbean.getHosLevel_name().getOption()));		
		// The placeholder is used only when all four area parts are empty. Otherwise the text
		// joins province, city and street, and the county is left out of what is shown.
		if((TextUtils.isEmpty(hosbean.getHos_area_name_county()) && TextUtils.isEmpty(hosbean.getHos_area_name_province())&& TextUtils.isEmpty(hosbean.getHos_area_name_city())&& TextUtils.isEmpty(hosbean.getHos_area_street()))){
			hos_address.setText("请选择");
		} else{
			AppLog.e("地点======" + hosbean.getHos_area_name_province() + "-----------" 
					+ hosbean.getHos_area_name_city()+"--------"+hosbean.getHos_area_street());
			hos_address.setText(hosbean.getHos_area_name_province() + hosbean.getHos_area_name_city()+hosbean.getHos_area_street());	
		}
		hos_scale.setText(hosbean.getHosScale()==null ? "请选择" : (TextUtils.isEmpty(hosbean.getHosScale().getOption()) ? "请选择" : hosbean.getHosScale().getOption()));
		hos_tag.setText(hosbean.getHosAdeptTags()==null?"请选择":UIUtils.getTagToString(hosbean.getHosAdeptTags()));
		hos_create_time.setText(TextUitl.getStrTime_ymd(""+hosbean.getHosCreateTime()));
		hos_bed_count.setText(""+hosbean.getHosBedCount());
		hos_des.setText(hosbean.getHosEasyDetail());
		
		// An audit status of exactly 1 shows the badge; every other value hides it.
		if(1 == hosbean.getAudit_status()){
			hos_is_auth.setVisibility(View.VISIBLE);
		}else{
			hos_is_auth.setVisibility(View.GONE);
		}
	}

	/**
	 * Registers this fragment as the click listener for every row and for the photo. widgetClick
	 * tells the clicks apart by view id.
	 */
	private void setListener() {
		hos_photo.setOnClickListener(this);
		layout_hos_name.setOnClickListener(this);
		layout_hos_nature.setOnClickListener(this);
		layout_hos_address.setOnClickListener(this);
		layout_hos_scale.setOnClickListener(this);
		layout_hos_tag.setOnClickListener(this);
		layout_hos_create_time.setOnClickListener(this);
		layout_hos_bed_count.setOnClickListener(this);
		layout_hos_des.setOnClickListener(this);
		
		((WriteBaseDocInfo1)getActivity()).setUpdatePhoto(new WriteBaseDocInfo1.IUpdatePhoto() {
			
			@Override
			public void onPhotoPicked(String url) {
				// An empty path resets the view to a bundled resource image and leaves fileMap as
				// it was. A real path replaces fileMap with a fresh one-entry map, so only the
				// latest picked photo is uploaded under "user_photo_url".
				if(TextUtils.isEmpty(url)){
					hos_photo.setImageURI(Uri.parse(
							"res://"+UIUtils.getPackageName()+"/2130837813"));
				}else {
					hos_photo.setImageURI(Uri.parse("file://" + url));
					fileMap = new HashMap<String, String>();
					fileMap.put("user_photo_url", url);
				}
			}
		});
	}
	
	private void initView() {
		layout_hos_name = (LinearLayout) rootView.findViewById(R.id.layout_hos_name);
		hos_name = (TextView) rootView.findViewById(R.id.hos_name);
		layout_hos_nature = (LinearLayout) rootView.findViewById(R.id.layout_hos_nature);
		hos_nature = (TextView) rootView.findViewById(R.id.hos_nature);
		layout_hos_address = (LinearLayout) rootView.findViewById(R.id.layout_hos_address);
		hos_address = (TextView) rootView.findViewById(R.id.hos_address);
		layout_hos_scale = (LinearLayout) rootView.findViewById(R.id.layout_hos_scale);
		hos_scale = (TextView) rootView.findViewById(R.id.hos_scale);
		layout_hos_tag = (LinearLayout) rootView.findViewById(R.id.layout_hos_tag);
		hos_tag = (TextView) rootView.findViewById(R.id.hos_tag);
		layout_hos_create_time = (LinearLayout) rootView.findViewById(R.id.layout_hos_create_time);
		hos_create_time = (TextView) rootView.findViewById(R.id.hos_create_time);
		layout_hos_bed_count = (LinearLayout) rootView.findViewById(R.id.layout_hos_bed_count);
		hos_bed_count = (TextView) rootView.findViewById(R.id.hos_bed_count);
		layout_hos_des = (LinearLayout) rootView.findViewById(R.id.layout_hos_des);
		hos_des = (TextView) rootView.findViewById(R.id.hos_des);
		hos_photo = (SimpleDraweeView) rootView.findViewById(R.id.hos_photo);
		hos_is_auth = (ImageView) rootView.findViewById(R.id.hos_is_auth);
	}

	/**
	 * Each case builds a new Intent. The text editors share UpdateDocInfoActivity with userType 3
	 * and an "update" key naming the field. The option editors share SingleSelectionActivity with
	 * "from" set to 4. Each request code returns through onActivityResult.
	 */
	@Override
	public void widgetClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_hos_name:
			intent.putExtra("userType", 3);
			intent.setClass(getActivity(), UpdateDocInfoActivity.class);
			intent.putExtra("update", "hosname");
			intent.putExtra("hosname", hos_name.getText().toString().trim());
			startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_HOS_NAME);
			break;
		case R.id.layout_hos_nature:
			intent.setClass(getActivity(),
					SingleSelectionActivity.class);
			intent.putExtra("action", "hos_property");
			intent.putExtra("from", 4);
			startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_HOS_NATURE);
			break;
		case R.id.layout_hos_address:
			intent.putExtra("userType", 3);
			intent.setClass(getActivity(), UpdateDocInfoActivity.class);
			intent.putExtra("update", "hos_address");
			// The address editor is seeded from the bean, not from the shown text, so it gets the
			// values the screen opened with.
			intent.putExtra("province", bean.getHos_area_name_province());
			intent.putExtra("city", bean.getHos_area_name_city());
			intent.putExtra("address_detail", bean.getHos_area_street());
			startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_HOS_ADDRESS);
			break;
		case R.id.layout_hos_scale:
			intent.setClass(getActivity(),
					SingleSelectionActivity.class);
			intent.putExtra("action", "hos_scale");
			intent.putExtra("from", 4);
			startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_HOS_SCALE);
			break;
		case R.id.layout_hos_tag:
			intent.setClass(getActivity(), AubscibeTagActivity.class);
			intent.setAction("com.zenmetro.doctor.c1x.updatehostags");
			startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_HOS_TAG);
			break;
		case R.id.layout_hos_create_time:
			chooseCreateTime();
			break;
		case R.id.layout_hos_bed_count:
			intent.putExtra("userType", 3);
			intent.setClass(getActivity(), UpdateDocInfoActivity.class);
			intent.putExtra("update", "hos_bed_count");
			intent.putExtra("hos_bed_count", hos_bed_count.getText().toString().trim());
			startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_HOS_BED_COUNT);
			break;
		case R.id.layout_hos_des:
			intent.putExtra("userType", 3);
			intent.setClass(getActivity(), UpdateDocInfoActivity.class);
			intent.putExtra("update", "hos_des");
			intent.putExtra("hos_des", hos_des.getText().toString().trim());
			startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_HOS_DES);
			break;
		case R.id.hos_photo:
			((WriteBaseDocInfo1)getActivity()).showPop();
			break;
			
		// The picker writes a live preview into hos_create_time as the date changes. Cancel
		// therefore puts back the text saved when the popup opened.
		case R.id.cancel:
			hos_create_time.setText(shownCreateTime);
			dissPopWindow();
			break;
		case R.id.sure:
			// The year is still 0 only if the picker was never changed. In that case the current
			// time in seconds is sent and formatted for display.
			if(year == 0){
				String time = ""+System.currentTimeMillis()/1000;
				textMap.put("established_time", time);
				hos_create_time.setText(TextUitl.getStrTime_ymd(time));
			}else{
				// Pads the month and day to two digits, so month 3 and day 7 give "03" and "07"
				// while 12 stays "12". The string is then converted by TextUitl.getTime for the
				// server. These fields keep their values across later openings of the popup.
				String time = year+"-"+(month>=10 ? month : "0"+month)+"-"+(day>=10 ? day : "0"+day);
				textMap.put("established_time", TextUitl.getTime(time));
				hos_create_time.setText( time);
			}
			
			dissPopWindow();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled editors change nothing. Every case below assumes data is present when the
		// result is OK.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case WriteBaseDocInfo1.REQUEST_HOS_NAME:
				textMap.put("hospital_name", data.getStringExtra("result"));
				hos_name.setText(data.getStringExtra("result"));
				break;
			case WriteBaseDocInfo1.REQUEST_HOS_NATURE:
				OptionBean nature = (OptionBean) data.getSerializableExtra("result");
				textMap.put("hospital_level_id", nature.getId());
				hos_nature.setText(nature.getOption());
				break;
			case WriteBaseDocInfo1.REQUEST_HOS_ADDRESS:
				// City arrives as a Serializable but province as a Parcelable. The editor activity
				// has to put them the same way, or the values read back as null.
				city = (City) data.getSerializableExtra("city");
				province = (Province) data.getParcelableExtra("province");
				addressDetail = data.getStringExtra("address_detail");
				// The region ids are sent only when both city and province come back. Otherwise
				// only the street is sent, and the old province and city names from the bean are
				// shown with it.
				if(city!=null && province!=null){
					hos_address.setText(province.getProvince() + city.getCityInfo() +addressDetail);
					textMap.put("area_id_province", province.getPid());
					textMap.put("area_id_city", city.getCid());
					textMap.put("area_street", addressDetail);
				}else{
					textMap.put("area_street", addressDetail);
					hos_address.setText(bean.getHos_area_name_province() + bean.getHos_area_name_city() + addressDetail);
				}
				break;
			case WriteBaseDocInfo1.REQUEST_HOS_SCALE:
				OptionBean scale = (OptionBean) data.getSerializableExtra("result");
				textMap.put("people_scale_id", scale.getId());
				hos_scale.setText(scale.getOption());
				break;
			
			case WriteBaseDocInfo1.REQUEST_HOS_TAG:
				// Tags only update the label here; nothing is added to textMap for them.
				hos_tag.setText(data.getStringExtra("result"));
				break;
			case WriteBaseDocInfo1.REQUEST_HOS_BED_COUNT:
				textMap.put("bed_number", data.getStringExtra("result"));
				hos_bed_count.setText(data.getStringExtra("result"));
				break;
			case WriteBaseDocInfo1.REQUEST_HOS_DES:
				AppLog.e("机构签名"+data.getStringExtra("result"));
				textMap.put("short_desc", data.getStringExtra("result"));
				hos_des.setText(data.getStringExtra("result"));
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Rows still showing a placeholder count as empty, and the first empty required row stops the
	 * save with a toast.
	 */
	public void submit(){
		if(isEmpty(hos_name.getText().toString())){
			UIUtils.showToast("机构名称不能为空");
			return;
		}
		if(isEmpty(hos_nature.getText().toString())){
			UIUtils.showToast("机构性质不能为空");
			return;
		}
		if(isEmpty(hos_address.getText().toString())){
			UIUtils.showToast("地址不能为空");
			return;
		}
		if(isEmpty(hos_scale.getText().toString())){
			UIUtils.showToast("规模不能为空");
			return;
		}
		// With no photo and nothing in textMap beyond the token, there is nothing to send, so the
		// screen just closes without a network call.
		if(fileMap == null && textMap.size()<=1){
			getActivity().finish();
			return ;
		}
		
		new UploadThread().start();
		
	}
	/**
	 * Besides null and "", three placeholder strings that rows may show count as empty.
	 */
	private boolean isEmpty(String str) {
		if(TextUtils.isEmpty(str) || "请选择".equals(str)
			|| "不限".equals(str) || "未填写".equals(str) ){
			return true;
		}
		return false;
	}
	/**
	 * The Handler is created along with the fragment, so its messages run on that thread. That is
	 * how UploadThread gets results back to the UI.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
				case 1:
					Toast.makeText(mContext , "保存成功", Toast.LENGTH_SHORT).show();
					// Notifies other screens that the profile changed before the routing below;
					// "more" returns right after this notice.
					mContext.sendBroadcast(new Intent("add_edit_myinfo_ok").putExtra("userType", 3));
					if("more".equals(action)){
						if(getActivity() != null) getActivity().finish();
						return ;
					}
					// Marks the stored bean as having the precise switch on, and replaces the
					// "hospital" entry that parseHospitalBase has just written.
					HospitalBean hosbean = getHospitalBean();
					hosbean.setIsStartedPrecise(1);
					ZenmetroApplication.hosSpManager.clear();
					ZenmetroApplication.hosSpManager.putObject("hospital", hosbean);
					
					// The fragment may have been detached while the upload was running, so routing
					// is skipped when there is no activity.
					if(getActivity() == null) break;
					Intent toIntent;
					if("publish_doc".equals(action)){
						toIntent = new Intent(getActivity(), DoctorPublishActivity.class);
						getActivity().setResult(Activity.RESULT_OK, toIntent);
					}else if("publish_hos".equals(action)){
						toIntent = new Intent(getActivity(), HospitalPublishActivity.class);
						getActivity().setResult(Activity.RESULT_OK, toIntent);
					}else{
						toIntent = new Intent(getActivity(), PublishListActivity.class);
						startActivity(toIntent);
					}
					
					getActivity().finish();
					break;
				case 2:
					Toast.makeText(mContext , "保存失败", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(mContext , "当前无网络..", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};
	
	
	/**
	 * Runs the blocking upload off the main thread and reports only through handler: 1 saved, 2
	 * server code other than "0" or an unparsable reply, 3 no network.
	 */
	class UploadThread extends Thread {
		@Override
		public void run() {
			if (NetworkUtil.hasNetwork(mContext)) {
				resultJson = UploadImageUtil.getUploadImageUtil(getActivity())
						.uploadSingleImageToServer("https://api.doctor-app.example/mobile/v3.0/doctor/savepageinfo", 
								textMap, fileMap);
				// An empty or missing response returns without a message, so the user sees no
				// toast; a JSONException reports a failure.
				if (resultJson == null || "".equals(resultJson))
					return;
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					// A missing "code" key throws here and is reported as failure 2, the same as
					// any code other than "0".
					if (jsonObject.getString("code").equals("0")) {
						parserResult(jsonObject);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			} else {
				handler.sendEmptyMessage(3);
			}
		}
	}
	
	/**
	 * Runs on the upload thread. The bean is parsed and stored before message 1 is posted, so the
	 * handler sees the stored bean already updated.
	 */
	private void parserResult(JSONObject jsonObject) {
		JSONObject base = JsonUtils.getJSONObject(jsonObject, "data");
		parseHospitalBase(base);
		
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}
	
	private void parseHospitalBase( JSONObject base) {
		
		// Updates the bean returned by getHospitalBean field by field from the reply's "data"
		// object.
		HospitalBean hosbean = getHospitalBean();
		
		hosbean.setBase_full(JsonUtils.getInt(base, "base_full"));
		hosbean.setHos_area_name_city(JsonUtils.getString(base, "area_name_city"));
		hosbean.setHos_area_name_county(JsonUtils.getString(base, "area_name_county"));
		hosbean.setHos_area_name_province(JsonUtils.getString(base, "area_name_province"));
		hosbean.setHos_area_street(JsonUtils.getString(base, "area_street"));
		hosbean.setHosCollectCount(JsonUtils.getString(base, "collection"));//收藏数
		hosbean.setHosEasyDetail(JsonUtils.getString(base, "short_desc"));//机构简介
		hosbean.setHosDistance(JsonUtils.getString(base, "distance"));//距离
		hosbean.setIsFull(JsonUtils.getInt(base, "homepage_full"));//信息是否完善
		hosbean.setHosName(JsonUtils.getString(base, "hospital_name"));//机构名称
		hosbean.setJid(JsonUtils.getString(base, "jid"));//ease jid
		hosbean.setIsCollect(JsonUtils.getInt(base, "if_collect"));//是否收藏
		// Scale and level come back as separate id and name keys, and are rebuilt here as new
		// OptionBean pairs.
		OptionBean scale = new OptionBean();
		scale.setId(JsonUtils.getString(base, "people_scale_id"));
		scale.setOption(JsonUtils.getString(base, "people_scale_name"));
		hosbean.setHosScale(scale);//机构规模
		
		OptionBean name = new OptionBean();
		name.setId(JsonUtils.getString(base, "level_id"));
		name.setOption(JsonUtils.getString(base, "level_name"));
		hosbean.setHosLevel_name(name);//机构性质
		
		hosbean.setHosCreateTime(JsonUtils.getLong(base, "established_time"));//成立时间
		hosbean.setHosBedCount(JsonUtils.getInt(base, "bed_number"));//床位数
		hosbean.setHosPraiseCount(JsonUtils.getString(base, "like"));//点赞数
		hosbean.setHosSpeciality(JsonUtils.getString(base, "speciality"));
		hosbean.setHosStarLevel(JsonUtils.getString(base, "star_level"));//医院星级数
		hosbean.setHosHeadUrl(JsonUtils.getString(base, "user_photo_url"));//医院头像
		hosbean.setHos_reputation_rank(JsonUtils.getString(base, "reputation_rank"));
		hosbean.setIsVip(JsonUtils.getInt(base, "vip"));
		hosbean.setAudit_status(JsonUtils.getInt(base, "audit_status"));
		
		List<AdeptTag> tags = new ArrayList<AdeptTag>();
		// Tags are replaced only when "account_tag" is present. Otherwise the bean keeps whatever
		// tags it already had.
		if(JsonUtils.has(base, "account_tag")){
			JSONArray array = JsonUtils.getJSONArray(base, "account_tag");
			for (int k = 0; k < array.length(); k++) {
				AdeptTag tag = new AdeptTag();
				tag.setAdeptInfo(JsonUtils.getString(array, k, "tag_name"));
				tags.add(tag);
			}
			hosbean.setHosAdeptTags(tags);//机构标签
		}
		
		
		// The precise flag is read from the nested "setting" object. After that the stored
		// "hospital" entry is cleared and rewritten with this bean.
		JSONObject object = JsonUtils.getJSONObject(base, "setting");
		hosbean.setIsStartedPrecise(JsonUtils.getInt(object, "precise_switch"));
		ZenmetroApplication.hosSpManager.clear();
		ZenmetroApplication.hosSpManager.putObject("hospital", hosbean);
	}
	
	/**
	 * Shared state for the creation-date popup. year, month and day are set by the picker listener
	 * and read by the "sure" case, with a month of 1 to 12. shownCreateTime is the label text to
	 * restore on cancel.
	 */
	private PopupWindow timePop;
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private CharSequence shownCreateTime;
	@Override
	public void onFragResume() {
		
	}
	
	@Override
	public void onFragPause() {
		
	}
	
	@Override
	public void onFragDestory() {
		
	}
	
	/**
	 * Dims the window, saves the current label for cancel, and opens a bottom popup whose picker
	 * starts at today's date. The two buttons are routed to widgetClick through this fragment.
	 */
	private void chooseCreateTime() {
		backgroundAlpha(0.5f);
		shownCreateTime = hos_create_time.getText();
		View view = View.inflate(getActivity(), R.layout.pop_update_hos_create_time, null);
		// The PopupWindow is created only on the first opening and reused after that.
		if (timePop == null) {
			timePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView sure = (TextView) view.findViewById(R.id.sure);
		DatePicker date = (DatePicker) view.findViewById(R.id.date);
		Calendar c = Calendar.getInstance();

		date.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						UpdateHospitalBaseInfoFragment.this.year = year;
						// DatePicker months are zero-based, so one is added here. The stored
						// month, and the preview text, then run from 1 to 12.
						UpdateHospitalBaseInfoFragment.this.month = monthOfYear + 1;
						UpdateHospitalBaseInfoFragment.this.day = dayOfMonth;
						hos_create_time.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
					}
				});

		// Focusable, together with a background drawable, lets a touch outside the popup or the
		// back key close it. Any dismissal runs PoponDismissListener.
		timePop.setFocusable(true);
		timePop.setBackgroundDrawable(new BitmapDrawable());
		timePop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		timePop.update();

		timePop.setOnDismissListener(new PoponDismissListener());
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);

	}
	
	/**
	 * Sets the alpha of the whole activity window: 0.5 dims the screen behind the popup and 1
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);

	}
	
	class PoponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}
	
	/**
	 * Closes the popup only if it exists and is showing. The dismiss listener then restores the
	 * window alpha.
	 */
	private void dissPopWindow() {
		if (timePop != null && timePop.isShowing()) {
			timePop.dismiss();
		}
	}
	
}
