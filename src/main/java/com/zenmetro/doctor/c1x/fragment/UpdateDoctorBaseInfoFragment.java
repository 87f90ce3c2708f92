/*
 * Shows a doctor's base profile in a form and saves only what the user edits. The DoctorBean
 * passed in the fragment arguments fills the labels. Tapping a row opens an editor activity, and
 * onActivityResult records each returned value in textMap under its server parameter name while
 * updating the label. A new photo path from the host activity goes into fileMap. submit validates
 * the labels, then UploadThread posts textMap and fileMap off the main thread. A successful reply
 * is parsed into the DoctorBean and written to ZenmetroApplication.docSpManager before the handler
 * shows a toast and finishes or navigates according to the "action" argument.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.AubscibeTagActivity;
import com.zenmetro.doctor.c1x.activity.DoctorPublishActivity;
import com.zenmetro.doctor.c1x.activity.HospitalPublishActivity;
import com.zenmetro.doctor.c1x.activity.PublishListActivity;
import com.zenmetro.doctor.c1x.activity.SelectDepartmentActivity;
import com.zenmetro.doctor.c1x.activity.SingleSelectionActivity;
import com.zenmetro.doctor.c1x.activity.UpdateDocInfoActivity;
import com.zenmetro.doctor.c1x.activity.WriteBaseDocInfo1;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;
import com.zenmetro.doctor.c1x.utils.UIUtils;
import com.zenmetro.doctor.c1x.utils.UploadImageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by WriteBaseDocInfo1: setListener and widgetClick cast getActivity() to it, so
 * any other host activity throws ClassCastException. Its request-code constants also tie the click
 * cases to the result cases.
 */
public class UpdateDoctorBaseInfoFragment extends BaseFragment {

    private SimpleDraweeView docPhoto;
    private ImageView isAuth;
    private LinearLayout layoutDocRealname, layoutDocMajor, layoutDocDepart, layoutDocTag, layoutDocCompany, layoutDocCompanyNature, layoutDocSchool, layoutDocSpecialty, layoutDocDegree,
            layoutDocWorkLife, layoutDocDes;
    private TextView docRealname, docMajor, docDepart, docTag, docCompany, docCompanyNature, docSchool, docSpecialty, docDegree, docWorkLif, docDes;
    private DoctorBean doctor;
    /**
     * Stays null until a non-empty photo path arrives. submit reads null as "no new photo", and
     * UploadThread passes it as the file part of the upload.
     */
    private Map<String, String> fileMap;
    private String token = "";
    /**
     * Holds only the fields changed in this session, plus the token when logged in. The keys are
     * the server's parameter names, so editing a row twice overwrites the earlier entry rather
     * than adding one.
     */
    private Map<String, String> textMap = new HashMap<>();
    /**
     * Read from the arguments and used only after a successful save: "more" just finishes,
     * "publish_doc" and "publish_hos" return a result, and any other value, null included, opens
     * PublishListActivity.
     */
    private String action;
    /**
     * Raw response text written by UploadThread on its own thread.
     */
    public String resultJson;


    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_doc_base, null);
    }

    @Override
    public void initWidget() {
        // initView has to run first because initData and setListener write into the views it looks
        // up. The arguments bundle must be set, or getArguments() here throws.
        initView();
        doctor = (DoctorBean) getArguments().getSerializable("doctorBean");
        action = getArguments().getString("action");
        if (doctor != null) {
            initData(doctor);
        }
        setListener();
        // When logged in, the token becomes the one baseline entry in textMap, which submit's size
        // check counts on.
        if (isLogin()) {
            token = getUserToken();
            textMap.put("token", token);
        }
    }

    private void initData(DoctorBean doctor) {
        docPhoto.setImageURI(Uri.parse(UIUtils.getDocPhotoUrl(doctor.getDocHeadUrl())));
        // Only an audit_status of exactly 1 shows the badge; every other value hides it.
        if (doctor.getAudit_status() == 1) {
            isAuth.setVisibility(View.VISIBLE);
        } else {
            isAuth.setVisibility(View.GONE);
        }
        docRealname.setText(doctor.getDocName());
        // Each option row falls back to the placeholder "请选择" when the bean or its option text is
        // null or empty. isEmpty treats that placeholder as unset, so an untouched required row
        // blocks submit.
        docMajor.setText(doctor.getDocMajor() == null ? "请选择" : (TextUtils.isEmpty(doctor.getDocMajor().getOption()) ? "请选择" : doctor.getDocMajor().getOption()));
        docDepart.setText(doctor.getDocDepartment() == null ? "请选择" : (TextUtils.isEmpty(doctor.getDocDepartment().getOption()) ? "请选择" : doctor.getDocDepartment().getOption()));
        // Only null is checked here; an empty tag list is passed on to UIUtils.getTagToString as
        // it is.
        docTag.setText(doctor.getAdeptTags() == null ? "请选择" : UIUtils.getTagToString(doctor.getAdeptTags()));
        docCompany.setText(TextUtils.isEmpty(doctor.getDocForHospital()) ? "请选择" : doctor.getDocForHospital());
        docCompanyNature.setText(doctor.getHospitalNature() == null ? "请选择" : (TextUtils.isEmpty(doctor.getHospitalNature().getOption()) ? "请选择" : doctor.getHospitalNature().getOption()));
        // School falls back to a single space, not the placeholder. isEmpty does not count " " as
        // empty, and the school click trims it to "" before handing it to the editor.
        docSchool.setText(TextUtils.isEmpty(doctor.getSchool()) ? " " : doctor.getSchool());
        docSpecialty.setText(doctor.getDocSpecialty() == null ? "请选择" : (TextUtils.isEmpty(doctor.getDocSpecialty().getOption()) ? "请选择" : doctor.getDocSpecialty().getOption()));
        docDegree.setText(doctor.getDocDegree() == null ? "请选择" : (TextUtils.isEmpty(doctor.getDocDegree().getOption()) ? "请选择" : doctor.getDocDegree().getOption()));
        docWorkLif.setText(doctor.getDocWorkLife() == null ? "请选择" : (TextUtils.isEmpty(doctor.getDocWorkLife().getOption()) ? "请选择" : doctor.getDocWorkLife().getOption()));
        docDes.setText(TextUtils.isEmpty(doctor.getDocTextDetail()) ? "" : doctor.getDocTextDetail());
    }

    private void initView() {

        docPhoto = (SimpleDraweeView) rootView.findViewById(R.id.doc_photo);
        isAuth = (ImageView) rootView.findViewById(R.id.doc_is_auth);
        layoutDocRealname = (LinearLayout) rootView.findViewById(R.id.layout_doc_realname);
        docRealname = (TextView) rootView.findViewById(R.id.doc_realname);
        layoutDocMajor = (LinearLayout) rootView.findViewById(R.id.layout_doc_major);
        docMajor = (TextView) rootView.findViewById(R.id.doc_major);
        layoutDocDepart = (LinearLayout) rootView.findViewById(R.id.layout_doc_depart);
        docDepart = (TextView) rootView.findViewById(R.id.doc_depart);
        layoutDocTag = (LinearLayout) rootView.findViewById(R.id.layout_doc_tag);
        docTag = (TextView) rootView.findViewById(R.id.doc_tag);
        layoutDocCompany = (LinearLayout) rootView.findViewById(R.id.layout_doc_company);
        docCompany = (TextView) rootView.findViewById(R.id.doc_company);
        layoutDocCompanyNature = (LinearLayout) rootView.findViewById(R.id.layout_doc_company_nature);
        docCompanyNature = (TextView) rootView.findViewById(R.id.doc_company_nature);
        layoutDocSchool = (LinearLayout) rootView.findViewById(R.id.layout_doc_school);
        docSchool = (TextView) rootView.findViewById(R.id.doc_school);
        layoutDocSpecialty = (LinearLayout) rootView.findViewById(R.id.layout_doc_specialty);
        docSpecialty = (TextView) rootView.findViewById(R.id.doc_specialty);
        layoutDocDegree = (LinearLayout) rootView.findViewById(R.id.layout_doc_degree);
        docDegree = (TextView) rootView.findViewById(R.id.doc_degree);
        layoutDocWorkLife = (LinearLayout) rootView.findViewById(R.id.layout_doc_work_life);
        docWorkLif = (TextView) rootView.findViewById(R.id.doc_work_life);
        layoutDocDes = (LinearLayout) rootView.findViewById(R.id.layout_doc_des);
        docDes = (TextView) rootView.findViewById(R.id.doc_des);
    }

    private void setListener() {
        // Registers this fragment as the listener for the photo and every row; these are the ids
        // that widgetClick switches on.
        docPhoto.setOnClickListener(this);
        layoutDocRealname.setOnClickListener(this);
        layoutDocMajor.setOnClickListener(this);
        layoutDocDepart.setOnClickListener(this);
        layoutDocTag.setOnClickListener(this);
        layoutDocCompany.setOnClickListener(this);
        layoutDocCompanyNature.setOnClickListener(this);
        layoutDocSchool.setOnClickListener(this);
        layoutDocSpecialty.setOnClickListener(this);
        layoutDocDegree.setOnClickListener(this);
        layoutDocWorkLife.setOnClickListener(this);
        layoutDocDes.setOnClickListener(this);

        ((WriteBaseDocInfo1) getActivity()).setUpdatePhoto(new WriteBaseDocInfo1.IUpdatePhoto() {
            @Override
            public void onPhotoPicked(String url) {
                if (TextUtils.isEmpty(url)) {
                    docPhoto.setImageURI(Uri.parse("res://" + UIUtils.getPackageName() + "/2130837780"));
                } else {
                    docPhoto.setImageURI(Uri.parse("file://" + url));
                    fileMap = new HashMap<>();
                    fileMap.put("user_photo_url", url);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // One Intent is built per click, and each case sets its target class and extras. The
        // request codes come from WriteBaseDocInfo1 and must match the cases in onActivityResult.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.doc_photo:
                ((WriteBaseDocInfo1) getActivity()).showPop();
                break;
            case R.id.layout_doc_realname:
                // Rows edited in UpdateDocInfoActivity pass "update" naming the field, the current
                // trimmed label under that same key, and userType 2.
                intent.putExtra("userType", 2);
                intent.setClass(getActivity(), UpdateDocInfoActivity.class);
                intent.putExtra("update", "docname");
                intent.putExtra("docname", docRealname.getText().toString().trim());
                startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_REALNAME);
                break;
            case R.id.layout_doc_major:
                intent.setClass(getActivity(), SingleSelectionActivity.class);
                // Rows edited in SingleSelectionActivity differ only in the "action" extra that
                // picks the option list and in the request code; "from" is always 3.
                intent.putExtra("action", "match_option");
                intent.putExtra("from", 3);
                startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_MAJOR);
                break;
            case R.id.layout_doc_depart:
                // The department editor opens only while getIsSetDepart() is 0; otherwise the
                // click does nothing.
                if (getDoctorBean().getIsSetDepart() == 0) {
                    intent.setClass(getActivity(), SelectDepartmentActivity.class);
                    intent.putExtra("select_type", 2);
                    startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_DEPART);
                }
                break;
            case R.id.layout_doc_tag:
                intent.setClass(getActivity(), AubscibeTagActivity.class);
                // The tag editor is started by both an explicit class and an action string.
                intent.setAction("com.zenmetro.doctor.c1x.updatedoctags");
                startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_TAG);
                break;
            case R.id.layout_doc_company:
                intent.setClass(getActivity(), UpdateDocInfoActivity.class);
                intent.putExtra("company", docCompany.getText().toString().trim());
                intent.putExtra("update", "company");
                intent.putExtra("userType", 2);
                startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_COMPANY);
                break;
            case R.id.layout_doc_company_nature:
                intent.setClass(getActivity(), SingleSelectionActivity.class);
                intent.putExtra("action", "hos_property");
                intent.putExtra("from", 3);
                startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_COMPANY_NATURE);
                break;
            case R.id.layout_doc_school:
                intent.putExtra("userType", 2);
                intent.setClass(getActivity(), UpdateDocInfoActivity.class);
                intent.putExtra("update", "school");
                intent.putExtra("school", docSchool.getText().toString().trim());
                startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_SCHOOL);
                break;
            case R.id.layout_doc_specialty:
                intent.setClass(getActivity(), SingleSelectionActivity.class);
                intent.putExtra("action", "match_mojor");
                intent.putExtra("from", 3);
                startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_SPECIALTY);
                break;
            case R.id.layout_doc_degree:
                intent.setClass(getActivity(), SingleSelectionActivity.class);
                intent.putExtra("action", "match_education");
                intent.putExtra("from", 3);
                startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_DEGREE);
                break;
            case R.id.layout_doc_work_life:
                intent.setClass(getActivity(), SingleSelectionActivity.class);
                intent.putExtra("action", "match_workage");
                intent.putExtra("from", 3);
                startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_WORKLIFE);
                break;
            case R.id.layout_doc_des:
                intent.setClass(getActivity(), UpdateDocInfoActivity.class);
                intent.putExtra("update", "des");
                intent.putExtra("des", docDes.getText().toString().trim());
                intent.putExtra("userType", 2);
                startActivityForResult(intent, WriteBaseDocInfo1.REQUEST_DOC_DES);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving textMap and the labels as they were. For
        // OptionBean results the id goes into textMap and the option text into the label.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case WriteBaseDocInfo1.REQUEST_DOC_MAJOR:
                    OptionBean major = (OptionBean) data.getSerializableExtra("result");
                    textMap.put("job_title_id", major.getId());
                    docMajor.setText(major.getOption());
                    break;
                case WriteBaseDocInfo1.REQUEST_DOC_DEPART:
                    OptionBean depart = (OptionBean) data.getSerializableExtra("result");
                    textMap.put("dept_id", depart.getId());
                    docDepart.setText(depart.getOption());
                    break;
                case WriteBaseDocInfo1.REQUEST_DOC_COMPANY:
                    // Free-text editors return their value as the string extra "result", which is
                    // stored unchanged and also shown.
                    textMap.put("hospital_name", data.getStringExtra("result"));
                    docCompany.setText(data.getStringExtra("result"));
                    break;
                case WriteBaseDocInfo1.REQUEST_DOC_COMPANY_NATURE:
                    OptionBean companyNature = (OptionBean) data.getSerializableExtra("result");
                    textMap.put("hospital_level_id", companyNature.getId());
                    docCompanyNature.setText(companyNature.getOption());
                    break;
                case WriteBaseDocInfo1.REQUEST_DOC_SCHOOL:
                    textMap.put("school_name", data.getStringExtra("result"));
                    docSchool.setText(data.getStringExtra("result"));
                    break;
                case WriteBaseDocInfo1.REQUEST_DOC_SPECIALTY:
                    OptionBean specilty = (OptionBean) data.getSerializableExtra("result");
                    textMap.put("profession_id", specilty.getId());
                    docSpecialty.setText(specilty.getOption());
                    break;
                case WriteBaseDocInfo1.REQUEST_DOC_DEGREE:
                    OptionBean degree = (OptionBean) data.getSerializableExtra("result");
                    textMap.put("education_level_id", degree.getId());
                    docDegree.setText(degree.getOption());
                    break;
                case WriteBaseDocInfo1.REQUEST_DOC_WORKLIFE:
                    OptionBean worklife = (OptionBean) data.getSerializableExtra("result");
                    textMap.put("working_life_id", worklife.getId());
                    docWorkLif.setText(worklife.getOption());
                    break;
                case WriteBaseDocInfo1.REQUEST_DOC_REALNAME:
                    textMap.put("realname", data.getStringExtra("result"));
                    docRealname.setText(data.getStringExtra("result"));
                    break;
                case WriteBaseDocInfo1.REQUEST_DOC_DES:
                    textMap.put("short_desc", data.getStringExtra("result"));
                    docDes.setText(data.getStringExtra("result"));
                    break;
                case WriteBaseDocInfo1.REQUEST_DOC_TAG:
                    // Tags only update the label and add nothing to textMap, so a tag edit alone
                    // does not make submit upload.
                    docTag.setText(data.getStringExtra("result"));
                    break;

            }
        }
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that built the fragment. That lets UploadThread trigger toasts and activity changes without
     * touching views itself. Message 1 means saved, 2 means failed, and 3 means no network.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    // The broadcast goes out with userType 2 before any branch, so listeners hear
                    // about every successful save.
                    mContext.sendBroadcast(new Intent("add_edit_myinfo_ok").putExtra("userType", 2));
                    // For "more" the activity just finishes, and the stored doctor keeps what
                    // parseDoctorBase wrote.
                    if ("more".equals(action)) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        // Every other action sets the precise flag to 1 on the bean and saves it
                        // again. Clearing first leaves "doctor" as the only entry in the store.
                        DoctorBean doc = getDoctorBean();
                        doc.setIsStartedPrecise(1);
                        ZenmetroApplication.docSpManager.clear();
                        ZenmetroApplication.docSpManager.putObject("doctor", doc);
                        // The fragment can be detached by the time the message arrives. Breaking
                        // here skips navigation, but the store update above has already happened.
                        if (getActivity() == null) {
                            break;
                        }
                        // The two publish actions return RESULT_OK to their caller with an intent
                        // naming the publish screen; any other action starts PublishListActivity
                        // instead. Every path then finishes the host.
                        if ("publish_doc".equals(action)) {
                            Intent intent = new Intent(getActivity(), DoctorPublishActivity.class);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } else if ("publish_hos".equals(action)) {
                            Intent intent = new Intent(getActivity(), HospitalPublishActivity.class);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } else {
                            Intent intent = new Intent(getActivity(), PublishListActivity.class); // 跳转到指定Activity
                            startActivity(intent);
                        }

                        getActivity().finish();
                    }

                    break;
                case 2:
                    Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(mContext, "当前无网络..", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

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
     * Checks run in the order shown, and the first empty label shows its toast and stops. School
     * and description are not checked. A label still showing a placeholder counts as empty through
     * isEmpty.
     */
    public void submit() {
        if (isEmpty(docRealname.getText().toString())) {
            UIUtils.showToast("真实姓名不能为空");
        } else if (isEmpty(docMajor.getText().toString())) {
            UIUtils.showToast("职称不能为空");
        } else if (isEmpty(docDepart.getText().toString())) {
            UIUtils.showToast("科室不能为空");
        } else if (isEmpty(docCompany.getText().toString())) {
            UIUtils.showToast("单位不能为空");
        } else if (isEmpty(docCompanyNature.getText().toString())) {
            UIUtils.showToast("单位性质不能为空");
        } else if (isEmpty(docSpecialty.getText().toString())) {
            UIUtils.showToast("专业不能为空");
        } else if (isEmpty(docDegree.getText().toString())) {
            UIUtils.showToast("学历不能为空");
        } else if (isEmpty(docWorkLif.getText().toString())) {
            UIUtils.showToast("工作年限不能为空");
        }
        // no new photo and only the token in textMap: nothing was changed
        else if (fileMap == null && textMap.size() <= 1) {
            getActivity().finish();
        } else {
            // The network call runs on a new thread each time, and the outcome comes back only
            // through handler messages.
            new UploadThread().start();
        }
    }

    /**
     * Null, "" and the three placeholder strings count as empty. For example, an untouched major
     * row showing "请选择" returns true, while the single-space school fallback returns false.
     */
    private boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "请选择".equals(str) || "不限".equals(str) || "未填写".equals(str);

    }

    /**
     * An inner class, so it reads this fragment's textMap, fileMap, mContext and handler directly.
     * No network sends 3. A null or empty reply, a code other than "0", or a JSON error sends 2.
     * Code "0" goes through parserResult, which sends 1.
     */
    class UploadThread extends Thread {
        @Override
        public void run() {
            if (NetworkUtil.hasNetwork(mContext)) {
                // Blocks this worker thread until the reply arrives. textMap is sent as form
                // fields and fileMap, which may be null, as the file part.
                resultJson = UploadImageUtil.getUploadImageUtil(getActivity()).uploadSingleImageToServer("http://app.medpage.example/mobile/v3.0/doctor/savepageinfo", textMap, fileMap);

                if (resultJson != null && !"".equals(resultJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        // org.json's getString turns a numeric 0 into "0", so both a string and a
                        // number code match. A missing "code" throws JSONException and ends in
                        // message 2.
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
                    handler.sendEmptyMessage(2);
                }
            } else {
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Runs on the upload thread. The bean is updated and stored before message 1 is queued, so the
     * handler always runs after the save.
     */
    private void parserResult(JSONObject jsonObject) {
        JSONObject base = JsonUtils.getJSONObject(jsonObject, "data");
        parseDoctorBase(base);
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Copies the server's "data" object into the bean from getDoctorBean(). Each option pair
     * becomes a new OptionBean of id plus display name, and the tag list is rebuilt from scratch.
     */
    private void parseDoctorBase(JSONObject base) {
        DoctorBean doctorBean = getDoctorBean();
        OptionBean majorBean = new OptionBean();
        doctorBean.setDocCollectionCount(JsonUtils.getString(base, "collection"));
        doctorBean.setBase_full(JsonUtils.getInt(base, "base_full"));
        doctorBean.setDocTextDetail(JsonUtils.getString(base, "short_desc"));
        doctorBean.setDocForHospital(JsonUtils.getString(base, "hospital_name"));
        OptionBean specialty = new OptionBean();
        specialty.setId(JsonUtils.getString(base, "profession_id"));
        specialty.setOption(JsonUtils.getString(base, "profession_name"));
        doctorBean.setDocSpecialty(specialty);

        OptionBean degree = new OptionBean();
        degree.setId(JsonUtils.getString(base, "education_level_id"));
        degree.setOption(JsonUtils.getString(base, "education_level_name"));
        doctorBean.setDocDegree(degree);

        OptionBean workLife = new OptionBean();
        workLife.setId(JsonUtils.getString(base, "working_life_id"));
        workLife.setOption(JsonUtils.getString(base, "working_life_name"));
        doctorBean.setDocWorkLife(workLife);

        OptionBean company = new OptionBean();
        company.setId(JsonUtils.getString(base, "hospital_id"));
        // The company OptionBean takes hospital_name as its text, the same value already set by
        // setDocForHospital above.
        company.setOption(JsonUtils.getString(base, "hospital_name"));
        doctorBean.setCompany(company);

        OptionBean depart = new OptionBean();
        depart.setId(JsonUtils.getString(base, "dept_id"));
        depart.setOption(JsonUtils.getString(base, "dept_name"));
        doctorBean.setDocDepartment(depart);

        OptionBean nature = new OptionBean();
        nature.setId(JsonUtils.getString(base, "hospital_level_id"));
        nature.setOption(JsonUtils.getString(base, "hospital_level_name"));
        doctorBean.setHospitalNature(nature);

        doctorBean.setDocDistance(JsonUtils.getString(base, "distance"));
        doctorBean.setDocPraiseCount(JsonUtils.getString(base, "like"));
        doctorBean.setDocName(JsonUtils.getString(base, "realname"));
        doctorBean.setDocHeadUrl(JsonUtils.getString(base, "user_photo_url"));
        doctorBean.setJid(JsonUtils.getString(base, "jid"));
        doctorBean.setIsFull(JsonUtils.getString(base, "homepage_full"));
        doctorBean.setDocLevel(JsonUtils.getString(base, "star_level"));
        doctorBean.setIsCollect(JsonUtils.getInt(base, "if_collect"));
        doctorBean.setIsPraised(JsonUtils.getInt(base, "if_like"));
        doctorBean.setIsFriend(JsonUtils.getInt(base, "if_firend"));
        doctorBean.setIsShield(JsonUtils.getInt(base, "if_shield"));
        doctorBean.setIsTeacher(JsonUtils.getInt(base, "if_teacher"));
        majorBean.setId(JsonUtils.getString(base, "job_title_id"));
        majorBean.setOption(JsonUtils.getString(base, "job_title_name"));
        doctorBean.setDocMajor(majorBean);
        doctorBean.setAudit_status(JsonUtils.getInt(base, "audit_status"));
        doctorBean.setIsVip(JsonUtils.getInt(base, "vip"));
        doctorBean.setDocFameRanking(JsonUtils.getString(base, "reputation_rank"));
        doctorBean.setSchool(JsonUtils.getString(base, "school_name"));
        //领域
        List<AdeptTag> adeptTags = new ArrayList<>();
        if (JsonUtils.has(base, "account_tag")) {
            JSONArray tags = JsonUtils.getJSONArray(base, "account_tag");

            // Each array element supplies tag_id and tag_name by index.
            for (int i = 0; i < tags.length(); i++) {
                AdeptTag tag = new AdeptTag();
                tag.setId(JsonUtils.getString(tags, i, "tag_id"));
                tag.setAdeptInfo(JsonUtils.getString(tags, i, "tag_name"));
                adeptTags.add(tag);
                AppLog.e("tag" + tag.getAdeptInfo());
            }
        }
        doctorBean.setAdeptTags(adeptTags);
        // The precise flag is read from the nested "setting" object, not from the top level of
        // "data".
        doctorBean.setIsStartedPrecise(JsonUtils.getInt(JsonUtils.getJSONObject(base, "setting"), "precise_switch"));
        // Clearing before the put leaves "doctor" as the only entry in the store.
        ZenmetroApplication.docSpManager.clear();
        ZenmetroApplication.docSpManager.putObject("doctor", doctorBean);
    }
}
