/*
 * Builds the form request for one case's detail. The token, feed_id and limit given to the
 * constructor become three pairs in that order, and replies are parsed by a CaseDetailResponse.
 * The JSON body and extra headers are left null, so this class supplies its data only as the pair
 * list.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.CaseDetailResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CaseDetailRequest extends BaseJsonRequest{
	private ArrayList<NameValuePair> caseDetailPairs;
	private String token;
	private String feed_id;
	private String limit;

	public CaseDetailRequest(String reqUrl, String protocolCode, String token,
			String feed_id, String limit) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.feed_id = feed_id;
		this.limit = limit;
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// Rebuilt on each call. The token has to stay at index 0, since the log step below assumes
		// the first pair is the one to leave out. Unlike the praise request, limit is added even
		// when it is null or empty.
		caseDetailPairs = new ArrayList<NameValuePair>();
		caseDetailPairs.add(new BasicNameValuePair("token", token));
		caseDetailPairs.add(new BasicNameValuePair("feed_id", feed_id));		
		caseDetailPairs.add(new BasicNameValuePair("limit", limit));
		// Logs every pair but the token at error level each time the list is built.
		AppLog.e(caseDetailPairs.subList(1, caseDetailPairs.size()).toString());
		return caseDetailPairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new CaseDetailResponse();
	}

}
