/*
 * Shows a server-loaded list of options for one category and returns the options the user selects.
 * setTitleText maps the "action" extra to a title and a dictionary category. initWidget then posts
 * message 1 to MyHandler to fetch the options; on success mOptionBeans is stored and message 2
 * runs fillData. For "match_content" the user may also add a custom option through a dialog, which
 * is appended to mOptionBeans and shown again. Confirm turns the selection into a
 * CollaborateFactor keyed by action and sets it as the result.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.CollaborateFactor;
import com.zenmetro.doctor.c1x.beans.HospitalProperty;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.procotol.GetSingleListRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetSingleListResponse;
import com.zenmetro.doctor.c1x.recycleradapter.MultiSelectListAdapter;
import com.zenmetro.doctor.c1x.utils.SyLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选
 *
 */
public class MultiSelectActivity extends BaseActivity
{
	private Button back;
	private TextView title;
	private TextView sureView;
	private RecyclerView mRecyclerView;
	private TextView addCustomView;
	private SyLinearLayoutManager mLayoutManager;
	/**
	 * 1 or 2 decides whether the result intent carries the "coll" extra; both give the same
	 * factor.
	 */
	private int from;
	private MyHandler mMyHandler;
	/**
	 * Expected to be "hos_property", "match_option" or "match_content". It picks the title, the
	 * category and the shape of the result factor.
	 */
	private String action;
	private String option_category;
	private ArrayList<CollaborateFactor> mColls;
	//从服务器获取的默认选项
	private List<OptionBean> mOptionBeans;
	//适配器
	private MultiSelectListAdapter mMultiSelectListAdapter;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_single_select_layout);

	}

	@Override
	public void initWidget()
	{
		action = getIntent().getStringExtra("action");
		from = getIntent().getIntExtra("from", -1);
		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		sureView = (TextView) findViewById(R.id.base_activity_title_right_text);
		mRecyclerView = (RecyclerView) findViewById(R.id.activity_single_select_recyclerview);
		mLayoutManager = new SyLinearLayoutManager(this);
		addCustomView = (TextView) findViewById(R.id.activity_single_select_add_custom_view);
		mRecyclerView.setLayoutManager(mLayoutManager);
		sureView.setVisibility(View.VISIBLE);
		sureView.setText("确定");
		setTitleText();
		setListener();
		mMyHandler = new MyHandler(this);

		/** 从服务器中取数据 */
		mMyHandler.sendEmptyMessage(1);

	}

	private void setListener()
	{
		back.setOnClickListener(this);
		sureView.setOnClickListener(this);
		addCustomView.setOnClickListener(this);
	}

	/**
	 *根据不同的action 画面给出不同的title
	 */
	private void setTitleText()
	{
		// An unrecognised action leaves option_category null and the title unset, and the request
		// is then sent with that null category.
		if (TextUtils.equals("hos_property", action))
		{
			title.setText("机构性质");
			option_category = "hospital_level";
		}
		else if (TextUtils.equals("match_option", action))
		{
			title.setText("职称");
			option_category = "job_title";

		}
		else if (TextUtils.equals("match_content", action))
		{
			title.setText("合作内容");
			option_category = "match_cooperation";
			// The custom-entry button is shown only for this category.
			addCustomView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取网络数据
	 *
	 * @param token
	 *            token
	 */
	private void getDataFromServer(String token, String option_category,
			String keyword, String hospital_name)
	{
		getNetworkClient().requestPHP(
				new GetSingleListRequest("appv3.example",
						"mobile/v3.0/doctor/getdictoption",token,option_category,keyword,hospital_name),
				new RequestCallBack()
				{
					@Override
					public void success(BaseResponse baseResponse)
					{

						GetSingleListResponse gslr = (GetSingleListResponse) baseResponse;
						// Only resultId "0" with a non-null list proceeds; failures and other
						// replies leave the list empty.
						if("0".equals(gslr.responseStatusData.resultId)&&gslr.mOptionBeans!=null){
							mOptionBeans= gslr.mOptionBeans;
							mMyHandler.sendEmptyMessage(2);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg)
					{

					}
				});

	}

	/**
	 *填充适配器
	 */
	private void fillData()
	{
		// Reuses the adapter when a custom option is added, so earlier state in the adapter is
		// kept.
		if(mMultiSelectListAdapter==null){
			mMultiSelectListAdapter = new MultiSelectListAdapter(this, mOptionBeans);
		}else{
			mMultiSelectListAdapter.setOptionBeans(mOptionBeans);
		}
		mRecyclerView.setAdapter(mMultiSelectListAdapter);
	}


	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
		// 自定义合作内容
		case R.id.activity_single_select_add_custom_view:
			showAddContentDialog();
			break;
		case R.id.base_activity_title_back:
			finish();
			break;

		case R.id.base_activity_title_right_text:

			// Before any data has loaded the adapter is null and confirm does nothing, with no
			// toast.
			if(mMultiSelectListAdapter!=null&&mMultiSelectListAdapter.getSelectedOptions()!=null){
				if(mMultiSelectListAdapter.getSelectedOptions().size()>0){
					Intent intent = new Intent();
					// With from neither 1 nor 2 the plain intent is returned as RESULT_OK without
					// the "coll" extra.
					if (1 == from)
					{
						intent = new Intent(this, DoctorPublishActivity.class);
						intent.putExtra("coll",getCollaborateFactor(mMultiSelectListAdapter.getSelectedOptions()));
					}
					else if (2 == from)
					{
						intent = new Intent(this, HospitalPublishActivity.class);
						intent.putExtra("coll",getCollaborateFactor(mMultiSelectListAdapter.getSelectedOptions()));
					}
					setResult(Activity.RESULT_OK,intent);
					finish();
				}else{
					Toast.makeText(this,"请选择需要的选项",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * "match_option" and "match_content" pass the selected options through unchanged.
	 * "hos_property" copies each option's id and text into a HospitalProperty. Any other action
	 * returns a factor with no key set.
	 */
	private CollaborateFactor getCollaborateFactor(List<OptionBean> optionBeans){
		CollaborateFactor collaborateFactor = new CollaborateFactor();
			if(TextUtils.equals("match_option",action)){
				collaborateFactor.setKey("match_option");
				collaborateFactor.setOptionBeans(optionBeans);
			}else if(TextUtils.equals(action,"hos_property")){
				List<HospitalProperty> mHospitalPropertys = new ArrayList<>();
				collaborateFactor.setKey("hos_property");
				for(OptionBean optionBean : optionBeans)
				{
					// Null entries in the selection are skipped, so the property list can be
					// shorter than the selection.
					if (null!=optionBean)
					{
						HospitalProperty hospitalProperty = new HospitalProperty();
						hospitalProperty.setId(optionBean.getId());
						hospitalProperty.setDetail(optionBean.getOption());
						mHospitalPropertys.add(hospitalProperty);
					}
				}
				collaborateFactor.setHospitalProperties(mHospitalPropertys);
			}else if(TextUtils.equals(action,"match_content")){
				collaborateFactor.setKey("match_content");
				collaborateFactor.setOptionBeans(optionBeans);
			}
		return collaborateFactor;
	}

	@Override
	public void onHSNSResume()
	{

	}

	@Override
	public void onHSNSPause()
	{

	}

	@Override
	public void loginOut()
	{

	}

	/**
	 * Weak reference so queued messages do not keep the activity alive. Message 1 starts the fetch
	 * and 2 fills the list.
	 */
	private static class MyHandler extends Handler
	{
		private WeakReference<MultiSelectActivity> activityWeakReference;

		public MyHandler(MultiSelectActivity activity)
		{
			activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			MultiSelectActivity activity = activityWeakReference.get();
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

	private void showAddContentDialog()
	{
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View textEntryView = inflater.inflate(R.layout.dialog_share,
				null);
		dialog.setView(textEntryView, 0, 0, 0, 0);
		dialog.show();
		TextView title = (TextView) textEntryView
				.findViewById(R.id.share_case_dialog_title_text);
		Button sureButton = (Button) textEntryView
				.findViewById(R.id.share_case_dialog_sure_btn);
		Button cancleButton = (Button) textEntryView
				.findViewById(R.id.share_case_dialog_cancle_btn);
		final EditText text = (EditText) textEntryView
				.findViewById(R.id.et_share);

		title.setText("请填写合作内容，最长10个汉字");
		text.setMaxEms(10);

		sureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Empty or whitespace-only input shows a toast and leaves the dialog open.
				if (TextUtils.isEmpty(text.getText().toString().trim()))
				{
					Toast.makeText(
							MultiSelectActivity.this,
							"请输入需要添加的内容", Toast.LENGTH_SHORT).show();
				}
				else
				{
					dialog.dismiss();
					// The custom option gets only its text; its id stays at whatever OptionBean
					// defaults to.
					OptionBean optionBean = new OptionBean();
					optionBean.setOption(text.getText().toString().trim());
					if (mOptionBeans == null)
					{
						mOptionBeans = new ArrayList<>();
					}
					mOptionBeans.add(optionBean);
					// Pushes the grown list into the existing adapter, or creates one if the fetch
					// has not delivered yet.
					fillData();
				}
			}

		});
		cancleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closes the dialog without adding anything.
				dialog.dismiss();
			}
		});

	}

}
