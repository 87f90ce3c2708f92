/*
 * Builds the form that updates the payout account. The constructor stores the token, the account
 * holder name, the account value and an int payment way. createDataPHP emits four pairs with the
 * token first, then logs the other three. The JSON and header hooks return null, and
 * setBaseResponse supplies an UpDatePayAccountResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.UpDatePayAccountResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 更改银行账号
 */
public class UpDatePayAccountRequest extends BaseJsonRequest {

	/** token */
	private String token;
	/** 真实姓名 */
	private String userName;
	/** 支付宝账号 */
	private String pay_account;
	
	/** 默认支付方式（1-支付宝，2-银行卡） */
	private int payment_way;

	public UpDatePayAccountRequest(String reqUrl, String protocolCode, String token, String userName, String pay_account, int payment_way) {
		super(reqUrl, protocolCode);
		this.token=token;
		this.userName=userName;
		this.pay_account=pay_account;
		this.payment_way=payment_way;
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
		// The list is rebuilt on every call, so it always holds exactly four pairs.
		pairs = new ArrayList<NameValuePair>();

		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("pay_account", pay_account));
		// userName is sent under account_name, after pay_account, so the form order differs from
		// the constructor's parameter order.
		pairs.add(new BasicNameValuePair("account_name", userName));
		// String.valueOf turns payment_way into text; for example, 2 becomes "2". The value is
		// passed through as given, with no check against the values listed in the field comment.
		pairs.add(new BasicNameValuePair("payment_way", String.valueOf(payment_way)));

		// token (first pair) is left out of the log
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new UpDatePayAccountResponse();
	}
}
