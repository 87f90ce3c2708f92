/*
 * Asks for one page of messages for a room, sending token, room_jid and page_num as form pairs and
 * expecting GetLoseMessageResponse. The constructor's page_number argument is stored as an int and
 * only turned into text when createDataPHP builds the list.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetLoseMessageResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetLoseMessageRequest extends BaseJsonRequest {

	private ArrayList<NameValuePair> pairs;
	
	private String token;
	private String room_jid;
	private int page_num;
	
	public GetLoseMessageRequest(String reqUrl , String protocolCode , String token , String room_jid, int page_number) {
		super(reqUrl, protocolCode);
		
		this.token = token;
		this.room_jid = room_jid;
		this.page_num = page_number;
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token" , token));
		pairs.add(new BasicNameValuePair("room_jid" , room_jid));
		// "" + page_num renders the int as decimal text, so page 0 is sent as "0" and a negative
		// page is sent unchanged.
		pairs.add(new BasicNameValuePair("page_num" , "" + page_num));
		
		// log without the token
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetLoseMessageResponse();
	}

}
