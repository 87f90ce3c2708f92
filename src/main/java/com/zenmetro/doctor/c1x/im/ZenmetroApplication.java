/*
 * Sets up shared state when the process starts. It opens the five SPManager stores behind the
 * static fields, sets the network base URL from a string resource, and starts the UI helper, image
 * loading, the gallery picker, push registration and analytics. The static fields stay null until
 * onCreate runs. Activities, services and receivers are created after it, but content providers
 * are created earlier, so a provider's onCreate cannot rely on these fields.
 */
package com.zenmetro.doctor.c1x.im;

import android.app.Application;

import cn.zenmetro.abl.manager.SPManager;
import cn.zenmetro.abl.network.HttpConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.utils.UIUtils;

/**
 * 应用入口：账号、定位、手机号、配置的存储，以及启动时的网络、图片、推送、统计设置
 */
public class ZenmetroApplication extends Application {

    /** "doctor" DoctorBean */
    public static SPManager docSpManager;
    /** "hospital" HospitalBean */
    public static SPManager hosSpManager;
    /** "locationBean" LocationBean */
    public static SPManager locationSpManager;
    /** "phone" 上次登录的手机号 */
    public static SPManager phoneSpManager;
    /** "configBean" ConfigBean 及提示开关 */
    public static SPManager configSpManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Each store has its own name, so the five managers keep their keys apart.
        docSpManager = SPManager.getInstance(this, "sp_doctor");
        hosSpManager = SPManager.getInstance(this, "sp_hospital");
        locationSpManager = SPManager.getInstance(this, "sp_location");
        phoneSpManager = SPManager.getInstance(this, "sp_phone");
        configSpManager = SPManager.getInstance(this, "sp_config");

        // Must run before any request is built, because requests take their host from this base
        // URL.
        HttpConfig.getInstance().setBaseUrl(getString(R.string.base_url));
        UIUtils.init(this);
        Fresco.initialize(this);
        GalleryFinal.init(this);
        XGPushManager.registerPush(getApplicationContext());
        // 页面统计由各页面的 onPageStart/onPageEnd 完成
        MobclickAgent.openActivityDurationTrack(false);
    }
}
