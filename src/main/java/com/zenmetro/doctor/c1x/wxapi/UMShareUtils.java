/*
 * Builds share content from a CaseBean and sends it through a Umeng ShareAction to the WEIXIN,
 * WEIXIN_CIRCLE or SINA target, then reports a completed share to the server. A single shared
 * instance holds the current Activity and the last CaseBean, while the static share API is rebound
 * on every getInstance call, so getInstance must run before either share method. On success, the
 * shared listener shows a toast and calls feedWithOut, which sends the stored case's ids and link,
 * the user token and a platform code. The login helpers read the doctor or hospital object kept by
 * the application's stored-object managers.
 */
package com.zenmetro.doctor.c1x.wxapi;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.procotol.FeedWithOutRequest;
import com.zenmetro.doctor.c1x.procotol.response.FeedWithOutResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享辅助类（微信、新浪）
 */
public class UMShareUtils {
    /**
     * Static and replaced on every getInstance call; WXShare dereferences it, so it must have been
     * set by getInstance first.
     */
    private static UMShareAPI mShareAPI;
    private static UMShareUtils instance;
    /**
     * Activity used for toasts, for building each ShareAction and for the network client;
     * getInstance replaces it on every call.
     */
    private Activity context;
    /**
     * Last case passed to a share method; feedWithOut reads it when a share succeeds, so a newer
     * share call changes which case gets reported.
     */
    private CaseBean caseBean;

    private UMShareUtils(Activity context) {
        this.context = context;
    }

    /**
     * The latest Activity passed is kept for toasts and shares. Each call still rebinds
     * mShareAPI to the Activity given.
     */
    public static UMShareUtils getInstance(Activity context) {
        if (instance == null) {
            instance = new UMShareUtils(context);
        }
        instance.context = context;
        mShareAPI = UMShareAPI.get(context);
        return instance;
    }

    /**
     * One listener serves every share; it reads context when the callback fires, so its toasts use
     * the latest Activity bound.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            // Only a successful share is reported to the server; errors and cancels only show a
            // toast.
            feedWithOut(platform);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            // The error is logged only for SINA; other platforms just show the toast.
            if (platform == SHARE_MEDIA.SINA) {
                AppLog.e(t.toString() + "   --------------------  ");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 微信分享
     */
    public void WXShare(SHARE_MEDIA platform, final CaseBean caseBean) {
        this.caseBean = caseBean;
        // The check is always against WEIXIN, even for WEIXIN_CIRCLE; when it fails, nothing is
        // shared and no message is shown.
        if (mShareAPI.isInstall(context, SHARE_MEDIA.WEIXIN)) {
            //缩略图
            String imgUrl = "";
            //缩略图
            if (!TextUtils.isEmpty(caseBean.getcOneImageUrl())) {
                imgUrl = caseBean.getcOneImageUrl();
            } else if (caseBean.getcImagesUrls() != null && !caseBean.getcImagesUrls().isEmpty()) {
                imgUrl = caseBean.getcImagesUrls().get(0);
            } else if (caseBean.getcShareDocDetail() != null) {
                imgUrl = caseBean.getcShareDocDetail().getDocHeadUrl();
            } else if (caseBean.getcShareHosDetail() != null) {
                imgUrl = caseBean.getcShareHosDetail().getHosHeadUrl();
            } else {
                imgUrl = "http://appv3.example/online_upload/logo/applogo.png";
            
            }
            //分享内容
            String TEXT_CONTENT = "精准传播学术知识和临床经验  紧密联结学科专家和各级医生";
            // Text comes from the text detail, then the share text, then a fixed line for doctor
            // or hospital shares, and otherwise keeps the default slogan.
            if (!TextUtils.isEmpty(caseBean.getcTextDetail())) {
                TEXT_CONTENT = caseBean.getcTextDetail();
            } else if (!TextUtils.isEmpty(caseBean.getcShareText())) {
                TEXT_CONTENT = caseBean.getcShareText();
            } else if ((caseBean.getcShareDocDetail() != null || caseBean.getcShareHosDetail() != null)) {
                TEXT_CONTENT = "我在示例应用被这么多人关注呦~";
            }

            //分享网址
            String SHARE_URL = "http://share.example";
            // The default link is used unless the case carries an ad link.
            if (!TextUtils.isEmpty(caseBean.getAd_link_url())) {
                SHARE_URL = caseBean.getAd_link_url();
            }
            //分享标题
            String title = "示例应用，为医疗贡献价值";
            // A present message tag stops the doctor and hospital branches even when its info is
            // empty, so a tag with empty info and a doctor detail still gets the default title.
            if (caseBean.getcMessageTag() != null) {
                if (!TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
                    title = caseBean.getcMessageTag().getMsgInfo();
                }
            } else if (caseBean.getcShareDocDetail() != null) {
                title = caseBean.getcShareDocDetail().getDocName();
                if (caseBean.getcShareDocDetail().getDocMajor() != null) {
                    // With a major present the title is the doctor's name followed directly by the
                    // major's option text, with no separator.
                    title = caseBean.getcShareDocDetail().getDocName() + caseBean.getcShareDocDetail().getDocMajor().getOption();
                }
            } else if (caseBean.getcShareHosDetail() != null) {
                title = caseBean.getcShareHosDetail().getHosName();
            }

            // Any other platform value builds the content but shares nothing.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withText(TEXT_CONTENT).withTitle(title).withTargetUrl(SHARE_URL).withMedia(new UMImage(context, imgUrl))
                        .share();
            } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withText(TEXT_CONTENT).withTitle(title).withTargetUrl(SHARE_URL).withMedia(new UMImage(context, imgUrl))
                        .share();
            }
        }
    }

    /**
     * 新浪分享
     */
    public void SinaShare(SHARE_MEDIA platform, final CaseBean caseBean) {
        // Unlike WXShare, there is no install check, no title, and no default image.
        this.caseBean = caseBean;
        //缩略图
        String imgUrl = "";
        //缩略图
        if (!TextUtils.isEmpty(caseBean.getcOneImageUrl())) {
            imgUrl = caseBean.getcOneImageUrl();
        } else if (caseBean.getcImagesUrls() != null && !caseBean.getcImagesUrls().isEmpty()) {
            imgUrl = caseBean.getcImagesUrls().get(0);
        } else if (caseBean.getcShareDocDetail() != null) {
            imgUrl = caseBean.getcShareDocDetail().getDocHeadUrl();
        } else if (caseBean.getcShareHosDetail() != null) {
            imgUrl = caseBean.getcShareHosDetail().getHosHeadUrl();
        }
        //分享内容
        String TEXT_CONTENT = "精准传播学术知识和临床经验  紧密联结学科专家和各级医生";
        if (!TextUtils.isEmpty(caseBean.getcTextDetail())) {
            TEXT_CONTENT = caseBean.getcTextDetail();
        } else if (!TextUtils.isEmpty(caseBean.getcShareText())) {
            TEXT_CONTENT = caseBean.getcShareText();
        } else if ((caseBean.getcShareDocDetail() != null || caseBean.getcShareHosDetail() != null)) {
            TEXT_CONTENT = "我在示例应用被这么多人关注呦~";
        }

        //分享网址
        String SHARE_URL = "http://share.example";
        if (!TextUtils.isEmpty(caseBean.getAd_link_url())) {
            SHARE_URL = caseBean.getAd_link_url();
        }
        ShareAction shareAction = new ShareAction(context);
        // With no separate target URL, the link is appended straight after the text with no space
        // between them.
        shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                .withText(TEXT_CONTENT + SHARE_URL);
        // Media is attached only when some source gave a non-empty URL; a null head URL also
        // counts as empty here.
        if (!TextUtils.isEmpty(imgUrl)) {
            shareAction.withMedia(new UMImage(context, imgUrl));
        }
        shareAction.share();
    }


    public boolean isLogin() {
        // Logged in means a doctor or a hospital object is stored; either one is enough.
        if (getDoctorBean() != null || getHospitalBean() != null) {
            return true;
        }
        return false;
    }

    public DoctorBean getDoctorBean() {
        return (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
    }

    public HospitalBean getHospitalBean() {
        return (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
    }

    public String getUserToken() {
        String token = "";
        // The doctor's token takes precedence over the hospital's; with neither stored, the result
        // is an empty string.
        if (isLogin()) {
            if (getDoctorBean() != null) {
                token = getDoctorBean().getToken();
            } else if (getHospitalBean() != null) {
                token = getHospitalBean().getToken();
            }
        }
        return token;
    }

    private int getWithType(SHARE_MEDIA platform) {
        // Codes sent with the share report: WEIXIN 1, WEIXIN_CIRCLE 2, SINA 3, and 0 for any other
        // platform.
        int with_type = 0;
        if (platform == SHARE_MEDIA.WEIXIN) {
            with_type = 1;
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            with_type = 2;
        } else if (platform == SHARE_MEDIA.SINA) {
            with_type = 3;
        }
        return with_type;
    }

    private void feedWithOut(SHARE_MEDIA platform) {
        // Nothing is sent until a share method has stored a case; the request carries the token,
        // the case's ad link, id and fid, and the platform code.
        if (caseBean != null) {
            NetworkClient.getInstance(context).requestPHP(
                    new FeedWithOutRequest("appv3.example", "mobile/v3.0/doctor/feedwithout",
                            getUserToken(), caseBean.getAd_link_url(), caseBean.getId(), caseBean.getFid(), getWithType(platform)),
                    new RequestCallBack() {
                        @Override
                        public void success(BaseResponse baseResponse) {
                            FeedWithOutResponse response = (FeedWithOutResponse) baseResponse;
                            if ("0".equals(response.responseStatusData.resultId)) {
                            }
                        }

                        @Override
                        public void faild(int errorCode, String errorMsg) {

                        }
                    });
        }
    }
}
