/*
 * Builds the form fields for a room request: a token, a room id, an optional pipe-joined list of
 * user ids and an integer action type. AddDoctorToRoomResponse parses the reply.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.AddDoctorToRoomResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddDoctorToRoomRequest extends BaseJsonRequest{

	private ArrayList<NameValuePair> pairs;
	private String  token;
	private String room_id;
	private List<String> uidList; 
	private int  act_type;

	public AddDoctorToRoomRequest(String reqUrl, String protocolCode,String token,String room_id,int act_type,List<String> uidList) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.room_id=room_id;
		this.uidList=uidList;
		this.act_type=act_type;
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token",token));
		pairs.add(new BasicNameValuePair("room_id",room_id));
		// A null list leaves user_list out entirely, while an empty list still sends user_list
		// with an empty value.
		if(uidList!=null){
			StringBuffer userList=new StringBuffer();
			for(int i=0;i<uidList.size();i++){
				// Each id is followed by a separator, so ids a, b, c build a|b|c| before the
				// trailing bar is removed.
				userList.append(uidList.get(i)+"|");
			}
			// 去掉末尾多余的分隔符
			if(userList.length()>0){
				userList.deleteCharAt(userList.length()-1);
			}
			pairs.add(new BasicNameValuePair("user_list",userList.toString()));
		}
		// act_type is always sent as its decimal string, after user_list when that pair is
		// present.
		pairs.add(new BasicNameValuePair("act_type", act_type+""));
		// 日志中不输出token
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		
		return new AddDoctorToRoomResponse();
	}

}
