/*
 * Lets a doctor or hospital user fill in a collaboration demand and publish it. initWidget finds
 * the views and fills the header from the doctor bean, or else from the hospital bean. It then
 * seeds six default factor rows and creates the handler. Taps on rows and add buttons open picker
 * screens under distinct request codes, and onActivityResult writes each returned
 * CollaborateFactor back into the content field, the info list or the factor list. Publishing
 * checks two required fields and shows the progress dialog before sending PublishDemandRequest;
 * its callbacks post message 1 or 2 to MyHandler, which dismisses the dialog and either returns
 * RESULT_OK and finishes or shows a failure toast.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.zenmetro.doctor.c1x.adapter.CollaborateFactorListAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.CollaborateContent;
import com.zenmetro.doctor.c1x.beans.CollaborateFactor;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.procotol.PublishDemandRequest;
import com.zenmetro.doctor.c1x.procotol.response.PublishDemandResponse;
import com.zenmetro.doctor.c1x.utils.ListViewUitl;
import com.zenmetro.doctor.c1x.views.MyScrollView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 医院方发布需求
 */

public class HospitalPublishActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * The six request codes route results in onActivityResult. ADD_INFO and ADD_FACTOR both start
     * PublishAddCustomActivity with the same extras, so only the request code tells the two
     * results apart.
     */
    private static final int ADD_INFO_REQUEST_CODE = 1; //  需求基本信息(带删除)请求码
    private static final int ADD_FACTOR_REQUEST_CODE = 2;   // 因素条件(带触发事件)请求码
    private static final int SINGLE_SELECT_REQUEST_CODE = 3;    //  单选请求码
    private static final int MULTI_SELECT_REQUEST_CODE = 4; //  多选请求码
    private static final int SELECT_DEPARTMENT_REQUEST_CODE = 5; // 科室
    private static final int SELECT_ADDRESS_REQUEST_CODE = 6; // 地址
    private RelativeLayout titleLayout;
    private Button back;
    private TextView title;
    private TextView publishBtn;
    private MyScrollView mScrollView;
    private LinearLayout infoLayout;    // 头像 + 姓名 + 职称  布局
    private SimpleDraweeView headView;  //  头像
    private TextView nameView;  //  医生姓名
    private TextView docJobView;    //  医生职称
    private TextView hosNameView;   // 所属机构名称
    private ImageView addInfoView;  //  添加需求基本信息(带删除)
    private LinearLayout addInfoLayout; //  以下两项组成列表添加自定义信息(即请求相关)
    private ListView mInfoListView; //  以下两项组成列表添加自定义信息(即请求相关)
    private TextView mContentkeyView;        // 合作内容项名称
    private TextView mContentValueView;      // 合作内容项值
    private TextView isMustView;   //  是否必填标志
    private LinearLayout addContentTagLayout;   // 点击弹出多选界面,选择合作内容标签
    private EditText mContentDetailView;  // 合作内容描述Edit
    private ListView mFactorListView;   // 因素条件listview
    private ImageView addCollaborateView;   //  增加因素条件(带触发事件)跳转到自定义合作条件设置界面

    /**
     * Stays null until the first info item comes back, so publishContent can receive null here
     * when the user added no info.
     */
    private List<CollaborateFactor> mInfoList;  // 请求基本信息
    /**
     * Null until the match_content multi-select returns. The publish click refuses to send while
     * it is null.
     */
    private CollaborateContent mCollaborateContent; //   合作内容标签
    /**
     * Seeded with six rows in initWidget. Index 0 is the match_type row that the publish click
     * checks.
     */
    private List<CollaborateFactor> mCollaborateFactors;    //  合作条件
    private CollaborateFactorListAdapter mCollaborateFactorListAdapter;  // 合作条件adapter
    private CollaborateFactorListAdapter mInfoListAdapter;  // 需求基本信息adapter
    private MyHandler mMyHandler;
    /**
     * Index of the last tapped factor row. Results from the single, multi (non-content),
     * department and address pickers replace the row at this index, so it must still point at the
     * tapped row when the result arrives.
     */
    private int positionTag;    // 为了点击合作条件item动态替换对应的条目

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_publish_layout);
    }

    @Override
    public void initWidget() {
        // The steps keep a needed order: every view is found before setLisnters attaches
        // listeners, and setCollaborateNullData builds the list before the adapter that wraps it
        // is created.
        titleLayout = (RelativeLayout) findViewById(R.id.activity_publish_title_layout);
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        publishBtn = (TextView) findViewById(R.id.base_activity_title_right_text);
        title.setText("填写需求");
        publishBtn.setVisibility(View.VISIBLE);
        publishBtn.setText("发布");
        mScrollView = (MyScrollView) findViewById(R.id.activity_publish_scrollview);
        infoLayout = (LinearLayout) findViewById(R.id.publish_doc_hos_info_layout);
        headView = (SimpleDraweeView) findViewById(R.id.activity_publish_doc_hos_head_view);
        nameView = (TextView) findViewById(R.id.activity_publish_doc_hos_name_view);
        docJobView = (TextView) findViewById(R.id.activity_publish_doc_job_view);
        hosNameView = (TextView) findViewById(R.id.activity_publish_hos_name_view);
        addInfoView = (ImageView) findViewById(R.id.activity_publish_add_info_view);
        addInfoLayout = (LinearLayout) findViewById(R.id.activity_publish_add_info_layout);
        mInfoListView = (ListView) findViewById(R.id.activity_publish_add_info_list);
        mContentkeyView = (TextView) findViewById(R.id.collab_factor_list_item_key_text);
        isMustView = (TextView) findViewById(R.id.collab_factor_list_item_ismust_text);
        mContentValueView = (TextView) findViewById(R.id.collab_factor_list_item_value_text);
        addContentTagLayout = (LinearLayout) findViewById(R.id.publish_collaborate_add_content_layout);
        mContentDetailView = (EditText) findViewById(R.id.publish_collaborate_content_detail_edit);
        mFactorListView = (ListView) findViewById(R.id.collaborate_factor_listview);
        addCollaborateView = (ImageView) findViewById(R.id.collaborate_factor_add_factor_view);
        setLisnters();
        mContentkeyView.setText("合作内容");
        isMustView.setVisibility(View.VISIBLE);
        mContentValueView.setText("请选择合作内容");

        // The doctor bean wins when both beans exist. The hospital header hides the job view and
        // puts the level option into hosNameView instead of an institution name.
        if (getDoctorBean() != null) {
            headView.setImageURI(Uri.parse(getDoctorBean().getDocHeadUrl()));
            nameView.setText(getDoctorBean().getDocName());
            if (getDoctorBean().getDocMajor() != null) {
                docJobView.setText(getDoctorBean().getDocMajor().getOption());
            }
            hosNameView.setText(getDoctorBean().getDocForHospital());
        } else if (getHospitalBean() != null) {
            headView.setImageURI(Uri.parse(getHospitalBean().getHosHeadUrl()));
            nameView.setText(getHospitalBean().getHosName());
            docJobView.setVisibility(View.GONE);
            if (getHospitalBean().getHosLevel_name() != null) {
                hosNameView.setText(getHospitalBean().getHosLevel_name().getOption());
            }
        }
        setCollaborateNullData();
        mCollaborateFactorListAdapter = new CollaborateFactorListAdapter(this, mCollaborateFactors);
        mFactorListView.setAdapter(mCollaborateFactorListAdapter);
        // Recomputes the list height from the adapter's rows. The add and delete paths call it
        // again after each change so the height follows the row count.
        ListViewUitl.setListViewHight(mFactorListView, mCollaborateFactorListAdapter);
        // Created last in setup, so it exists before any publish click can post to it.
        mMyHandler = new MyHandler(this);
    }

    /**
     * The six views take this activity as their click listener, while row taps on the factor list
     * go to onItemClick.
     */
    private void setLisnters() {
        back.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        addContentTagLayout.setOnClickListener(this);
        addInfoView.setOnClickListener(this);
        addCollaborateView.setOnClickListener(this);
        mFactorListView.setOnItemClickListener(this);
    }

    /**
     * Builds the six default rows in a fixed order that other code relies on: the publish check
     * reads index 0 as match_type. The match_object row at index 1 gets setCollaborObj(3), the
     * same value addFactorViewToLayout gives to every added custom factor.
     */
    private void setCollaborateNullData() {
        mCollaborateFactors = new ArrayList<>();
        mCollaborateFactors.add(new CollaborateFactor("match_type"));
        mCollaborateFactors.add(new CollaborateFactor("match_object"));
        mCollaborateFactors.add(new CollaborateFactor("hos_property"));
        mCollaborateFactors.add(new CollaborateFactor("hos_scale"));
        mCollaborateFactors.add(new CollaborateFactor("match_address"));
        mCollaborateFactors.add(new CollaborateFactor("department"));
        mCollaborateFactors.get(1).setCollaborObj(3);
    }

    @Override
    public void widgetClick(View v) {
        // One Intent per click, filled differently by each case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.publish_doc_hos_info_layout:
                intent.setClass(mContext, WriteBaseDocInfo1.class);
                intent.setAction("publish_hos");
                // Request code 0 matches no case in onActivityResult, so whatever this screen
                // returns is ignored here.
                startActivityForResult(intent,0 );
                break;
            case R.id.publish_collaborate_add_content_layout:   // 合作内容标签
                // 合作内容多选界面
                intent.setClass(this, MultiSelectActivity.class);
                // The from=2 extra is also sent by the single- and multi-select launches in
                // onItemClick.
                intent.putExtra("from", 2);
                intent.putExtra("action","match_content");
                startActivityForResult(intent, MULTI_SELECT_REQUEST_CODE);
                break;
            case R.id.collaborate_factor_add_factor_view:
                intent.setClass(this, PublishAddCustomActivity.class);
                intent.putExtra("action", 2);
                startActivityForResult(intent, ADD_FACTOR_REQUEST_CODE);
                break;
            case R.id.base_activity_title_back:
                finish();
                break;
            // Publish runs two checks in order and stops at the first failure with a toast,
            // sending no request. For example, with content chosen but match_type unset, the user
            // sees 请选择合作类型.
            case R.id.base_activity_title_right_text:
                // 检验合作内容是否为空
                if (mCollaborateContent == null) {
                    Toast.makeText(this, "请选择合作内容", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 检验合作类型是否为空
                if (mCollaborateFactors.get(0).getCollaborateType() == null) {
                    Toast.makeText(this, "请选择合作类型", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Shown before the request starts. A result message in MyHandler is what
                // dismisses it.
                customProgressDialog.show();
                // Sends the trimmed description text, and 3 as match_object.
                publishContent(getUserToken(), mInfoList, mCollaborateContent, mContentDetailView.getText().toString()
                        .trim(), mCollaborateFactors,3);
                break;
            case R.id.activity_publish_add_info_view:   // 添加基本信息
                intent.setClass(this, PublishAddCustomActivity.class);
                intent.putExtra("action", 2);
                startActivityForResult(intent, ADD_INFO_REQUEST_CODE);
                break;
        }
    }

    /**
     * 发布合作需求
     */
    private void publishContent(String token, List<CollaborateFactor> collaborateInfo,
                                CollaborateContent collaborateContent, String content, List<CollaborateFactor>
                                        collaborateFactor,int match_object) {
        // Success means the response's resultId equals "0". Any other resultId, and the faild
        // callback, both post message 2. Neither callback touches views itself; they only post to
        // mMyHandler, which does the UI work on its looper.
        getNetworkClient().request(new PublishDemandRequest("app.example", "mobile/doctor/precisepost", token,
                collaborateInfo, collaborateContent, content, collaborateFactor, match_object), new RequestCallBack
                () {
            @Override
            public void success(BaseResponse baseResponse) {
                // The cast assumes the network client hands back a PublishDemandResponse for this
                // request type.
                PublishDemandResponse publishDemandResponse = (PublishDemandResponse) baseResponse;
                if ("0".equals(publishDemandResponse.responseStatusData.resultId)) {
                    mMyHandler.sendEmptyMessage(1);
                } else {
                    mMyHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                mMyHandler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted. Only a non-null data intent leads to any update, and each
        // case reads the same "coll" extra.
        if (data != null) {
            CollaborateFactor coll = (CollaborateFactor) data.getSerializableExtra("coll");
            switch (requestCode) {
                case ADD_INFO_REQUEST_CODE:
                    // 添加需求基本信息
                    addInfoViewToLayout(coll);
                    break;
                case ADD_FACTOR_REQUEST_CODE:
                    // 添加因素条件
                    addFactorViewToLayout(coll);
                    break;
                case SINGLE_SELECT_REQUEST_CODE:
                    // Replaces the tapped row with the returned factor, keeping the list size the
                    // same.
                    mCollaborateFactors.set(positionTag, coll);
                    mCollaborateFactorListAdapter.notifyDataSetChanged();
                    break;
                case MULTI_SELECT_REQUEST_CODE:
                    // Content tags and multi-select factor rows share one request code, so the key
                    // decides which one is updated. For example, options A and B build "A/B/", and
                    // cutting at the last "/" shows "A/B". The text colour switches once a choice
                    // exists.
                    if (TextUtils.equals("match_content", coll.getKey())) {
                        StringBuffer value = new StringBuffer();
                        for (OptionBean option : coll.getOptionBeans()) {
                            value.append(option.getOption() + "/");
                        }
                        // A new CollaborateContent replaces any earlier selection instead of
                        // merging with it.
                        mCollaborateContent = new CollaborateContent();
                        mCollaborateContent.setOptionBeans(coll.getOptionBeans());
                        mContentValueView.setTextColor(Color.parseColor("#262626"));
                        mContentValueView.setText(value.toString().substring(0, value.toString().lastIndexOf("/")));
                    } else {
                        mCollaborateFactors.set(positionTag, coll);
                        mCollaborateFactorListAdapter.notifyDataSetChanged();
                    }
                    break;
                case SELECT_DEPARTMENT_REQUEST_CODE:   // 医院科室选择
                    mCollaborateFactors.set(positionTag, coll);
                    mCollaborateFactorListAdapter.notifyDataSetChanged();
                    break;
                case SELECT_ADDRESS_REQUEST_CODE:
                    mCollaborateFactors.set(positionTag, coll);
                    mCollaborateFactorListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    // 添加需求基本信息
    private void addInfoViewToLayout(CollaborateFactor coll) {
        // The list and its adapter are created lazily on the first returned item, and a null coll
        // leaves both untouched.
        if (mInfoList == null) {
            mInfoList = new ArrayList<>();
        }
        if (mInfoListAdapter == null) {
            mInfoListAdapter = new CollaborateFactorListAdapter(this, mInfoList);
        }
        if (coll != null) {
            mInfoList.add(coll);
            mInfoListAdapter.setCollaborateFactors(mInfoList);
            // The adapter is set again on each add because the list view has no adapter until the
            // first item. The delete listener is also set again, replacing the previous one.
            mInfoListView.setAdapter(mInfoListAdapter);
            mInfoListAdapter.notifyDataSetChanged();
            ListViewUitl.setListViewHight(mInfoListView, mInfoListAdapter);
            mInfoListAdapter.setOnDeleteItemListener(new CollaborateFactorListAdapter.OnDeleteItemListener() {
                @Override
                public void onDelete(CollaborateFactor coll) {
                    // List.remove(Object) removes by equals, then the adapter and the list height
                    // are refreshed.
                    mInfoList.remove(coll);
                    mInfoListAdapter.setCollaborateFactors(mInfoList);
                    mInfoListAdapter.notifyDataSetChanged();
                    ListViewUitl.setListViewHight(mInfoListView, mInfoListAdapter);
                }
            });
        }
    }

    // 添加因素条件
    private void addFactorViewToLayout(CollaborateFactor coll) {
        if (mCollaborateFactors == null) {
            mCollaborateFactors = new ArrayList<>();
        }
        if (mCollaborateFactorListAdapter == null) {
            mCollaborateFactorListAdapter = new CollaborateFactorListAdapter(this, mCollaborateFactors);
        }
        if (coll != null) {
            // Each added custom factor is given the same setCollaborObj(3) as the seeded
            // match_object row.
            coll.setCollaborObj(3);
            mCollaborateFactors.add(coll);
            mCollaborateFactorListAdapter.setCollaborateFactors(mCollaborateFactors);
            mFactorListView.setAdapter(mCollaborateFactorListAdapter);
            mCollaborateFactorListAdapter.notifyDataSetChanged();
            ListViewUitl.setListViewHight(mFactorListView, mCollaborateFactorListAdapter);
            mCollaborateFactorListAdapter.setOnDeleteItemListener(new CollaborateFactorListAdapter.OnDeleteItemListener
                    () {
                @Override
                public void onDelete(CollaborateFactor coll) {
                    // The height is recomputed before notify here, which is the reverse of the
                    // order used in the info delete path.
                    mCollaborateFactors.remove(coll);
                    ListViewUitl.setListViewHight(mFactorListView, mCollaborateFactorListAdapter);
                    mCollaborateFactorListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // positionTag is recorded even for null or custom rows, though no picker opens for those
        // rows.
        CollaborateFactor collaborateFactor = (CollaborateFactor) parent.getItemAtPosition(position);
        positionTag = position;
        if (collaborateFactor != null && !collaborateFactor.isCustom()) {
            Intent intent = new Intent();
            // Five keys open single select and two open multi select; department and match_address
            // have their own screens. Any other key, such as the seeded match_object row, opens
            // nothing.
            if (TextUtils.equals("match_type", collaborateFactor.getKey()) || TextUtils.equals("hos_scale",
                    collaborateFactor.getKey()) || TextUtils.equals("match_mojor", collaborateFactor.getKey()) ||
                    TextUtils.equals("match_education", collaborateFactor.getKey()) || TextUtils.equals("match_workage",
                    collaborateFactor.getKey())) {
                // 单选
                intent.setClass(this, SingleSelectionActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("action", collaborateFactor.getKey());
                startActivityForResult(intent, SINGLE_SELECT_REQUEST_CODE);
            } else if (TextUtils.equals("hos_property", collaborateFactor.getKey()) || TextUtils.equals
                    ("match_option", collaborateFactor.getKey())) {
                // 多选
                intent.setClass(this, MultiSelectActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("action",collaborateFactor.getKey());
                startActivityForResult(intent, MULTI_SELECT_REQUEST_CODE);
            } else if (TextUtils.equals("department", collaborateFactor.getKey())) {
                intent.setClass(this, SelectDepartmentActivity.class);
                // The department picker is told select_type 4, and its result returns under
                // SELECT_DEPARTMENT_REQUEST_CODE.
                intent.putExtra("select_type", 4);
                startActivityForResult(intent, SELECT_DEPARTMENT_REQUEST_CODE);
            } else if (TextUtils.equals("match_address", collaborateFactor.getKey())) {   // 所在地
                intent.setClass(this, MulitSelectCityActivity.class);
                // The city picker gets action 2, and its result replaces the row at positionTag.
                intent.putExtra("action", 2);
                startActivityForResult(intent, SELECT_ADDRESS_REQUEST_CODE);
            }

        }
    }

    /**
     * These lifecycle and logout hooks are empty overrides on this screen.
     */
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
     * It is static and holds the activity only weakly, so a pending publish message does not keep
     * a closed screen alive. If the activity is already gone, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HospitalPublishActivity> activityWeakReference;

        public MyHandler(HospitalPublishActivity activity) {
            activityWeakReference = new WeakReference<HospitalPublishActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HospitalPublishActivity activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Returns RESULT_OK to the caller with an intent naming
                        // PublishListActivity. It then dismisses the dialog and finishes.
                        Intent intent = new Intent(activity, PublishListActivity.class);
                        activity.setResult(RESULT_OK, intent);
                        activity.customProgressDialog.dismiss();
                        activity.finish();
                        break;
                    // what 2 marks a failed publish. It closes the progress dialog and shows a
                    // message, leaving the screen open.
                    case 2:
                        activity.customProgressDialog.dismiss();
                        Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
