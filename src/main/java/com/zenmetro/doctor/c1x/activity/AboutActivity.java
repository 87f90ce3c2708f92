/*
 * Hosts a WebView page whose address comes from one of three sources: a push notification that
 * opened the activity, a fixed protocol page chosen by the intent action, or a "url" extra.
 * initWidget picks the source and builds mUrl; in the push and "url" cases it also turns on
 * JavaScript, exposes a JsInterface as AndroidWebView and shows a progress dialog that the chrome
 * client dismisses at 100 percent. Page scripts call back into JsInterface to open an image
 * viewer, a full-screen video, a doctor or institution profile, or the login screen. Back presses
 * walk the WebView history before closing the activity.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.HttpConfig;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.utils.JsonUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 关于app
 * 
 */
public class AboutActivity extends BaseActivity {
	private TextView tv_title;
	private Button btn_back;
	private WebView wv_about;
	/**
	 * Starts empty and is appended to exactly once by whichever branch initWidget takes, then
	 * passed to loadUrl.
	 */
	private StringBuilder mUrl = new StringBuilder();
	private String action;
	private String titleText;
	/**
	 * Filled by showInfoFromJs; both branches that register JsInterface create it before
	 * registering, so script calls find it non-null.
	 */
	private List<String> imageUrls;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	public void initWidget() {
		action = getIntent().getAction();
		btn_back = (Button) findViewById(R.id.base_activity_title_back);
		tv_title = (TextView) findViewById(R.id.base_activity_title_text);

		wv_about = (WebView) findViewById(R.id.wv_about);

		btn_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);

		// Non-null when the activity was opened by tapping a push notification; that case takes
		// priority over the intent action.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject jsonObject = JsonUtils.getJSONObject(customContent);
					// The token is joined with a leading "&", so the pushed url is expected to
					// carry a query already, e.g. ".../a?id=5" becomes ".../a?id=5&token=" plus
					// the user token.
					mUrl = mUrl.append(JsonUtils.getString(jsonObject, "url")).append("&token=" + getUserToken());
					imageUrls = new ArrayList<String>();

					wv_about.getSettings().setJavaScriptEnabled(true); // 支持js

					WebChromeClient wvcc = new WebChromeClient() {
						@Override
						public void onReceivedTitle(WebView view, String title) {
							super.onReceivedTitle(view, title);
							tv_title.setText(title);
						}

						@Override
						public void onProgressChanged(WebView view, int newProgress) {
							// Pairs with the show() call below; the dialog stays up until the page
							// reports full progress.
							if(newProgress == 100){
								customProgressDialog.dismiss();
							}
							super.onProgressChanged(view, newProgress);
						}
					};

					wv_about.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
					wv_about.setWebChromeClient(wvcc);
					customProgressDialog.show(); 
				} catch (Exception e) {
					
				}
			}
		} else {

			// The three protocol pages load without JavaScript, the script bridge or the progress
			// dialog, and their title is set here rather than from the page.
			if ("register_protocol".equals(action)) {
				tv_title.setText("注册协议");
				mUrl = mUrl.append(HttpConfig.getInstance().getHttpURL("appv3.example", "protocol/register.html"));
			} else if ("service_protocol".equals(action)) {
				tv_title.setText("服务协议");
				mUrl = mUrl.append(HttpConfig.getInstance().getHttpURL("appv3.example", "protocol/service.html"));
			} else if ("macth_protocol".equals(action)) {
				tv_title.setText("服务条款");
				mUrl = mUrl.append(HttpConfig.getInstance().getHttpURL("appv3.example", "/protocol/moreservice.html"));
			} else {
				customProgressDialog.show(); 
				imageUrls = new ArrayList<String>();
				wv_about.getSettings().setJavaScriptEnabled(true); // 支持js
				WebChromeClient wvcc = new WebChromeClient() {
					@Override
					public void onReceivedTitle(WebView view, String title) {
						super.onReceivedTitle(view, title);
						tv_title.setText(title);
					}

					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						if(newProgress == 100){
							customProgressDialog.dismiss();
						}
						super.onProgressChanged(view, newProgress);
					}
				};

				wv_about.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
				wv_about.setWebChromeClient(wvcc);

				// If the "url" extra is absent, StringBuilder.append writes the text "null" into
				// the address.
				mUrl = mUrl.append(getIntent().getStringExtra("url"));
			}
		}

		WebSettings webSettings = wv_about.getSettings();
		String userAgentString = webSettings.getUserAgentString();

		// Pages see the default user agent followed by this fixed marker.
		webSettings.setUserAgentString(userAgentString + " Zenmetro/3.0");

		// Installed in every branch, so link handling is the same whatever the page source.
		wv_about.setWebViewClient(new MyWebClient());
		wv_about.loadUrl(mUrl.toString());

		btn_back.setOnClickListener(this);
	}

	/**
	 * 去登录
	 * <p>
	 */
	private void gotoLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 
	 * 打开大图浏览
	 * <p>
	 * 
	 * @param position
	 * @param images
	 * @param image
	 */
	private void imageBrower(int position, List<String> images, String image) {
		Intent intent = new Intent(this, ImagePagerActivity.class);

		if (images != null) {
			// The cast holds for imageUrls, which is only ever created as an ArrayList in this
			// class.
			ArrayList<String> list = (ArrayList<String>) images;
			// 图片的地址信息
			intent.putStringArrayListExtra("image_urls", list);

		} else {
			// 不使用本地的图片，应该使用从服务器上返回而来的图片地址
			intent.putExtra("image_url", image);
		}

		// 点击了其中的第几张图
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	public void playVideo(String videoUrl) {
		try {
			// Stops playback in the bound service before the full-screen player opens; a
			// RemoteException is only logged and the video still starts.
			if (service.isPlaying()) {
				service.stop();
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}

		FullScreenActivity.toActivity(mContext, videoUrl, null, null);
	}

	/**
	 * 
	 * 跳转到医生信息页
	 * <p>
	 * 
	 * @param uid
	 */
	public void jumpToDocInfoPage(String uid) {
		// Nothing opens when isMyself reports the uid as the current user.
		if (!isMyself(uid)) {
			Intent intent = new Intent(mContext, DocInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 跳转到机构信息页
	 * <p>
	 * 
	 * @param uid
	 */
	public void jumpToHosInfoPage(String uid) {
		if (!isMyself(uid)) {
			Intent intent = new Intent(mContext, HosInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_activity_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void loginOut() {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onHSNSResume() {
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);

	}

	@Override
	public void onBackPressed() {

		// Back first steps through pages visited inside the WebView; only when no history is left
		// does the activity close.
		if (wv_about.canGoBack()) {
			wv_about.goBack();
			return;
		}

		super.onBackPressed();
	}

	private class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same WebView, and returning true tells the WebView the load
			// has been handled here.
			view.loadUrl(url);
			return true;
		}
	}

	private class JsInterface {
		private Context mContext;

		public JsInterface(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void showInfoFromJs(int positon, String[] photossrc) {

			// Replaces the previous list instead of appending, so the viewer gets only this call's
			// photos, and positon indexes into photossrc.
			if (imageUrls != null) {
				imageUrls.clear();
			}

			for (int i = 0; i < photossrc.length; i++) {
				if (imageUrls != null) {
					imageUrls.add(photossrc[i]);
				}
			}

			imageBrower(positon, imageUrls, null);
		}

		@JavascriptInterface
		public void showVideoFromJs(String vurl) {
			playVideo(vurl);
		}

		@JavascriptInterface
		public void showUserCenter(String uid, String user_type, String identify_status) {
			// Tapping one's own entry does nothing. Others open a profile only when
			// identify_status is "1": user_type "2" goes to the doctor page, "3" to the
			// institution page, any other type does nothing; unverified users get a short toast
			// instead.
			if (!getUserId_2().equals(uid)) {
				if ("1".equals(identify_status)) {
					if ("2".equals(user_type)) {
						jumpToDocInfoPage(String.valueOf(uid));
					} else if ("3".equals(user_type)) {
						jumpToHosInfoPage(String.valueOf(uid));
					}
				} else {
					Toast.makeText(AboutActivity.this, "该用户未认证", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@JavascriptInterface
		public void showLogin() {
			gotoLogin();
		}

	}

}
