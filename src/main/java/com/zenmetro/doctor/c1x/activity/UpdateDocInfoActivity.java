/*
 * Edits one profile field per launch; the "update" extra picks which field: company, signature,
 * name, school, institution name, address, bed count or institution signature. initWidget reads
 * the current value from intent extras, fills one of three layouts (single-line input, counted
 * signature box, address picker) and shows only that one through setVisiableByUpdateType. In
 * company mode each edit of the input fires getMajorOrDepart; its callback stores the shared
 * response field and posts to handler, which either fills the suggestion list through
 * initCompanyList or shows a toast. Address picks come back through onActivityResult. The confirm
 * button returns the value to the caller with setResult(RESULT_OK) and closes.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.DepartOrCompanyListAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.City;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.Province;
import com.zenmetro.doctor.c1x.procotol.GetDocMajorProtocol;
import com.zenmetro.doctor.c1x.procotol.response.GetDocMajorResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单项信息编辑界面：单位、个性签名、姓名、毕业院校、机构名称、地址、床位数、机构签名
*/
public class UpdateDocInfoActivity extends BaseActivity {

	/**
	 * One character cap shared by the "des" and "hos_des" modes: longer incoming text is cut to
	 * it, the counter shows what remains, and the text watcher trims anything typed past it.
	 */
	private int maxLength = 18;	// 个性签名的最大字数
	private EditText et_update_des;	// 个性签名的文本输入
	private TextView tv_update_des_text_count;
	private RelativeLayout rl_update_des;
	
	private String resultJson;
	
	private Map<String, String> fileMap;
	/**
	 * 请求参数，登录时包含token
	 */
	private Map<String, String> textMap;
	/**
	 * 查询信息
	 */
	protected GetDocMajorResponse response;
	/**
	 * 搜索到的科室或者单位的列表
	 */
	private ListView lv_update_company_result;
	
	/**
	 * 选择地址用的
	 */
	public static final int REQUEST_HOS_ADDRESS = 1040;
	private City singleCity;
	private Province singleProvince;
	/**
	 * 界面上方的头文字标题
	 */
	private TextView tv_title;
	/**
	 * 查询单位或者科室的结果列表
	 */
	private List<OptionBean> options;
	/**
	 * 适配器 ： 单位或者科室
	 */
	private DepartOrCompanyListAdapter departOrCompanyAdapter;
	/**
	 * 单位或者科室的搜索输入框
	 */
	private EditText et_update_company;
	/**
	 * 单位或者科室的确认按钮
	 */
	private TextView tv_save;
	private ImageView iv_update_company_cancel;
	private HashMap<Integer, Boolean> states;

	private int userType;
	/** --------------------DOCTOR 信息值------------------ */
	private String docname;// 医生的姓名
	private String school;// 医生的毕业院校
	private String major;// 医生的专业科室
	private String depart;
	private String company;// 医生的单位
	private String hosName;// 机构的名称
	private String hosBedCount;// 床位数
	private String hosDes;// 机构的说明 
	private String des;// 个性签名
	/**
	 * Key from the intent extra. It picks the layout in initWidget, decides whether typing
	 * triggers a search and decides which extras the confirm button returns.
	 */
	private String update;//哪个值在变化
	//医院地址详细信息   开始/////////////////////////////////////////////
	private String provinces;// 地址信息：省份 
	private String citys;//地址信息:城市
	private String address;// 详细地址
	//医院地址详细信息   结束/////////////////////////////////////////////
	private ImageView chooseAddress;
	private TextView province;
	private TextView city;
	/**
	 * 地址信息的整个布局
	 */
	private LinearLayout layoutUpdateAddress;
	
	private EditText addressDetail;
	
	private Button btn_back;
	/**
	 * 搜索单位或者科室的布局
	 */
	private LinearLayout ll_update_company;
	
	/**
	 * Network callbacks post here so that dismissing the progress dialog, filling the list and
	 * showing toasts happen on this handler's thread. On what 0, obj holds the query category. On
	 * what 1, obj holds the error text to show.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// Only "seacher_hospital" results fill the list. An empty result only tells the
				// user the typed text can be saved as it is.
				if("seacher_hospital".equals(msg.obj.toString())){
					if(response.getOptions()!=null&&response.getOptions().size()>0){
						initCompanyList();
					}else{
						Toast.makeText(UpdateDocInfoActivity.this, "单位未搜索到，可以直接点击保存", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				customProgressDialog.dismiss();
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};




    /**
     *  初始化查询信息的专业科室或者单位信息
     * @param optionCategory 查询类别，如 seacher_hospital
     * @param keyword 查询的关键字
     */

    private void getMajorOrDepart(String optionCategory, String keyword) {
        this.getNetworkClient().requestPHP(new GetDocMajorProtocol("appv3.example", "mobile/v3.0/doctor/getdictoption",optionCategory,keyword),new RequestCallBack() {
            @Override
            public void success(BaseResponse response) {
                // The result is kept in a field rather than in the message, so the handler reads
                // whichever response was stored last.
                UpdateDocInfoActivity.this.response = (GetDocMajorResponse) response;
                // resultId "0" means success. Any other id is logged, and the id joined with
                // resultMsg becomes the toast text.
                if (UpdateDocInfoActivity.this.response.getResponseStatusData().resultId.equals("0")) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = optionCategory;
                    handler.sendMessage(msg);
                } else {
                    AppLog.w(UpdateDocInfoActivity.this.response.getResponseStatusData().resultId+UpdateDocInfoActivity.this.response.getResponseStatusData().resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = UpdateDocInfoActivity.this.response.getResponseStatusData().resultId+UpdateDocInfoActivity.this.response.getResponseStatusData().resultMsg;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + "--------" + errorMsg);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = errorCode + "--------" + errorMsg;
                handler.sendMessage(msg);
            }
        });
	}

	/**
	 * Swaps in the latest option list. The adapter is created once and later only given the new
	 * list through setOptions, and the list view stays in single-choice mode.
	 */
	private void initCompanyList() {
		if (options != null) {
			options.clear();
			options = null;
		}
		options = response.getOptions();
		lv_update_company_result.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// 只可以单选
		if (options != null && options.size() > 0) {
			if(departOrCompanyAdapter==null){
				departOrCompanyAdapter = new DepartOrCompanyListAdapter(UpdateDocInfoActivity.this, options);
			}else{
				departOrCompanyAdapter.setOptions(options);
			}
			lv_update_company_result.setAdapter(departOrCompanyAdapter);
		}

		lv_update_company_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In company mode, setting the text fires the input's text watcher, so picking an
				// item starts another search using the chosen option as the keyword.
				et_update_company.setText(options.get(position).getOption());
			}
		});
	}

	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_write_company);
	}

	@Override
	public void initWidget() {
		states = new HashMap<Integer, Boolean>();
		
		textMap = new HashMap<String, String>();
		// The token is added only for a logged-in user.
		if (isLogin()) {
            textMap.put("token",  getUserToken());
		}
		
		layoutUpdateAddress = (LinearLayout) this.findViewById(R.id.layout_hos_address);
		province = (TextView) findViewById(R.id.province);
		city = (TextView) findViewById(R.id.city);
		addressDetail = (EditText)findViewById(R.id.address_detail);
		chooseAddress = (ImageView)findViewById(R.id.choose_address);
		
		// -1 when the caller passes no user type.
		userType = getIntent().getIntExtra("userType", -1);
		
		
		ll_update_company = (LinearLayout) findViewById(R.id.ll_update_company);
		et_update_company = (EditText) findViewById(R.id.et_update_company);
		iv_update_company_cancel = (ImageView) findViewById(R.id.iv_update_company_cancel);
		lv_update_company_result = (ListView) findViewById(R.id.lv_update_company_result);
		rl_update_des = (RelativeLayout) findViewById(R.id.rl_update_des);
		et_update_des = (EditText) findViewById(R.id.et_update_des);
		tv_update_des_text_count = (TextView) findViewById(R.id.tv_update_des_text_count);

		btn_back = (Button) findViewById(R.id.base_activity_title_back);
		tv_title = (TextView) findViewById(R.id.base_activity_title_text);
		tv_save = (TextView) findViewById(R.id.base_activity_title_right_text);
		
		// If the extra is missing or matches no branch below, no layout's visibility is changed,
		// and confirm returns the single-line input's text.
		update = getIntent().getStringExtra("update");
		tv_save.setText("确定");
		
		if ("company".equals(update)) {// 单位
			tv_save.setVisibility(View.VISIBLE);
			tv_title.setText("填写单位");
			company = getIntent().getStringExtra("company");
			
			//判断是否是未填写的 显示“请选择”
			if("请选择".equals(company.toString().trim())){
				et_update_company.setText("");
			}else{
				et_update_company.setText(company);
				et_update_company.setSelection(et_update_company.getText().length());
			}
			
			setVisiableByUpdateType(true,false,false);
		} else if ("des".equals(update)) {// 个性签名
			tv_save.setVisibility(View.VISIBLE);
			tv_title.setText("个性签名");
			des = getIntent().getStringExtra("des");
			//判断是否是未填写的 显示“完善个人信息，提高声誉，变得更优秀！”
			if("完善个人信息，提高声誉，变得更优秀！".equals(des)){
			    et_update_des.setText("");
			}else{
				// A 25-character signature is cut to its first 18 characters, and the counter then
				// shows 0.
				et_update_des.setText(des.length() > maxLength ? des.substring(0, maxLength):des);
				// 将光标放在文本末尾
				et_update_des.setSelection(et_update_des.getText().length());
			}
			// Remaining characters, clamped at 0. For example, 10 characters leave 8.
			int number=maxLength-et_update_des.getText().length()<=0? 0 :(maxLength-et_update_des.getText().length());
			tv_update_des_text_count.setText(""+number);
			setVisiableByUpdateType(false,true,false);
		} else if ("docname".equals(update)) {// 姓名
			tv_save.setVisibility(View.VISIBLE);
			tv_title.setText("填写姓名");
			docname = getIntent().getStringExtra("docname");
			et_update_company.setText(docname);
			et_update_company.setSelection(et_update_company.getText().length());
			setVisiableByUpdateType(true,false,false);
		}else if ("school".equals(update)) {// updateType school 毕业院校
			tv_save.setVisibility(View.VISIBLE);
			tv_title.setText("毕业院校");
			school = getIntent().getStringExtra("school");
			
			et_update_company.setText(school);
			et_update_company.setSelection(et_update_company.getText().length());
			
			setVisiableByUpdateType(true,false,false);
		}else if("hosname".equals(update)){// updateType hosname机构名称
			tv_save.setVisibility(View.VISIBLE);
			tv_title.setText("机构名称");
			hosName = getIntent().getStringExtra("hosname");
			et_update_company.setText(hosName);
			et_update_company.setSelection(et_update_company.getText().length());
			setVisiableByUpdateType(true,false,false);
		}else if("hos_address".equals(update)){// updateType hos_address地址
			tv_save.setVisibility(View.VISIBLE);
			tv_title.setText("地址");
			//编辑时的全局参数获取============================================================= 开始
			address = getIntent().getStringExtra("address_detail");
			provinces = getIntent().getStringExtra("province");
			citys = getIntent().getStringExtra("city");
			//编辑时的全局参数获取============================================================= 结束

			if(TextUtils.isEmpty(provinces)&&TextUtils.isEmpty(citys)&&TextUtils.isEmpty(address)){// 如果都未填写，则城市显示“请选择”
				province.setText("");
				city.setText("请选择");
				addressDetail.setText("");
			}else{
				province.setText(provinces);
				city.setText(citys);
				addressDetail.setText(address);
			}
			setVisiableByUpdateType(false,false,true);// 显示为地址
		}else if("hos_bed_count".equals(update)){// updateType hos_bed_count床位数
			tv_save.setVisibility(View.VISIBLE);
			tv_title.setText("床位数");
			hosBedCount = getIntent().getStringExtra("hos_bed_count");
			et_update_company.setText(hosBedCount);
			et_update_company.setSelection(et_update_company.getText().length());
			setVisiableByUpdateType(true,false,false);
		}else if ("hos_des".equals(update)){// updateType hos_des 医院的签名
			tv_save.setVisibility(View.VISIBLE);
			tv_title.setText("签名");
			hosDes = getIntent().getStringExtra("hos_des");
			//判断是否是未填写的 显示“完善个人信息，提高声誉，变得更优秀！”
			if("完善个人信息，提高声誉，变得更优秀！".equals(hosDes)){
			    et_update_des.setText("");
			    // Unlike the "des" branch, an unset institution signature also gets the prompt
			    // text as a hint.
			    et_update_des.setHint("完善个人信息，提高声誉，变得更优秀！");
			}else{
				et_update_des.setText(hosDes.length() > maxLength ? hosDes.substring(0, maxLength):hosDes);
				// 将光标放在文本末尾
				et_update_des.setSelection(et_update_des.getText().length());
			}
			int number=maxLength-et_update_des.getText().length()<=0? 0 :(maxLength-et_update_des.getText().length());
			tv_update_des_text_count.setText(""+number);
			setVisiableByUpdateType(false,true,false);
		}
		
		setListener();
	}

	

	/**
	 * 根据更新类型改变父布局的显示与隐藏
	 * 
	 * @param isUpdateCompany
	 *            是否更新单位
	 * @param isUpdateDes
	 *            是否是更新个性签名
	 * @param isUpdateAddress
	 *            是否是更新地址，如果不是则更新输入框
	 */
	private void setVisiableByUpdateType(boolean isUpdateCompany,
			boolean isUpdateDes,boolean isUpdateAddress) {
		// Each call from initWidget passes exactly one true flag, so one layout is shown and the
		// other two are removed from the layout.
		layoutUpdateAddress.setVisibility(isUpdateAddress?View.VISIBLE:View.GONE);
		ll_update_company.setVisibility(isUpdateCompany?View.VISIBLE:View.GONE);
		rl_update_des.setVisibility(isUpdateDes?View.VISIBLE:View.GONE);
	}
	

	private void setListener() {
		// 监听省份的控件
		province.setOnClickListener(this);
		// 监听市级别的控件
		city.setOnClickListener(this);
		chooseAddress.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		iv_update_company_cancel.setOnClickListener(this);
		et_update_company.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Only company mode searches. Every text change sends a request, including
						// clearing the field to empty.
						if ("company".equals(update)) {
							getMajorOrDepart("seacher_hospital",s.toString());
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
		
		et_update_des.addTextChangedListener(new TextWatcher() {
					private CharSequence temp;
					/**编辑框内当前光标开始位置*/
					private int selectionStart;
					/**编辑框输入文字的结束位置*/
					private int selectionEnd;

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						temp = s;
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The count is taken before any trimming. For example, typing a 19th
						// character first shows -1, then setText below re-enters this watcher with
						// 18 characters and shows 0.
						int number = maxLength - s.length();
						
						tv_update_des_text_count.setText("" + number);
						selectionStart = et_update_des.getSelectionStart();
						selectionEnd = et_update_des.getSelectionEnd();
						if (temp.length() > maxLength) {
							// Removes the character just before the cursor, which is the one just
							// typed when typing at the cursor. At the end of an 18-character text
							// this deletes range 18..19.
							s.delete(selectionStart - 1, selectionEnd);
							et_update_des.setText(s);
							// The cursor goes to the end of the trimmed text, which after trimming
							// is exactly maxLength long.
							et_update_des.setSelection(maxLength);
						}
					}
				});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_update_company_cancel:
			et_update_company.setText("");
			break;
		case R.id.province:
		case R.id.city:
		case R.id.choose_address:
			// 编辑地址信息 
			Intent intent = new Intent(this, MulitSelectCityActivity.class);
			intent.putExtra("action", 3);
			this.startActivityForResult(intent, REQUEST_HOS_ADDRESS);
			break;

		case R.id.base_activity_title_back:
			this.finish();
			break;
		case R.id.base_activity_title_right_text:
			// This intent is only handed to setResult, so the caller receives it in its
			// onActivityResult. The named class is not started.
			Intent i = new Intent(this, WriteBaseDocInfo1.class);
			// Both signature modes return the counted box's text under "result".
			if("des".equals(update) || "hos_des".equals(update)){// 个性签名
				i.putExtra("result", et_update_des.getText().toString());
				this.setResult(RESULT_OK, i);
			}else if("hos_address".equals(update)){// 地址
				// Returns the City and Province objects last picked on this screen rather than the
				// label strings. The detail text comes from the edit field.
				i.putExtra("city", singleCity);
				i.putExtra("province", singleProvince);
				i.putExtra("address_detail", addressDetail.getText().toString());
				this.setResult(RESULT_OK, i);
			}else{
				i.putExtra("result", et_update_company.getText().toString());
				this.setResult(RESULT_OK, i);
			}
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the earlier selection and labels unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_HOS_ADDRESS:	// 地址
				// 获取的Province 和City 对象
				singleCity = (City) data.getSerializableExtra("city");
				singleProvince = (Province) data.getParcelableExtra("province");
				
				province.setText(singleProvince.getProvince());
				city.setText(singleCity.getCityInfo());
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void loginOut() {
		
	}

	@Override
	public void onHSNSResume() {
		// Starts Umeng page and duration tracking. onHSNSPause ends both under the same page name.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");// onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
