/*
 * Builds the form request for the praise list of one case entry. It sends entity_id and, only when
 * one is given, a limit, and the reply is read through a CaseDetailPraiseResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import android.text.TextUtils;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.CaseDetailPraiseResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CaseDetailPraiseProtocol extends BaseRequest {

	private List<NameValuePair> pairs;
	private String entity_id;
	private String limit;
	
	
	public CaseDetailPraiseProtocol(String reqUrl, String protocolCode,
			String entity_id,String limit) {
		super(reqUrl, protocolCode);
		this.entity_id = entity_id;
		this.limit = limit;
	}

	@Override
	public String createReqestData() {
		return null;
	}

	@Override
	public List<NameValuePair> createReqestDataPHP() {
		pairs = new ArrayList<NameValuePair>();
		// TextUtils.isEmpty is true for both null and "", so either one drops the limit pair and
		// the request carries entity_id alone. A limit of "20" yields [limit=20, entity_id=...].
		if(!TextUtils.isEmpty(limit)){
			pairs.add(new BasicNameValuePair("limit", limit));
		}
		pairs.add(new BasicNameValuePair("entity_id", entity_id));
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new CaseDetailPraiseResponse();
	}

}
