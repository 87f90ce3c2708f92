/*
 * Requests one page of case-history entries for a patient, sending token, patient_uid and page as
 * form pairs and expecting GetCaseHistoryListResponse. The page number is turned into text once in
 * the constructor, so createDataPHP only copies stored strings into a fresh list, logs all but the
 * token, and returns it.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetCaseHistoryListResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCaseHostoryListRequest extends BaseJsonRequest {
	
	private ArrayList<NameValuePair> caseHistoryPairs;
	
	private String token;
	private String patient_uid;
	private String pageNum;
	
	public GetCaseHostoryListRequest(String reqUrl , String protocolCode, String token , String patient_uid , int pageNum) {
		super(reqUrl, protocolCode);
		// Logs the URL and protocol code joined by a slash, before any field is set.
		AppLog.e(reqUrl + "/" + protocolCode);
		this.token = token;
		this.patient_uid = patient_uid;
		// The conversion happens here, so a page of 2 is stored as "2" and later sent as page=2.
		this.pageNum = String.valueOf(pageNum);
	}
	
	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		caseHistoryPairs = new ArrayList<NameValuePair>();
		caseHistoryPairs.add(new BasicNameValuePair("token" , token));
		caseHistoryPairs.add(new BasicNameValuePair("patient_uid" , patient_uid));
		caseHistoryPairs.add(new BasicNameValuePair("page" , pageNum));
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
		return new GetCaseHistoryListResponse();
	}

}
