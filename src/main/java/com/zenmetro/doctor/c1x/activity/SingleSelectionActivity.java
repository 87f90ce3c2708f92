/*
 * Shows a single-choice list of dictionary options loaded from the server and returns the chosen
 * option to the calling screen as this activity's result. The "action" extra decides both the
 * title and the option category sent with the request, and the "from" extra decides how the chosen
 * option is packed into the result intent. Loading goes through MyHandler: initWidget posts
 * message 1, which starts the request, and a successful response stores the list in mOptionBeans
 * and posts message 2, which builds or refreshes the adapter. Tapping an item sets RESULT_OK and
 * finishes.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.CollaborateFactor;
import com.zenmetro.doctor.c1x.beans.CollaborateType;
import com.zenmetro.doctor.c1x.beans.Education;
import com.zenmetro.doctor.c1x.beans.HospitalScale;
import com.zenmetro.doctor.c1x.beans.Major;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.WorkAge;
import com.zenmetro.doctor.c1x.procotol.GetSingleListRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetSingleListResponse;
import com.zenmetro.doctor.c1x.recycleradapter.SingleSelectListAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class SingleSelectionActivity extends BaseActivity
{
    private LinearLayoutManager                mLayoutManager;


    private RecyclerView                       mRecyclerView;

    private Button                             back;                              // 返回按钮
    private TextView                           title;                             // 标题
    private TextView                           addCustomView;                     // 添加自定义职称
    private TextView sureView;

    /**
     * Data
     */
    private int                                from;
    /**
     * The action string picks the title and category in setTitleText and the result object type in
     * getCollaborateFactor.
     */
    private String                             action;

    private MyHandler                          mMyHandler;
    private SingleSelectListAdapter            mSingleSelectListAdapter;

    /**
     * Sent as the category of the options request; only setTitleText assigns it, so it stays null
     * when the action matches none of its cases.
     */
    private String                             option_category;

    /**
     * Replaced on each successful response; item clicks index into whatever list is held here at
     * click time.
     */
    private List<OptionBean> mOptionBeans;


    @Override
    public void setContentLayout()
    {
        setContentView(R.layout.activity_single_select_layout);
    }

    @Override
    public void initWidget()
    {
        action = getIntent().getStringExtra("action");// match_type

        // Defaults to -1 when the caller sets no "from" extra, which falls through every case in
        // the click handler.
        from = getIntent().getIntExtra("from", -1);
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_single_select_recyclerview);
        addCustomView = (TextView) findViewById(R.id.activity_single_select_add_custom_view);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        setTitleText();
        setListener();
        mMyHandler = new MyHandler(this);
        // Loading is queued on the handler instead of being called directly, so the request starts
        // when message 1 is handled.
        mMyHandler.sendEmptyMessage(1);

    }

    private void setListener()
    {
        back.setOnClickListener(this);
    }

    private void setTitleText()
    {
        // Each known action sets a title and a category, for example "hos_scale" gives category
        // "people_scale"; any other action leaves the title unchanged and the category null.
        if(TextUtils.equals("match_type",action))
        {
            title.setText("合作类型");
            option_category="cooperation_type";
        } else if (TextUtils.equals("hos_scale",action)) {
            title.setText("机构规模");
            option_category="people_scale";
        } else if (TextUtils.equals("match_mojor",action)) {
            title.setText("专业");
            option_category="profession";
        } else if (TextUtils.equals("match_education",action)) {
            title.setText("学历");
            option_category="education_level";
        } else if (TextUtils.equals("match_workage",action)) {
            title.setText("工作年限");
            option_category="working_life";
        } else if(TextUtils.equals("match_option",action)){
            title.setText("职称");
            option_category="job_title";
        } else if(TextUtils.equals("department",action)){
            title.setText("科室");
            option_category="dict_dept";
        } else if(TextUtils.equals("hos_property",action)){
            title.setText("单位性质");
            option_category="hospital_level";
        }
    }

    /**
     * The keyword and hospital name are passed straight into the request; the handler always
     * passes empty strings for both.
     */
    private void getDataFromServer(String token, String option_category, String keyword, String hospital_name) {
        getNetworkClient().requestPHP(new GetSingleListRequest("api.example", "mobile/v3.0/doctor/getdictoption", token, option_category, keyword, hospital_name),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        GetSingleListResponse gslr = (GetSingleListResponse) baseResponse;
                        // Only result id "0" with a non-null list updates the screen; any other id
                        // leaves the current list and adapter as they are.
                        if("0".equals(gslr.responseStatusData.resultId)){
                            if(gslr.mOptionBeans !=null){
                                SingleSelectionActivity.this.mOptionBeans=gslr.mOptionBeans;
                                // The adapter is filled from handleMessage rather than from inside
                                // the callback.
                                mMyHandler.sendEmptyMessage(2);
                            }
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                    }
                });
    }

    private void fillData() {
        // The first fill creates the adapter and later fills hand it the new list, but setAdapter
        // and the click listener are applied again on every call.
        if(mSingleSelectListAdapter==null){
            mSingleSelectListAdapter=new SingleSelectListAdapter(this,mOptionBeans);
        }else{
            mSingleSelectListAdapter.setOptionBeans(mOptionBeans);
        }
        mRecyclerView.setAdapter(mSingleSelectListAdapter);
        mSingleSelectListAdapter.setOnItemClickListener(new SingleSelectListAdapter.OnItemClickListener()
        {
            @Override
            public void onClick(int childPosition)
            {
                Intent intent = new Intent();
                // from 1 or 2 packs the option as a CollaborateFactor under "coll", 3 or 4 puts
                // the raw option under "result", and any other value returns an empty Intent.
                if(1 == from)
                {
                    intent = new Intent(SingleSelectionActivity.this, DoctorPublishActivity.class);
                    intent.putExtra("coll",getCollaborateFactor(mOptionBeans.get(childPosition)));// 获取选择好item的自定义数据
                } else if (2 == from) {
                    intent = new Intent(SingleSelectionActivity.this, HospitalPublishActivity.class);
                    intent.putExtra("coll",getCollaborateFactor(mOptionBeans.get(childPosition)));// 获取选择好item的自定义数据
                } else if (3 == from || 4 == from) {
                    intent=new Intent(SingleSelectionActivity.this, WriteBaseDocInfo1.class);
                    intent.putExtra("result",(Serializable) mOptionBeans.get(childPosition));
                }
                // The class set on the intent starts nothing here; setResult only returns the
                // intent to the activity that opened this screen.
                SingleSelectionActivity.this.setResult(RESULT_OK, intent);
                SingleSelectionActivity.this.finish();
            }
        });
    }

    /**
     * Returns null for a null option; otherwise a new CollaborateFactor whose key and matching
     * field come from action, for example "match_type" gives key "match_type" and a
     * CollaborateType holding the option's id and text. Actions outside the five handled cases
     * return a factor with nothing set.
     */
    private CollaborateFactor getCollaborateFactor(OptionBean optionBean)
    {
        CollaborateFactor collaborateFactor = null;
        if(null != optionBean)
        {
            collaborateFactor = new CollaborateFactor();
            if (TextUtils.equals("match_type",action))
            {
                CollaborateType collaborateType = new CollaborateType();
                collaborateType.setId(optionBean.getId());
                collaborateType.setDetail(optionBean.getOption());

                collaborateFactor.setKey("match_type");
                collaborateFactor.setCollaborateType(collaborateType);

            }else if(TextUtils.equals("hos_scale",action))
            {
                HospitalScale hospitalScale = new HospitalScale();
                hospitalScale.setId(optionBean.getId());
                hospitalScale.setDetail(optionBean.getOption());

                collaborateFactor.setKey("hos_scale");
                collaborateFactor.setHospitalScale(hospitalScale);

            }else if(TextUtils.equals("match_mojor",action))
            {
                Major major = new Major();
                major.setId(optionBean.getId());
                major.setMajorInfo(optionBean.getOption());

                collaborateFactor.setKey("match_mojor");
                collaborateFactor.setMajor(major);
            } else if (TextUtils.equals("match_education",action)) {
                Education education = new Education();
                education.setId(optionBean.getId());
                education.setEducationInfo(optionBean.getOption());

                collaborateFactor.setKey("match_education");
                collaborateFactor.setEducation(education);
            } else if (TextUtils.equals("match_workage",action)) {
                WorkAge workAge = new WorkAge();
                workAge.setId(optionBean.getId());
                workAge.setWorkAgeInfo(optionBean.getOption());

                collaborateFactor.setKey("match_workage");
                collaborateFactor.setWorkAge(workAge);
            }
        }

        return collaborateFactor;
    }

    @Override
    public void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.base_activity_title_back:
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

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity
     * reachable; once the activity is gone, messages are dropped. Message 1 starts the request and
     * message 2 fills the list.
     */
    private static class MyHandler extends Handler{
        private WeakReference<SingleSelectionActivity> activityWeakReference;

        public MyHandler(SingleSelectionActivity activity) {
            activityWeakReference=new WeakReference<SingleSelectionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SingleSelectionActivity activity=activityWeakReference.get();
            if(activity!=null){
                switch (msg.what) {
                    case 1:
                        activity.getDataFromServer(activity.getUserToken(),activity.option_category,"","");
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
