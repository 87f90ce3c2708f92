/*
 * Packs a token, a user id and an act type into form pairs for a request about another doctor, and
 * names GetOtherDoctorResponse as the reply type. The constructor only stores the three strings.
 * createDataPHP copies them into a new list on each call and logs the whole list at info level.
 * The JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetOtherDoctorResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetOtherDoctorInfoRequest extends BaseJsonRequest {

    private ArrayList<NameValuePair> customPairs;
    private String act_type;
    private String uid;
    private String token;

    public GetOtherDoctorInfoRequest(String reqUrl, String protocolCode, String token, String uid, String act_type) {
        super(reqUrl, protocolCode);
        this.act_type = act_type;
        this.uid = uid;
        this.token = token;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        customPairs = new ArrayList<NameValuePair>();
        customPairs.add(new BasicNameValuePair("token", this.token));
        // The uid field is sent under the key "id", not "uid".
        customPairs.add(new BasicNameValuePair("id", this.uid));
        customPairs.add(new BasicNameValuePair("act_type", this.act_type));
        // Unlike the siblings that log from index 1, this logs all three pairs, token included.
        AppLog.i(customPairs.toString());
        return customPairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new GetOtherDoctorResponse();
    }

}
