/*
 * Lets the user pick a city or cities from a server-supplied province list and returns the choice
 * to the calling screen. initWidget posts message 1 to MyHandler, which calls getDataFromServer.
 * The success callback stores mProvinceList and posts message 2, whose handling runs fillData to
 * build the province and city adapters. In multi mode (action 1 or 2) picked cities live in the
 * province adapter's citysMap, keyed by province id. In single mode singleSelectP and
 * singleSelectC hold the choice. The confirm tap packs either form into the result intent.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.City;
import com.zenmetro.doctor.c1x.beans.CollaborateFactor;
import com.zenmetro.doctor.c1x.beans.Province;
import com.zenmetro.doctor.c1x.procotol.GetAddressListRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetAddressListResponse;
import com.zenmetro.doctor.c1x.recycleradapter.CityListRecyclerAdapter;
import com.zenmetro.doctor.c1x.recycleradapter.ProvinceListRecyclerAdapter;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MulitSelectCityActivity extends BaseActivity implements
		ProvinceListRecyclerAdapter.OnProvinceItemClickListener,
		CityListRecyclerAdapter.OneCityItemClickListener {
	/**
	 * Sent as the dictionary category of the address request when MyHandler handles message 1.
	 */
	private String option_category = "area";
	private Button back;
	private TextView title;
	private TextView sureView;
	private RecyclerView mProvinceRecyclerView;
	private RecyclerView mCityRecyclerView;

	private LinearLayoutManager provinceLayoutManager;
	private LinearLayoutManager cityLayoutManager;

	private MyHandler mMyHandler;
	private List<Province> mProvinceList;
	private ProvinceListRecyclerAdapter mProvinceListRecyclerAdapter;
	private CityListRecyclerAdapter mCityListRecyclerAdapter;

	private List<Province> selectedProvinceList;// 选中的省份
	private List<City> selectedCityList;// 选中的城市
	/**
	 * Used only in single mode. Written by fillData, onProvinceItemClick and onCityItemClick, and
	 * read on confirm when action is 3.
	 */
	private Province singleSelectP;
	private City singleSelectC;
	private int action;// 1 医生发布 2 医院发布 3 更新医生信息
	private boolean isSelectCheck;// 是否多选

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mulit_select_city_layout);

	}

	@Override
	public void initWidget() {
		// A missing extra gives -1 and so single mode. Any value other than 1 or 2 is single mode,
		// but only 3 sets a result on confirm.
		action = getIntent().getIntExtra("action", -1);// 1、2 为多选
		if(1==action||2==action){
			isSelectCheck = true;
			selectedProvinceList = new ArrayList<>();
			selectedCityList = new ArrayList<>();
		}else{
			isSelectCheck = false;
		}
		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		sureView = (TextView) findViewById(R.id.base_activity_title_right_text);
		title.setText("选择城市");
		sureView.setVisibility(View.VISIBLE);
		sureView.setText("确定");
		mProvinceRecyclerView = (RecyclerView) findViewById(R.id.select_province_recycleview);
		mCityRecyclerView = (RecyclerView) findViewById(R.id.select_city_recycleview);

		provinceLayoutManager = new LinearLayoutManager(
				mProvinceRecyclerView.getContext());
		cityLayoutManager = new LinearLayoutManager(
				mCityRecyclerView.getContext());

		mProvinceRecyclerView.setLayoutManager(provinceLayoutManager);
		mCityRecyclerView.setLayoutManager(cityLayoutManager);
		setListener();
		// Must exist before message 1 is sent, because the request's success callback posts
		// message 2 to this same handler.
		mMyHandler = new MyHandler(this);

		/** 从服务器中取数据 */
		mMyHandler.sendEmptyMessage(1);
	}
	private void setListener() {
		back.setOnClickListener(this);
		sureView.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 *
	 * @param token
	 *            token
	 */
	private void getDataFromServer(String token, String option_category,
			String keyword, String hospital_name) {
		// The failure callback does nothing, so on an error both lists stay without adapters.
		getNetworkClient().requestPHP(
				new GetAddressListRequest("appv3.example",
						"mobile/v3.0/doctor/getdictoption", token,
						option_category, keyword, hospital_name),
				new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {
						GetAddressListResponse galr = (GetAddressListResponse) baseResponse;
						// Only resultId "0" with a non-null province list goes on to fillData; any
						// other reply leaves the screen empty.
						if ("0".equals(galr.responseStatusData.resultId)
								&& galr.mProvinces != null) {
							mProvinceList = galr.mProvinces;

							mMyHandler.sendEmptyMessage(2);

						}
					}
					@Override
					public void faild(int errorCode, String errorMsg) {

					}
				});

	}


	private void fillData()
	{

		// With a null or empty list no adapter is created, so the multi-mode confirm later shows
		// the "select a city" toast.
		if (mProvinceList != null && mProvinceList.size() > 0) {
			if (null == mProvinceListRecyclerAdapter) {
				mProvinceListRecyclerAdapter = new ProvinceListRecyclerAdapter(
						this, mProvinceList);
			} else {
				mProvinceListRecyclerAdapter.setProvinces(mProvinceList);
			}
			// 默认选中第一个
			mProvinceListRecyclerAdapter.setSelectedPosition(0);
			// Keeps the single-mode province in step with the highlighted first row.
			singleSelectP = mProvinceList.get(0);
			mProvinceRecyclerView.setAdapter(mProvinceListRecyclerAdapter);
			mProvinceListRecyclerAdapter
					.setOnItemClickListener(MulitSelectCityActivity.this);
			mProvinceListRecyclerAdapter
					.setIsMulitCheck(isSelectCheck);

			// In multi mode this adapter is replaced by the one built in the branch below.
			mCityListRecyclerAdapter = new CityListRecyclerAdapter(this,
					mProvinceList.get(0).getCities());
			if(isSelectCheck){
				mCityListRecyclerAdapter = new CityListRecyclerAdapter(this,
						mProvinceList.get(0).getCities());
				// Cities already recorded under this province id are shown as selected; with no
				// entry an empty list is passed instead.
				if(null!=mProvinceListRecyclerAdapter.getCitysMap().get(mProvinceList.get(0).getPid())){
                       mCityListRecyclerAdapter.setSelectedCitys(mProvinceListRecyclerAdapter.getCitysMap().get(mProvinceList.get(0).getPid()));
					}else{
					mCityListRecyclerAdapter.setSelectedCitys(new ArrayList<City>());
					}
			}else{
				mCityListRecyclerAdapter.setSelectedPosition(0);
				// Single mode starts with the first city of the first province chosen, matching
				// the highlighted row.
				singleSelectC = mProvinceList.get(0).getCities().get(0);
			}

			mCityRecyclerView.setAdapter(mCityListRecyclerAdapter);
			mCityListRecyclerAdapter.notifyDataSetChanged();
			mCityListRecyclerAdapter
					.setOnItemClickListener(MulitSelectCityActivity.this);
			mCityListRecyclerAdapter
					.setIsMulitCheck(isSelectCheck);
		}
	}



	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_activity_title_back:
			finish();
			break;

		case R.id.base_activity_title_right_text:
			Intent intent = new Intent();
			// In multi mode action 1 targets DoctorPublishActivity; any other value, meaning 2
			// here, targets HospitalPublishActivity.
			if(isSelectCheck){
				if (1 == action) {
					intent.setClass(this, DoctorPublishActivity.class);
				} else {
					intent.setClass(this, HospitalPublishActivity.class);
				}
				if (null != mProvinceListRecyclerAdapter) {
					// Provinces whose cities were all deselected are left out, so a non-empty map
					// holds at least one city.
					Map<String, List<City>> citysMap = new HashMap<String, List<City>>();
					for (Map.Entry<String, List<City>> entry : mProvinceListRecyclerAdapter.getCitysMap().entrySet()) {
						if (entry.getValue() != null && !entry.getValue().isEmpty()) {
							citysMap.put(entry.getKey(), entry.getValue());
						}
					}
					// Example: map {p1:[c1], p2:[]} is copied as {p1:[c1]}, size 1, so the result
					// is set. {p2:[]} alone gives size 0 and the toast.
					if (citysMap.size() > 0) {
						CollaborateFactor collaborateFactor = new CollaborateFactor();
						collaborateFactor.setKey("match_address");
						collaborateFactor.setCityMap(citysMap);
						intent.putExtra("coll", collaborateFactor);
						setResult(Activity.RESULT_OK, intent);
					} else {
						Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
						// Leaving the switch here skips the finish() below, so the user stays on
						// the screen to pick again.
						break;
					}
				} else {
					Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
					break;
				}
			}else{
				// Single mode with an action other than 3 finishes without calling setResult, so
				// the caller gets Android's default RESULT_CANCELED.
				if(3==action){//更新医生信息
					intent.setClass(this, UpdateDocInfoActivity.class);
					if (null != mProvinceListRecyclerAdapter && null != singleSelectC) {
						// A non-null province adapter means fillData ran on a non-empty list and set
						// singleSelectP; singleSelectC is null when the chosen province has no city.
						AppLog.e("C城市"+singleSelectC.getCityInfo());
						AppLog.e("省"+singleSelectP.getProvince());
						intent.putExtra("city", singleSelectC);
						intent.putExtra("province", singleSelectP);
						setResult(Activity.RESULT_OK, intent);
					}
				}
			}
			// finish() runs on every confirm path except after the "select a city" toast.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHSNSResume() {

	}

	@Override
	public void onHSNSPause() {

	}

	@Override
	public void loginOut() {

	}
	// 省份点击事件
	@Override
	public void onProvinceItemClick(View view, int postion) {
		// Moves the highlight to the tapped province and redraws the list.
		mProvinceListRecyclerAdapter.setSelectedPosition(postion);
		mProvinceListRecyclerAdapter.notifyDataSetChanged();

		if(isSelectCheck){
			// Multi mode builds a fresh city adapter for each province tap and marks the cities
			// stored under that province's id.
			mCityListRecyclerAdapter = new CityListRecyclerAdapter(this,
					mProvinceList.get(postion).getCities());
			if(null!=mProvinceListRecyclerAdapter.getCitysMap().get(mProvinceList.get(postion).getPid())){
				mCityListRecyclerAdapter.setSelectedCitys(mProvinceListRecyclerAdapter.getCitysMap().get(mProvinceList.get(postion).getPid()));
			}else{
				mCityListRecyclerAdapter.setSelectedCitys(new ArrayList<City>());
			}
		}else{
			// The province changes here and singleSelectC resets to its first city, or null when
			// it has none.
			singleSelectP = mProvinceList.get(postion);
			singleSelectC = mProvinceList.get(postion).getCities().isEmpty() ? null
					: mProvinceList.get(postion).getCities().get(0);
			if(null==mCityListRecyclerAdapter){
				mCityListRecyclerAdapter = new CityListRecyclerAdapter(this,
						mProvinceList.get(postion).getCities());
			}else{
				mCityListRecyclerAdapter.setCities(mProvinceList.get(postion).getCities());
			}
			// Row 0 is highlighted to match singleSelectC; for a province with no cities nothing
			// is chosen.
			mCityListRecyclerAdapter.setSelectedPosition(0);
			mCityListRecyclerAdapter.notifyDataSetChanged();
		}

		// Applies to the adapters made in both branches. The listener is re-attached below because
		// a new adapter may have been created.
		mCityListRecyclerAdapter.setIsMulitCheck(isSelectCheck);//是否可以多选

		mCityRecyclerView.setAdapter(mCityListRecyclerAdapter);
        mCityListRecyclerAdapter.notifyDataSetChanged();
		mCityListRecyclerAdapter
				.setOnItemClickListener(MulitSelectCityActivity.this);
	}


	@Override
	public void onCityItemClick(View view, int postion) {
		if(isSelectCheck){

			// 按省份 id 记录选中的城市，再次点击则取消选中
			if(null!=mProvinceListRecyclerAdapter.getCitysMap()){
				// The tapped city's pid picks the map entry. Example: first tap on city c with pid
				// "11" stores {"11":[c]}; a second tap removes c, leaving {"11":[]}, which the
				// confirm filter drops.
				if(null!=mProvinceListRecyclerAdapter.getCitysMap().get(mCityListRecyclerAdapter.getCities().get(postion).getPid())){
					if (mProvinceListRecyclerAdapter
							.getCitysMap().get(mCityListRecyclerAdapter.getCities().get(postion).getPid()).contains(mCityListRecyclerAdapter.getCities().get(postion))) {
						mProvinceListRecyclerAdapter
								.getCitysMap().get(mCityListRecyclerAdapter.getCities().get(postion).getPid()).remove(mCityListRecyclerAdapter.getCities().get(postion));
					}else{
						mProvinceListRecyclerAdapter
								.getCitysMap().get(mCityListRecyclerAdapter.getCities().get(postion).getPid()).add(mCityListRecyclerAdapter.getCities().get(postion));
					}
				}else{
					List<City> cities  = new ArrayList<City>();
					cities.add(mCityListRecyclerAdapter.getCities().get(postion));
					mProvinceListRecyclerAdapter
							.getCitysMap().put(mCityListRecyclerAdapter.getCities().get(postion).getPid(), cities);
				}
				// Redraws the province list after its map changed.
				mProvinceListRecyclerAdapter.notifyDataSetChanged();
			}

		}else{
			// Single mode keeps only the last tapped city and moves the highlight to it.
			singleSelectC = mCityListRecyclerAdapter.getCities().get(postion);
			mCityListRecyclerAdapter.setSelectedPosition(postion);
			mCityListRecyclerAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Holds the activity weakly, so a queued message does not keep a finished activity alive.
	 * Messages that arrive after it is collected are ignored. Message 1 fetches the data and
	 * message 2 fills the lists.
	 */
	private static class MyHandler extends Handler
	{
		private WeakReference<MulitSelectCityActivity> activityWeakReference;

		public MyHandler(MulitSelectCityActivity activity)
		{
			activityWeakReference = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg)
		{

			MulitSelectCityActivity activity = activityWeakReference.get();
			if (activity != null)
			{
				switch (msg.what)
				{
				case 1:
					activity.getDataFromServer(activity.getUserToken(),
							activity.option_category, "", "");
					break;
				case 2:
					activity.fillData();
					break;
				default:
					break;
				}
			}
		}
	}
}
