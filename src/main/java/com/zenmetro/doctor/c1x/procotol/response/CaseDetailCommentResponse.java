/*
 * Turns a comment-list reply into CommentBean objects. After the status code and message are read,
 * each element of the "data" array becomes a comment whose author is built as a SickBean,
 * DoctorBean or HospitalBean according to account_type. When a "parent" object is present, the
 * replied-to user is attached the same way. getComments and getResponseStatusData expose the
 * results once responseJsonResult has run.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.CommentBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseDetailCommentResponse extends BaseJsonResponse{

	private List<CommentBean> comments;
	
	private ResponseStatusData responseStatusData;
	
	@Override
	public void responseJsonResult(JSONObject response, int statusCode) {
		AppLog.i("动态详情----评论"+response.toString());
		
		responseStatusData = new ResponseStatusData();
		responseStatusData.resultId = JsonUtils.getString(response, "code");
		responseStatusData.resultMsg = JsonUtils.getString(response, "message");
		
		// The list is created before the "data" check, so a reply without "data" yields an empty
		// list rather than null.
		comments = new ArrayList<CommentBean>();
		if(JsonUtils.has(response, "data")){
			JSONArray json = JsonUtils.getJSONArray(response, "data");
			for(int i = 0; i < json.length(); i++){
				JSONObject commentObject = JsonUtils.getJSONObject(json, i);
				CommentBean comment = new CommentBean();
				
				//评论id
				comment.setId(JsonUtils.getString(commentObject, "id"));
				//评论时间
				comment.setComTime(JsonUtils.getString(commentObject, "createtime"));
				//评论内容
				comment.setComContent(JsonUtils.getString(commentObject, "text"));
				//评论者类型
				int uType = JsonUtils.getInt(commentObject, "account_type");
				// Account types 1, 2 and 3 map to uType 1, 2 and 3 with the matching bean. Any
				// other value sets no uType and no author bean, yet the comment is still added
				// below. For example, account_type 2 with vip 1 gives uType 2 and a DoctorBean
				// whose isVip is 1.
				switch (uType) {
				case 1 :
					//评论者为病友
					comment.setuType(1);
					// Patient authors keep no vip flag; only doctors and hospitals read "vip".
					SickBean sick = new SickBean();
					sick.setId(JsonUtils.getString(commentObject, "uid"));
					sick.setNickName(JsonUtils.getString(commentObject, "realname"));
					sick.setHeadImageUrl(JsonUtils.getString(commentObject,"user_photo_url"));
					comment.setSickBean(sick);
					break;
				case 2 :
					comment.setuType(2);
					DoctorBean doctor = new DoctorBean();
					doctor.setId(JsonUtils.getString(commentObject, "uid"));
					doctor.setDocName(JsonUtils.getString(commentObject, "realname"));
					doctor.setDocHeadUrl(JsonUtils.getString(commentObject,"user_photo_url"));
					doctor.setIsVip(JsonUtils.getInt(commentObject,"vip"));
					comment.setDoctorBean(doctor);
					break;
				case 3:
					comment.setuType(3);
					HospitalBean hospital = new HospitalBean();
					hospital.setId(JsonUtils.getString(commentObject, "uid"));
					hospital.setHosName(JsonUtils.getString(commentObject, "realname"));
					hospital.setHosHeadUrl(JsonUtils.getString(commentObject,"user_photo_url"));
					hospital.setIsVip(JsonUtils.getInt(commentObject,"vip"));
					comment.setHospitalBean(hospital);
					break;
				}
				//如果该评论是回复
				if(JsonUtils.has(commentObject, "parent")){
					JSONObject parentObject = JsonUtils.getJSONObject(commentObject, "parent");
					AppLog.e("paren======================"+parentObject.toString());
					int commentType = JsonUtils.getInt(parentObject, "account_type");
					switch (commentType) {
					// Reply targets carry only uid, name and, for doctors and hospitals, vip; no
					// photo URL is read, unlike the author beans above.
					case 1 :
						comment.setCommentType(1);
						SickBean sick = new SickBean();
						sick.setId(JsonUtils.getString(parentObject, "uid"));
						sick.setNickName(JsonUtils.getString(parentObject,"realname"));
						comment.setCommentSickBean(sick);
						break;
					case 2 :
						comment.setCommentType(2);
						DoctorBean doctor = new DoctorBean();
						doctor.setId(JsonUtils.getString(parentObject, "uid"));
						doctor.setDocName(JsonUtils.getString(parentObject, "realname"));
						doctor.setIsVip(JsonUtils.getInt(parentObject,"vip"));
						comment.setCommentDoctorBean(doctor);
						break;
					case 3:
						comment.setCommentType(3);
						HospitalBean hospital = new HospitalBean();
						hospital.setId(JsonUtils.getString(parentObject, "uid"));
						hospital.setHosName(JsonUtils.getString(parentObject, "realname"));
						hospital.setIsVip(JsonUtils.getInt(parentObject,"vip"));
						comment.setCommentHospitalBean(hospital);
						break;
					}					
				}
						
					// Every element of the array is appended in server order, including ones with
					// an unknown account_type.
					comments.add(comment);
		
			}
		}

	}

	public List<CommentBean> getComments() {
		return comments;
	}
	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}

}
