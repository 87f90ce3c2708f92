package com.zenmetro.doctor.c1x.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享
 */
public class WXEntryActivity extends WXCallbackActivity {

}
