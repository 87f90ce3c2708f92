/*
 * Builds the form request that posts a comment. The constructor keeps the token, target entity,
 * text, feed id, parent comment id and entity type, and createReqestDataPHP turns them into six
 * pairs in that order. The reply is read through a CommentResponse, and the string body and
 * headers are null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.CommentResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentProtocol extends BaseRequest {
	private List<NameValuePair> commentPairs;
	private String token;
	private String entity_id;
	private String content;
	private String operationFeedId;
	private String parentCommentId;
	private int entity_type;

	public CommentProtocol(String reqUrl, String protocolCode, String token,
			String entity_id, String content, String operationFeedId,
			String parentCommentId, int entity_type) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.entity_id = entity_id;
		this.content = content;
		this.operationFeedId = operationFeedId;
		this.parentCommentId = parentCommentId;
		this.entity_type = entity_type;
	}

	@Override
	public String createReqestData() {
		return null;
	}

	@Override
	public List<NameValuePair> createReqestDataPHP() {
		commentPairs = new ArrayList<NameValuePair>();
		commentPairs.add(new BasicNameValuePair("token", token));
		commentPairs.add(new BasicNameValuePair("entity_id", entity_id));
		commentPairs.add(new BasicNameValuePair("content", content));
		commentPairs.add(new BasicNameValuePair("operationFeedId",
				operationFeedId));
		// The key is spelled parentCommentID with a capital ID, unlike the field name, and the
		// server receives that exact spelling.
		commentPairs.add(new BasicNameValuePair("parentCommentID",
				parentCommentId));
		// entity_type is an int turned into text by string concatenation, so 3 becomes "3".
		commentPairs.add(new BasicNameValuePair("entity_type", entity_type + ""));
		// Starts at index 1 so the token pair is not written to the log.
		AppLog.e(commentPairs.subList(1, commentPairs.size()).toString());
		return commentPairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new CommentResponse();
	}

}
