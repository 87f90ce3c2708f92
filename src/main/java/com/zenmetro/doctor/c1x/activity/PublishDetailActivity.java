/*
 * Shows one published entry. On start it reads the entry id, the viewer's own entry id and the
 * entry state from the launching intent, then requests the entry's details. The response callback
 * stores the poster type (2 for a doctor, 3 for a hospital), the poster and the content lists in
 * fields, then posts message 1. The handler then builds the header, the optional footer and the
 * list adapter on the thread that created it. When the viewer is the poster, a title-bar button
 * opens a bottom popup to finish or delete the entry; otherwise a footer button links the two
 * entries and opens a chat. Every request reports its errors through the same handler as a toast.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.PublishDetailDemand;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.procotol.PublishDetailProtocol;
import com.zenmetro.doctor.c1x.procotol.PublishDetailStateProtocol;
import com.zenmetro.doctor.c1x.procotol.PublishDetailTalkProtocol;
import com.zenmetro.doctor.c1x.procotol.response.PublishDetailResponse;
import com.zenmetro.doctor.c1x.procotol.response.PublishDetailStateResponse;
import com.zenmetro.doctor.c1x.procotol.response.PublishDetailTalkResponse;
import com.zenmetro.doctor.c1x.recycleradapter.PublishDetailListAdapter;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.UIUtils;
import com.zenmetro.doctor.c1x.views.BaseInfoItem;
import com.zenmetro.doctor.c1x.views.DefaultItemDecoration;
import com.zenmetro.doctor.c1x.views.FlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the popup's dismiss listener so that the dimming applied in showMorePop is undone
 * however the popup closes.
 */
public class PublishDetailActivity extends BaseActivity implements PopupWindow.OnDismissListener {

    private RecyclerView recyclerView;
    private Button btn_back;
    private TextView tv_title;
    private ImageView more;
    private PublishDetailListAdapter mAdapter;
    private View headerView = null;
    private View footView = null;
    private SimpleDraweeView photo;
    private TextView name;
    private TextView major;
    private FlowLayout layoutContentLabels;
    private TextView contentDescription;
    /**
     * Description text from the response; null until the detail callback runs and read only by
     * initContent.
     */
    private String contentDes;
    private List<String> contentLabels;
    private LinearLayout layoutBase;
    private LinearLayout layoutCooperation;
    private List<OptionBean> cooperation;
    private List<OptionBean> baseInfo;
    /**
     * Demand rows handed to the list adapter; set by the detail callback before fillData runs.
     */
    private ArrayList<PublishDetailDemand> demandList;
    /**
     * Id of the shown entry, taken from the intent. It is used for the detail request, for state
     * changes and as the target side of a contact request.
     */
    private String matchId;
    /**
     * Viewer's own entry id, sent as the source side of the contact request; null if the extra is
     * absent.
     */
    private String fromMatchId;
    private TextView resultString;
    private LinearLayout layoutResult;
    private String resultDes;
    private TextView talk;
    private DoctorBean doctor;
    private HospitalBean hospital;
    /**
     * Poster kind from the response: 2 selects the doctor fields and views, 3 the hospital ones.
     * It stays 0 until the response arrives.
     */
    private int userType;
    private PopupWindow popupWindow;
    /**
     * Attributes object of this activity's window, captured once. showMorePop sets alpha to 0.3
     * and onDismiss sets it back to 1 on this same object.
     */
    private WindowManager.LayoutParams lp;
    private TextView finishPublish;
    private TextView deletePublish;
    private TextView cancel;
    /**
     * Entry state from the intent, defaulting to 1. The popup shows the finish option for 1 and
     * hides it for 2, and delete sets the field to 3.
     */
    private int state;

    /**
     * Moves network results onto the thread that created the handler. Code 1 builds the page from
     * the stored fields, 2 toasts a server error code and message, 3 toasts a transport error
     * text, and 4 confirms a state change.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fillData();
                    break;
                case 2:
                    Toast.makeText(PublishDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(PublishDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Reached only after a state change succeeded; the popup is closed before the
                    // screen finishes.
                    Toast.makeText(PublishDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    finish();
                    break;
            }
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_publish_detail);
    }

    @Override
    public void initWidget() {
        recyclerView = (RecyclerView) findViewById(R.id.publish_detail);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DefaultItemDecoration(0, 10, 0, 0));
        // The extras must be read before the detail request below, because that request needs
        // matchId.
        matchId = getIntent().getStringExtra("match_id");
        fromMatchId = getIntent().getStringExtra("from_match_id");
        state = getIntent().getIntExtra("state", 1);
        btn_back = (Button) findViewById(R.id.base_activity_title_back);
        tv_title = (TextView) findViewById(R.id.base_activity_title_text);
        tv_title.setText("详情");
        more = (ImageView) findViewById(R.id.base_title_detail_more_iamge);
        // The result arrives later through the handler, so the header view fields stay null until
        // fillData runs.
        getPublishDetail(getUserToken(), matchId);
        btn_back.setOnClickListener(this);
        more.setOnClickListener(this);

        // mContext is cast to Activity here. The attributes kept in lp are changed later to dim
        // and restore the window.
        lp = ((Activity) mContext).getWindow().getAttributes();
    }

    /**
     * Runs on handler message 1. The header must be built first because the adapter takes
     * headerView, and layoutResult and resultString only exist inside that header. The poster's
     * own entry gets the more button, the result text and no footer; any other viewer gets the
     * talk footer instead.
     */
    private void fillData() {
        AppLog.e("fillData");
        initHeaderView();
        if (2 == userType) {
            if (isMyself(doctor.getId())) {
                more.setVisibility(View.VISIBLE);
                layoutResult.setVisibility(View.VISIBLE);
                resultString.setText(resultDes);
                // The footer is null because a poster has no one to contact on their own entry.
                // matchId is passed to the adapter only in this case.
                mAdapter = new PublishDetailListAdapter(headerView, null, PublishDetailActivity.this, demandList);
                mAdapter.setMatchId(matchId);
            } else {
                // Must run before the adapter is built so that footView is already inflated when
                // it is passed in.
                initBottomView();
                more.setVisibility(View.INVISIBLE);
                layoutResult.setVisibility(View.GONE);
                mAdapter = new PublishDetailListAdapter(headerView, footView, PublishDetailActivity.this, demandList);
            }
        } else if (3 == userType) {
            // Same split as the doctor branch, keyed on the hospital id.
            if (isMyself(hospital.getId())) {
                more.setVisibility(View.VISIBLE);
                layoutResult.setVisibility(View.VISIBLE);
                resultString.setText(resultDes);
                mAdapter = new PublishDetailListAdapter(headerView, null, PublishDetailActivity.this, demandList);
                mAdapter.setMatchId(matchId);
            } else {
                initBottomView();
                more.setVisibility(View.INVISIBLE);
                layoutResult.setVisibility(View.GONE);
                mAdapter = new PublishDetailListAdapter(headerView, footView, PublishDetailActivity.this, demandList);
            }
        }

        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Inflates the footer with no parent, so the layout params are set here to fill the width. The
     * talk button's clicks go to widgetClick.
     */
    private void initBottomView() {
        footView = View.inflate(this, R.layout.recycler_publish_detail_foot, null);
        talk = (TextView) footView.findViewById(R.id.talk);
        talk.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footView.setLayoutParams(params);
    }

    /**
     * Inflates a fresh header on each call and rebinds every child view field to it. For the
     * poster's own entry, the photo, name and major come from getDoctorBean or getHospitalBean
     * rather than the response. Other posters get a clickable photo that opens their profile. A
     * hospital hides the name view and shows the hospital name in the major view.
     */
    private void initHeaderView() {
        headerView = View.inflate(this, R.layout.recycler_publish_detail_header, null);
        photo = (SimpleDraweeView) headerView.findViewById(R.id.photo);
        name = (TextView) headerView.findViewById(R.id.name);
        major = (TextView) headerView.findViewById(R.id.major);
        layoutBase = (LinearLayout) headerView.findViewById(R.id.layout_base);
        layoutContentLabels = (FlowLayout) headerView.findViewById(R.id.layout_content);
        contentDescription = (TextView) headerView.findViewById(R.id.content_des);
        layoutCooperation = (LinearLayout) headerView.findViewById(R.id.layout_cooperation);
        resultString = (TextView) headerView.findViewById(R.id.result_string);
        layoutResult = (LinearLayout) headerView.findViewById(R.id.layout_result);

        if (2 == userType) {
            if (isMyself(doctor.getId())) {
                photo.setImageURI(Uri.parse(UIUtils.getDocPhotoUrl(getDoctorBean().getDocHeadUrl())));
                name.setVisibility(View.VISIBLE);
                name.setText(getDoctorBean().getDocName());
                major.setText(getDoctorBean().getDocMajor().getOption());
            } else {
                photo.setImageURI(Uri.parse(UIUtils.getDocPhotoUrl(doctor.getDocHeadUrl())));
                name.setVisibility(View.VISIBLE);
                name.setText(doctor.getDocName());
                major.setText(doctor.getDocMajor().getOption());
                photo.setOnClickListener(this);
            }

        } else if (3 == userType) {
            if (isMyself(hospital.getId())) {
                photo.setImageURI(Uri.parse(UIUtils.getHosPhotoUrl(getHospitalBean().getHosHeadUrl())));
                name.setVisibility(View.GONE);
                major.setText(getHospitalBean().getHosName());
            } else {
                photo.setImageURI(Uri.parse(UIUtils.getHosPhotoUrl(hospital.getHosHeadUrl())));
                name.setVisibility(View.GONE);
                major.setText(hospital.getHosName());
                photo.setOnClickListener(this);
            }
        }
        // These three read the view fields bound above and the lists stored by the detail
        // callback.
        initBaseInfo();
        initContent();
        initCooperation();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
    }

    /**
     * Adds one BaseInfoItem per cooperation option, with the option id as key and the option text
     * as value. A null list leaves the section empty.
     */
    private void initCooperation() {
        layoutCooperation.removeAllViews();
        if (cooperation != null) {
            for (int i = 0; i < cooperation.size(); i++) {
                OptionBean bean = cooperation.get(i);
                BaseInfoItem item = new BaseInfoItem(mContext);
                item.setKey(bean.getId());
                item.setValue(bean.getOption());

                layoutCooperation.addView(item);
            }
        }
    }

    /**
     * Builds one tag per label in the flow layout: white 15dp text, centred, with 5dp horizontal
     * and 4dp vertical padding and 5dp margins, converted with UIUtils.dip2px. The description
     * view is then shown or hidden.
     */
    private void initContent() {
        layoutContentLabels.removeAllViews();
        // The null check sits in the loop condition, so a null list adds no tags.
        for (int i = 0; contentLabels != null && i < contentLabels.size(); i++) {
            TextView view = new TextView(this);
            view.setText(contentLabels.get(i));
            view.setBackgroundResource(R.drawable.shape_publish_detail_content_tag);
            view.setTextColor(Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            view.setGravity(Gravity.CENTER);
            view.setPadding(UIUtils.dip2px(5), UIUtils.dip2px(4), UIUtils.dip2px(5), UIUtils.dip2px(4));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(UIUtils.dip2px(5), UIUtils.dip2px(5), UIUtils.dip2px(5), UIUtils.dip2px(5));
            view.setLayoutParams(layoutParams);
            layoutContentLabels.addView(view);
        }


        // TextUtils.isEmpty treats both null and "" as empty and hides the view.
        if (TextUtils.isEmpty(contentDes)) {
            contentDescription.setVisibility(View.GONE);
        } else {
            contentDescription.setVisibility(View.VISIBLE);
            contentDescription.setText(contentDes);
        }
    }

    /**
     * Same pattern as initCooperation: one key/value row per base-info option, and nothing for a
     * null list.
     */
    private void initBaseInfo() {
        layoutBase.removeAllViews();
        if (baseInfo != null) {
            for (int i = 0; i < baseInfo.size(); i++) {
                OptionBean bean = baseInfo.get(i);
                BaseInfoItem item = new BaseInfoItem(mContext);
                item.setKey(bean.getId());
                item.setValue(bean.getOption());

                layoutBase.addView(item);
            }
        }
    }

    /**
     * The callback does no view work itself. It stores the results in fields and then signals the
     * handler, which updates the UI.
     */
    private void getPublishDetail(String token, String match_id) {
        getNetworkClient().requestPHP(new PublishDetailProtocol("api.backend.example",
                        "mobile/doctor/precisedetails",
                        token,
                        match_id),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        PublishDetailResponse response = (PublishDetailResponse) baseResponse;
                        // A resultId of "0" means success. Any other value is sent as the code
                        // followed by the message; for example, code 5 with message X gives "5X".
                        if ("0".equals(response.getResponseStatusData().resultId)) {
                            // Only the poster matching the type is stored; the other poster field
                            // keeps its previous value.
                            userType = response.getType();
                            if (userType == 2) {
                                doctor = response.getDoctor();
                            } else if (userType == 3) {
                                hospital = response.getHospital();
                            }
                            baseInfo = response.getBaseinfo();
                            cooperation = response.getCooperation();
                            contentDes = response.getContentDes();
                            contentLabels = response.getContentLabels();
                            demandList = response.getDemandList();
                            resultDes = response.getResultString();
                            // Every field is assigned before this message is sent, so fillData
                            // sees a complete set.
                            handler.sendEmptyMessage(1);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = response.getResponseStatusData().resultId + response.getResponseStatusData().resultMsg;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = errorMsg;
                        handler.sendMessage(msg);
                    }
                });
    }


    @Override
    public void loginOut() {

    }

    /**
     * One click handler for the title bar, header photo, footer and popup buttons, keyed by view
     * id.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismissPop();
                break;
            case R.id.base_activity_title_back:
                finish();
                break;
            case R.id.base_title_detail_more_iamge:
                showMorePop();
                break;
            // The photo only has a listener when the poster is someone else; the poster's id is
            // sent to the profile screen as uid.
            case R.id.photo:
                Intent intent = new Intent();
                if (2 == userType) {
                    intent.setClass(this, DocInfoActivity.class);
                    intent.putExtra("uid", doctor.getId());
                } else if (3 == userType) {
                    intent.setClass(this, HosInfoActivity.class);
                    intent.putExtra("uid", hospital.getId());
                }
                startActivity(intent);
                break;
            // Finish sends state "2" and delete sends "3". Delete updates the field before the
            // request; finish leaves it, since a successful change closes this screen.
            case R.id.finish:
                changeState(getUserToken(), matchId, "2");
                break;
            case R.id.delete:
                state = 3;
                changeState(getUserToken(), matchId, state + "");
                break;
            // The chat opens straight away while the contact request is still running. A failed
            // request only shows a toast; the chat is already open.
            case R.id.talk:
                Intent chatIntent = new Intent(this, ChatActivity.class);
                if (2 == userType) {
                    chatIntent.putExtra("doctor", doctor);
                    // fromMatchId is the source and matchId the target of the link.
                    talk(getUserToken(), fromMatchId, matchId, doctor.getId());
                } else if (3 == userType) {
                    chatIntent.putExtra("hospitalBean", hospital);
                    talk(getUserToken(), fromMatchId, matchId, hospital.getId());
                }
                startActivity(chatIntent);
                break;

        }
    }

    /**
     * Sends the new state string for matchId. On success it posts 4, which closes the popup and
     * finishes the screen. A server error posts 2 and a transport error posts 3, so the screen
     * stays open with a toast.
     */
    private void changeState(String token, String matchId, String state) {
        getNetworkClient().requestPHP(new PublishDetailStateProtocol("api.backend.example",
                        "mobile/doctor/precisechange",
                        token,
                        matchId,
                        state),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        PublishDetailStateResponse response = (PublishDetailStateResponse) baseResponse;
                        if ("0".equals(response.getStatusData().resultId)) {
                            handler.sendEmptyMessage(4);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = response.getStatusData().resultId + response.getStatusData().resultMsg;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = errorMsg;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Asks the backend to link two entries for a conversation. Success is only logged and errors
     * are toasted through the handler. The parameter named matchId receives the viewer's
     * fromMatchId.
     */
    private void talk(String token, String matchId, String toMatchId, String toUid) {
        getNetworkClient().requestPHP(new PublishDetailTalkProtocol("api.backend.example", "mobile/doctor/preciselinkup", token, matchId, toMatchId, toUid), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                PublishDetailTalkResponse response = (PublishDetailTalkResponse) baseResponse;
                if ("0".equals(response.getStatusData().resultId)) {
                    AppLog.i("IM接口调用成功");
                } else {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = response.getStatusData().resultId + response.getStatusData().resultMsg;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Dims the window to 0.3 alpha, then shows a newly built popup at the bottom of the decor view
     * with finish, delete and cancel. Each call replaces popupWindow with the new instance.
     */
    private void showMorePop() {
        lp.alpha = 0.3f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        View popView = View.inflate(this, R.layout.pop_publish_detail, null);
        WindowManager.LayoutParams lp = this.lp;
        WindowManager.LayoutParams lp1 = this.lp;
        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can dismiss the popup; a colour of
        // 0 makes it fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);

        finishPublish = (TextView) popView.findViewById(R.id.finish);
        deletePublish = (TextView) popView.findViewById(R.id.delete);
        cancel = (TextView) popView.findViewById(R.id.cancel);
        finishPublish.setOnClickListener(this);
        deletePublish.setOnClickListener(this);
        cancel.setOnClickListener(this);
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // State 1 shows finish and state 2 hides it. Any other state keeps the layout's default
        // visibility.
        if (1 == state) {
            finishPublish.setVisibility(View.VISIBLE);
        } else if (2 == state) {
            finishPublish.setVisibility(View.GONE);
        }
        // Applies the focusable and outside-touch flags, which were set after showAtLocation.
        popupWindow.update();
        if (popupWindow.isShowing()) {
        }
        // Restoring the dim in onDismiss covers cancel, outside taps and the dismiss done by
        // handler message 4.
        popupWindow.setOnDismissListener(this);
    }

    /**
     * Cancel can only be clicked inside the popup, so by then showMorePop has already created
     * popupWindow.
     */
    private void dismissPop() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();// 关闭
        }
    }

    /**
     * Sets alpha back to 1 on the same attributes object that was dimmed, then reapplies it to the
     * window.
     */
    @Override
    public void onDismiss() {
        lp.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void onHSNSResume() {

    }

    @Override
    public void onHSNSPause() {

    }
}
