/*
 * Builds form pairs for a list request from a token, a uid, a user type, an act type, a page
 * number and GPS longitude and latitude, with MyFragmentHosResponse as the reply type. The
 * constructor stores the values. createDataPHP turns the two ints into strings and adds all seven
 * values in a fixed order to a new list on each call, then logs the full list at info level. The
 * JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFragmentHosProtocol extends BaseJsonRequest {

    private ArrayList<NameValuePair> customPairs;
    private String act_type;
    private String token;
    private int pageNum;
    private String uid;
    private int userType;
    private String gps_lng;
    private String gps_lat;

    /**
     * The int userType comes before the String act_type, the int pageNum follows it, and the two
     * GPS strings come last.
     */
    public MyFragmentHosProtocol(String reqUrl, String protocolCode, String token, String uid, int userType,String act_type, int pageNum, String gps_lng, String gps_lat) {
        super(reqUrl, protocolCode);
        this.act_type = act_type;
        this.token = token;
        this.pageNum = pageNum;
        this.uid = uid;
        this.userType = userType;
        this.gps_lng = gps_lng;
        this.gps_lat = gps_lat;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        customPairs = new ArrayList<NameValuePair>();
        customPairs.add(new BasicNameValuePair("token", this.token));
        customPairs.add(new BasicNameValuePair("uid", this.uid));
        // Concatenating with "" gives the decimal form, so userType 1 becomes "1".
        customPairs.add(new BasicNameValuePair("user_type", this.userType+""));
        customPairs.add(new BasicNameValuePair("act_type", this.act_type));
        // pageNum is converted the same way, so page 2 is sent as "2".
        customPairs.add(new BasicNameValuePair("page_num", this.pageNum+""));
        customPairs.add(new BasicNameValuePair("gps_lng", this.gps_lng));
        customPairs.add(new BasicNameValuePair("gps_lat", this.gps_lat));
        // Logs all seven pairs, token included, unlike the siblings that start from index 1.
        AppLog.i(customPairs.toString());
        return customPairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new MyFragmentHosResponse();
    }

}
