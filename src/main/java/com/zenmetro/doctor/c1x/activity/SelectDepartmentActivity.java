/*
 * Lets the user pick a department from a two-level list loaded from the server, then hands the
 * choice back in a way set by the select_type extra. initWidget queues message 1, which fetches
 * the department tree, and a success posts message 2 to fill both lists, with the second list
 * showing the children of the tapped first-level entry. Tapping a second-level entry stores its id
 * and name in depart_id, depart_name and optionBean, which the save paths read. Saving either
 * returns a result at once (types 3 and 4) or posts the department and any picked head photo from
 * UploadThread, whose outcome comes back through the handler as message 3 or 4. Screen changes
 * after a network call all happen in handleMessage.
 */
package com.zenmetro.doctor.c1x.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.NetworkUtil;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.CollaborateFactor;
import com.zenmetro.doctor.c1x.beans.DepartmentBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.procotol.GetDepartsRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetDepartsResponse;
import com.zenmetro.doctor.c1x.recycleradapter.OneLeveDepartRecyclerAdapter;
import com.zenmetro.doctor.c1x.recycleradapter.TwoLeveDepartRecyclerAdapter;
import com.zenmetro.doctor.c1x.utils.JsonUtils;
import com.zenmetro.doctor.c1x.utils.UploadImageUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for both list adapters, so taps on either list land in onOneItemClick and
 * onTwoItemClick.
 */
public class SelectDepartmentActivity extends BaseActivity implements OneLeveDepartRecyclerAdapter.OneLeveItemClickListener, TwoLeveDepartRecyclerAdapter.TwoItemClickListener {

    private RecyclerView oneLevelRecycle;
    private RecyclerView twoLevelRecycle;
    private OneLeveDepartRecyclerAdapter oneLeveDepartRecyclerAdapter;
    private TwoLeveDepartRecyclerAdapter twoLeveDepartRecyclerAdapter;
    private LinearLayoutManager oneLayoutManager;
    private LinearLayoutManager twoLayoutManager;
    private List<DepartmentBean> oneLeveDeparts;
    private Button startZenmetroBtn;
    private Button back;
    /**
     * Stays -1 when the extra is absent; that value takes the non-registration layout in
     * initWidget, and message 3 then sets no result and just finishes.
     */
    private int select_type = -1;//1注册完成后，2写医生基本信息，3发布名片表示医生，4发布名片表示医院
    private TextView title;
    private TextView rightTextView;
    /**
     * Empty until a second-level item is tapped; saveData refuses to upload while it is empty.
     */
    private String depart_id;
    private String depart_name;
    private LinearLayout doctorPhotoLayout;
    private SimpleDraweeView doctorPhotoView;
    /**
     * Window attributes shared by showPop, dissPopWindow and the popup's dismiss listener, which
     * dim and restore the screen through its alpha.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow popSelectPhoto;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int SYS_INTENT_REQUEST = 0xFF01;
    private final int CAMERA_INTENT_REQUEST = 0xFF02;
    /**
     * Holds the same id and name as depart_id and depart_name; message 3 reads it for types 1, 3
     * and 4, while type 2 reads the two strings.
     */
    private OptionBean optionBean = new OptionBean();
    /**
     * Null until a photo is picked; each pick replaces it with a new one-entry map, so only the
     * latest photo is uploaded under user_photo_url.
     */
    private Map<String, String> fileMap;
    /**
     * Form fields for the upload; saveData overwrites token and dept_id on each call.
     */
    private Map<String, String> textMap = new HashMap<String, String>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_select_department_layout);
    }

    /**
     * Reads select_type before any view setup, since the visibility choices below depend on it.
     */
    @Override
    public void initWidget() {
        select_type = getIntent().getIntExtra("select_type", -1);
        // Kept so showPop can dim the window by changing alpha on this same attribute object.
        lp = getWindow().getAttributes();
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        rightTextView = (TextView) findViewById(R.id.base_activity_title_right_text);
        doctorPhotoLayout = (LinearLayout) findViewById(R.id.select_department_upload_photo_layout);
        doctorPhotoView = (SimpleDraweeView) findViewById(R.id.select_department_upload_photo_imageview);
        oneLevelRecycle = (RecyclerView) findViewById(R.id.select_department_one_recycleview);
        twoLevelRecycle = (RecyclerView) findViewById(R.id.select_department_two_recycleview);

        //创建默认的线性LayoutManager
        oneLayoutManager = new LinearLayoutManager(oneLevelRecycle.getContext());
        twoLayoutManager = new LinearLayoutManager(twoLevelRecycle.getContext());
        oneLevelRecycle.setLayoutManager(oneLayoutManager);
        twoLevelRecycle.setLayoutManager(twoLayoutManager);

        startZenmetroBtn = (Button) findViewById(R.id.select_department_start_button);
        setOnClickListeners();

        // Type 1 hides back and shows the start button and photo picker; every other value, -1
        // included, shows back and a save text in the title bar instead.
        if (1 == select_type) {
            back.setVisibility(View.INVISIBLE);
            startZenmetroBtn.setVisibility(View.VISIBLE);
            doctorPhotoLayout.setVisibility(View.VISIBLE);
            title.setText("选择科室");
            if (getDoctorBean() != null) {
                doctorPhotoView.setImageURI(Uri.parse(getDoctorBean().getDocHeadUrl()));//设置用户头像
            }
        } else {
            back.setVisibility(View.VISIBLE);
            startZenmetroBtn.setVisibility(View.GONE);
            doctorPhotoLayout.setVisibility(View.GONE);
            rightTextView.setVisibility(View.VISIBLE);
            title.setText("科室");
            rightTextView.setText("保存");
        }
        // Starts the fetch through the handler; the outcome arrives later as message 2, 4 or 5.
        handler.sendEmptyMessage(1);
    }

    /**
     * Wraps the current pick under the key department with a DepartmentBean carrying optionBean's
     * id and name, for the publish screens of types 3 and 4; returns null only if optionBean is
     * null.
     */
    private CollaborateFactor getCollaborateFactor() {
        CollaborateFactor collaborateFactor = null;
        if (optionBean != null) {
            collaborateFactor = new CollaborateFactor();
            DepartmentBean departmentBean = new DepartmentBean();
            departmentBean.setId(optionBean.getId());
            departmentBean.setDepart_info(optionBean.getOption());
            collaborateFactor.setKey("department");
            collaborateFactor.setDepartmentBean(departmentBean);
        }
        return collaborateFactor;
    }

    /**
     * Creates the adapters on the first fill and swaps the list into them on a reload. The second
     * list always starts from the children of entry 0, so the tree needs at least one first-level
     * entry.
     */
    private void fillData() {
        if (oneLeveDeparts != null) {
            if (oneLeveDepartRecyclerAdapter == null) {
                oneLeveDepartRecyclerAdapter = new OneLeveDepartRecyclerAdapter(this, oneLeveDeparts);
            } else {
                oneLeveDepartRecyclerAdapter.setDepartmentBeans(oneLeveDeparts);
            }
            oneLevelRecycle.setAdapter(oneLeveDepartRecyclerAdapter);
            oneLeveDepartRecyclerAdapter.setOnItemClickListener(this);

            if (twoLeveDepartRecyclerAdapter == null) {
                twoLeveDepartRecyclerAdapter = new TwoLeveDepartRecyclerAdapter(this, oneLeveDeparts.get(0).getTwoLeveDepartList());
            } else {
                twoLeveDepartRecyclerAdapter.setDepartmentBeans(oneLeveDeparts.get(0).getTwoLeveDepartList());
            }
            twoLevelRecycle.setAdapter(twoLeveDepartRecyclerAdapter);
            twoLeveDepartRecyclerAdapter.notifyDataSetChanged();
            twoLeveDepartRecyclerAdapter.setOnItemClickListener(this);
        }
    }

    private void getDepartments(String token) {
        // The callback only posts messages to handler, so all widget updates happen in
        // handleMessage.
        getNetworkClient().requestPHP(new GetDepartsRequest("app.service.example", "mobile/v3.0/doctor/getdictdept", token), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                GetDepartsResponse gdr = (GetDepartsResponse) baseResponse;
                // "0" is success and "1010" sends the user to login. Any other code, and faild,
                // show the failure through message 5.
                if ("0".equals(gdr.responseStatusData.resultId)) {
                    // A null list keeps whatever was loaded before while message 2 still runs;
                    // fillData then does nothing if no list was ever loaded.
                    if (gdr.oneDeparts != null) {
                        oneLeveDeparts = gdr.oneDeparts;
                    }
                    handler.sendEmptyMessage(2);
                } else if ("1010".equals(gdr.responseStatusData.resultId)) {
                    handler.sendEmptyMessage(4);
                } else {
                    // The text travels in obj, which case 5 casts back to String; an empty
                    // resultMsg falls back to a fixed message.
                    Message.obtain(handler, 5, TextUtils.isEmpty(gdr.responseStatusData.resultMsg) ? "哎呀,系统开小差了..." : gdr.responseStatusData.resultMsg).sendToTarget();
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // A transport failure takes the same toast path as a non-zero result code.
                Message.obtain(handler, 5, TextUtils.isEmpty(errorMsg) ? "哎呀,系统开小差了..." : errorMsg).sendToTarget();
            }
        });
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity. Codes: 1 fetch, 2 fill lists, 3 finish with the pick, 4 go to login, 5 toast the
     * String in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getDepartments(getUserToken());
                    break;
                case 2:
                    fillData();
                    break;
                case 3:
                    // Registration: store the doctor with the chosen department and head photo, open
                    // the main screen and broadcast login success.
                    if (1 == select_type) {
                        // Assumes a doctor is stored; getDoctorBean() is read again below to
                        // choose the userType extra.
                        DoctorBean doctorBean = getDoctorBean();
                        doctorBean.setIsSetDepart(1);
                        doctorBean.setDocDepartment(optionBean);
                        // A message with no head key, such as the one sent when there is no
                        // network, keeps the current head URL.
                        doctorBean.setDocHeadUrl(msg.getData().getString("head", doctorBean.getDocHeadUrl()));
                        ZenmetroApplication.docSpManager.clear();
                        ZenmetroApplication.docSpManager.putObject("doctor", doctorBean);
                        //医生
                        Intent intent = new Intent(SelectDepartmentActivity.this, MainActivity.class);
                        startActivity(intent);
                        //登录成功的广播Action
                        Intent loginBroadcast = new Intent("login_sueese_action2");
                        //判断是什么用户，2、医生，3、医院用户
                        if (getDoctorBean() != null) {
                            loginBroadcast.putExtra("userType", 2);
                        } else if (getHospitalBean() != null) {
                            loginBroadcast.putExtra("userType", 3);
                        }
                        //发送广播
                        sendBroadcast(loginBroadcast);
                    } else if (2 == select_type) {//写医生基本信息完成
                        // Type 2 returns the pick as a new OptionBean built from depart_id and
                        // depart_name under the extra result.
                        Intent i = new Intent(SelectDepartmentActivity.this, WriteBaseDocInfo1.class);
                        OptionBean option = new OptionBean();
                        option.setId(depart_id);
                        option.setOption(depart_name);
                        i.putExtra("result", option);
                        setResult(RESULT_OK, i);
                    } /*发布名片所需*/ else if (3 == select_type) {//发布名片
                        Intent intent = new Intent(SelectDepartmentActivity.this, DoctorPublishActivity.class);
                        // Types 3 and 4 come here straight from the save text without any upload
                        // and return the pick under the extra coll.
                        intent.putExtra("coll", getCollaborateFactor());
                        setResult(RESULT_OK, intent);
                    } else if (4 == select_type) {//发布名片
                        Intent intent = new Intent(SelectDepartmentActivity.this, HospitalPublishActivity.class);
                        intent.putExtra("coll", getCollaborateFactor());
                        setResult(RESULT_OK, intent);
                    }
                    // Every branch, an unknown select_type included, ends the screen.
                    finish();
                    break;
                case 4:
                    // Reached on result code 1010 and on a non-zero upload code; finish removes
                    // this screen so the login screen takes its place.
                    Intent intent = new Intent(SelectDepartmentActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 5:
                    Toast.makeText(SelectDepartmentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void setOnClickListeners() {
        back.setOnClickListener(this);
        doctorPhotoView.setOnClickListener(this);
        startZenmetroBtn.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    /**
     * Handles taps on the views given this activity as listener in setOnClickListeners and
     * showPop.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.select_department_start_button:
                saveData();
                break;
            case R.id.select_department_upload_photo_imageview:
                showPop();
                break;
            case R.id.base_activity_title_back:
                finish();
                break;
            case R.id.base_activity_title_right_text:
                // Types 3 and 4 skip the upload and return the pick at once; other types go
                // through saveData.
                if (3 == select_type || 4 == select_type) {
                    handler.sendEmptyMessage(3);
                } else {
                    saveData();
                }
                break;
            case R.id.tv_camera:
                // Each popup option dismisses the popup first, which also brings the window alpha
                // back to 1.
                if (popSelectPhoto != null)
                    dissPopWindow(popSelectPhoto);
                cameraPhoto();
                break;
            case R.id.tv_album:
                if (popSelectPhoto != null)
                    dissPopWindow(popSelectPhoto);
                systemPhoto();
                break;
            case R.id.tv_cancel:
                if (popSelectPhoto != null)
                    dissPopWindow(popSelectPhoto);
                break;
        }
    }

    /**
     * Sets the form fields on the calling thread, then hands the post to UploadThread so the
     * network call runs off it.
     */
    private void saveData() {
        if (!TextUtils.isEmpty(depart_id)) {
            textMap.put("token", getUserToken());
            textMap.put("dept_id", depart_id);
            new UploadThread().start();
        } else {
            Toast.makeText(this, "请选择您所在科室", Toast.LENGTH_SHORT).show();
        }
    }


    //======================================下面是友盟的统计==============================

    //重写onResume方法，调用onPageStart，参数为页面名称
    @Override
    public void onHSNSResume() {
        // Uses the page name SplashScreen, the same name onPageEnd passes below, so the two calls
        // pair up.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        //建议在每个Activity的onResume方法中调用该方法。
        MobclickAgent.onResume(this);             //统计时长
    }

    //重写onPause方法，调用onPageEnd，参数为页面名称
    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen"); //保证 onPageEnd 在 onPause 之前调用
        //建议在每个Activity的onPause方法中调用该方法。
        MobclickAgent.onPause(this);             //统计时长
    }

    @Override
    public void loginOut() {

    }

    /**
     * Marks the tapped first-level row and swaps the second list to its children. depart_id is not
     * cleared here; it changes only on a second-level tap.
     */
    @Override
    public void onOneItemClick(View view, int postion) {
        oneLeveDepartRecyclerAdapter.setSelectedPosition(postion);
        oneLeveDepartRecyclerAdapter.notifyDataSetChanged();

        if (twoLeveDepartRecyclerAdapter == null) {
            twoLeveDepartRecyclerAdapter = new TwoLeveDepartRecyclerAdapter(this, oneLeveDeparts.get(postion).getTwoLeveDepartList());
        } else {
            twoLeveDepartRecyclerAdapter.setDepartmentBeans(oneLeveDeparts.get(postion).getTwoLeveDepartList());
        }
        twoLevelRecycle.setAdapter(twoLeveDepartRecyclerAdapter);
        twoLeveDepartRecyclerAdapter.notifyDataSetChanged();
        twoLeveDepartRecyclerAdapter.setOnItemClickListener(this);
    }

    /**
     * Marks the tapped second-level row and copies its id and name into the three fields every
     * save path reads.
     */
    @Override
    public void onTwoItemClick(View view, int postion) {
        twoLeveDepartRecyclerAdapter.setSelectedPosition(postion);
        twoLeveDepartRecyclerAdapter.notifyDataSetChanged();
        // Read from the list the second adapter holds now, that is the children of the last tapped
        // first-level entry.
        depart_id = twoLeveDepartRecyclerAdapter.getDepartmentBeans().get(postion).getId();
        depart_name = twoLeveDepartRecyclerAdapter.getDepartmentBeans().get(postion).getDepart_info();
        optionBean.setId(depart_id);
        optionBean.setOption(depart_name);
    }

    private void cameraPhoto() {
        // Camera shot with square crop and editing; the result arrives in
        // mOnHanlderResultCallback.
        FunctionConfig config = new FunctionConfig.Builder().setEnableCrop(true).setCropSquare(true).setEnableEdit(true).build();
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, config, mOnHanlderResultCallback);
    }

    private void systemPhoto() {
        // Same as the camera path but through a single-photo gallery pick with crop forced.
        FunctionConfig config = new FunctionConfig.Builder().setEnableCrop(true).setCropSquare(true).setEnableEdit(true).setForceCrop(true).build();
        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, config, mOnHanlderResultCallback);
    }

    /***
     * 本地回调的数据处理过程
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Both pickers return here and only the first photo is used, which fits the single-pick
        // calls. A failure leaves the preview and fileMap as they were.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                sentPicToNext(resultList.get(0).getPhotoPath());
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    private void sentPicToNext(String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) {
            doctorPhotoView.setImageURI(Uri.parse("file://" + photoPath));
            fileMap = new HashMap<String, String>();
            fileMap.put("user_photo_url", photoPath);
        }
    }

    //===================================showPop 拍照或者图库选择头像========================
    private void showPop() {
        // Dims the activity to 0.45 opacity while the popup is up; dissPopWindow and the dismiss
        // listener set it back to 1.
        lp.alpha = 0.45f;
        getWindow().setAttributes(lp);
        LinearLayout llSelectPhoto = (LinearLayout) View.inflate(this, R.layout.pop_write_docinfo_select_photo, null);
        TextView tvCamera = (TextView) llSelectPhoto.findViewById(R.id.tv_camera);
        TextView tvAlbum = (TextView) llSelectPhoto.findViewById(R.id.tv_album);
        TextView tvCancel = (TextView) llSelectPhoto.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        // The popup is built once and reused, so its content view, size and dismiss listener are
        // set only on the first call.
        if (popSelectPhoto == null) {
            popSelectPhoto = new PopupWindow(this);
            popSelectPhoto.setContentView(llSelectPhoto);
            popSelectPhoto.setHeight(lp.WRAP_CONTENT);
            popSelectPhoto.setWidth(lp.MATCH_PARENT);
            // Restores full opacity on every dismissal, including ones not made through
            // dissPopWindow, such as the back key or a tap outside.
            popSelectPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    ((Activity) mContext).getWindow().setAttributes(lp);
                }
            });
        }
        popSelectPhoto.setAnimationStyle(R.style.view_animation);
        popSelectPhoto.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable with a background drawable so the popup takes the back key and outside taps.
        popSelectPhoto.setFocusable(true);
        popSelectPhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popSelectPhoto.update();
    }

    /**
     * Acts only on a popup that is showing, so repeated calls do nothing.
     */
    private void dissPopWindow(PopupWindow pop) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Runs the multipart post off the main thread and reports back only through handler.
     */
    class UploadThread extends Thread {
        @Override
        public void run() {
            // With no network nothing is posted, and message 3 runs as if the save had worked,
            // keeping the old head URL.
            if (NetworkUtil.hasNetwork(mContext)) {
                String resultJson = "";
                String url = "https://app.service.example/mobile/v3.0/doctor/savepageinfo";
                // Posts the token and dept_id from textMap plus any photo in fileMap; the reply is
                // a JSON string.
                resultJson = UploadImageUtil.getUploadImageUtil(SelectDepartmentActivity.this).uploadSingleImageToServer(url,textMap, fileMap);
                // A null or empty reply, or JSON that fails to parse, sends no message, so the
                // screen stays open.
                if (resultJson != null && !"".equals(resultJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        // Code 0 passes data.user_photo_url back as head for message 3; any other
                        // code sends the user to login through message 4.
                        if (jsonObject.getString("code").equals("0")) {
                            String head = JsonUtils.getString(JsonUtils.getJSONObject(jsonObject, "data"), "user_photo_url");
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("head", head);
                            message.setData(bundle);
                            message.what = 3;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                handler.sendEmptyMessage(3);
            }

        }
    }


}
