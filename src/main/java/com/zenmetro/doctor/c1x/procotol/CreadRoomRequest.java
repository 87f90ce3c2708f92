/*
 * Builds the form request that creates a room from a token, a list of member uids and a room type.
 * createDataPHP joins the uids into one user_list value, and the reply is parsed by a
 * CreatRoomResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.CreatRoomResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreadRoomRequest extends BaseJsonRequest {
	private ArrayList<NameValuePair> pairs;
	private String token;
	private List<String> uidList; // 成员列表，提交时以|分隔
	private int room_type;

	public CreadRoomRequest(String reqUrl, String protocolCode, String token,
			List<String> uidList, int room_type) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.uidList = uidList;
		this.room_type = room_type;
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		// A null list sends no user_list pair at all, while an empty list still sends user_list
		// with an empty value.
		if (uidList != null) {
			StringBuffer userList = new StringBuffer();
			for (int i = 0; i < uidList.size(); i++) {
				// Appends a | after every uid, so ["a","b","c"] gives "a|b|c|" before the trailing
				// bar is cut.
				userList = userList.append(uidList.get(i)).append("|");
			}
			// 去掉末尾的分隔符
			if (userList.length() > 0) {
				userList.deleteCharAt(userList.length() - 1);
			}
			pairs.add(new BasicNameValuePair("user_list", userList
					.toString()));
		}

		pairs.add(new BasicNameValuePair("room_type", room_type + ""));

		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new CreatRoomResponse();
	}

}
