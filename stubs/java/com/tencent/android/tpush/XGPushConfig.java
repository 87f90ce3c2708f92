// Stand-in for the Tencent XG push SDK (not served by any registry): the device token is made on this machine (a random UUID) on first use and kept in SharedPreferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
    private static final String PREFS = "xg_push";
    private static final String KEY_TOKEN = "token";

    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
