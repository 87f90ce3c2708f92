/*
 * Turns the JSON body of a hospital home page response into beans that callers read through
 * getters. responseJsonResult first copies the code and message into statusData. It then hands
 * each section of "data" that is present (base, resume, stats, share, friend) to its own parser,
 * and each parser builds a fresh field. The share parser sorts every feed entry by entity_type and
 * feed_type into CaseBean type codes. It then runs shared helpers for the entry's header, content,
 * sharer header and footer, in that order. Fields for sections that are absent keep their previous
 * value.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.CaseBean;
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
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the parsed result of one response. Each list or bean field is replaced as a whole when its
 * section is parsed, rather than appended to.
 */
public class MyFragmentHosResponse extends BaseJsonResponse {
	/**
	 * Created in the constructor so responseJsonResult can write resultId and resultMsg straight
	 * away.
	 */
	private ResponseStatusData statusData;

	private HospitalBean hospitalBean;

	/**
	 * Filled by parseResume, one entry per item in the resume array.
	 */
	private List<IntroduceBean> introduces;

	/**
	 * Filled by parseFriend from the friend section.
	 */
	private List<DoctorBean> doctorBeans;

	/**
	 * Filled by parseShare; holds one CaseBean per share entry.
	 */
	private List<CaseBean> caseList;

	/**
	 * Set by parseFollow, together with contactBean and infos, whenever stats is present.
	 */
	private FollowBean followBean;

	private ReportContactBean contactBean;

	private List<RealtimeUpdateInfos> infos;

	private Map<String, String> circle;

	public ReportContactBean getContactBean() {
		return contactBean;
	}

	public List<CaseBean> getCaseList() {
		return caseList;
	}

	public List<RealtimeUpdateInfos> getInfos() {
		return infos;
	}

	/**
	 * Only statusData is built here; every other field starts null until its section is parsed.
	 */
	public MyFragmentHosResponse() {
		statusData = new ResponseStatusData();
	}

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		// Logs the whole raw response before any parsing happens.
		AppLog.e("医院个人主页" + result.toString());
		statusData.resultId = JsonUtils.getString(result, "code");
		statusData.resultMsg = JsonUtils.getString(result, "message");
		// Every has() check below tests this data object, not the top-level result.
		JSONObject data = JsonUtils.getJSONObject(result, "data");
		if (JsonUtils.has(data, "base")) {
			JSONObject base = JsonUtils.getJSONObject(data, "base");
			parseBase(base);
		}
		if (JsonUtils.has(data, "resume")) {
			JSONArray resumes = JsonUtils.getJSONArray(data, "resume");
			parseResume(resumes);
		}
		if (JsonUtils.has(data, "stats")) {
			JSONObject stats = JsonUtils.getJSONObject(data, "stats");
			parseStats(stats);
		}
		if (JsonUtils.has(data, "share")) {
			JSONArray share = JsonUtils.getJSONArray(data, "share");
			parseShare(share);
		}
		if (JsonUtils.has(data, "friend")) {
			JSONArray friend = JsonUtils.getJSONArray(data, "friend");
			parseFriend(friend);
		}

	}

	/**
	 * Builds one DoctorBean per friend entry. The job title and the department are each wrapped in
	 * an OptionBean, and the account_tag array becomes AdeptTags carrying both tag_id and
	 * tag_name.
	 */
	private void parseFriend(JSONArray friend) {
		AppLog.i("医生人脉" + friend.toString());
		doctorBeans = new ArrayList<>();
		for (int i = 0; i < friend.length(); i++) {
			JSONObject doctorJsonObject = JsonUtils.getJSONObject(friend, i);
			DoctorBean doctorBean = new DoctorBean();
			// The major OptionBean holds only the job title text and no id, while depart below
			// gets both id and name.
			OptionBean majorBean = new OptionBean();
			doctorBean.setId(JsonUtils.getString(doctorJsonObject, "uid"));
			doctorBean.setDocHeadUrl(JsonUtils.getString(doctorJsonObject,
					"user_photo_url"));
			doctorBean.setDocName(JsonUtils.getString(doctorJsonObject,
					"realname"));
			majorBean.setOption(JsonUtils.getString(doctorJsonObject,
					"job_title_name"));
			doctorBean.setDocMajor(majorBean);
			// has_homepage is stored as a string here, whereas parseBase stores homepage_full as
			// an int.
			doctorBean.setIsFull(JsonUtils.getString(doctorJsonObject,
					"has_homepage"));
			doctorBean.setDocForHospital(JsonUtils.getString(doctorJsonObject,
					"hospital_name"));
			doctorBean.setDocDistance(JsonUtils.getString(doctorJsonObject,
					"distance"));
			OptionBean depart = new OptionBean();
			depart.setId(JsonUtils.getString(doctorJsonObject, "dept_id"));
			depart.setOption(JsonUtils.getString(doctorJsonObject, "dept_name"));
			doctorBean.setDocDepartment(depart);
			// star_level goes into docFameRanking here, but parseUheadByDoc stores the same key as
			// docLevel.
			doctorBean.setDocFameRanking(JsonUtils.getString(doctorJsonObject,
					"star_level"));
			doctorBean.setIsVip(JsonUtils.getInt(doctorJsonObject, "vip"));
			doctorBean.setDocTextDetail(JsonUtils.getString(doctorJsonObject,
					"short_desc"));
			doctorBean.setAudit_status(JsonUtils.getInt(doctorJsonObject,
					"audit_status"));
			JSONArray tagArray = JsonUtils.getJSONArray(doctorJsonObject,
					"account_tag");

			List<AdeptTag> adeptTags = new ArrayList<AdeptTag>();
			for (int j = 0; j < tagArray.length(); j++) {
				JSONObject tagJsonObject = JsonUtils.getJSONObject(tagArray, j);
				AdeptTag adeptTag = new AdeptTag();
				adeptTag.setId(JsonUtils.getString(tagJsonObject, "tag_id"));
				adeptTag.setAdeptInfo(JsonUtils.getString(tagJsonObject,
						"tag_name"));
				adeptTags.add(adeptTag);
			}
			doctorBean.setAdeptTags(adeptTags);
			doctorBeans.add(doctorBean);
		}
	}

	public Map<String, String> getCircle() {
		return circle;
	}

	/**
	 * For each entry, entity_type picks the bean type and the uhead parser, and feed_type 2 or 3
	 * sets praiseOrShare to 7 or 6. For example, entity_type "2" with feed_type 3 gives type 2,
	 * praiseOrShare 6, and a doctor bean in cShareDocDetail.
	 */
	private void parseShare(JSONArray datas) {
		caseList = new ArrayList<>();
		for (int i = 0; i < datas.length(); i++) {
			CaseBean bean = new CaseBean();
			int entity_type;
			JSONObject data = JsonUtils.getJSONObject(datas, i);
			int feed_type = JsonUtils.getInt(data, "feed_type");
			// entity_type is read as a string and then parsed to an int. When the key is absent it
			// becomes -1, which falls to the default branch, so the entry gets no type and no
			// uhead data.
			if (JsonUtils.has(data, "entity_type")) {
				String entity_type_Str = JsonUtils.getString(data,
						"entity_type");
				entity_type = Integer.parseInt(entity_type_Str);

			} else {
				entity_type = -1;
			}
			// contents is fetched once and used by the uhead step and by the three steps after the
			// switch.
			JSONObject contents = JsonUtils.getJSONObject(data, "contents");
			bean.setEntityType(entity_type);
			bean.setFeed_type(feed_type);

			switch (entity_type) {
			// For articles, feed_type 1 gives type 0 with no praiseOrShare, while 2 and 3 give
			// type 1 with 7 or 6. Any other feed_type leaves the type unset.
			case 1:
				if (feed_type == 2) {
					// 文章赞了
					bean.setType(1);
					bean.setPraiseOrShare(7);
				} else if (feed_type == 3) {
					// 文章分享了
					bean.setType(1);
					bean.setPraiseOrShare(6);
				} else if (feed_type == 1) {
					// 文章
					bean.setType(0);
				}
				if (JsonUtils.has(contents, "uhead")) {
					JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
					parseUheadByArticle(bean, uhead);

				}

				break;
			// Type 2 is set whatever the feed_type; the uhead here describes a doctor, and the
			// returned bean is stored as cShareDocDetail.
			case 2:
				bean.setType(2);
				if (feed_type == 2) {
					// 用户点赞
					bean.setPraiseOrShare(7);
				} else if (feed_type == 3) {
					// 用户分享
					bean.setPraiseOrShare(6);
				}

				if (JsonUtils.has(contents, "uhead")) {
					JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
					DoctorBean doc = parseUheadByDoc(bean, uhead);
					bean.setcShareDocDetail(doc);

				}

				break;
			// Same pattern as case 2, but the uhead is parsed as a hospital and stored as
			// cShareHosDetail.
			case 3:
				bean.setType(3);
				if (feed_type == 2) {
					// 用户点赞
					bean.setPraiseOrShare(7);
				} else if (feed_type == 3) {
					// 用户分享
					bean.setPraiseOrShare(6);
				}

				if (JsonUtils.has(contents, "uhead")) {

					JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");

					HospitalBean hospital = parseUheadByHos(bean, uhead);

					bean.setcShareHosDetail(hospital);
				}

				break;
			// Type 7 reuses the article header parser, so it gets fid, id, the type tag and an
			// author bean just like case 1.
			case 7:
				bean.setType(7);
				if (feed_type == 2) {
					// 用户点赞
					bean.setPraiseOrShare(7);
				} else if (feed_type == 3) {
					// 用户分享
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
			// The content, thead and ufoot steps run for every entry after the switch, including
			// default ones. Because parseThead also sets fid, a thead feed_id replaces the one
			// taken from uhead.
			boolean has_content = JsonUtils.has(contents, "content");
			if (has_content) {
				JSONObject content = JsonUtils.getJSONObject(contents, "content");
				parseContent(bean, content);
			}
			boolean has_thead = JsonUtils.has(contents, "thead");
			if (has_thead) {
				JSONObject thead = JsonUtils.getJSONObject(contents, "thead");
				parseThead(bean, thead);
			}

			boolean has_ufoot = JsonUtils.has(contents, "ufoot");
			if (has_ufoot) {
				JSONObject ufoot = JsonUtils.getJSONObject(contents, "ufoot");
				parseUfoot(bean, ufoot);
			}
			// Every entry is appended whatever its entity type, so caseList ends up the same
			// length as datas.
			caseList.add(bean);

		}
	}

	public FollowBean getFollowBean() {
		return followBean;
	}

	/**
	 * Sets fid, id and the message tag from the article header, then picks the author from
	 * user_type. A value of 2 builds a doctor for caseWriterDoc, 3 builds a hospital for
	 * caseWriterHos, and 1 or any other value attaches no author.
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
			// create_time is a numeric string, turned into a date by TimeUtil.convert and then
			// formatted. A null or empty value becomes "" rather than being parsed.
			if (JsonUtils.getString(uhead, "create_time") != null
					&& !"".equals(JsonUtils.getString(uhead, "create_time"))) {
				doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil
						.convert(Long.parseLong(JsonUtils.getString(uhead,
								"create_time")))));
			} else {
				doc.setDocShareTime("");
			}

			doc.setAudit_status(JsonUtils.getInt(uhead, "audit_status"));
			doc.setIsVip(JsonUtils.getInt(uhead, "vip"));
			OptionBean major=new OptionBean();
			// A missing job_title_name gives an empty option instead of leaving the option unset.
			if (JsonUtils.has(uhead, "job_title_name")) {
			major.setOption(JsonUtils.getString(uhead, "job_title_name"));
			}else{
				major.setOption("");
			}
			doc.setDocMajor(major);
			bean.setCaseWriterDoc(doc);
			break;
		case 3:
			// For a hospital author the header reuses the person keys: realname becomes the name
			// and geolocation becomes the address.
			HospitalBean hospital = new HospitalBean();
			hospital.setId(JsonUtils.getString(uhead, "uid"));
			hospital.setHosName(JsonUtils.getString(uhead, "realname"));
			hospital.setHosAddress(JsonUtils.getString(uhead, "geolocation"));
			hospital.setHosHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
			hospital.setAudit_status(JsonUtils.getInt(uhead, "audit_status"));

			hospital.setIsVip(JsonUtils.getInt(uhead, "vip"));
			if (JsonUtils.getString(uhead, "create_time") != null
					&& !"".equals(JsonUtils.getString(uhead, "create_time"))) {
				// This branch formats with TimeUtil.friendly_time, while the doctor branch above
				// uses friendly_time1.
				hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil
						.convert(Long.parseLong(JsonUtils.getString(uhead,
								"create_time")))));
			} else {
				hospital.setHosShareTime("");
			}
			bean.setCaseWriterHos(hospital);

			break;
		}

	}

	/**
	 * Builds the shared doctor for an entity_type 2 entry and returns it for the caller to store.
	 * entity_id becomes both the case id and the doctor id, instead of uid. It fills more than the
	 * article parser does: department, tags with ids, distance, hospital, description and star
	 * level.
	 */
	private DoctorBean parseUheadByDoc(CaseBean bean, JSONObject uhead) {
		bean.setId(JsonUtils.getString(uhead, "entity_id"));

		DoctorBean doc = new DoctorBean();
		doc.setId(JsonUtils.getString(uhead, "entity_id"));
		doc.setDocName(JsonUtils.getString(uhead, "realname"));
		doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
		doc.setDocHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));

		if (JsonUtils.getString(uhead, "create_time") != null
				&& !"".equals(JsonUtils.getString(uhead, "create_time"))) {
			doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil
					.convert(Long.parseLong(JsonUtils.getString(uhead,
							"create_time")))));
		} else {
			doc.setDocShareTime("");
		}
		OptionBean depart = new OptionBean();
		depart.setId(JsonUtils.getString(uhead, "dept_id"));
		depart.setOption(JsonUtils.getString(uhead, "dept_name"));
		doc.setDocDepartment(depart);
		JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");

		List<AdeptTag> tags = new ArrayList<AdeptTag>();
		// Each tag is read by index and key straight from the array, and both tag_id and tag_name
		// are kept.
		for (int m = 0; m < account_tag.length(); m++) {

			String tag = JsonUtils.getString(account_tag, m, "tag_name");
			String tagId = JsonUtils.getString(account_tag, m, "tag_id");
			AdeptTag adept = new AdeptTag(tagId, tag);
			tags.add(adept);
		}
		doc.setAdeptTags(tags);
		OptionBean major=new OptionBean();
		if (JsonUtils.has(uhead, "job_title_name")) {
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
	 * Builds the shared hospital for an entity_type 3 entry. It reads name, address and logo_uri,
	 * rather than the realname, geolocation and user_photo_url keys used by the author and sharer
	 * headers, and it formats time with friendly_time1.
	 */
	private HospitalBean parseUheadByHos(CaseBean bean, JSONObject uhead) {
		bean.setId(JsonUtils.getString(uhead, "entity_id"));

		HospitalBean hospital = new HospitalBean();
		hospital.setId(JsonUtils.getString(uhead, "entity_id"));
		hospital.setHosName(JsonUtils.getString(uhead, "name"));
		hospital.setHosAddress(JsonUtils.getString(uhead, "address"));
		hospital.setHosHeadUrl(JsonUtils.getString(uhead, "logo_uri"));

		if (JsonUtils.getString(uhead, "create_time") != null
				&& !"".equals(JsonUtils.getString(uhead, "create_time"))) {
			hospital.setHosShareTime(TimeUtil.friendly_time1(TimeUtil
					.convert(Long.parseLong(JsonUtils.getString(uhead,
							"create_time")))));
		} else {
			hospital.setHosShareTime("");
		}
		JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");

		List<AdeptTag> tags = new ArrayList<AdeptTag>();
		for (int m = 0; m < account_tag.length(); m++) {

			String tag = JsonUtils.getString(account_tag, m, "tag_name");
			// Tag ids are the loop index as a string rather than a server id, so the third tag
			// gets id "2".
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
	 * The text is set in every case and link_url only when it is present. resources.type picks
	 * contentType: 1 for voice gives 8, 2 for video gives 9, and 3 for images gives 11 or 10. No
	 * resources at all gives 12, while any other type value leaves contentType unset.
	 */
	private void parseContent(CaseBean bean, JSONObject content) {

		bean.setcTextDetail(JsonUtils.getString(content, "text"));
		if (JsonUtils.has(content, "link_url")) {
			bean.setAd_link_url(JsonUtils.getString(content, "link_url"));
		}
		if (JsonUtils.has(content, "resources")) {
			JSONObject resources = JsonUtils.getJSONObject(content, "resources");
			int mediaType = JsonUtils.getInt(resources, "type");
			JSONArray resource = JsonUtils.getJSONArray(resources, "resource");
			if (mediaType == 1) {
				// 只有语音
				bean.setContentType(8);
				// Voice and video read only the first resource; any further items are ignored.
				bean.setcVoiceUrl(JsonUtils.getString(resource, 0, "media_url"));
			} else if (mediaType == 2) {
				// 只有视频
				bean.setContentType(9);
				bean.setcVideoUrl(JsonUtils.getString(resource, 0, "media_url"));
				bean.setcVideothumbnail(JsonUtils.getString(resource, 0,
						"thumbnail"));
			} else if (mediaType == 3) {
				// More than one image fills two parallel lists in resource order. Three images
				// give contentType 11 with three URLs and three thumbnails, while a single image
				// gives 10 with single fields.
				if (resource.length() > 1) {
					bean.setContentType(11);
					List<String> images = new ArrayList<>();
					List<String> thumbnails = new ArrayList<>();
					for (int k = 0; k < resource.length(); k++) {
						JSONObject res = JsonUtils.getJSONObject(resource, k);
						images.add(JsonUtils.getString(res, "media_url"));
						thumbnails.add(JsonUtils.getString(res, "thumbnail"));
					}
					bean.setcImagesUrls(images);
					bean.setcImagesthumbnail(thumbnails);
				} else {
					// 一图
					bean.setContentType(10);
					bean.setcOneImageUrl(JsonUtils.getString(resource, 0,
							"media_url"));
					bean.setcOneImagethumbnail(JsonUtils.getString(resource, 0,
							"thumbnail"));
				}
			}
		} else {
			bean.setContentType(12);
		}

	}

	/**
	 * Copies the footer counters as ints and turns if_like into a boolean: 0 gives false and any
	 * other value gives true.
	 */
	private void parseUfoot(CaseBean bean, JSONObject ufoot) {

		bean.setcPraiseCount(JsonUtils.getInt(ufoot, "like"));
		bean.setcCommentCount(JsonUtils.getInt(ufoot, "comment"));
		bean.setcIsCollect(JsonUtils.getInt(ufoot, "if_collect"));
		bean.setcShareCount(JsonUtils.getInt(ufoot, "share"));
		int isPraise = JsonUtils.getInt(ufoot, "if_like");
		if (isPraise == 0) {
			bean.setcIsPraised(false);
		} else {
			bean.setcIsPraised(true);
		}

	}

	/**
	 * Reads the header of the user who shared the entry. fid is overwritten, and user_type 2 or 3
	 * fills caseShareDoc or caseShareHos with the same keys the article author branch uses. User
	 * type 1 and unknown types attach nobody.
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
			if (JsonUtils.getString(thead, "create_time") != null
					&& !"".equals(JsonUtils.getString(thead, "create_time"))) {
				doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil
						.convert(Long.parseLong(JsonUtils.getString(thead,
								"create_time")))));
			} else {
				doc.setDocShareTime("");
			}
			OptionBean major=new OptionBean();
			if (JsonUtils.has(thead, "job_title_name")) {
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
				// As with the article author, the hospital sharer time uses friendly_time while
				// the doctor sharer uses friendly_time1.
				hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil
						.convert(Long.parseLong(JsonUtils.getString(thead,
								"create_time")))));
			} else {
				hospital.setHosShareTime("");
			}
			bean.setCaseShareHos(hospital);

			break;
		}
		// cShareText is only written when text is present, so an absent key leaves the bean's
		// existing value.
		if (JsonUtils.has(thead, "text")) {
			bean.setcShareText(JsonUtils.getString(thead, "text"));
		}

	}

	/**
	 * The three parts are read without has() checks, so any stats object replaces contactBean,
	 * followBean and infos together.
	 */
	private void parseStats(JSONObject stats) {
		// 联系人统计
		JSONArray contact = JsonUtils.getJSONArray(stats, "contacts");
		parseContacts(contact);
		// 关注度
		JSONObject follow = JsonUtils.getJSONObject(stats, "follow");
		parseFollow(follow);
		// 今日动态
		JSONArray today = JsonUtils.getJSONArray(stats, "today");
		parseToday(today);

	}

	/**
	 * One RealtimeUpdateInfos per item in today; the number stays a string.
	 */
	private void parseToday(JSONArray today) {
		infos = new ArrayList<>();
		for (int i = 0; i < today.length(); i++) {
			RealtimeUpdateInfos info = new RealtimeUpdateInfos();
			JSONObject obj = JsonUtils.getJSONObject(today, i);
			info.setDescription(JsonUtils.getString(obj, "text"));
			info.setDocVisitedCount(JsonUtils.getString(obj, "number"));
			info.setPhotoUri(JsonUtils.getString(obj, "image"));
			infos.add(info);
		}
	}

	/**
	 * Builds chart data. Each item in value adds one series: its color, its title and a list of
	 * point strings, all at the same index. Two series of seven points give colors of size 2 and
	 * values holding two lists of seven. The x and y arrays become the axis labels.
	 */
	private void parseFollow(JSONObject follow) {
		followBean = new FollowBean();
		final JSONArray value = JsonUtils.getJSONArray(follow, "value");
		List<String> colors = new ArrayList<>();
		List<String> titles = new ArrayList<>();
		List<List<String>> values = new ArrayList<List<String>>();
		for (int i = 0; i < value.length(); i++) {
			final JSONObject obj = JsonUtils.getJSONObject(value, i);
			colors.add(JsonUtils.getString(obj, "color"));
			titles.add(JsonUtils.getString(obj, "title"));
			JSONArray valueArray = JsonUtils.getJSONArray(obj, "value");
			List<String> vs = new ArrayList<>();
			for (int j = 0; j < valueArray.length(); j++) {
				vs.add(JsonUtils.getString(valueArray, j));
			}
			values.add(vs);
		}
		followBean.setColors(colors);
		followBean.setTitle(titles);
		followBean.setValues(values);
		JSONArray xs = JsonUtils.getJSONArray(follow, "x");
		List<String> xValue = new ArrayList<>();
		for (int i = 0; i < xs.length(); i++) {
			xValue.add(JsonUtils.getString(xs, i));
		}
		followBean.setX(xValue);
		List<String> yValue = new ArrayList<>();
		JSONArray ys = JsonUtils.getJSONArray(follow, "y");
		for (int i = 0; i < ys.length(); i++) {
			yValue.add(JsonUtils.getString(ys, i));
		}
		followBean.setY(yValue);

	}

	/**
	 * Fills three parallel lists so index i of names, counts and colors all describe the same
	 * contact group.
	 */
	private void parseContacts(JSONArray contact) {
		contactBean = new ReportContactBean();
		List<String> names = new ArrayList<>();
		List<String> counts = new ArrayList<>();
		List<String> colors = new ArrayList<>();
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
	 * Fills a fresh hospitalBean from the base section. Scale and level are stored as id/name
	 * OptionBeans, and established_time is read as a long.
	 */
	private void parseBase(JSONObject base) {

		hospitalBean = new HospitalBean();
		hospitalBean.setId(JsonUtils.getString(base, "entity_id"));
		hospitalBean.setHos_area_name_city(JsonUtils.getString(base,
				"area_name_city"));
		hospitalBean.setHos_area_name_county(JsonUtils.getString(base,
				"area_name_county"));
		hospitalBean.setHos_area_name_province(JsonUtils.getString(base,
				"area_name_province"));
		hospitalBean.setHos_area_street(JsonUtils.getString(base, "area_street"));
		hospitalBean.setHosCollectCount(JsonUtils.getString(base, "collection"));
		hospitalBean.setHosEasyDetail(JsonUtils.getString(base, "short_desc"));
		hospitalBean.setHosDistance(JsonUtils.getString(base, "distance"));

		hospitalBean.setIsFull(JsonUtils.getInt(base, "homepage_full"));

		hospitalBean.setHosName(JsonUtils.getString(base, "hospital_name"));
		hospitalBean.setJid(JsonUtils.getString(base, "jid"));
		hospitalBean.setIsCollect(JsonUtils.getInt(base, "if_collect"));
		OptionBean scale=new OptionBean();
		scale.setId(JsonUtils.getString(base, "people_scale_id"));
		scale.setOption(JsonUtils.getString(base, "people_scale_name"));
		hospitalBean.setHosScale(scale);

		OptionBean level=new OptionBean();
		level.setId(JsonUtils.getString(base, "level_id"));
		level.setOption(JsonUtils.getString(base, "level_name"));
		
		hospitalBean.setHosLevel_name(level);
		hospitalBean.setHosCreateTime(JsonUtils.getLong(base, "established_time"));
		hospitalBean.setHosBedCount(JsonUtils.getInt(base, "bed_number"));
		hospitalBean.setHosPraiseCount(JsonUtils.getString(base, "like"));
		hospitalBean.setHosSpeciality(JsonUtils.getString(base, "speciality"));
		hospitalBean.setHosStarLevel(JsonUtils.getString(base, "star_level"));
		hospitalBean.setHosHeadUrl(JsonUtils.getString(base, "user_photo_url"));
		hospitalBean.setHos_reputation_rank(JsonUtils.getString(base,
				"reputation_rank"));
		hospitalBean.setIsVip(JsonUtils.getInt(base, "vip"));
		hospitalBean.setAudit_status(JsonUtils.getInt(base, "audit_status"));

		// Tags here keep only tag_name with no id, and setHosAdeptTags is called only when
		// account_tag exists.
		List<AdeptTag> adeptTags = new ArrayList<AdeptTag>();
		boolean has = JsonUtils.has(base, "account_tag");
		if (has) {
			JSONArray tags = JsonUtils.getJSONArray(base, "account_tag");
			for (int i = 0; i < tags.length(); i++) {
				AdeptTag tag = new AdeptTag();
				tag.setAdeptInfo(JsonUtils.getString(tags, i, "tag_name"));
				adeptTags.add(tag);
			}
			hospitalBean.setHosAdeptTags(adeptTags);
		}
	}

	/**
	 * Mirrors parseContent but builds IntroduceBeans with ImageBeans: type 1, 2 and 3 map to
	 * introduce types 8, 9, and then 11 or 10, and no resources gives 12. Unlike parseContent,
	 * resources.type is read as a string and converted with parseInt.
	 */
	private void parseResume(JSONArray resumes) {
		introduces = new ArrayList<>();
		for (int i = 0; i < resumes.length(); i++) {
			final JSONObject resume = JsonUtils.getJSONObject(resumes, i);
			IntroduceBean introduce = new IntroduceBean();
			introduce.setId(JsonUtils.getString(resume, "id"));
			introduce.setTitle(JsonUtils.getString(resume, "title"));
			introduce.setTextDetail(JsonUtils.getString(resume, "description"));
			boolean has = JsonUtils.has(resume, "resources");
			if (has) {
				JSONObject resources = JsonUtils.getJSONObject(resume,
						"resources");
				int mediaType = Integer.parseInt(JsonUtils.getString(resources, "type"));
				JSONArray resource = JsonUtils
						.getJSONArray(resources, "resource");
				if (mediaType == 1) {
					// 语音
					ImageBean imageBean = new ImageBean();
					introduce.setType(8);
					// Only the first resource is used for voice, and its picType matches the
					// introduce type of 8.
					imageBean.setId(JsonUtils.getString(resource, 0, "id"));
					imageBean.setAudioUrl(JsonUtils.getString(resource, 0,
							"media_url"));
					imageBean.setPicType(8);
					introduce.setImageBean(imageBean);
				} else if (mediaType == 2) {
					// 视频
					ImageBean imageBean = new ImageBean();
					introduce.setType(9);
					imageBean.setId(JsonUtils.getString(resource, 0, "id"));
					imageBean.setVideoUrl(JsonUtils.getString(resource, 0,
							"media_url"));
					imageBean.setThumbPath(JsonUtils.getString(resource, 0,
							"thumbnail"));
					imageBean.setPicType(9);
					introduce.setImageBean(imageBean);
				} else if (mediaType == 3) {
					// Multiple images each get picType 2 while the introduce type is 11. Two
					// resources give a list of two ImageBeans holding ids, paths and thumbnails in
					// array order.
					if (resource.length() > 1) {
						// 多图
						introduce.setType(11);
						List<ImageBean> imageBeans = new ArrayList<>();
						for (int k = 0; k < resource.length(); k++) {
							JSONObject res = JsonUtils
									.getJSONObject(resource, k);
							ImageBean imageBean = new ImageBean();
							imageBean.setId(JsonUtils.getString(res, "id"));
							imageBean.setPicPath(JsonUtils.getString(res,
									"media_url"));
							imageBean.setThumbPath(JsonUtils.getString(res,
									"thumbnail"));
							imageBean.setPicType(2);
							imageBeans.add(imageBean);
						}
						introduce.setImageBeans(imageBeans);
					} else {
						// 一图
						ImageBean imageBean = new ImageBean();
						imageBean.setId(JsonUtils.getString(resource, 0, "id"));
						introduce.setType(10);
						imageBean.setPicType(10);
						imageBean.setPicPath(JsonUtils.getString(resource, 0,
								"media_url"));
						imageBean.setThumbPath(JsonUtils.getString(resource, 0,
								"thumbnail"));
						introduce.setImageBean(imageBean);
					}
				}
			}else{
				introduce.setType(12);
			}

			introduces.add(introduce);
		}
	}

	public HospitalBean getHospitalBean() {
		return hospitalBean;
	}


	public int getIsMe() {
		return isMe;
	}

	public List<IntroduceBean> getIntroduces() {
		return introduces;
	}

	public ResponseStatusData getStatusData() {
		return statusData;
	}

	private int isMe;

	public List<DoctorBean> getDoctorBeans() {
		return doctorBeans;
	}

}
