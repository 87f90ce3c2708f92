/*
 * Builds the form that edits a doctor's profile page. The constructor takes the token plus six
 * profile values: photo URL, real name, job title, hospital, department and short description.
 * createReqestDataPHP sends all seven as pairs with the token first, on every call and with no
 * emptiness checks. The header and raw-data hooks return null, and setBaseResponse supplies an
 * UpdateDocInfoResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.UpdateDocInfoResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 编辑主页
 */

public class UpdateDocInfoProtocol extends BaseRequest {

	/** token */
	private String token;
	/** 用户头像 */
	private String user_photo_url;
	/** 真实姓名 */
	private String realname;
	/** 职务 */
	private String job_title_name;
	/** 医院 */
	private String hospital_name;
	/** 主科 */
	private String dept_name;
	/** 简介 */
	private String short_desc;

	/**
	 * Arguments are stored unchanged, and their order here matches the order in which the form
	 * keys are later added.
	 */
	public UpdateDocInfoProtocol(String reqUrl, String protocolCode, String token, String user_photo_url, String realname, String job_title_name, String hospital_name, String dept_name,
			String short_desc) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.user_photo_url = user_photo_url;
		this.realname = realname;
		this.job_title_name = job_title_name;
		this.hospital_name = hospital_name;
		this.dept_name = dept_name;
		this.short_desc = short_desc;
	}

	/** 表单键值一一对应 */
	private List<NameValuePair> pairs;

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
		// The list is rebuilt on each call, so it always has seven pairs in the order below, even
		// when some values are null or empty.
		pairs = new ArrayList<NameValuePair>();

		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("user_photo_url", user_photo_url));
		pairs.add(new BasicNameValuePair("realname", realname));
		pairs.add(new BasicNameValuePair("job_title_name", job_title_name));
		pairs.add(new BasicNameValuePair("hospital_name", hospital_name));
		pairs.add(new BasicNameValuePair("dept_name", dept_name));
		pairs.add(new BasicNameValuePair("short_desc", short_desc));

		// token (first pair) is left out of the log
		AppLog.i("pair-----------" + pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new UpdateDocInfoResponse();
	}
}
