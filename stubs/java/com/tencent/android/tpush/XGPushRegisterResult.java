// Stand-in for the Tencent XG push SDK (not served by any registry): the result of a registration, carrying this device's token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
