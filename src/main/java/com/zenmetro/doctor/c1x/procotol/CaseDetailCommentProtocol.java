/*
 * Builds the form request that fetches the comment data of one case entry. The constructor stores
 * the entity id, createReqestDataPHP turns it into a single entity_id pair, and setBaseResponse
 * supplies a CaseDetailCommentResponse for the reply.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.CaseDetailCommentResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评论数据部分
 */
public class CaseDetailCommentProtocol extends BaseRequest{

	private List<NameValuePair> commentPairs;
	private String entity_id;

	public CaseDetailCommentProtocol(String reqUrl, String protocolCode, String entity_id) {
		super(reqUrl, protocolCode);
		this.entity_id = entity_id;
	}

	@Override
	public String createReqestData() {
		return null;
	}

	@Override
	public List<NameValuePair> createReqestDataPHP() {
		// A fresh list is made on every call, so building the request twice never sends entity_id
		// twice.
		commentPairs = new ArrayList<NameValuePair>();
		commentPairs.add(new BasicNameValuePair("entity_id", entity_id));
		return commentPairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new CaseDetailCommentResponse();
	}

}
