/*
 * Builds the form for a paged doctor search across all doctors. The constructor stores the token,
 * keyword and page number, and createReqestDataPHP turns them into three form pairs each time it
 * is called. The header and raw-data hooks return null, so the pair list is the only request
 * content this class builds. setBaseResponse hands out a fresh SelectDoctorsListResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.SelectDoctorsListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 从全部医生中查询医生列表
 */
public class SelectDoctorsListRequest extends BaseRequest {

	/** token */
	private String token;

	/** 关键词 */
	private String keyword;

	/** 获取分页页码 */
	private int pageNum;

	/** 表单键值一一对应 */
	private List<NameValuePair> selectNameValuePairs;

	public SelectDoctorsListRequest(String reqUrl, String protocolCode, String token, String keyword, int pageNum) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.keyword = keyword;
		this.pageNum = pageNum;
	}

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
		// The list is recreated on every call, so calling this twice gives the same three pairs
		// rather than six.
		selectNameValuePairs = new ArrayList<NameValuePair>();
		selectNameValuePairs.add(new BasicNameValuePair("token", token));
		selectNameValuePairs.add(new BasicNameValuePair("keyword", keyword));
		// The page number is sent as decimal text; for example, pageNum 2 becomes "2".
		selectNameValuePairs.add(new BasicNameValuePair("page_num", String.valueOf(pageNum)));
		return selectNameValuePairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new SelectDoctorsListResponse();
	}
}
