/*
 * Builds form pairs for a treasure-detail request from a token plus an act type and a page number
 * held as ints, with GetTreasureDetailResponse as the reply type. createDataPHP turns the ints
 * into decimal strings as it adds them to a new list on each call. It then logs all pairs but the
 * token. The JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetTreasureDetailResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetTreasureDetailRequest extends BaseJsonRequest {

    private ArrayList<NameValuePair> pairs;
    private String token;
    private int act_type;
    private int page_num;

    public GetTreasureDetailRequest(String reqUrl, String protocolCode, String token, int act_type, int page_num) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.act_type = act_type;
        this.page_num = page_num;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", this.token));
        // String.valueOf writes the int in decimal, so act_type 2 and page_num 1 go out as "2" and
        // "1". Negative values keep their minus sign.
        pairs.add(new BasicNameValuePair("act_type", String.valueOf(this.act_type)));
        pairs.add(new BasicNameValuePair("page_num", String.valueOf(this.page_num)));
        // Logs act_type and page_num only.
        AppLog.e(pairs.subList(1, pairs.size()).toString());
        return pairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new GetTreasureDetailResponse();
    }

}
