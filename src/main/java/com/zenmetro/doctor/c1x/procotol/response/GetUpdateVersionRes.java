/*
 * Reads an update-check reply with the strict org.json getters. It always stores the code and
 * message. Only when the code is "1901" does it build an UpdateApkBean with the new version,
 * download link, update log, old version and forced-update flag.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.UpdateApkBean;
import com.zenmetro.doctor.c1x.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：是否更新版本的接口
 */
public class GetUpdateVersionRes extends BaseJsonResponse {

    public ResponseStatusData resStatusData;
    public UpdateApkBean updateApkBean;

    @Override
    public void responseJsonResult(JSONObject data, int code) {
        AppLog.e(data.toString());
        try {
            resStatusData = new ResponseStatusData();
            resStatusData.resultId = data.getString("code");
            resStatusData.resultMsg = data.getString("message");
            // The "data" object is read before the code check. A reply without it therefore throws
            // JSONException even when no update is offered, but the status fields are already set
            // by then.
            JSONObject dataJsonObject = data.getJSONObject("data");

            // With any other code, this call does not assign updateApkBean.
            if(resStatusData.resultId.equals("1901")){
                updateApkBean = new UpdateApkBean();

                updateApkBean.setNewVersion(dataJsonObject.getString("versionName"));
                updateApkBean.setDownLoadUrl(dataJsonObject.getString("downloadUrl"));
                updateApkBean.setUpdateLog(dataJsonObject.getString("updateLog"));
                updateApkBean.setOldVersion(dataJsonObject.getString("oldversion"));
                //是否强制更新
                updateApkBean.setIsforced(dataJsonObject.getInt("isforced"));


            }
        } catch (JSONException e) {
            // A missing key or a wrong type ends parsing here and prints a stack trace.
            e.printStackTrace();
        }

    }
}
