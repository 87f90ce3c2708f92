/*
 * Builds the form request for a feed item with a without_type code. Token, entity_id, feed_id,
 * without_type and link_url become five pairs in that order, and the reply is parsed by a
 * FeedWithOutResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.FeedWithOutResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedWithOutRequest extends BaseJsonRequest {
	private ArrayList<NameValuePair> pairs;
	private String token;
	private String entity_id;
	private String feed_id;
	private int without_type;
	private String link_url;

	/**
	 * The constructor takes link_url before entity_id and feed_id, but createDataPHP sends
	 * link_url last. The order of the arguments and the order of the pairs are independent of each
	 * other.
	 */
	public FeedWithOutRequest(String reqUrl, String protocolCode,
			String token, String link_url, String entity_id, String feed_id,
			int without_type) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.link_url = link_url;
		this.entity_id = entity_id;
		this.feed_id = feed_id;
		this.without_type = without_type;		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("entity_id", entity_id));
		pairs.add(new BasicNameValuePair("feed_id", feed_id));
		// without_type is an int turned into text with String.valueOf, so 2 becomes "2".
		pairs.add(new BasicNameValuePair("without_type", String
				.valueOf(without_type)));
		pairs.add(new BasicNameValuePair("link_url", link_url));
	
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new FeedWithOutResponse();
	}

}
