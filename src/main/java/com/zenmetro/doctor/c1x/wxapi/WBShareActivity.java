package com.zenmetro.doctor.c1x.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪分享
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
