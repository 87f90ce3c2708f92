/*
 * Sends a request that changes the relationship with a second user id, and reports success through
 * one optional listener. addOrCancleIM builds the request for a fixed host and path and sends it
 * through the NetworkClient obtained from the stored Context. If the response's resultId is "0",
 * it calls the listener with the same relationship code it was given.
 */
package com.zenmetro.doctor.c1x.im.utils;

import android.content.Context;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.procotol.AddOrCancleRequest;
import com.zenmetro.doctor.c1x.procotol.response.AddOrCancleResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

public class AddOrCancleReqUtil {


    private Context context;

    public static AddOrCancleReqUtil addOrCancleReqUtil;

    public AddOrCancleReqUtil(Context mContext) {
        context = mContext;
    }

    private NetworkClient networkClient;

    public NetworkClient getNetworkClient() {
        // Calls getInstance on every use and overwrites the field, so the context passed to the
        // constructor is what every request runs against.
        networkClient = NetworkClient.getInstance(context);
        return networkClient;
    }

    /**
     * relationship reaches the listener unchanged; for example 9 (SHIELD_FRIEND_RELATIONSHIP)
     * comes back as 9.
     */
    public void addOrCancleIM(String token, final String uid_second, final int relationship) {
        AddOrCancleRequest addOrCancleRequest = new AddOrCancleRequest("appv3.example", "mobile/v3.0/doctor/friendbase", token, uid_second, relationship);
        getNetworkClient().requestPHP(addOrCancleRequest, new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                // The cast assumes this request yields an AddOrCancleResponse, and only the exact
                // string "0" counts as success; calling equals on the literal makes a null
                // resultId a plain mismatch rather than an exception.
                if ("0".equals(((AddOrCancleResponse) baseResponse).responseStatusData.resultId)) {
                    // The field is read when the response arrives, so a listener set after the
                    // call but before the reply still receives it.
                    if (onAddOrCancleSueeseLinsner != null) {
                        onAddOrCancleSueeseLinsner.onSueese(relationship);
                        AppLog.e("  接口请求成功------------------------");
                    }
                }

            }

            @Override
            public void faild(int errorCode, String errorMsg) {

            }
        });
    }

    private OnAddOrCancleSueeseLinsner onAddOrCancleSueeseLinsner;

    public interface OnAddOrCancleSueeseLinsner {
        void onSueese(int relationship);
    }

    public void setOnAddOrCancleSueeseLinsner(OnAddOrCancleSueeseLinsner onAddOrCancleSueeseLinsner) {
        this.onAddOrCancleSueeseLinsner = onAddOrCancleSueeseLinsner;
    }
}
