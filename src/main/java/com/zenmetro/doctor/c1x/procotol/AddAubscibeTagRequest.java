/*
 * Builds the form fields for a request carrying a token, tag id, type, tag name and action type,
 * and pairs it with AddAubscibeTagResponse for the reply.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.AddAubscibeTagResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddAubscibeTagRequest extends BaseJsonRequest{

	private ArrayList<NameValuePair> pairs;
	private String  token;
	private String tagId;
	private String type;
	private String tagname;
	private String act_type;
	public AddAubscibeTagRequest(String reqUrl, String protocolCode,String token, String tagId, String type,String tagname,String act_type) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.tagId = tagId;
		this.type = type;
		this.tagname = tagname;
		this.act_type = act_type;
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// All five pairs are added in fixed order on every call, with no checks, so null arguments
		// go straight into the pairs.
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token",token));
		pairs.add(new BasicNameValuePair("tag_id",tagId));

		pairs.add(new BasicNameValuePair("type",type));
		pairs.add(new BasicNameValuePair("tag_name",tagname));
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
		
		return new AddAubscibeTagResponse();
	}

}
