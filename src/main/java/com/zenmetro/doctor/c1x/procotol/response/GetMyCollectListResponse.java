/*
 * Turns the reply to the "my collections" request into a list of CaseBean cards plus a status code
 * and message. Each entry of "data" is read in one pass: "entity_type" and "feed_type" set the
 * card type and share marker and pick which helper parses the "uhead" object, then "content",
 * "thead" and "ufoot" fill in the body, the sharing user and the counters. Every helper writes
 * into the same CaseBean that the loop passes in. getCaseList returns null until
 * responseJsonResult has run, and after that it returns the list from the latest call.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.MessageTag;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMyCollectListResponse extends BaseJsonResponse {
	/**
	 * Replaced with a new list on every response, so items from an earlier reply are never kept.
	 */
	private List<CaseBean> caseList;
	/**
	 * Created once and reused, so each response overwrites resultId and resultMsg in the same
	 * object that getStatusData handed out earlier.
	 */
	private ResponseStatusData statusData = new ResponseStatusData();
	
	public ResponseStatusData getStatusData() {
		return statusData;
	}

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		// Logs the whole raw body before any parsing.
		AppLog.d("收藏列表"+result.toString());
		statusData.resultId = JsonUtils.getString(result,"code");
		statusData.resultMsg = JsonUtils.getString(result,"message");
		JSONArray datas = JsonUtils.getJSONArray(result, "data");
		caseList = new ArrayList<CaseBean>();
		
		for (int i = 0; i < datas.length(); i++) {
			CaseBean bean = new CaseBean();
			
			JSONObject data = JsonUtils.getJSONObject(datas, i);
			int feed_type = JsonUtils.getInt(data, "feed_type");
			// Stays -1 when the key is absent, which sends the entry to the default branch, so no
			// uhead helper runs for it.
			int entity_type=-1;
			if(JsonUtils.has(data, "entity_type")){
				entity_type = JsonUtils.getInt(data, "entity_type");
			}
			// Each section below is read from this object only when its key is present, so an
			// entry may come out with any mix of uhead, content, thead and ufoot fields filled.
			JSONObject contents = JsonUtils.getJSONObject(data, "contents");
			bean.setEntityType(entity_type);
			//只要有uhead的都分享与转发的判断
				switch(entity_type){
				// For entity_type 1, a feed_type other than 1, 2 or 3 leaves the card type unset.
				case 1:
					if(feed_type==2){
						bean.setType(1);
						bean.setPraiseOrShare(7);
					}else if(feed_type==3){
						bean.setType(1);
						bean.setPraiseOrShare(6);
					}else if(feed_type==1){
						bean.setType(0);
					}
					if(JsonUtils.has(contents, "uhead")){
						JSONObject uhead=JsonUtils.getJSONObject(contents, "uhead");
						parseUheadByArticle(bean, uhead);
					}
					break;
				// Hospital card: the parsed HospitalBean is stored as the shared hospital detail,
				// and the card id comes from uhead "entity_id".
				case 3:
					bean.setType(3);
					if(feed_type==2){
						bean.setPraiseOrShare(7);
					}else if(feed_type==3){
						bean.setPraiseOrShare(6);
					}
					if(JsonUtils.has(contents, "uhead")){
						JSONObject uhead=JsonUtils.getJSONObject(contents, "uhead");
						HospitalBean hospital=parseUheadByHos(bean, uhead);
						bean.setcShareHosDetail(hospital);
					}
					break;
				// Ranking card: this case sets no share marker, whatever the feed_type.
				case 4:
					bean.setType(4);
					if(JsonUtils.has(contents, "uhead")){
						JSONObject uhead=JsonUtils.getJSONObject(contents, "uhead");
						parseUheadByRank(bean, uhead);
					}
					break;
				// Doctor card: the DoctorBean built from uhead becomes the shared doctor detail.
				case 2:
					bean.setType(2);
					if(feed_type==2){
						bean.setPraiseOrShare(7);
					}else if(feed_type==3){
						bean.setPraiseOrShare(6);
					}
					if(JsonUtils.has(contents, "uhead")){
						JSONObject uhead=JsonUtils.getJSONObject(contents, "uhead");
						DoctorBean doc=parseUheadByDoc(bean, uhead);
						bean.setcShareDocDetail(doc);
					}
					break;
				// Parsed the same way as case 1, but the type is always 7 and feed_type 1 sets
				// nothing.
				case 7:
					bean.setType(7);
					if(feed_type==2){
						bean.setPraiseOrShare(7);
					}else if(feed_type==3){
						bean.setPraiseOrShare(6);
					}
					if(JsonUtils.has(contents, "uhead")){
						JSONObject uhead=JsonUtils.getJSONObject(contents, "uhead");
						parseUheadByArticle(bean, uhead);
					}
					break;
				//如果只有文字会没有entity_type，要转过的判断
				default:
					break;
				}
				
			// Content is parsed after uhead, so contentType and the media fields depend only on
			// this section.
			if(JsonUtils.has(contents, "content")){
				JSONObject content = JsonUtils.getJSONObject(contents, "content");
				parseContent(bean,content);
			}
					
			//只要有thead的都分享与转发的判断
			if(JsonUtils.has(contents, "thead")){
				// Runs after the uhead helpers, so a "feed_id" here overwrites any fid already
				// taken from uhead.
				JSONObject thead =  JsonUtils.getJSONObject(contents,"thead");
				parseThead(bean,thead);
			}
			
			if(JsonUtils.has(contents,"ufoot")){
				JSONObject ufoot = JsonUtils.getJSONObject(contents,"ufoot");
				parseUfoot(bean,ufoot);
			}
			// Every entry is appended, even one where no section matched.
			caseList.add(bean);															
		}
		
	}
	
	/**
	 * Reads the user who shared or forwarded the item. user_type 2 fills caseShareDoc, 3 fills
	 * caseShareHos, and 1 or any other value builds no user. "feed_id" and "text" are read
	 * whatever the user type.
	 */
	private void parseThead(CaseBean bean, JSONObject thead) {
		if(JsonUtils.has(thead, "feed_id")){
			bean.setFid(JsonUtils.getString(thead, "feed_id"));
		}
		int uType = JsonUtils.getInt(thead, "user_type");;
		switch(uType){
		case 1:
			break;
		case 2:
			DoctorBean doc = new DoctorBean();
			doc.setId(JsonUtils.getString(thead, "uid"));
			doc.setDocName(JsonUtils.getString(thead, "realname"));
			doc.setDocAddress(JsonUtils.getString(thead, "geolocation"));
			doc.setDocHeadUrl(JsonUtils.getString(thead, "user_photo_url"));
			// A null or empty create_time becomes an empty share time. Any other value is parsed
			// as a long and formatted through TimeUtil.
			if(JsonUtils.getString(thead,"create_time")==null||"".equals(JsonUtils.getString(thead,"create_time"))){
				doc.setDocShareTime("");
			}else
				doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(thead,"create_time")))));

			// An absent job_title_name gives an empty option rather than no OptionBean, so
			// getDocMajor on this doctor is not null.
			OptionBean major = new OptionBean();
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
			// Unlike the doctor branch, hospital share times here are formatted with friendly_time
			// instead of friendly_time1.
			if(JsonUtils.getString(thead,"create_time")==null||"".equals(JsonUtils.getString(thead,"create_time"))){
				hospital.setHosShareTime("");
			}else
				hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil.convert(Long.parseLong(JsonUtils.getString(thead,"create_time")))));

			bean.setCaseShareHos(hospital);
			break;
		}
		
		if(JsonUtils.has(thead, "text")){
			bean.setcShareText(JsonUtils.getString(thead, "text"));
		}
		
	}

	/**
	 * Builds the doctor for a ranking card. The card id is always taken from "feed_id", and the
	 * weekly figures and collect_num are stored as strings.
	 */
	private void parseUheadByRank(CaseBean bean, JSONObject uhead) {
		if(JsonUtils.has(uhead, "feed_id")){
			bean.setFid(JsonUtils.getString(uhead, "feed_id"));
		}
		bean.setId(JsonUtils.getString(uhead, "feed_id"));
		DoctorBean doc  = new DoctorBean();
		doc.setId(JsonUtils.getString(uhead, "uid"));
		doc.setDocFameRanking(JsonUtils.getString(uhead, "collect_num"));
		doc.setSickConsultCount(JsonUtils.getString(uhead, "week_num_of_consults"));
		doc.setSickGetRemindCount(JsonUtils.getString(uhead, "week_consult_healthcare"));
		doc.setVisitCount(JsonUtils.getString(uhead, "week_home_page"));
		bean.setCaseRankDoc(doc);
	}

	/**
	 * Fills the author of an article-style card. The id comes from "entity_id" and "type_tag"
	 * becomes the message tag. user_type 2 sets caseWriterDoc, 3 sets caseWriterHos, and any other
	 * value sets neither.
	 */
	private void parseUheadByArticle(CaseBean bean,JSONObject uhead){
		if(JsonUtils.has(uhead, "feed_id")){
			bean.setFid(JsonUtils.getString(uhead, "feed_id"));
		}
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		MessageTag tag = new MessageTag();
		tag.setMsgInfo(JsonUtils.getString(uhead, "type_tag"));
		bean.setcMessageTag(tag);
		int uType = JsonUtils.getInt(uhead, "user_type");;
		switch(uType){
		case 1:
			break;
		case 2:
			DoctorBean doc = new DoctorBean();
			doc.setId(JsonUtils.getString(uhead, "uid"));
			doc.setDocName(JsonUtils.getString(uhead, "realname"));
			doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
			doc.setDocHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));

			if(JsonUtils.getString(uhead,"create_time")==null||"".equals(JsonUtils.getString(uhead,"create_time"))){
				doc.setDocShareTime("");
			}else
				doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead,"create_time")))));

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
			if(JsonUtils.getString(uhead,"create_time")==null||"".equals(JsonUtils.getString(uhead,"create_time"))){
				hospital.setHosShareTime("");
			}else
				hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead,"create_time")))));

			bean.setCaseWriterHos(hospital);
			break;
		}
	}
	
	/**
	 * Sets the card id and returns a DoctorBean whose own id is also "entity_id", not "uid". The
	 * caller stores it as the shared doctor detail.
	 */
	private DoctorBean parseUheadByDoc(CaseBean bean,JSONObject uhead){
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		DoctorBean doc = new DoctorBean();
		doc.setId(JsonUtils.getString(uhead, "entity_id"));
		doc.setDocName(JsonUtils.getString(uhead, "realname"));
		doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
		doc.setDocHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
		if(JsonUtils.getString(uhead,"create_time")==null||"".equals(JsonUtils.getString(uhead,"create_time"))){
			doc.setDocShareTime("");
		}else
			doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead,"create_time")))));

		OptionBean department = new OptionBean();
		department.setId(JsonUtils.getString(uhead, "dept_id"));
		department.setOption(JsonUtils.getString(uhead, "dept_name"));
		doc.setDocDepartment(department);
		
		JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");
		List<AdeptTag> tags = new ArrayList<AdeptTag>();
		// Each account_tag entry becomes one AdeptTag with its server tag_id and tag_name, in
		// array order.
		for(int m=0;m<account_tag.length();m++){
			String tag = JsonUtils.getString(account_tag, m, "tag_name");
			String tagId = JsonUtils.getString(account_tag, m, "tag_id");
			AdeptTag adept = new AdeptTag(tagId,tag);
			tags.add(adept);
		}
		doc.setAdeptTags(tags );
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
		return doc;
	}
	
	/**
	 * Hospital cards use "name", "address" and "logo_uri", not the "realname", "geolocation" and
	 * "user_photo_url" keys read in parseThead.
	 */
	private HospitalBean parseUheadByHos(CaseBean bean,JSONObject uhead){
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		HospitalBean hospital = new HospitalBean();
		hospital.setId(JsonUtils.getString(uhead, "entity_id"));
		hospital.setHosName(JsonUtils.getString(uhead, "name"));
		hospital.setHosAddress(JsonUtils.getString(uhead, "address"));
		hospital.setHosHeadUrl(JsonUtils.getString(uhead, "logo_uri"));

		if(JsonUtils.getString(uhead,"create_time")==null||"".equals(JsonUtils.getString(uhead,"create_time"))){
			hospital.setHosShareTime("");
		}else
			hospital.setHosShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead,"create_time")))));

		
		JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");
		List<AdeptTag> tags = new ArrayList<AdeptTag>();
		for(int m=0;m<account_tag.length();m++){
			String tag = JsonUtils.getString(account_tag, m, "tag_name");
			// Hospital tags get their array position as the id, so three tags get ids "0", "1" and
			// "2".
			AdeptTag adept = new AdeptTag(m+"",tag);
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
	 * Chooses contentType from resources.type: 1 gives 8 (voice), 2 gives 9 (video), and 3 gives
	 * 11 when there is more than one image, otherwise 10. No "resources" key gives 12, and any
	 * other type leaves contentType unset.
	 */
	private void parseContent(CaseBean bean, JSONObject content){
		bean.setcTextDetail(JsonUtils.getString(content, "text"));
		if(JsonUtils.has(content,"link_url")){
			bean.setAd_link_url(JsonUtils.getString(content,"link_url"));
		}
		if(JsonUtils.has(content, "resources")){
			JSONObject resources = JsonUtils.getJSONObject(content, "resources");
			int mediaType = JsonUtils.getInt(resources, "type");
			JSONArray resource = JsonUtils.getJSONArray(resources, "resource");
			if(mediaType==1){
				bean.setContentType(8);
				// Voice, video and single-image cards read only the first resource entry.
				bean.setcVoiceUrl(JsonUtils.getString(resource, 0, "media_url"));
			}else if(mediaType==2){
				bean.setContentType(9);
				bean.setcVideoUrl(JsonUtils.getString(resource, 0, "media_url"));
				bean.setcVideothumbnail(JsonUtils.getString(resource, 0, "thumbnail"));
			}else if(mediaType==3){
				// For example, three images give type 11 and two lists of three items each, while
				// one image gives type 10 with single URL fields.
				if(resource.length()>1){
					bean.setContentType(11);
					List<String> images = new ArrayList<String>();
					List<String> thumbnails = new ArrayList<String>();
					// images and thumbnails are filled in the same loop, so index k in one matches
					// index k in the other.
					for(int k=0;k<resource.length();k++){
						JSONObject res = JsonUtils.getJSONObject(resource, k);
							images.add(JsonUtils.getString(res, "media_url"));
							thumbnails.add(JsonUtils.getString(res, "thumbnail"));
					}
					bean.setcImagesUrls(images);
					bean.setcImagesthumbnail(thumbnails);
					
				}else{
					bean.setContentType(10);
					bean.setcOneImageUrl(JsonUtils.getString(resource, 0, "media_url"));
					bean.setcOneImagethumbnail(JsonUtils.getString(resource, 0, "thumbnail"));
				}
			}
			
		}else{
			bean.setContentType(12);
		}
	}
	
	private void parseUfoot(CaseBean bean,JSONObject ufoot){
		bean.setcPraiseCount(JsonUtils.getInt(ufoot,"like"));
		bean.setcCommentCount(JsonUtils.getInt(ufoot,"comment"));
		bean.setcIsCollect(JsonUtils.getInt(ufoot,"if_collect"));
		bean.setcShareCount(JsonUtils.getInt(ufoot,"share"));
		int isPraise  = JsonUtils.getInt(ufoot, "if_like");
		// Only 0 counts as not liked; any other value, such as 1 or 2, marks the card as praised.
		if(isPraise==0){
			bean.setcIsPraised(false);
		}else{
			bean.setcIsPraised(true);
		}
		
	}

	public List<CaseBean> getCaseList() {
		return caseList;
	}
}
