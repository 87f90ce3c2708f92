/*
 * Turns a doctor-profile JSON reply into beans that the page can read through getters.
 * responseJsonResult stores the status code and message, then passes each section found under
 * "data" to its own parse method. Each parse method replaces one field: base, resume, stats,
 * share, friend or comment. parseShare builds one CaseBean per feed item by running the uhead,
 * content, thead and ufoot helpers in that order. Any field whose section never arrives stays
 * null, except statusData, which is created when the object is built.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.CommentBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.FollowBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.beans.IntroduceBean;
import com.zenmetro.doctor.c1x.beans.MessageTag;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.RealtimeUpdateInfos;
import com.zenmetro.doctor.c1x.beans.ReportContactBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFragmentResponseByTa extends BaseJsonResponse {
	private DoctorBean doctor;
	private List<IntroduceBean> introduces;
	/**
	 * Created up front so getStatusData never returns null; each parse only overwrites its
	 * resultId and resultMsg.
	 */
	private ResponseStatusData statusData = new ResponseStatusData();
	private ArrayList<CaseBean> caseList;
	/**
	 * Keyed only by the six relationship names that parseFriend tests, each mapped to the string
	 * value sent with it.
	 */
	private Map<String, String> circle;
	private ReportContactBean contactBean;
	private FollowBean followBean;
	private ArrayList<RealtimeUpdateInfos> infos;
	/**
	 * Stays null when the reply has no "comment" array; a present but empty array gives an empty
	 * list.
	 */
	public List<CommentBean> commentBeans;
	
	public ReportContactBean getContactBean() {
		return contactBean;
	}

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e("ta的个人主页"+result.toString());
		statusData.resultId = JsonUtils.getString(result, "code");
		statusData.resultMsg = JsonUtils.getString(result, "message");
		// Every later lookup reads from this object, so each section check below depends on "data"
		// being found here.
		JSONObject data = JsonUtils.getJSONObject(result, "data");
		if (JsonUtils.has(data, "base")) {
			JSONObject base = JsonUtils.getJSONObject(data, "base");
			parseBase(base);
		}
		if(JsonUtils.has(data, "resume")){
			JSONArray resumes = JsonUtils.getJSONArray(data, "resume");
			parseResume(resumes);
		}
		if(JsonUtils.has(data, "stats")){
			JSONObject stats = JsonUtils.getJSONObject(data, "stats");
			parseStats(stats);
		}
		if(JsonUtils.has(data, "share")){
			JSONArray share = JsonUtils.getJSONArray(data, "share");
			parseShare(share);
		}
		if(JsonUtils.has(data, "friend")){
			JSONArray friend = JsonUtils.getJSONArray(data, "friend");
			parseFriend(friend);
		}
		if(JsonUtils.has(data, "comment")){
			JSONArray commentArray = JsonUtils.getJSONArray(data, "comment");
		 // A new list is made on each call, so comments never add onto an earlier reply's list.
		 commentBeans = new ArrayList<CommentBean>();
			for(int i=0;i<commentArray.length();i++){
				JSONObject object = JsonUtils.getJSONObject(commentArray, i);
				CommentBean commentBean = new CommentBean();
				// The commenter is stored as a SickBean holding the creator id, photo URL and real
				// name.
				SickBean sickBean = new SickBean();
				sickBean.setId(JsonUtils.getString(object, "creator_uid"));
				sickBean.setHeadImageUrl(JsonUtils.getString(object, "user_photo_url"));
				sickBean.setNickName(JsonUtils.getString(object, "realname"));
				commentBean.setComContent(JsonUtils.getString(object, "comment"));
				// create_time is checked for null and empty before Long.parseLong, as in
				// parseThead. A missing time leaves the comment time unset.
				String createTime = JsonUtils.getString(object, "create_time");
				if (createTime != null && !"".equals(createTime)) {
					commentBean.setComTime(TimeUtil.convert(Long.parseLong(createTime)));
				}
				// The score is kept as the raw string and is not parsed to a number.
				commentBean.setScore(JsonUtils.getString(object, "score"));
				commentBean.setSickBean(sickBean);
				commentBeans.add(commentBean);
			}
			
		}
	}
	

	public List<CaseBean> getCaseList() {
		return caseList;
	}

	public Map<String, String> getCircle() {
		return circle;
	}

	private void parseFriend(JSONArray friend) {
		// Each array element stores at most one entry: the first key found in the order doctor,
		// teacher, student, hospital, union, patient. For example, {"doctor":"5","teacher":"2"}
		// stores only doctor=5. A later element with the same key overwrites the earlier value.
		circle = new HashMap<String, String>();
		for (int i = 0; i < friend.length(); i++) {
			JSONObject jsonObject = JsonUtils.getJSONObject(friend, i);
			if(jsonObject.has("doctor")){
				circle.put("doctor", JsonUtils.getString(jsonObject, "doctor"));
			}else if(jsonObject.has("teacher")){
				circle.put("teacher", JsonUtils.getString(jsonObject, "teacher"));
			}else if(jsonObject.has("student")){
				circle.put("student", JsonUtils.getString(jsonObject, "student"));
			}else if(jsonObject.has("hospital")){
				circle.put("hospital", JsonUtils.getString(jsonObject, "hospital"));
			}else if(jsonObject.has("union")){
				circle.put("union", JsonUtils.getString(jsonObject, "union"));
			}else if(jsonObject.has("patient")){
				circle.put("patient", JsonUtils.getString(jsonObject, "patient"));
			}
			
		}
	}

	private void parseShare(JSONArray datas) {
		caseList = new ArrayList<CaseBean>();
		for (int i = 0; i < datas.length(); i++) {
			CaseBean bean = new CaseBean();
			JSONObject data = JsonUtils.getJSONObject(datas, i);
			  // Read without a has check, unlike entity_type; that field falls back to -1 below
			  // when absent.
			  int feed_type = JsonUtils.getInt(data, "feed_type");
			int entity_type ;
			if(JsonUtils.has(data, "entity_type")){
				entity_type = JsonUtils.getInt(data, "entity_type");
			}else{
				// The -1 default matches no case in the switch, so such an item gets no type, but
				// its content, thead and ufoot are still parsed and it is still added.
				entity_type = -1;
			}
			JSONObject contents = JsonUtils.getJSONObject(data, "contents");

			bean.setEntityType(entity_type);
			bean.setFeed_type(feed_type);
			// For articles, feed_type 1 gives type 0, while 2 and 3 give type 1 with praiseOrShare
			// 7 and 6. For example, entity_type 1 with feed_type 3 gives type 1 and praiseOrShare
			// 6. Any other feed_type leaves both unset.
			switch (entity_type) {
			case 1:// 文章
				if(feed_type == 2){
					bean.setType(1);
					bean.setPraiseOrShare(7);		
				}else if(feed_type == 3){
					bean.setType(1);
					bean.setPraiseOrShare(6);		
				}else if(feed_type ==1){
					bean.setType(0);					
				}
				
				if (JsonUtils.has(contents, "uhead")) {
					JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
					parseUheadByArticle(bean, uhead);
				}

				break;
			// Doctor items are always type 2, whatever feed_type is. The uhead doctor becomes the
			// shared doctor detail, and parseUheadByDoc also sets the bean id.
			case 2:// 医生
				bean.setType(2);
				if(feed_type == 2){
					bean.setPraiseOrShare(7);		
				}else if(feed_type == 3){
					bean.setPraiseOrShare(6);		
				}
				if (JsonUtils.has(contents, "uhead")) {
					JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
					DoctorBean doc= parseUheadByDoc(bean, uhead);
					bean.setcShareDocDetail(doc);
				}
				break;
			// Hospital items follow the same pattern as doctors, using type 3 and a HospitalBean
			// built from uhead.
			case 3:// 医院
				bean.setType(3);
				if(feed_type == 2){
					bean.setPraiseOrShare(7);		
				}else if(feed_type == 3){
					bean.setPraiseOrShare(6);		
				}
				if (JsonUtils.has(contents, "uhead")) {
					JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
					HospitalBean hospital = parseUheadByHos(bean, uhead);
					bean.setcShareHosDetail(hospital);
				}
				break;
			// Entity type 7 is always type 7 and reads its uhead through the same article parser
			// as entity type 1.
			case 7:// 文章
				bean.setType(7);
				if(feed_type == 2){
					bean.setPraiseOrShare(7);		
				}else if(feed_type == 3){
					bean.setPraiseOrShare(6);		
				}
				if (JsonUtils.has(contents, "uhead")) {
					JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
					parseUheadByArticle(bean, uhead);
				}
				
				break;
			default:
				break;
			}
			// These three blocks run for every item, whatever its entity_type. Their order
			// matters: parseThead sets fid again from thead, so a thead feed_id replaces the one
			// parseUheadByArticle took from uhead.
			if (JsonUtils.has(contents, "content")) {
				JSONObject content = JsonUtils.getJSONObject(contents, "content");
				parseContent(bean, content);
			}
			if (JsonUtils.has(contents, "thead")) {
				JSONObject thead = JsonUtils.getJSONObject(contents, "thead");
				parseThead(bean, thead);
			}
			if (JsonUtils.has(contents, "ufoot")) {
				JSONObject ufoot = JsonUtils.getJSONObject(contents, "ufoot");
				parseUfoot(bean, ufoot);
			}
			caseList.add(bean);
		}

	}

	public FollowBean getFollowBean() {
		return followBean;
	}

	/**
	 * user_type 2 builds the sharing doctor and 3 the sharing hospital. Type 1 and any other value
	 * record only fid and, if present, text.
	 */
	private void parseThead(CaseBean bean, JSONObject thead) {
		bean.setFid(JsonUtils.getString(thead, "feed_id"));
		int uType = JsonUtils.getInt(thead, "user_type");
		switch (uType) {
		case 1:
			break;
		case 2:
			DoctorBean doc = new DoctorBean();
			doc.setId(JsonUtils.getString(thead, "uid"));
			doc.setDocName(JsonUtils.getString(thead, "realname"));
			doc.setDocAddress(JsonUtils.getString(thead, "geolocation"));
			doc.setDocHeadUrl(JsonUtils.getString(thead, "user_photo_url"));
			// A null or empty create_time gives an empty share time. A value that is not numeric
			// makes Long.parseLong throw NumberFormatException, which ends the whole parse.
			if (JsonUtils.getString(thead, "create_time") != null && !"".equals(JsonUtils.getString(thead, "create_time"))) {
				// The doctor time goes through friendly_time1, while the hospital branch below
				// uses friendly_time; the two can format differently.
				doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(thead, "create_time"))))
						);
			} else {
				doc.setDocShareTime("");
			}
			
			OptionBean major = new OptionBean();
			// When the key is absent the job title becomes an empty string, so the major bean is
			// never left without an option.
			if(JsonUtils.has(thead, "job_title_name")){
				major.setOption(JsonUtils.getString(thead, "job_title_name"));
			}else{
				major.setOption("");
			}
			doc.setDocMajor(major);
			doc.setAudit_status(JsonUtils.getInt(thead, "audit_status"));
			doc.setIsVip(JsonUtils.getInt(thead, "vip"));
			bean.setCaseShareDoc(doc);
			
			break;
		case 3:
			HospitalBean hospital = new HospitalBean();
			hospital.setId(JsonUtils.getString(thead, "uid"));
			hospital.setHosName(JsonUtils.getString(thead, "realname"));
			hospital.setHosAddress(JsonUtils.getString(thead, "geolocation"));
			hospital.setHosHeadUrl(JsonUtils.getString(thead, "user_photo_url"));
			hospital.setAudit_status(JsonUtils.getInt(thead, "audit_status"));
			hospital.setIsVip(JsonUtils.getInt(thead, "vip"));
			if (JsonUtils.getString(thead, "create_time") != null 
					&& !"".equals(JsonUtils.getString(thead, "create_time"))) {
				hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil.convert(
						Long.parseLong(JsonUtils.getString(thead, "create_time"))))
						);
			} else {
				hospital.setHosShareTime("");
			}

			bean.setCaseShareHos(hospital);
			break;

		default:
			break;
		}
		// Text is set only when present, so a bean without it keeps whatever text it already had.
		if (JsonUtils.has(thead, "text")) {
			bean.setcShareText(JsonUtils.getString(thead, "text"));
		}

	}

	private void parseUfoot(CaseBean bean, JSONObject ufoot) {
		// The counts are read with getInt and set on the bean as they are.
		bean.setcPraiseCount(JsonUtils.getInt(ufoot, "like"));
		bean.setcCommentCount(JsonUtils.getInt(ufoot, "comment"));
		bean.setcIsCollect(JsonUtils.getInt(ufoot, "if_collect"));
		bean.setcShareCount(JsonUtils.getInt(ufoot, "share"));
		int isPraise = JsonUtils.getInt(ufoot, "if_like");
		// Only 0 means not liked; any other value, such as 2, counts as liked.
		if(isPraise==0){
			bean.setcIsPraised(false);
		}else{
			bean.setcIsPraised(true);
		}
	}

	/**
	 * Sets contentType as follows: 8 for voice (resource type 1), 9 for video (2), 10 for one
	 * image, 11 for several images and 12 when there is no resources object. A resources type
	 * outside 1 to 3 leaves contentType unset.
	 */
	private void parseContent(CaseBean bean, JSONObject content) {
		bean.setcTextDetail(JsonUtils.getString(content, "text"));
		if(JsonUtils.has(content, "link_url")){
			bean.setAd_link_url(JsonUtils.getString(content, "link_url"));
		}
		if (JsonUtils.has(content, "resources")) {
			JSONObject resources = JsonUtils.getJSONObject(content, "resources");
			int mediaType = JsonUtils.getInt(resources, "type");
			JSONArray resource = JsonUtils.getJSONArray(resources, "resource");
			if (mediaType == 1) {
				bean.setContentType(8);
				// Voice and video read only the first resource entry; any further entries are
				// ignored.
				bean.setcVoiceUrl(JsonUtils.getString(resource, 0, "media_url"));
			} else if (mediaType == 2) {
				bean.setContentType(9);
				bean.setcVideoUrl(JsonUtils.getString(resource, 0, "media_url"));
				bean.setcVideothumbnail(JsonUtils.getString(resource, 0, "thumbnail"));
			} else if (mediaType == 3) {
				// The choice between one image and a gallery depends only on the array length. For
				// example, three entries give type 11 with matching lists of three URLs and three
				// thumbnails.
				if (resource.length() > 1) {
					bean.setContentType(11);
					List<String> images = new ArrayList<String>();
					List<String> thumbnails = new ArrayList<String>();
					for (int k = 0; k < resource.length(); k++) {
						JSONObject res = JsonUtils.getJSONObject(resource, k);
						images.add(JsonUtils.getString(res, "media_url"));
						thumbnails.add(JsonUtils.getString(res, "thumbnail"));
					}
					bean.setcImagesUrls(images);
					bean.setcImagesthumbnail(thumbnails);
				} else {
					bean.setContentType(10);
					bean.setcOneImageUrl(JsonUtils.getString(resource, 0, "media_url"));
					bean.setcOneImagethumbnail(JsonUtils.getString(resource, 0, "thumbnail"));
				}

			}
		} else {
			bean.setContentType(12);
		}
	}

	/**
	 * Sets the CaseBean id as a side effect and returns the hospital, which the caller attaches as
	 * the shared hospital detail.
	 */
	private HospitalBean parseUheadByHos(CaseBean bean, JSONObject uhead) {
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		HospitalBean hospital = new HospitalBean();
		hospital.setId(JsonUtils.getString(uhead, "entity_id"));
		hospital.setHosName(JsonUtils.getString(uhead, "name"));
		hospital.setHosAddress(JsonUtils.getString(uhead, "address"));
		hospital.setHosHeadUrl(JsonUtils.getString(uhead, "logo_uri"));
		if (JsonUtils.getString(uhead, "create_time") != null && !"".equals(JsonUtils.getString(uhead, "create_time"))) {
			hospital.setHosShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time"))))
					);
		} else {
			hospital.setHosShareTime("");
		}
		// Read without a has check, unlike account_tag in parseBase.
		JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");
		List<AdeptTag> tags = new ArrayList<AdeptTag>();
		for (int m = 0; m < account_tag.length(); m++) {
			String tag = JsonUtils.getString(account_tag, m, "tag_name");
			// Tag ids are made from the loop index, not read from the reply, so the first tag gets
			// "0", the second "1", and so on.
			AdeptTag adept = new AdeptTag(m + "", tag);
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
	 * Builds the shared-doctor detail, including department, tags, job title and status flags, and
	 * sets the CaseBean id from the same entity_id.
	 */
	private DoctorBean parseUheadByDoc(CaseBean bean, JSONObject uhead) {
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		DoctorBean doc = new DoctorBean();
		doc.setId(JsonUtils.getString(uhead, "entity_id"));
		doc.setDocName(JsonUtils.getString(uhead, "realname"));
		doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
		doc.setDocHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
		if (JsonUtils.getString(uhead, "create_time") != null && !"".equals(JsonUtils.getString(uhead, "create_time"))) {
			doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(
					Long.parseLong(JsonUtils.getString(uhead, "create_time"))))
					);
		} else {
			doc.setDocShareTime("");
		}

		OptionBean depart = new OptionBean();
		depart.setId(JsonUtils.getString(uhead, "dept_id"));
		depart.setOption(JsonUtils.getString(uhead, "dept_name"));
		doc.setDocDepartment(depart);

		JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");
		List<AdeptTag> tags = new ArrayList<AdeptTag>();
		for (int m = 0; m < account_tag.length(); m++) {
			String tag = JsonUtils.getString(account_tag, m, "tag_name");
			// Unlike the hospital parser, the real tag_id from the reply is kept here.
			String tagId = JsonUtils.getString(account_tag, m, "tag_id");
			AdeptTag adept = new AdeptTag(tagId, tag);
			tags.add(adept);
		}
		doc.setAdeptTags(tags);
		OptionBean major = new OptionBean();
		if(JsonUtils.has(uhead, "job_title_name")){
			major.setOption(JsonUtils.getString(uhead, "job_title_name"));
		}else{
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
	 * Records the feed id, entity id and type tag of a shared article, then builds its author.
	 * This mirrors parseThead but stores the result as the writer rather than the sharer.
	 */
	private void parseUheadByArticle(CaseBean bean, JSONObject uhead) {
		bean.setFid(JsonUtils.getString(uhead, "feed_id"));
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		MessageTag tag = new MessageTag();
		tag.setMsgInfo(JsonUtils.getString(uhead, "type_tag"));
		bean.setcMessageTag(tag);
		int uType = JsonUtils.getInt(uhead, "user_type");
		switch (uType) {
		case 1:
			break;
		case 2:
			DoctorBean doc = new DoctorBean();
			doc.setId(JsonUtils.getString(uhead, "uid"));
			doc.setDocName(JsonUtils.getString(uhead, "realname"));
			doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
			doc.setDocHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
			// The doctor branch formats with friendly_time1 and the hospital branch below with
			// friendly_time, the same split as in parseThead.
			if (JsonUtils.getString(uhead, "create_time") != null && !"".equals(JsonUtils.getString(uhead, "create_time"))) {
				doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(
						Long.parseLong(JsonUtils.getString(uhead, "create_time"))))
						);
			} else {
				doc.setDocShareTime("");
			}
			doc.setAudit_status(JsonUtils.getInt(uhead, "audit_status"));
			doc.setIsVip(JsonUtils.getInt(uhead, "vip"));
			OptionBean major = new OptionBean();
			if(JsonUtils.has(uhead, "job_title_name")){
				major.setOption(JsonUtils.getString(uhead, "job_title_name"));
			}else{
				major.setOption("");
			}
			doc.setDocMajor(major);
			bean.setCaseWriterDoc(doc);
			
			break;
		case 3:
			HospitalBean hospital = new HospitalBean();
			hospital.setId(JsonUtils.getString(uhead, "uid"));
			hospital.setHosName(JsonUtils.getString(uhead, "realname"));
			hospital.setHosAddress(JsonUtils.getString(uhead, "geolocation"));
			hospital.setHosHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
			hospital.setAudit_status(JsonUtils.getInt(uhead, "audit_status"));
			hospital.setIsVip(JsonUtils.getInt(uhead, "vip"));
			if (JsonUtils.getString(uhead, "create_time") != null && !"".equals(JsonUtils.getString(uhead, "create_time"))) {
				hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time"))))
						);
			} else {
				hospital.setHosShareTime("");
			}
			bean.setCaseWriterHos(hospital);
			break;

		default:
			break;
		}
	}

	/**
	 * The three subsections are read without has checks, unlike the top-level sections in
	 * responseJsonResult, and each replaces its own field.
	 */
	private void parseStats(JSONObject stats) {
		JSONArray contact = JsonUtils.getJSONArray(stats, "contacts");
		parseContacts(contact);
		JSONObject follow = JsonUtils.getJSONObject(stats, "follow");
		parseFollow(follow);
		JSONArray today = JsonUtils.getJSONArray(stats, "today");
		parseToday(today);
	}

	/**
	 * Builds one update entry per element, with the count kept as a string.
	 */
	private void parseToday(JSONArray today) {
		infos = new ArrayList<RealtimeUpdateInfos>();
		for (int i = 0; i < today.length(); i++) {
			RealtimeUpdateInfos info = new RealtimeUpdateInfos();
			JSONObject obj = JsonUtils.getJSONObject(today, i);
			info.setDescription(JsonUtils.getString(obj, "text"));
			info.setDocVisitedCount(JsonUtils.getString(obj, "number"));
			info.setPhotoUri(JsonUtils.getString(obj, "image"));
			infos.add(info);
		}
	}

	public ArrayList<RealtimeUpdateInfos> getInfos() {
		return infos;
	}

	/**
	 * Builds chart data. colors, titles and values are parallel lists with one entry per series,
	 * and x and y hold axis labels. For example, value
	 * [{"color":"c","title":"A","value":["1","2"]}] gives colors [c], titles [A] and values
	 * [[1,2]].
	 */
	private void parseFollow(JSONObject follow) {
		followBean = new FollowBean();
		JSONArray value = JsonUtils.getJSONArray(follow, "value");
		List<String> colors = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		List<List<String>> values = new ArrayList<List<String>>();
		for (int i = 0; i < value.length(); i++) {
			JSONObject obj = JsonUtils.getJSONObject(value, i);
			colors.add(JsonUtils.getString(obj, "color"));
			titles.add(JsonUtils.getString(obj, "title"));
			JSONArray valueArray = JsonUtils.getJSONArray(obj, "value");
			List<String> vs = new ArrayList<String>();
			for (int j = 0; j < valueArray.length(); j++) {
				vs.add(JsonUtils.getString(valueArray, j));
			}
			values.add(vs);
		}
		followBean.setColors(colors);
		followBean.setTitle(titles);
		followBean.setValues(values);

		JSONArray xs = JsonUtils.getJSONArray(follow, "x");
		List<String> xValue = new ArrayList<String>();
		for (int i = 0; i < xs.length(); i++) {
			xValue.add(JsonUtils.getString(xs, i));
		}
		followBean.setX(xValue);
		List<String> yValue = new ArrayList<String>();
		JSONArray ys = JsonUtils.getJSONArray(follow, "y");
		for (int i = 0; i < ys.length(); i++) {
			yValue.add(JsonUtils.getString(ys, i));
		}
		followBean.setY(yValue);
	}

	/**
	 * names, counts and colors are parallel lists, so the same index in each describes one contact
	 * entry.
	 */
	private void parseContacts(JSONArray contact) {
		contactBean = new ReportContactBean();
		List<String> names = new ArrayList<String>();
		List<String> counts = new ArrayList<String>();
		List<String> colors = new ArrayList<String>();
		for (int i = 0; i < contact.length(); i++) {
			JSONObject obj = JsonUtils.getJSONObject(contact, i);
			names.add(JsonUtils.getString(obj, "name"));
			counts.add(JsonUtils.getString(obj, "num"));
			colors.add(JsonUtils.getString(obj, "color"));
		}
		contactBean.setNames(names);
		contactBean.setCount(counts);
		contactBean.setColors(colors);
	}

	/**
	 * Builds the profile owner. The collect, like, friend, shield and teacher flags are stored as
	 * ints, while counts and star level stay strings.
	 */
	private void parseBase(JSONObject base) {
		doctor = new DoctorBean();
		OptionBean majorBean = new OptionBean();
		doctor.setId(JsonUtils.getString(base, "entity_id"));
		doctor.setDocCollectionCount(JsonUtils.getString(base, "collection"));
		doctor.setDocTextDetail(JsonUtils.getString(base, "short_desc"));
		doctor.setDocForHospital(JsonUtils.getString(base, "hospital_name"));
		OptionBean depart = new OptionBean();
		depart.setId(JsonUtils.getString(base, "dept_id"));
		depart.setOption(JsonUtils.getString(base, "dept_name"));
		doctor.setDocDepartment(depart);

		doctor.setDocDistance(JsonUtils.getString(base, "distance"));
		doctor.setDocPraiseCount(JsonUtils.getString(base, "like"));
		doctor.setDocName(JsonUtils.getString(base, "realname"));
		doctor.setDocHeadUrl(JsonUtils.getString(base, "user_photo_url"));
		doctor.setIsFull(JsonUtils.getString(base, "homepage_full"));
		doctor.setDocLevel(JsonUtils.getString(base, "star_level"));
		doctor.setIsCollect(JsonUtils.getInt(base, "if_collect"));
		doctor.setIsPraised(JsonUtils.getInt(base, "if_like"));
		// The friend flag is read from the key if_firend exactly as spelled.
		doctor.setIsFriend(JsonUtils.getInt(base, "if_firend"));
		doctor.setIsShield(JsonUtils.getInt(base, "if_shield"));
		doctor.setIsTeacher(JsonUtils.getInt(base, "if_teacher"));
		doctor.setJid(JsonUtils.getString(base, "jid"));
		majorBean.setId(JsonUtils.getString(base, "job_title_id"));
		majorBean.setOption(JsonUtils.getString(base, "job_title_name"));
		doctor.setDocMajor(majorBean);
		doctor.setAudit_status(JsonUtils.getInt(base, "audit_status"));
		doctor.setIsVip(JsonUtils.getInt(base, "vip"));

		// Tags start as an empty list, so the doctor gets a non-null tag list even when
		// account_tag is absent.
		List<AdeptTag> adeptTags = new ArrayList<AdeptTag>();
		if (JsonUtils.has(base, "account_tag")) {
			JSONArray tags = JsonUtils.getJSONArray(base, "account_tag");
			for (int i = 0; i < tags.length(); i++) {
				AdeptTag tag = new AdeptTag();
				tag.setId(JsonUtils.getString(tags, i, "tag_id"));
				tag.setAdeptInfo(JsonUtils.getString(tags, i, "tag_name"));
				adeptTags.add(tag);
			}
		}
		doctor.setAdeptTags(adeptTags);
	}

	/**
	 * Uses the same codes as parseContent: 8 for audio, 9 for video, 10 for one image, 11 for a
	 * gallery and 12 for no resources.
	 */
	private void parseResume(JSONArray resumes) {
		introduces = new ArrayList<IntroduceBean>();
		for (int i = 0; i < resumes.length(); i++) {
			JSONObject resume = JsonUtils.getJSONObject(resumes, i);
			IntroduceBean introduce = new IntroduceBean();
			introduce.setId(JsonUtils.getString(resume, "id"));
			introduce.setTitle(JsonUtils.getString(resume, "title"));
			introduce.setTextDetail(JsonUtils.getString(resume, "description"));
			if (JsonUtils.has(resume, "resources")) {
				JSONObject resources = JsonUtils.getJSONObject(resume, "resources");
				// The type is read as a string and parsed, so a value that is not numeric makes
				// Integer.parseInt throw NumberFormatException.
				int mediaType = Integer.parseInt(JsonUtils.getString(resources, "type"));
				JSONArray resource = JsonUtils.getJSONArray(resources, "resource");
				if (mediaType == 1) {
					ImageBean imageBean = new ImageBean();
					introduce.setType(8);
					imageBean.setId(JsonUtils.getString(resource, 0, "id"));
					imageBean.setAudioUrl(JsonUtils.getString(resource, 0, "media_url"));
					imageBean.setPicType(8);
					introduce.setImageBean(imageBean);
				} else if (mediaType == 2) {
					ImageBean imageBean = new ImageBean();
					introduce.setType(9);
					imageBean.setId(JsonUtils.getString(resource, 0, "id"));
					imageBean.setVideoUrl(JsonUtils.getString(resource, 0, "media_url"));
					imageBean.setThumbPath(JsonUtils.getString(resource, 0, "thumbnail"));
					imageBean.setPicType(9);
					introduce.setImageBean(imageBean);
				} else if (mediaType == 3) {
					if (resource.length() > 1) {
						introduce.setType(11);
						List<ImageBean> imageBeans = new ArrayList<ImageBean>();
						for (int k = 0; k < resource.length(); k++) {
							JSONObject res = JsonUtils.getJSONObject(resource, k);
							ImageBean imageBean = new ImageBean();
							imageBean.setId(JsonUtils.getString(res, "id"));
							imageBean.setPicPath(JsonUtils.getString(res, "media_url"));
							imageBean.setThumbPath(JsonUtils.getString(res, "thumbnail"));
							// Gallery images get picType 2, while a single image gets 10, matching
							// its entry type.
							imageBean.setPicType(2);
							imageBeans.add(imageBean);
						}
						introduce.setImageBeans(imageBeans);
					} else {
						ImageBean imageBean = new ImageBean();
						imageBean.setId(JsonUtils.getString(resource, 0, "id"));
						introduce.setType(10);
						imageBean.setPicType(10);
						imageBean.setPicPath(JsonUtils.getString(resource, 0, "media_url"));
						imageBean.setThumbPath(JsonUtils.getString(resource, 0, "thumbnail"));
						introduce.setImageBean(imageBean);
					}

				}
			} else {
				introduce.setType(12);
			}
			introduces.add(introduce);
		}

	}

	public DoctorBean getDoctor() {
		return doctor;
	}

	/**
	 * Returns null when the reply had no resume section; the size is logged only when the list
	 * exists.
	 */
	public List<IntroduceBean> getIntroduces() {
		if (introduces != null) {
			AppLog.e(" <><><><><introduces><><><><><><>  "+introduces.size());
		}
		return introduces;
	}

	public ResponseStatusData getStatusData() {
		return statusData;
	}

}
