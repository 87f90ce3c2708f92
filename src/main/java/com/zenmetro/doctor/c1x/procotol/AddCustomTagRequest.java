/*
 * Builds the form fields for a request from a token, tag name, type and action type, with
 * AddCustomTagResponse handling the reply.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.AddCustomTagResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCustomTagRequest extends BaseJsonRequest{

	private ArrayList<NameValuePair> pairs;
	private String  token;
	private String tagName;
	private String type;
	private String act_type;
	public AddCustomTagRequest(String reqUrl, String protocolCode,String token,String tagName,String type,String act_type) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.tagName = tagName;
		this.type = type;
		this.act_type = act_type;
	}

	@Override
	public String createJsonData() {
			
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
			// The list is rebuilt on each call, and the token is added first so that the log line
			// below can drop it by index.
			pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("token",token));
			pairs.add(new BasicNameValuePair("tag_name",tagName));
			pairs.add(new BasicNameValuePair("type",type));
			pairs.add(new BasicNameValuePair("act_type",act_type));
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
		
		return new AddCustomTagResponse();
	}

}
