/*
 * Hosts a profile-editing screen that shows either the doctor or the institution fragment and
 * passes events to it. initWidget binds the title bar first; initFragment then picks the fragment
 * from whichever bean BaseActivity supplies and hands it the intent action. Clicks go through
 * widgetClick: back finishes the screen, and the right-hand button calls submit() on the active
 * fragment. A fragment that wants a picture registers through setUpdatePhoto and calls showPop;
 * the camera or album choice opens GalleryFinal, and the first picked path comes back through
 * IUpdatePhoto.
 */
package com.zenmetro.doctor.c1x.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.fragment.UpdateDoctorBaseInfoFragment;
import com.zenmetro.doctor.c1x.fragment.UpdateHospitalBaseInfoFragment;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/** 信息编辑填写界面
 */
@SuppressLint({"SimpleDateFormat","UseSparseArrays"})
public class WriteBaseDocInfo1 extends BaseActivity{

	// Request codes given to GalleryFinal for the camera and single-picture album calls; both
	// results reach mOnHanlderResultCallback, which does not look at the code.
	private final int REQUEST_CODE_CAMERA = 1000;
	private final int REQUEST_CODE_GALLERY = 1001;
	private String token = "";
	private Button  btn_back;
	private TextView tv_title,submit,tvCamera,tvAlbum,tvCancel;
	private FrameLayout baseinfo;
	private FragmentTransaction transaction;
	private FragmentManager fm;
	private int userType;
	// Receiver of picked photo paths, set by a fragment through setUpdatePhoto; while it is null,
	// picked photos are dropped in sentPicToNexts.
	private IUpdatePhoto updatePhoto;
	private PopupWindow popSelectPhoto;
	// The activity's own window attributes: showPop dims the window by setting alpha to 0.45, and
	// both dismissal paths set it back to 1.
	private WindowManager.LayoutParams lp;
	
	/**
	 * tag
	 */
	private static final String  DOCTOR_INFO_FRAGMENT = "update_doctor_baseinfo_fragment";
	private static final String HOSPITAL_INFO_FRAGMENT = "update_hospital_baseinfo_fragment";
	
	// At most one of these is non-null after initFragment, and every dispatch below checks the
	// doctor fragment first.
	private UpdateDoctorBaseInfoFragment doctorBaseInfoFragment;// 要修改的医生个人信息页面
	private UpdateHospitalBaseInfoFragment hospitalBaseInfoFragment;// 要修改的机构信息页面
	
	// The launching intent's action, read in initView and passed unchanged to the fragment under
	// the key "action".
	private String action;
	
	public final static String ACTION_UPDATE_DOC_TAGS = "com.zenmetro.doctor.c1x.updatedoctags";
	public final static String ACTION_UPDATE_HOS_TAGS = "com.zenmetro.doctor.c1x.updatehostags";
	
	// Not read in this class; results for any request code reach the fragment whole through
	// onActivityResult.
	public final static int REQUEST_DOC_TAG = 1021;
	
	//医生相关页面的请求码
    public final static int REQUEST_DOC_MAJOR = 1011;
    public final static int REQUEST_DOC_DEPART = 1012;
    public final static int REQUEST_DOC_COMPANY = 1013;
    public final static int REQUEST_DOC_COMPANY_NATURE = 1014;
    public final static int REQUEST_DOC_SCHOOL = 1015;
    public final static int REQUEST_DOC_SPECIALTY = 1016;
    public final static int REQUEST_DOC_DEGREE = 1017;
    public final static int REQUEST_DOC_WORKLIFE = 1018;
    public final static int REQUEST_DOC_REALNAME = 1019;
    public final static int REQUEST_DOC_DES = 1020;
    
    //机构相关
	public final static int REQUEST_HOS_NAME = 1030;
    public final static int REQUEST_HOS_NATURE = 1031;
    public final static int REQUEST_HOS_ADDRESS = 1032;
    public final static int REQUEST_HOS_SCALE = 1033;
    public final static int REQUEST_HOS_TAG = 1034;
    public final static int REQUEST_HOS_CREATETIME = 1035;
    public final static int REQUEST_HOS_BED_COUNT = 1036;
    public final static int REQUEST_HOS_DES = 1037;
	
	@Override
	public void setContentLayout(){
		setContentView(R.layout.activity_write_base_doc_info);
	}
	
	@Override
	public void initWidget() {
		// lp must be set before showPop can run, since both dimming and restoring write through
		// this object.
		lp = getWindow().getAttributes();
		fm = getSupportFragmentManager();
		// Order matters: initView reads the action and finds the title views before setListener
		// attaches to them and initFragment passes the action on.
		initView();
		setListener();
		initFragment();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
        btn_back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }
	
	/**
	 * 加载控件
	 */
	private void initView() {
		action = this.getIntent().getAction();
		baseinfo = (FrameLayout) findViewById(R.id.baseinfo);
		/** right button */
		submit = (TextView) findViewById(R.id.base_activity_title_right_text);
		submit.setVisibility(View.VISIBLE);
		submit.setText("确定");
		btn_back = (Button) findViewById(R.id.base_activity_title_back);
		tv_title = (TextView) findViewById(R.id.base_activity_title_text);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("编辑资料");
	}
	
	/**
	 * 初始化页面
	 */
	private void initFragment() {
		// The doctor bean is tried first, so if both exist the doctor fragment wins; if neither
		// exists the frame stays empty and the submit button does nothing.
		if (getDoctorBean() != null) {
			Bundle bundle = new Bundle();
			transaction = fm.beginTransaction();
			// userType is 2 for a doctor and 3 for an institution, matching the codes noted beside
			// the bundle entries.
			userType = 2;
			bundle.putSerializable("doctorBean", getDoctorBean());// 医生信息
			bundle.putInt("type", userType);// 用户类型 1 病友 2 医生 3 机构
			bundle.putString("action", action);// 要修改的内容
			doctorBaseInfoFragment = new UpdateDoctorBaseInfoFragment();
			doctorBaseInfoFragment.setArguments(bundle);
			// replace removes any fragment already in R.id.baseinfo instead of stacking a second
			// one.
			transaction.replace(R.id.baseinfo, doctorBaseInfoFragment,DOCTOR_INFO_FRAGMENT);
			transaction.commit();
		} else if (getHospitalBean() != null) {
			Bundle bundle = new Bundle();
			transaction = fm.beginTransaction();
			userType = 3;
			bundle.putSerializable("hospitalBean", getHospitalBean());// 机构信息
			bundle.putString("action", action);// 要修改的内容
			bundle.putInt("type", userType);// 用户类型 1 病友 2 医生 3 机构
			hospitalBaseInfoFragment = new UpdateHospitalBaseInfoFragment();
			hospitalBaseInfoFragment.setArguments(bundle);
			transaction.replace(R.id.baseinfo, hospitalBaseInfoFragment,HOSPITAL_INFO_FRAGMENT);
			transaction.commit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// Activity接收Fragment返回的值
		// Results are forwarded by hand to the fragment instance with their original request and
		// result codes; only the doctor fragment receives them when it exists.
		super.onActivityResult(requestCode, resultCode, data);
		if (doctorBaseInfoFragment != null) {
		    AppLog.e("医生Fragment");
			doctorBaseInfoFragment.onActivityResult(requestCode, resultCode, data);
		} else if (hospitalBaseInfoFragment != null) {
		    AppLog.e("机构Fragment");
		    hospitalBaseInfoFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	// Each call inflates a new layout and binds the three option listeners to it, but the
	// PopupWindow and its dismiss listener are built only on the first call and reused after that.
	public void showPop(){ //填充透明度
	    lp.alpha = 0.45f;
        getWindow().setAttributes(lp);
        LinearLayout llSelectPhoto = (LinearLayout) View.inflate(this, R.layout.pop_write_docinfo_select_photo, null);  
        tvCamera = (TextView) llSelectPhoto.findViewById(R.id.tv_camera);
        tvAlbum = (TextView) llSelectPhoto.findViewById(R.id.tv_album);
        tvCancel = (TextView) llSelectPhoto.findViewById(R.id.tv_cancel);
        //选择图片的监听
        tvCancel.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        if (popSelectPhoto == null) {  
            popSelectPhoto = new PopupWindow(this); 
            popSelectPhoto.setContentView(llSelectPhoto);  
            popSelectPhoto.setHeight(lp.WRAP_CONTENT);  
            popSelectPhoto.setWidth(lp.MATCH_PARENT);
            // Restores full opacity when the popup closes by an outside tap or the back key, paths
            // that do not go through dissPopWindow.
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
       // 设置允许在外点击消失  
       popSelectPhoto.setFocusable(true);  
       popSelectPhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);  
       popSelectPhoto.update();
    }
	// Does nothing unless the popup is showing, so a repeated call is harmless; alpha is reset
	// here as well as in the dismiss listener.
	private void dissPopWindow(PopupWindow pop) {
        if (pop!=null && pop.isShowing()) {
            pop.dismiss();
            //恢复成原来的透明度
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }
	
	
	//相机
	private void cameraPhoto(){
        // The camera shot is cropped square with editing enabled; unlike the album path, cropping
        // is not forced.
        FunctionConfig functionConfig = new FunctionConfig.Builder()
        .setEnableCrop(true)
        .setCropSquare(true)
        .setEnableEdit(true)
        .build();  
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA,functionConfig,mOnHanlderResultCallback); 
    }
	//相册
	private void systemPhoto( ) {
        final FunctionConfig config = new FunctionConfig.Builder()
        .setEnableCrop(true)
        .setCropSquare(true)
        .setEnableEdit(true)
        .setForceCrop(true)   //强制裁剪图片
        .build();
         // Single-selection mode, so a successful result normally holds one PhotoInfo.
         GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY,config, mOnHanlderResultCallback);
    }
	/**
     * 上传图片时调用GalleryFinal在OnHanlderResultCallback里面做处理
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first entry's path is passed on, in line with the single-selection calls
            // above.
            if (resultList != null) {
                sentPicToNexts(resultList.get(0).getPhotoPath());
            }
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A failure from either picker shows the library's message as a short toast, and
            // nothing is passed to the fragment.
            Toast.makeText(WriteBaseDocInfo1.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
	
	private void sentPicToNexts(String Url){
	    if (updatePhoto != null) {
	        updatePhoto.onPhotoPicked(Url);
	    }
	}
	// Implemented by a fragment that wants the local file path of the photo chosen through
	// showPop.
	public interface IUpdatePhoto{
		public void onPhotoPicked(String url);
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_activity_title_back:// 返回
			finish();
			break;
		case R.id.base_activity_title_right_text:// 确定，提交信息
		    // Submission is left entirely to whichever fragment initFragment created.
		    if (doctorBaseInfoFragment != null) {
		        doctorBaseInfoFragment.submit();
		    } else if (hospitalBaseInfoFragment != null) {
		        hospitalBaseInfoFragment.submit();
		    }
			break;
		// The popup is closed before the picker opens, so the window's opacity is back to 1 first.
		case R.id.tv_camera:
			if (popSelectPhoto != null) {
				 dissPopWindow(popSelectPhoto);
			 }
			cameraPhoto();
			break;
		case R.id.tv_album:
			 if (popSelectPhoto != null) {
				 dissPopWindow(popSelectPhoto);
			 }
			systemPhoto();
			break;
		case R.id.tv_cancel:
		    if (popSelectPhoto != null) {
               dissPopWindow(popSelectPhoto);
             }
			break;
		default:
			break;
		}
	}
	
	@Override
	public void loginOut() {
	}
	
	public void setUpdatePhoto(IUpdatePhoto updatePhoto) {
		this.updatePhoto = updatePhoto;
	}
	@Override
    public void onHSNSResume() {
        // Reports the page start and the session resume to Umeng analytics; onHSNSPause sends the
        // matching end and pause.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

	@Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
