/*
 * Builds the form that carries an order amount between a buyer and a seller for one goods id. The
 * constructor stores the token, goods id, both user ids and the amount as text, and
 * createReqestDataPHP emits six pairs with the token first and logs the rest. The header and
 * raw-data hooks return null, and setBaseResponse supplies a SendChargeMsgResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.SendChargeMsgResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送对话消息
 */
public class SendChargeMsgRequest extends BaseRequest {

	/** token */
	private String token;
	/** 问题id */
	private String goods_id;
	/** 求助方id */
	private String seller_uid;
	/** 咨询人id */
	private String buyer_uid;
	
	/**请求方积分数*/
	private String order_amount;
	
	/** 留言内容 */
	private String note;

	public SendChargeMsgRequest(String reqUrl, String protocolCode, String token, String goods_id, String seller_uid, String buyer_uid, String order_amount) {
		super(reqUrl, protocolCode);
		this.token=token;
		this.goods_id=goods_id;
		this.seller_uid=seller_uid;
		this.buyer_uid=buyer_uid;
		this.order_amount=order_amount;
	}

	/** 表单键值一一对应 */
	private List<NameValuePair> sendChargePairs;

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
		// The list is rebuilt from the fields on every call, so it always holds exactly six pairs
		// in the order below.
		sendChargePairs = new ArrayList<NameValuePair>();

		sendChargePairs.add(new BasicNameValuePair("token", token));
		sendChargePairs.add(new BasicNameValuePair("goods_id", goods_id));
		sendChargePairs.add(new BasicNameValuePair("seller_uid", seller_uid));
		sendChargePairs.add(new BasicNameValuePair("buyer_uid", buyer_uid));
		sendChargePairs.add(new BasicNameValuePair("order_amount", order_amount));
		// The note key is always sent, with an empty string as its value, whatever the caller
		// passed to the constructor.
		sendChargePairs.add(new BasicNameValuePair("note","")); // 备注（留言）
		// token (first pair) is left out of the log
		AppLog.e(sendChargePairs.subList(1, sendChargePairs.size()).toString());
		return sendChargePairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new SendChargeMsgResponse();
	}

}
