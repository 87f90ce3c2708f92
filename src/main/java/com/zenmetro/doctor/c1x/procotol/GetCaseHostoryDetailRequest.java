/*
 * Posts a token and one record id as form pairs and names GetCaseHistoryDetailResponse as the
 * reply type; no JSON body or extra headers are supplied, since those hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetCaseHistoryDetailResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCaseHostoryDetailRequest extends BaseJsonRequest {
	private ArrayList<NameValuePair> caseHistoryPairs;
	
	private String token;
	private String cid;
	
	public GetCaseHostoryDetailRequest(String reqUrl , String protocolCode , String token , String cid) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.cid = cid;
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		caseHistoryPairs = new ArrayList<NameValuePair>();
		caseHistoryPairs.add(new BasicNameValuePair("token" , token));
		// The constructor's cid travels under the key "record_id". With two pairs, subList(1, 2)
		// logs only this one, which keeps the token at index 0 out of the log.
		caseHistoryPairs.add(new BasicNameValuePair("record_id" , cid));
		// log without the token
		AppLog.e(caseHistoryPairs.subList(1, caseHistoryPairs.size()).toString());
		return caseHistoryPairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetCaseHistoryDetailResponse();
	}

}
