/*
 * Turns a feed reply into a list of CaseBean items plus a status code and message.
 * responseJsonResult walks the "data" array. For each entry, entity_type and feed_type pick a
 * display type and one uhead parser. The entry's contents content, thead and ufoot blocks are then
 * parsed into the same bean. Entries where both numbers are 8 instead carry a contents array,
 * which becomes a friend list. getCaseList is null until responseJsonResult has run; getStatusData
 * returns an empty status object until then.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.MessageTag;
import com.zenmetro.doctor.c1x.beans.NewFriends;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareFragmentResponse extends BaseJsonResponse {
	/**
	 * Replaced by a new list on each responseJsonResult call, so an earlier parse's items are
	 * dropped, not appended to.
	 */
	private List<CaseBean> caseList;
	/**
	 * Created with the instance and reused; each parse overwrites its resultId and resultMsg in
	 * place rather than building a new object.
	 */
	private ResponseStatusData statusData=new ResponseStatusData();
	
	
	public ResponseStatusData getStatusData() {
		return statusData;
	}

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e("主页"+result.toString());
		
		statusData.resultId=JsonUtils.getString(result, "code");
		statusData.resultMsg=JsonUtils.getString(result, "message");
		
		JSONArray datas=JsonUtils.getJSONArray(result, "data");
		// Built before the loop, so an empty "data" array still leaves an empty, non-null list.
		caseList=new ArrayList<CaseBean>();
		for (int i = 0; i < datas.length(); i++) {
			CaseBean bean = new CaseBean();
			JSONObject data = JsonUtils.getJSONObject(datas, i);
			int feed_type = JsonUtils.getInt(data, "feed_type");
			int entity_type;
			// A missing entity_type becomes -1, which matches no switch case, so such an entry
			// only gets the content, thead and ufoot parsing below.
			if(JsonUtils.has(data, "entity_type")){
			 entity_type = JsonUtils.getInt(data, "entity_type");
			}else {
			 entity_type = -1;
			}
			bean.setEntityType(entity_type);
			bean.setFeed_type(feed_type);
			// Only when both values are 8 is "contents" read as an array; these beans skip the
			// switch and the shared blocks, and setType is never called on them.
			if(8==entity_type&&8==feed_type){
				
				AppLog.e("这个是可能认识的人");
				JSONArray array=JsonUtils.getJSONArray(data, "contents");
				parseContactList(bean,array);
				caseList.add(bean);
				
			}else {
			
			
			// Every other entry treats contents as an object whose sub-blocks decide which bean
			// fields get filled.
			JSONObject contents = JsonUtils.getJSONObject(data, "contents");
			switch (entity_type) {
			// feed_type 2 maps to praiseOrShare 7 and 3 maps to 6, the same pairing used in cases
			// 2, 3 and 7; feed_type 1 gives type 0 with no praiseOrShare, and any other feed_type
			// leaves type unset.
			case 1:
				if (feed_type == 2) {
					bean.setType(1);
					bean.setPraiseOrShare(7);
				} else if (feed_type == 3) {
					bean.setType(1);
					bean.setPraiseOrShare(6);
				} else if (feed_type == 1) {
					bean.setType(0);
					
				}
				if(JsonUtils.has(contents, "uhead")){
					JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
					parseUheadByArticle(bean, uhead);
				}
				break;
			// Here uhead describes a doctor entity; parseUheadByDoc also sets the bean id, and its
			// result becomes cShareDocDetail.
			case 2:
				bean.setType(2);
				if (feed_type == 2) {
					bean.setPraiseOrShare(7);
				} else if (feed_type == 3) {
					bean.setPraiseOrShare(6);
				}
			if(JsonUtils.has(contents, "uhead")){
				JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
				DoctorBean doc=parseUheadByDoc(bean, uhead);
				bean.setcShareDocDetail(doc);
			}
			break;
			case 3:
				bean.setType(3);
				if (feed_type == 2) {
					bean.setPraiseOrShare(7);
				} else if (feed_type == 3) {
					bean.setPraiseOrShare(6);
				}
			if(JsonUtils.has(contents, "uhead")){
				JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
				HospitalBean hospital=parseUheadByHos(bean, uhead);
				bean.setcShareHosDetail(hospital);
			}
			
			break;
			// No praiseOrShare mapping for this type; its uhead holds the weekly ranking counters.
			case 4:
				bean.setType(4);
			if(JsonUtils.has(contents, "uhead")){
				JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
				parseUheadByRank(bean, uhead);
			}
			break;
			// Content is read from the entry itself, not from contents; if contents also has a
			// content block, parseContent runs again after the switch and overwrites these fields.
			case 6:
				bean.setType(6);
				
				JSONObject content = JsonUtils.getJSONObject(data, "content");
				parseContent(bean, content);
			break;
			
			case 7:
				bean.setType(7);
				if (feed_type == 2) {
					bean.setPraiseOrShare(7);
				} else if (feed_type == 3) {
					bean.setPraiseOrShare(6);
				}
				if(JsonUtils.has(contents, "uhead")){
					JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
					parseUheadByArticle(bean, uhead);
				}
				break;
				
			case 8:
				bean.setType(8);
			if(8==feed_type){
				bean.setFeed_type(8);
				
			}
			
			break;

			default:
				break;
			}
			// These blocks run in this order for every entity type; thead's feed_id overwrites any
			// fid already set by parseUheadByArticle or parseUheadByRank.
			if(JsonUtils.has(contents, "content")){
				JSONObject content = JsonUtils.getJSONObject(contents, "content");
				parseContent(bean, content);
			}
			if(JsonUtils.has(contents, "thead")){
				JSONObject thead = JsonUtils.getJSONObject(contents, "thead");
				parseThead(bean, thead);
			}
			if(JsonUtils.has(contents, "ufoot")){
				JSONObject ufoot = JsonUtils.getJSONObject(contents, "ufoot");
				parseUfoot(bean, ufoot);
			}
			
			 // Added even when no case called setType, for example when entity_type is -1.
			 caseList.add(bean); 
			}
		}
	}
	/**
	 * Parses the "people you may know" list into the bean's doctor list.
	 */
	private void parseContactList(CaseBean caseBean, JSONArray array) {
		AppLog.e("开始解析");
		// Each array item becomes one Friend with eight fields copied as they are; an empty array
		// still sets an empty list on the bean.
		ArrayList<NewFriends.Friend> friends=new ArrayList<NewFriends.Friend>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj=JsonUtils.getJSONObject(array, i);
			NewFriends.Friend friend=new NewFriends.Friend();
			friend.setHospital_name(JsonUtils.getString(obj, "hospital_name"));
			friend.setJid(JsonUtils.getString(obj, "jid"));
			friend.setJob_title_name(JsonUtils.getString(obj, "job_title_name"));
			friend.setRealname(JsonUtils.getString(obj, "realname"));
			friend.setRelationship(JsonUtils.getInt(obj, "relationship"));
			friend.setRelationship_title(JsonUtils.getString(obj, "relationship_title"));
			friend.setUid(JsonUtils.getString(obj, "uid"));
			friend.setUser_photo_url(JsonUtils.getString(obj, "user_photo_url"));
			
			friends.add(friend);
		}
		caseBean.setDoctorList(friends);
		AppLog.e("解析结束");
	}
	/**
	 * Sets the feed and entity ids on the bean, then builds a DoctorBean holding only uid and four
	 * counters kept as strings, e.g. collect_num goes into the fame ranking field.
	 */
	private void parseUheadByRank(CaseBean bean, JSONObject uhead) {
		bean.setFid(JsonUtils.getString(uhead, "feed_id"));
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		DoctorBean doc=new DoctorBean();
		doc.setId(JsonUtils.getString(uhead, "uid"));
		
		doc.setDocFameRanking(JsonUtils.getString(uhead, "collect_num"));
		doc.setSickConsultCount(JsonUtils.getString(uhead, "week_num_of_consults"));
		doc.setSickGetRemindCount(JsonUtils.getString(uhead, "week_consult_healthcare"));
		doc.setVisitCount(JsonUtils.getString(uhead, "week_home_page"));
		bean.setCaseRankDoc(doc);
	}
	/**
	 * Sets ids and the type_tag on the bean, then attaches the author by user_type: 2 becomes
	 * caseWriterDoc and 3 becomes caseWriterHos, while 1 or any other value attaches no author.
	 */
	private void parseUheadByArticle(CaseBean bean, JSONObject uhead) {
		bean.setFid(JsonUtils.getString(uhead, "feed_id"));
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		MessageTag tag=new MessageTag();
		tag.setMsgInfo(JsonUtils.getString(uhead, "type_tag"));
		bean.setcMessageTag(tag);
		
		int uType = JsonUtils.getInt(uhead, "user_type");
		switch (uType) {
		case 1:
			
			break;
		case 2:
			DoctorBean doc=new DoctorBean();
			doc.setId(JsonUtils.getString(uhead, "uid"));
			doc.setDocName(JsonUtils.getString(uhead, "realname"));
			doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
			
			doc.setDocHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
			// create_time is a numeric string parsed by Long.parseLong and formatted by
			// TimeUtil.friendly_time1. An absent or empty value gives an empty share time. A
			// non-numeric value makes Long.parseLong throw NumberFormatException, which is not
			// caught here.
			if (JsonUtils.getString(uhead, "create_time") != null
					&& !"".equals(JsonUtils.getString(uhead, "create_time"))) {
				doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(
						JsonUtils.getString(uhead, "create_time")))));
			} else {
				doc.setDocShareTime("");
			}
		
			doc.setAudit_status(JsonUtils.getInt(uhead, "audit_status"));
			doc.setIsVip(JsonUtils.getInt(uhead, "vip"));
			OptionBean major = new OptionBean();
			// A missing job_title_name becomes an empty option text instead of whatever getString
			// would give.
			if (JsonUtils.has(uhead, "job_title_name")) {
				major.setOption(JsonUtils.getString(uhead, "job_title_name"));
			} else {
				major.setOption("");
			}
			
			doc.setDocMajor(major);
			bean.setCaseWriterDoc(doc);
			break;
		case 3:
			HospitalBean hospital=new HospitalBean();
			hospital.setId(JsonUtils.getString(uhead, "uid"));
			hospital.setHosName(JsonUtils.getString(uhead, "realname"));
			hospital.setHosAddress(JsonUtils.getString(uhead, "geolocation"));
			hospital.setHosHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
			hospital.setAudit_status(JsonUtils.getInt(uhead, "audit_status"));
			hospital.setIsVip(JsonUtils.getInt(uhead, "vip"));
			if(JsonUtils.getString(uhead, "create_time")!=null&&
					!"".equals(JsonUtils.getString(uhead, "create_time"))){
				// Hospital authors are formatted with friendly_time, while doctor authors use
				// friendly_time1.
				hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time")))));
			}else {
				hospital.setHosShareTime("");
			}
			bean.setCaseWriterHos(hospital);
			break;
		default:
			break;
		}
	}
	/**
	 * entity_id serves as both the bean id and the doctor id. No fid is set here. The returned
	 * doctor is stored by the caller, not by this method.
	 */
	private DoctorBean parseUheadByDoc(CaseBean bean, JSONObject uhead) {
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		DoctorBean doc=new DoctorBean();
		doc.setId(JsonUtils.getString(uhead, "entity_id"));
		doc.setDocName(JsonUtils.getString(uhead, "realname"));
		doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
		
		doc.setDocHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
		if (JsonUtils.getString(uhead, "create_time") != null
				&& !"".equals(JsonUtils.getString(uhead, "create_time"))) {
			doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(
					JsonUtils.getString(uhead, "create_time")))));
		} else {
			doc.setDocShareTime("");
		}
		OptionBean depart = new OptionBean();
		depart.setId(JsonUtils.getString(uhead, "dept_id"));
		depart.setOption(JsonUtils.getString(uhead, "dept_name"));
		doc.setDocDepartment(depart);
		
		JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");
		List<AdeptTag> tags = new ArrayList<>();
		// Each tag keeps the tag_id sent by the server alongside its name.
		for (int m = 0; m < account_tag.length(); m++) {
			String tag = JsonUtils.getString(account_tag, m, "tag_name");
			String tagId = JsonUtils.getString(account_tag, m, "tag_id");
			AdeptTag adept = new AdeptTag(tagId, tag);
			tags.add(adept);
		}
		doc.setAdeptTags(tags);
		
		OptionBean major = new OptionBean();
		if (JsonUtils.has(uhead, "job_title_name")) {
			major.setOption(JsonUtils.getString(uhead, "job_title_name"));
		} else {
			major.setOption("");
		}
		
		doc.setDocMajor(major);
		
		doc.setAudit_status(JsonUtils.getInt(uhead, "audit_status"));
		doc.setDocDistance(JsonUtils.getString(uhead, "distance"));
		doc.setDocForHospital(JsonUtils.getString(uhead, "hospital_name"));
		doc.setIsVip(JsonUtils.getInt(uhead, "vip"));
		doc.setDocTextDetail(JsonUtils.getString(uhead, "desc"));
		doc.setDocLevel(JsonUtils.getString(uhead, "star_level"));
		return doc;
	}
	/**
	 * Hospital fields come from the name, address and logo_uri keys, unlike the realname,
	 * geolocation and user_photo_url keys used for hospital authors.
	 */
	private HospitalBean parseUheadByHos(CaseBean bean, JSONObject uhead) {
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		HospitalBean hospital=new HospitalBean();
		hospital.setId(JsonUtils.getString(uhead, "entity_id"));
		hospital.setHosName(JsonUtils.getString(uhead, "name"));
		hospital.setHosAddress(JsonUtils.getString(uhead, "address"));
		hospital.setHosHeadUrl(JsonUtils.getString(uhead, "logo_uri"));
		if(JsonUtils.getString(uhead, "create_time")!=null&&
				!"".equals(JsonUtils.getString(uhead, "create_time"))){
			hospital.setHosShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time")))));
		}else {
			hospital.setHosShareTime("");
		}
		JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");
		List<AdeptTag> tags = new ArrayList<>();
		for (int m = 0; m < account_tag.length(); m++) {
			String tag = JsonUtils.getString(account_tag, m, "tag_name");
			// Only tag_name is read, so the id is the position as a string, e.g. the third tag
			// gets "2".
			AdeptTag adept = new AdeptTag(m+"", tag);
			tags.add(adept);
		}
		hospital.setHosAdeptTags(tags);
		hospital.setHosDistance(JsonUtils.getString(uhead, "distance"));
		hospital.setHosEasyDetail(JsonUtils.getString(uhead, "short_desc"));
	
		hospital.setAudit_status(JsonUtils.getInt(uhead, "audit_status"));
		hospital.setIsVip(JsonUtils.getInt(uhead, "vip"));
		hospital.setHosStarLevel(JsonUtils.getString(uhead, "star_level"));
		return hospital;
	}
	/**
	 * Maps media type to content type: 1 (voice) gives 8, 2 (video) gives 9, 3 (images) gives 10
	 * or 11, and anything else gives 12. The voice, video and single-image branches read only
	 * index 0.
	 */
	private void parseResource(int mediaType,
			CaseBean bean, JSONArray resource) {
		if (mediaType == 1) {
			bean.setContentType(8);
			bean.setcVoiceUrl(JsonUtils.getString(resource,0, "media_url"));
		} else if (mediaType == 2) {
			bean.setContentType(9);
			bean.setcVideoUrl(JsonUtils.getString(resource, 0,"media_url"));
			bean.setcVideothumbnail(JsonUtils.getString(resource, 0,"thumbnail"));
		} else if (mediaType == 3) {
			// Three images give contentType 11 with two parallel lists of three URLs and three
			// thumbnails at matching indexes; an array of length 0 or 1 takes the 10 branch.
			if(resource.length()>1){
				bean.setContentType(11);
				List<String> images = new ArrayList<>();
				List<String> thumbnails=new ArrayList<>();
				for (int k = 0; k < resource.length(); k++) {
					JSONObject res = JsonUtils.getJSONObject(resource, k);
					images.add(JsonUtils.getString(res, "media_url"));
					thumbnails.add(JsonUtils.getString(res, "thumbnail"));
				}
				bean.setcImagesUrls(images);
				bean.setcImagesthumbnail(thumbnails);
			}else {
				bean.setContentType(10);
				bean.setcOneImageUrl(JsonUtils.getString(resource, 0,"media_url"));
				bean.setcOneImagethumbnail(JsonUtils.getString(resource, 0, "thumbnail"));
			}
			
		} else {
			bean.setContentType(12);
		}
	}
 
	private void parseContent(CaseBean bean,
			JSONObject content) {
		// Text is always set, while tag_str and link_url are set only when present, so values from
		// an earlier parseContent call on the same bean survive otherwise.
		bean.setcTextDetail(JsonUtils.getString(content, "text"));
		if(JsonUtils.has(content, "tag_str")){
			bean.setcADTag(JsonUtils.getString(content, "tag_str"));
			
		}
		
		if(JsonUtils.has(content, "link_url")){
			bean.setAd_link_url(JsonUtils.getString(content, "link_url"));
		}
			// A nested "resources" object with its own type and resource array wins over a flat
			// "resource" array with "type" beside it; content with neither gets contentType 12.
			if(JsonUtils.has(content, "resources")){
				JSONObject resources = JsonUtils.getJSONObject(content, "resources");
				int mediaType = JsonUtils.getInt(resources, "type");
				JSONArray resource = JsonUtils
						.getJSONArray(resources, "resource");
				
				parseResource(mediaType, bean, resource);
			
			}else if(JsonUtils.has(content, "resource")){
				int mediaType = JsonUtils.getInt(content, "type");
				
				JSONArray resource = JsonUtils
						.getJSONArray(content, "resource");
				
				parseResource(mediaType, bean, resource);
				
			}else {
				bean.setContentType(12);
			}
		
		
	}
	/**
	 * Copies the counters as ints; if_like 0 means not praised and any other value, e.g. 1, means
	 * praised.
	 */
	private void parseUfoot(CaseBean bean, JSONObject ufoot) {
		bean.setcPraiseCount(JsonUtils.getInt(ufoot, "like"));
		bean.setcCommentCount(JsonUtils.getInt(ufoot, "comment"));
		bean.setcIsCollect(JsonUtils.getInt(ufoot, "if_collect"));
		bean.setcShareCount(JsonUtils.getInt(ufoot, "share"));
		int isPraise=JsonUtils.getInt(ufoot, "if_like");
		bean.setPage_view(JsonUtils.getInt(ufoot, "page_view"));
		if(isPraise==0){
			bean.setcIsPraised(false);
		}else {
			bean.setcIsPraised(true);
		}
	}
	/**
	 * Describes the sharer of a reposted item. user_type 2 or 3 builds the same author shape as
	 * parseUheadByArticle, but stores it as caseShareDoc or caseShareHos; the share text is set
	 * only when present.
	 */
	private void parseThead(CaseBean bean, JSONObject thead) {
		bean.setFid(JsonUtils.getString(thead, "feed_id"));
		int uType = JsonUtils.getInt(thead, "user_type");
		switch (uType) {
		case 1:

			break;
		case 2:
			DoctorBean doc=new DoctorBean();
			doc.setId(JsonUtils.getString(thead, "uid"));
			doc.setDocName(JsonUtils.getString(thead, "realname"));
			doc.setDocAddress(JsonUtils.getString(thead, "geolocation"));
			
			doc.setDocHeadUrl(JsonUtils.getString(thead, "user_photo_url"));
			if (JsonUtils.getString(thead, "create_time") != null
					&& !"".equals(JsonUtils.getString(thead, "create_time"))) {
				doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(
						JsonUtils.getString(thead, "create_time")))));
			} else {
				doc.setDocShareTime("");
			}
			OptionBean major = new OptionBean();
			if (JsonUtils.has(thead, "job_title_name")) {
				major.setOption(JsonUtils.getString(thead, "job_title_name"));
			} else {
				major.setOption("");
			}
			
			doc.setDocMajor(major);
			doc.setAudit_status(JsonUtils.getInt(thead, "audit_status"));
			doc.setIsVip(JsonUtils.getInt(thead, "vip"));
			bean.setCaseShareDoc(doc);
			break;
		case 3:
			HospitalBean hospital=new HospitalBean();
			hospital.setId(JsonUtils.getString(thead, "uid"));
			hospital.setHosName(JsonUtils.getString(thead, "realname"));
			hospital.setHosAddress(JsonUtils.getString(thead, "geolocation"));
			hospital.setHosHeadUrl(JsonUtils.getString(thead, "user_photo_url"));
			hospital.setAudit_status(JsonUtils.getInt(thead, "audit_status"));
			hospital.setIsVip(JsonUtils.getInt(thead, "vip"));
			if(JsonUtils.getString(thead, "create_time")!=null&&
					!"".equals(JsonUtils.getString(thead, "create_time"))){
				hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil.convert(Long.parseLong(JsonUtils.getString(thead, "create_time")))));
			}else {
				hospital.setHosShareTime("");
			}
			bean.setCaseShareHos(hospital);
			break;

		default:
			break;
		}
		if(JsonUtils.has(thead, "text")){
			bean.setcShareText(JsonUtils.getString(thead, "text"));
		}
	}
	
	
	
	
	/**
	 * Null until responseJsonResult has run.
	 */
	public List<CaseBean> getCaseList() {
		return caseList;
	}
	
}
