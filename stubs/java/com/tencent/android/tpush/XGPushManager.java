// Stand-in for the Tencent XG push SDK (not served by any registry): registerPush answers with this machine's token through the FEEDBACK broadcast; an activity opened from a push notification carries the push extras (custom_content, ...) on its intent.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XGPushManager {

    /** Makes the token (see XGPushConfig) and reports it to the app's XGPushBaseReceiver as a register result. */
    public static void registerPush(Context context) {
        XGPushConfig.getToken(context);
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }

    /** The click that opened the activity, or null when it was not opened from a push notification. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        return new XGPushClickedResult(intent);
    }
}
