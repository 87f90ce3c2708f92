/*
 * Builds the form that ends an order. The constructor stores the token and order id, and
 * createDataPHP emits them as two pairs with the token first and logs the second. setBaseResponse
 * supplies a SendEndOrderResponse, while the JSON-body and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.SendEndOrderResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送结束合作消息
 */
public class SendEndOrderRequest extends BaseJsonRequest {

	/** token */
	private String token;
	/** 订单id */
	private String order_id;

	public SendEndOrderRequest(String reqUrl, String protocolCode, String token, String order_id) {
		super(reqUrl, protocolCode);
		this.token=token;
		this.order_id=order_id;
	}

	/** 表单键值一一对应 */
	private ArrayList<NameValuePair> pairs;

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// A fresh list on each call keeps the result at exactly two pairs.
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("order_id", order_id));

		// token (first pair) is left out of the log
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new SendEndOrderResponse();
	}

}
