/*
 * Describes one request that renames a consultation room. The constructor stores the token, room
 * id and new name, and createDataPHP turns them into form pairs. setBaseResponse supplies an
 * UpdateRoomNameResponse to hold the reply, while the JSON body and extra headers both come back
 * null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.UpdateRoomNameResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改会诊室名字
 */
public class UpdateRoomNameRequest extends BaseJsonRequest{

	private String token;
	private String room_id;
	private String room_name;
	
	/**
	 * Rebuilt on every createDataPHP call, so a second call returns a fresh list of three pairs
	 * rather than six.
	 */
	private ArrayList<NameValuePair> pairs;

	public UpdateRoomNameRequest(String reqUrl, String protocolCode,
			String token,String room_id,String room_name) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.room_id = room_id;
		this.room_name = room_name;
	}

	@Override
	public String createJsonData() {

		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// The pairs are added in a fixed order of token, room_id, room_name, and a null argument
		// from the constructor is passed through as a null value.
		pairs = new ArrayList<NameValuePair>();
	  	pairs.add(new BasicNameValuePair("token", token));
	  	pairs.add(new BasicNameValuePair("room_id", room_id));
	  	pairs.add(new BasicNameValuePair("room_name", room_name));
	  	
	  	// token is left out of the log
	  	AppLog.e("room_id=" + room_id + ", room_name=" + room_name);
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {

		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {

		return new UpdateRoomNameResponse();
	}

}
