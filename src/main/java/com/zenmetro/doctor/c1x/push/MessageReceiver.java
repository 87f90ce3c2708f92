/*
 * Receives Tencent XG push callbacks. Results of register, unregister and tag calls are only
 * logged. A tap on a notification while the app is in the background starts the app's launch
 * activity. Custom text messages are parsed as JSON and re-sent as a local "push_case_action"
 * broadcast carrying the action code and, for most actions, a CaseBean. One Intent object is
 * shared by every message this receiver instance handles.
 */
package com.zenmetro.doctor.c1x.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenmetro.abl.uitl.RuntimeUtil;

import com.zenmetro.doctor.c1x.beans.BadgeBean;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * Reused across messages, so extras build up: a "case" extra put by one message stays on later
	 * broadcasts unless a later message overwrites it.
	 */
	private Intent intent = new Intent("push_case_action");

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		// Stamped with the device's current local time in the default time zone.
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Zero is treated as success; any other code is logged along with the code.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		AppLog.e(text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		// Zero counts as success; any other value is logged with the tag name and code.
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		AppLog.e(text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		// Same convention as tag setting: zero means the tag was removed.
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		AppLog.e(text);
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
			// 判断app是否在后台
			RuntimeUtil.getInstance(context);
			if (RuntimeUtil.isAppBackground()) {
				// The launch intent can be null when the package has no launcher activity, hence
				// the check. NEW_TASK is needed because this context is not an Activity.
				Intent launchIntent = context.getPackageManager()
						.getLaunchIntentForPackage(context.getPackageName());
				if (launchIntent != null) {
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(launchIntent);
				}
			}
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}
		AppLog.e(text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		AppLog.e(text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		String action = "";
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Null or empty custom content skips all parsing, but the broadcast below is still sent
		// with an empty action.
		if (customContent != null && customContent.length() != 0) {
			try {
				AppLog.e(customContent + "    -----");
				BadgeBean badgeBean = new BadgeBean();
				JSONObject obj = new JSONObject(customContent);
				action = obj.getString("action");
				// These three action codes take this branch and never put a case extra, so the
				// broadcast carries only the action, plus any case left from earlier.
				if (TextUtils.equals("21401", action)
						|| TextUtils.equals("21402", action)
						|| TextUtils.equals("21501", action)) {
					// isNull guards against a missing or JSON-null data value, which would make
					// getJSONObject throw.
					if (!obj.isNull("data")) {
						JSONObject data = obj.getJSONObject("data");
						if (data != null) {
							data.getString("url");
						}
					}
				} else {
					if (!obj.isNull("data")) {
						JSONObject data = obj.getJSONObject("data");
						if (data != null) {
							CaseBean caseBean = new CaseBean();
							// getString throws if feed_id or entity_id is missing, and that jumps
							// to the catch below without putting the case extra.
							caseBean.setFid(data.getString("feed_id"));
							caseBean.setId(data.getString("entity_id"));
							intent.putExtra("case", caseBean);
						}
					}
					if (obj.has("badge")) {
						badgeBean.setBadgeCount(obj.getInt("badge"));
						badgeBean.setAction(action);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// For example, {"action":"100","data":{"feed_id":"7","entity_id":"9"}} broadcasts action
		// "100" with a CaseBean whose fid is 7 and id is 9.
		intent.putExtra("action", action);
		context.sendBroadcast(intent);
		AppLog.e(text);
	}
}
