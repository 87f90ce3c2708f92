/*
 * Builds the form request that withdraws money. A token and an amount are sent as two pairs, token
 * first, and the reply is parsed by an ExtractMoneyResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.ExtractMoneyResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提现请求
 *
 */
public class ExtractMoneyRequest extends BaseJsonRequest {
	private ArrayList<NameValuePair> pairs;
	private String token;
	/**
	 * The amount is kept and sent as the caller's string, unchanged. No parsing or range check
	 * happens in this class.
	 */
	private String amount;

	public ExtractMoneyRequest(String reqUrl, String protocolCode, String token, String amount) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.amount = amount;		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("amount", amount));
	
		// Logs the amount pair alone, skipping the token at index 0.
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new ExtractMoneyResponse();
	}

}
