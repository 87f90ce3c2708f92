/*
 * Unlike the requests beside it, extends BaseRequest, whose hooks are named createReqestData and
 * createReqestDataPHP. It sends optionCategory and keyword as form pairs with no token, and names
 * GetDocMajorResponse as the reply type.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetDocMajorResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDocMajorProtocol extends BaseRequest {

	private List<NameValuePair> pairs;
	private String optionCategory;
	private String keyword;
	
	public GetDocMajorProtocol(String reqUrl, String protocolCode, String optionCategory, String keyword) {
		super(reqUrl, protocolCode);
		this.optionCategory = optionCategory;
		this.keyword = keyword;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public String createReqestData() {
		return null;
	}

	@Override
	public List<NameValuePair> createReqestDataPHP() {
		pairs = new ArrayList<NameValuePair>();
		// Keys here are camelCase ("optionCategory", "keyword") rather than underscore style, and
		// no pair is logged.
		pairs.add(new BasicNameValuePair("optionCategory", optionCategory));
		pairs.add(new BasicNameValuePair("keyword", keyword));
		return pairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetDocMajorResponse();
	}

}
