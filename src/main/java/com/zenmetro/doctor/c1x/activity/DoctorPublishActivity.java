/*
 * Form where a signed-in doctor or hospital builds and publishes a cooperation demand. The header
 * shows the account's avatar, name and job or level. The "cooperation content" row, a fixed list
 * of nine factor rows and the two custom lists are each filled by starting a picker activity for
 * result. onActivityResult writes the returned "coll" CollaborateFactor either into
 * mCollaborateContent or into the list slot at positionTag. Publishing needs content and a
 * match_type value; it then sends the custom info list, content, detail text and factor rows to
 * the precisepost endpoint. MyHandler holds the activity weakly and either closes it with
 * RESULT_OK or toasts the error.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Activity;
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
 * 医生发布需求，可为个人或机构
 *
 */
public class DoctorPublishActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request codes used to route picker results in onActivityResult; each picker is started with
     * exactly one of them.
     */
    private static final int ADD_INFO_REQUEST_CODE = 1;
    private static final int ADD_FACTOR_REQUEST_CODE = 2;
    private static final int SINGLE_SELECT_REQUEST_CODE = 3;
    private static final int MULTI_SELECT_REQUEST_CODE = 4;
    private static final int SELECT_DEPARTMENT_REQUEST_CODE = 5;
    private static final int SELECT_ADDRESS_REQUEST_CODE = 6;
    private TextView publishBtn;
    private RelativeLayout titleLayout;
    private Button back;
    private TextView title;
    private MyScrollView mScrollView;

    /**
     * 医院个人信息
     */
    private LinearLayout infoLayout;
    private SimpleDraweeView headView;
    private TextView nameView;
    private TextView docJobView;
    private TextView hosNameView;

    private ImageView addInfoView;
    private LinearLayout addInfoLayout;
    private ListView mInfoListView;
    private CollaborateFactorListAdapter mInfoListAdapter;
    /**
     * Custom personal-info entries; stays null until the first one is added, so publishing without
     * any sends null.
     */
    private List<CollaborateFactor> mInfoList;

    /**
     * 合作内容
     */
    private TextView mContentkeyView;
    private TextView isMustView;
    private TextView mContentValueView;
    private LinearLayout addContentTagLayout;
    private EditText mContentDetailView;

    private ListView mFactorListView;
    /**
     * Factor rows in a fixed order from setCollaborateNullData: index 0 is match_type, which the
     * publish check reads, and index 1 is match_object. Custom factors are appended after these.
     */
    private List<CollaborateFactor> mCollaborateFactors;
    private CollaborateFactorListAdapter mCollaborateFactorListAdapter;


    private ImageView addCollaborateView;


    private MyHandler mMyHandler;

    /**
     * Index of the last tapped factor row; the next single-select, multi-select, department or
     * address result overwrites that slot.
     */
    private int positionTag;
    /**
     * Stays null until the content picker returns; while it is null, publishing is refused.
     */
    private CollaborateContent mCollaborateContent;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_publish_layout);
    }

    @Override
    public void initWidget() {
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
        // These ids belong to a factor list-item layout reused for the content row, which is then
        // relabelled below.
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

        // A doctor account wins if both beans exist. A hospital hides the job line and puts its
        // level into the hospital-name view; with neither bean, the header keeps its layout
        // defaults.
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

        // The default rows must exist before the adapter is built, because the adapter is given
        // this same list.
        setCollaborateNullData();
        mCollaborateFactorListAdapter = new CollaborateFactorListAdapter(this, mCollaborateFactors);
        mFactorListView.setAdapter(mCollaborateFactorListAdapter);
        ListViewUitl.setListViewHight(mFactorListView, mCollaborateFactorListAdapter);

        // The handler is created at the end of setup; a publish cannot start before the widgets
        // exist, so it is ready before any callback can use it.
        mMyHandler = new MyHandler(this);
    }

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
     * Builds the nine default factor rows by key. Their order matters: publishing checks index 0
     * for a type, and index 1 gets setCollaborObj(2), the same value addFactorViewToLayout gives
     * custom factors.
     */
    private void setCollaborateNullData() {
        mCollaborateFactors = new ArrayList<CollaborateFactor>();
        mCollaborateFactors.add(new CollaborateFactor("match_type"));
        mCollaborateFactors.add(new CollaborateFactor("match_object"));
        mCollaborateFactors.add(new CollaborateFactor("match_option"));
        mCollaborateFactors.add(new CollaborateFactor("department"));
        mCollaborateFactors.add(new CollaborateFactor("hos_property"));
        mCollaborateFactors.add(new CollaborateFactor("match_mojor"));
        mCollaborateFactors.add(new CollaborateFactor("match_education"));
        mCollaborateFactors.add(new CollaborateFactor("match_workage"));
        mCollaborateFactors.add(new CollaborateFactor("match_address"));

        mCollaborateFactors.get(1).setCollaborObj(2);
    }

    @Override
    public void widgetClick(View v) {
        // One Intent is built for every click; the back and publish branches never use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.publish_doc_hos_info_layout:
                // infoLayout
                intent.setClass(mContext, WriteBaseDocInfo1.class);
                intent.setAction("publish_doc");
                // Request code 0 matches no case in onActivityResult, so nothing this screen
                // returns is applied here.
                startActivityForResult(intent, 0);
                break;
            case R.id.publish_collaborate_add_content_layout:
                // 合作内容
                intent.setClass(this, MultiSelectActivity.class);
                // "action" names the option set to show; the result is told apart from factor-row
                // results by its "match_content" key.
                intent.putExtra("from", 1);
                intent.putExtra("action", "match_content");
                startActivityForResult(intent, MULTI_SELECT_REQUEST_CODE);
                break;
            case R.id.collaborate_factor_add_factor_view:
                // 添加合作因素
                intent.setClass(this, PublishAddCustomActivity.class);
                intent.putExtra("action", 1);
                startActivityForResult(intent, ADD_FACTOR_REQUEST_CODE);
                break;
            case R.id.base_activity_title_back:
                // 返回
                finish();
                break;
            case R.id.base_activity_title_right_text:
                // 发布
                if (mCollaborateContent == null) {
                    Toast.makeText(this, "请选择合作内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mCollaborateFactors.get(0).getCollaborateType() == null) {
                    Toast.makeText(this, "请选择合作类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog shown here is dismissed by MyHandler on both success and failure.
                customProgressDialog.show();
                // The collaborateObject argument is always 2 here; mInfoList is still null if no
                // custom info was added.
                publishContent(getUserToken(), mInfoList, mCollaborateContent, mContentDetailView.getText().toString().trim(), mCollaborateFactors, 2);
                break;
            case R.id.activity_publish_add_info_view:
                // 添加个人信息
                intent.setClass(this, PublishAddCustomActivity.class);
                intent.putExtra("action", 1);
                startActivityForResult(intent, ADD_INFO_REQUEST_CODE);
                break;
        }
    }

    /**
     * The first list is the custom personal info and the second is the factor rows; both go into
     * the request together with the content and detail text.
     */
    private void publishContent(String token, List<CollaborateFactor> collaborateFactors, CollaborateContent collaborateContent, String collaborateContentDetail, List<CollaborateFactor> collaborateElements, int collaborateObject) {
        PublishDemandRequest publishDemandRequest = new PublishDemandRequest("api.service.example", "mobile/doctor/precisepost", token, collaborateFactors, collaborateContent, collaborateContentDetail, collaborateElements, collaborateObject);
        getNetworkClient().request(publishDemandRequest, new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                PublishDemandResponse pdr = (PublishDemandResponse) baseResponse;
                // Writing the constant first means a null resultId counts as failure instead of
                // throwing.
                if ("0".equals(pdr.responseStatusData.resultId)) {
                    mMyHandler.sendEmptyMessage(1);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    // The failure toast is resultId immediately followed by resultMsg, with no
                    // separator.
                    msg.obj = pdr.responseStatusData.resultId + pdr.responseStatusData.resultMsg;
                    mMyHandler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // Transport failures share message 2 with server rejections; an empty errorMsg
                // becomes the fixed fallback text.
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = TextUtils.isEmpty(errorMsg) ? "哎呀,系统开小差了..." : errorMsg;
                mMyHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any return that carries an Intent is applied, and a return
        // without data is ignored.
        if (data != null) {
            // Every picker returns its choice in the same "coll" extra, so it is read once before
            // branching.
            CollaborateFactor coll = (CollaborateFactor) data.getSerializableExtra("coll");
            switch (requestCode) {
                case ADD_INFO_REQUEST_CODE:
                    // 添加个人信息
                    addInfoViewToLayout(coll);
                    break;
                case ADD_FACTOR_REQUEST_CODE:
                    // 添加合作因素
                    addFactorViewToLayout(coll);
                    break;
                case SINGLE_SELECT_REQUEST_CODE:
                    // Replaces the whole row object at positionTag rather than editing it in
                    // place.
                    mCollaborateFactors.set(positionTag, coll);
                    mCollaborateFactorListAdapter.notifyDataSetChanged();
                    break;
                case MULTI_SELECT_REQUEST_CODE:
                    // The multi-select picker serves both the content row and the hos_property and
                    // match_option rows; the returned key decides where the result goes.
                    if (TextUtils.equals("match_content", coll.getKey())) {
                        // Joins the chosen options with "/" and then cuts at the last slash:
                        // options A and B give "A/B/", shown as "A/B".
                        StringBuffer value = new StringBuffer();
                        for (OptionBean optionBean : coll.getOptionBeans()) {
                            value.append(optionBean.getOption() + "/");
                        }
                        mCollaborateContent = new CollaborateContent();
                        mCollaborateContent.setOptionBeans(coll.getOptionBeans());

                        // The value text switches to a dark colour once a real choice replaces the
                        // prompt.
                        mContentValueView.setTextColor(Color.parseColor("#262626"));
                        mContentValueView.setText(value.toString().substring(0, value.toString().lastIndexOf("/")));
                    } else {
                        mCollaborateFactors.set(positionTag, coll);
                        mCollaborateFactorListAdapter.notifyDataSetChanged();
                    }
                    break;
                case SELECT_DEPARTMENT_REQUEST_CODE:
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

    /**
     * 自定义个人信息<br>
     *
     * @param coll
     */
    private void addInfoViewToLayout(CollaborateFactor coll) {
        // The list and the adapter are created lazily on the first add and reused after that.
        if (mInfoList == null) {
            mInfoList = new ArrayList<CollaborateFactor>();
        }

        if (mInfoListAdapter == null) {
            mInfoListAdapter = new CollaborateFactorListAdapter(this, mInfoList);
        }

        if (coll != null) {
            mInfoList.add(coll);
            mInfoListAdapter.setCollaborateFactors(mInfoList);
            // The adapter is reattached and the list resized on every add so the new row appears.
            mInfoListView.setAdapter(mInfoListAdapter);
            mInfoListAdapter.notifyDataSetChanged();
            ListViewUitl.setListViewHight(mInfoListView, mInfoListAdapter);

            // The delete listener is installed again on each add; it removes the entry by object
            // equality and resizes the list.
            mInfoListAdapter.setOnDeleteItemListener(new CollaborateFactorListAdapter.OnDeleteItemListener() {
                @Override
                public void onDelete(CollaborateFactor coll) {
                    mInfoList.remove(coll);
                    mInfoListAdapter.setCollaborateFactors(mInfoList);
                    mInfoListAdapter.notifyDataSetChanged();
                    ListViewUitl.setListViewHight(mInfoListView, mInfoListAdapter);
                }
            });
        }
    }

    /**
     * 自定义合作因素<br>
     *
     * @param coll
     */
    private void addFactorViewToLayout(CollaborateFactor coll) {
        if (mCollaborateFactors == null) {
            mCollaborateFactors = new ArrayList<CollaborateFactor>();
        }

        if (mCollaborateFactorListAdapter == null) {
            mCollaborateFactorListAdapter = new CollaborateFactorListAdapter(this, mCollaborateFactors);
        }

        if (coll != null) {
            // Custom factors get the same collabor object value as the default match_object row.
            coll.setCollaborObj(2);
            mCollaborateFactors.add(coll);
            mCollaborateFactorListAdapter.setCollaborateFactors(mCollaborateFactors);
            mFactorListView.setAdapter(mCollaborateFactorListAdapter);
            mCollaborateFactorListAdapter.notifyDataSetChanged();
            ListViewUitl.setListViewHight(mFactorListView, mCollaborateFactorListAdapter);

            mCollaborateFactorListAdapter.setOnDeleteItemListener(new CollaborateFactorListAdapter.OnDeleteItemListener() {
                @Override
                public void onDelete(CollaborateFactor coll) {
                    // Removes by object equality from the same list the publish request sends, so
                    // a deleted factor is not published.
                    mCollaborateFactors.remove(coll);
                    ListViewUitl.setListViewHight(mFactorListView, mCollaborateFactorListAdapter);
                    mCollaborateFactorListAdapter.notifyDataSetChanged();
                }
            });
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // positionTag is updated even for custom or null rows, which open no picker.
        CollaborateFactor collaborateFactor = (CollaborateFactor) parent.getItemAtPosition(position);
        positionTag = position;
        // Custom rows open no picker; only default keys are routed below.
        if (collaborateFactor != null && !collaborateFactor.isCustom()) {
            int requestCode = -1;
            Intent intent = new Intent();
            // Keys that take a single choice open SingleSelectionActivity, with the row key as
            // "action".
            if (TextUtils.equals("match_type", collaborateFactor.getKey()) || TextUtils.equals("hos_scale", collaborateFactor.getKey()) || TextUtils.equals("match_mojor", collaborateFactor.getKey()) || TextUtils.equals("match_education", collaborateFactor.getKey()) || TextUtils.equals("match_workage", collaborateFactor.getKey())) {
                // 单选框
                requestCode = SINGLE_SELECT_REQUEST_CODE;
                intent.setClass(DoctorPublishActivity.this, SingleSelectionActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("action", collaborateFactor.getKey());
                DoctorPublishActivity.this.startActivityForResult(intent, requestCode);
            } else if (TextUtils.equals("hos_property", collaborateFactor.getKey()) || TextUtils.equals("match_option", collaborateFactor.getKey())) {
                // 多选框
                intent.setClass(this, MultiSelectActivity.class);
                requestCode = MULTI_SELECT_REQUEST_CODE;
                intent.putExtra("from", 1);
                intent.putExtra("action", collaborateFactor.getKey());
                startActivityForResult(intent, requestCode);
            } else if (TextUtils.equals("department", collaborateFactor.getKey())) {
                // 科室选择
                requestCode = SELECT_DEPARTMENT_REQUEST_CODE;
                intent.setClass(this, SelectDepartmentActivity.class);
                // select_type 3 is passed to the department picker unchanged.
                intent.putExtra("select_type", 3);
                startActivityForResult(intent, requestCode);
            } else if (TextUtils.equals("match_address", collaborateFactor.getKey())) {
                // 地址选择
                requestCode = SELECT_ADDRESS_REQUEST_CODE;
                // match_address opens the multi-city picker; its result lands back in the row at
                // positionTag.
                intent.setClass(DoctorPublishActivity.this, MulitSelectCityActivity.class);
                intent.putExtra("action", 1);
                startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * A static class with a WeakReference, so a pending publish callback does not keep a closed
     * activity alive. Messages that arrive after the activity has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DoctorPublishActivity> activityWeakReference;

        public MyHandler(DoctorPublishActivity activity) {
            activityWeakReference = new WeakReference<DoctorPublishActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DoctorPublishActivity activity = activityWeakReference.get();
            if (activity != null) {
                Intent intent = null;
                switch (msg.what) {
                    case 1:
                        // The intent only carries the RESULT_OK back to the caller; setResult must
                        // come before finish for the caller to receive it.
                        intent = new Intent(activity, PublishListActivity.class);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.customProgressDialog.dismiss();
                        activity.finish();
                        break;
                    case 2:
                        // 失败
                        activity.customProgressDialog.dismiss();
                        // msg.obj always holds the text built in publishContent's callbacks.
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
