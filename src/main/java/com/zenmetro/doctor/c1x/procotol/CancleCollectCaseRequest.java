/*
 * Builds the form fields for a request about one entity, identified by entity id and entity type
 * and authenticated by a token, with CancleCollectCaseResponse parsing the reply.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.CancleCollectCaseResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CancleCollectCaseRequest extends BaseJsonRequest{

	private ArrayList<NameValuePair> pairs;
	private String  token;
	private String entity_id;
	private String  entity_type;
	public CancleCollectCaseRequest(String reqUrl, String protocolCode,String token,String entity_id,String entity_type) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.entity_id = entity_id;
		this.entity_type = entity_type;
	}

	@Override
	public String createJsonData() {
			
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
			// Three pairs in fixed order are rebuilt on each call, and both entity values are
			// strings that pass through unchanged, null included.
			pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("token",token));
			pairs.add(new BasicNameValuePair("entity_id",entity_id));
			pairs.add(new BasicNameValuePair("entity_type",entity_type));
			// 日志中不输出token
			AppLog.e(pairs.subList(1, pairs.size()).toString());
			return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		
		return new CancleCollectCaseResponse();
	}

}
