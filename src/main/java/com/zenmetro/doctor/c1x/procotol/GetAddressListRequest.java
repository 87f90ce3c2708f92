/*
 * Sends a token plus category, keyword and hospital name as form pairs to the URL and protocol
 * code given at construction, and names GetAddressListResponse as the reply type. The constructor
 * only stores the values; createDataPHP builds, logs and returns the pairs, while the JSON body
 * and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetAddressListResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAddressListRequest extends BaseJsonRequest {

	private ArrayList<NameValuePair> pairs;
	
	private String token;
	private String option_category;
	private String Keyword;
	private String hospital_name;
	
	public GetAddressListRequest(String reqUrl , String protocolCode , String token , String optionCategory , String keyword , String hospitalName) {
		super(reqUrl, protocolCode);
		
		this.token = token;
		this.option_category = optionCategory;
		this.Keyword = keyword;
		this.hospital_name = hospitalName;
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		
		pairs = new ArrayList<NameValuePair>();
		// The token must stay at index 0, because the log call below skips exactly the first pair.
		pairs.add(new BasicNameValuePair("token" , token));
		pairs.add(new BasicNameValuePair("option_category" ,option_category));
		// The key is sent as "Keyword" with a capital K, unlike the lowercase "keyword" other
		// requests use.
		pairs.add(new BasicNameValuePair("Keyword" ,Keyword));
		pairs.add(new BasicNameValuePair("hospital_name" ,hospital_name));
		
		// log without the token
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetAddressListResponse();
	}

}
