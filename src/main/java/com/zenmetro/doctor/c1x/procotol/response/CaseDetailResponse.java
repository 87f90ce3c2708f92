/*
 * Turns a case-detail JSON reply into a status, one CaseBean, a comment list and a like list,
 * which callers read through the getters after responseJsonResult has run. responseJsonResult
 * reads code and message, then passes the data object's comment, detail and like parts to their
 * own parsers in that order. parseDetail fills the one shared caseBean: entity_type picks article,
 * doctor or hospital handling of the uhead block, and the content, thead and ufoot blocks are then
 * read for every entry. parseLike also sets the public praiseCount, and any part whose key is
 * missing leaves its field at its earlier value.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.CommentBean;
import com.zenmetro.doctor.c1x.beans.ContactBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.MessageTag;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 案例详情：解析详情、评论列表及赞列表
 * 
 */
public class CaseDetailResponse extends BaseJsonResponse
{
	/**
	 * Holds the reply's code and message; it is created before anything else, so it is set even
	 * when a later step throws.
	 */
	public ResponseStatusData responseStatusData;
	private CaseBean caseBean;
	/**
	 * Stays null unless the data object has a comment key; getCommentBeans hands out this same
	 * list.
	 */
	private List<CommentBean> comments; // 评论列表
	private List<ContactBean> praiseList; // 赞列表
	/**
	 * Taken from like.number rather than counted from the list, so it can differ from praiseList's
	 * size; it stays 0 when there is no like key.
	 */
	public int praiseCount; // 赞的数量

	@Override
	public void responseJsonResult(JSONObject result, int statusCode)
	{
		AppLog.d("评论详情" + result.toString());
		try
		{
			// Any exception below ends parsing and is logged. Whatever was assigned before it stays, so
			// comments may be filled while caseBean or the like list are not.
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(result, "code");
			responseStatusData.resultMsg = JsonUtils.getString(result, "message");

			JSONObject dataJsonObject = JsonUtils.getJSONObject(result, "data");

			// Created before detail is checked, so once this line runs getCaseBean returns a bean
			// even when the reply has no detail entries.
			caseBean = new CaseBean();

			// 解析评论列表
			if (JsonUtils.has(dataJsonObject, "comment"))
			{
				parseComment(dataJsonObject);
			}
			// 解析详情
			JSONArray detailArray = null;
			if (JsonUtils.has(dataJsonObject, "detail"))
			{
				detailArray = JsonUtils.getJSONArray(dataJsonObject, "detail");

				// Every entry of the array writes into the same caseBean, so with several entries
				// the last entry's values win.
				parseDetail(detailArray);
			}

			if (JsonUtils.has(dataJsonObject, "like"))
			{
				parseLike(dataJsonObject); // 解析喜欢的列表
			}

		} catch (Exception e)
		{
			AppLog.d("评论详情解析失败" + e.toString());
		}

	}

	/***
	 * 如果文章类型有用户描述部分，先解析用户描述字段，以CaseBean为参数，将解析结果赋值给CaseBean
	 * */
	private void parseUheadByArticle(CaseBean bean, JSONObject uhead)
	{
		// This feed_id can later be replaced by the thead block's feed_id, because parseDetail
		// reads thead after uhead.
		bean.setFid(JsonUtils.getString(uhead, "feed_id"));
		bean.setId(JsonUtils.getString(uhead, "entity_id"));
		MessageTag tag = new MessageTag();
		tag.setMsgInfo(JsonUtils.getString(uhead, "type_tag"));
		bean.setcMessageTag(tag);

		// user_type picks the writer kind: 2 fills a DoctorBean and 3 a HospitalBean, while 1 and
		// any other value leave the writer unset.
		switch (JsonUtils.getInt(uhead, "user_type"))
		{
			case 1: /** {sick部分} */
				break;

			case 2: /** {doctor部分} */
				DoctorBean doc = new DoctorBean();
				doc.setId(JsonUtils.getString(uhead, "uid"));
				doc.setDocName(JsonUtils.getString(uhead, "realname"));
				doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
				doc.setDocHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
				// A missing or empty create_time gives an empty share time; otherwise the value
				// must parse as a long, or the NumberFormatException ends the whole parse in
				// responseJsonResult.
				if (JsonUtils.getString(uhead, "create_time") == null || "".equals(JsonUtils.getString(uhead, "create_time")))
				{
					doc.setDocShareTime("");
				} else
				{
					doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time")))));
				}
				doc.setAudit_status(JsonUtils.getInt(uhead, "audit_status")); // 是否认证0未认证1认证通过2认证中3认证失败
				doc.setIsVip(JsonUtils.getInt(uhead, "vip"));
				OptionBean major = new OptionBean();
				// Without job_title_name the major is set to an empty string rather than to
				// whatever getString returns for a missing key.
				if (JsonUtils.has(uhead, "job_title_name"))
				{
					major.setOption(JsonUtils.getString(uhead, "job_title_name"));
				} else
				{
					major.setOption("");
				}
				doc.setDocMajor(major);

				bean.setCaseWriterDoc(doc);
				break;

			case 3: /** {hospital部分} */
				HospitalBean hospital = new HospitalBean();
				hospital.setId(JsonUtils.getString(uhead, "uid"));
				hospital.setHosName(JsonUtils.getString(uhead, "realname"));
				hospital.setHosAddress(JsonUtils.getString(uhead, "geolocation"));
				hospital.setHosHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
				hospital.setAudit_status(JsonUtils.getInt(uhead, "audit_status")); // 是否认证0未认证1认证通过2认证中3认证失败
				hospital.setIsVip(JsonUtils.getInt(uhead, "vip")); // 是否是vip用户(专家)1是0不是
				if (JsonUtils.getString(uhead, "create_time") == null || "".equals(JsonUtils.getString(uhead, "create_time")))
				{
					hospital.setHosShareTime("");
				} else
				{
					// Hospital times here are formatted with friendly_time, while the doctor
					// branch uses friendly_time1.
					hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time")))));
				}
				bean.setCaseWriterHos(hospital);

				break;
		}
	}

	private void parseDetail(JSONArray detailArray)
	{
		JSONObject jsonObject;
		for (int i = 0; i < detailArray.length(); i++)
		{
			jsonObject = JsonUtils.getJSONObject(detailArray, i);

			int feed_type = JsonUtils.getInt(jsonObject, "feed_type");
			int entity_type;
			if (JsonUtils.has(jsonObject, "entity_type"))
			{
				entity_type = JsonUtils.getInt(jsonObject, "entity_type");
			} else
			{
				// -1 marks an absent entity_type; it falls to the default branch, so type and
				// praiseOrShare stay as they were while content, thead and ufoot are still read.
				entity_type = -1;
			}
			caseBean.setEntityType(entity_type);

			JSONObject contents = JsonUtils.getJSONObject(jsonObject, "contents");

			caseBean.setEntityType(entity_type);

			switch (entity_type)
			{
				case 1: /** {文章部分} */
					// feed_type 2 or 3 makes the article type 1 with praiseOrShare 7 or 6;
					// feed_type 1 gives type 0 and leaves praiseOrShare unchanged; any other value
					// sets neither.
					if (feed_type == 2)
					{
						caseBean.setType(1);
						caseBean.setPraiseOrShare(7);
					} else if (feed_type == 3)
					{
						caseBean.setType(1);
						caseBean.setPraiseOrShare(6);
					} else if (feed_type == 1)
					{
						caseBean.setType(0);
					}
					if (JsonUtils.has(contents, "uhead"))
					{
						JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
						parseUheadByArticle(caseBean, uhead);
					}
					break;

				case 2: /** {doctor部分} */
					caseBean.setType(2); // 1是分享case2是分享医生3是分享医院
					if (feed_type == 2)
					{
						caseBean.setPraiseOrShare(7); // 本次操作是点过赞7，本次操作是分享6
					} else if (feed_type == 3)
					{
						caseBean.setPraiseOrShare(6);
					}
					if (JsonUtils.has(contents, "uhead"))
					{
						JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
						// The returned doctor goes to the shared-doctor field, and the call also
						// copies entity_id into caseBean's id.
						DoctorBean doc = parseUheadByDoc(caseBean, uhead);
						caseBean.setcShareDocDetail(doc);
					}
					break;

				case 3: /** {hospital部分} */
					caseBean.setType(3); // 1是分享case2是分享医生3是分享医院
					if (feed_type == 2)
					{
						caseBean.setPraiseOrShare(7); // 本次操作是点过赞7，本次操作是分享6
					} else if (feed_type == 3)
					{
						caseBean.setPraiseOrShare(6);
					}
					if (JsonUtils.has(contents, "uhead"))
					{
						JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
						HospitalBean hospital = parseUheadByHos(caseBean, uhead);
						caseBean.setcShareHosDetail(hospital);
					}
					break;

				default:
					break;
			}

			// These three blocks are read whatever entity_type was, including -1.
			if (JsonUtils.has(contents, "content"))
			{
				JSONObject content = JsonUtils.getJSONObject(contents, "content");
				parseContent(caseBean, content);
			}

			if (JsonUtils.has(contents, "thead"))
			{
				JSONObject thead = JsonUtils.getJSONObject(contents, "thead");
				parseThead(caseBean, thead);
			}

			if (JsonUtils.has(contents, "ufoot"))
			{
				JSONObject ufoot = JsonUtils.getJSONObject(contents, "ufoot");
				parseUfoot(caseBean, ufoot);
			}
		}
	}

	/**
	 * Chooses contentType from the resources block: media type 1 gives 8, 2 gives 9, 3 gives 10
	 * for one image or 11 for more, and any other type, or no resources at all, gives 12.
	 */
	private void parseContent(CaseBean bean, JSONObject content)
	{
		int mediaType;
		bean.setcTextDetail(JsonUtils.getString(content, "text"));
		if (JsonUtils.has(content, "resources"))
		{
			JSONObject resources = JsonUtils.getJSONObject(content, "resources");
			mediaType = JsonUtils.getInt(resources, "type");
			JSONArray resource = JsonUtils.getJSONArray(resources, "resource");
			if (mediaType == 1) // 语音媒体
			{
				bean.setContentType(8);
				// Voice and video read only the first resource entry; any further entries are
				// ignored.
				bean.setcVoiceUrl(JsonUtils.getString(resource, 0, "media_url"));
			} else if (mediaType == 2) // 视频媒体
			{
				bean.setContentType(9);
				bean.setcVideoUrl(JsonUtils.getString(resource, 0, "media_url"));
				bean.setcVideothumbnail(JsonUtils.getString(resource, 0, "thumbnail"));
			} else if (mediaType == 3) // 图片媒体
			{

				// For example, three image entries give type 11 and two lists of three, with each
				// media_url and its thumbnail at the same index.
				if (resource.length() > 1)
				{
					bean.setContentType(11);
					List<String> images = new ArrayList<String>();
					List<String> thumbnails = new ArrayList<String>();
					for (int k = 0; k < resource.length(); k++)
					{
						JSONObject res = JsonUtils.getJSONObject(resource, k);
						images.add(JsonUtils.getString(res, "media_url"));
						thumbnails.add(JsonUtils.getString(res, "thumbnail"));
					}
					bean.setcImagesUrls(images);
					bean.setcImagesthumbnail(thumbnails);
				} else
				{
					bean.setContentType(10);
					bean.setcOneImageUrl(JsonUtils.getString(resource, 0, "media_url"));
					bean.setcOneImagethumbnail(JsonUtils.getString(resource, 0, "thumbnail"));
				}
			} else
			{
				bean.setContentType(12);
			}
		} else
		// 没有多媒体资源的话，肯定是文字
		{
			bean.setContentType(12);
		}
	}

	/*** 底部信息赞文章什么的 */
	private void parseUfoot(CaseBean bean, JSONObject ufoot)
	{
		bean.setcPraiseCount(JsonUtils.getInt(ufoot, "like"));
		bean.setcCommentCount(JsonUtils.getInt(ufoot, "comment"));
		bean.setcIsCollect(JsonUtils.getInt(ufoot, "if_collect"));
		bean.setcShareCount(JsonUtils.getInt(ufoot, "share"));
		int isPraise = JsonUtils.getInt(ufoot, "if_like"); // 0没有点过赞，其他为点过赞
		// Any nonzero if_like, for example 2, counts as praised.
		if (isPraise == 0)
		{
			bean.setcIsPraised(false);
		} else
		{
			bean.setcIsPraised(true);
		}

	}

	/*** 分享者信息等 */
	private void parseThead(CaseBean bean, JSONObject thead)
	{
		// Runs after uhead, so this feed_id replaces the one an article's uhead set.
		bean.setFid(JsonUtils.getString(thead, "feed_id"));
		// Same user_type choice as for uhead, but the result goes to the sharer fields through
		// setCaseShareDoc and setCaseShareHos.
		switch (JsonUtils.getInt(thead, "user_type"))
		{
			case 1: /** {sick部分} */
				break;

			case 2: /** {doctor部分} */
				DoctorBean doc = new DoctorBean();
				doc.setId(JsonUtils.getString(thead, "uid"));
				doc.setDocName(JsonUtils.getString(thead, "realname"));
				doc.setDocAddress(JsonUtils.getString(thead, "geolocation"));
				doc.setDocHeadUrl(JsonUtils.getString(thead, "user_photo_url"));
				if (JsonUtils.getString(thead, "create_time") == null || "".equals(JsonUtils.getString(thead, "create_time")))
				{
					doc.setDocShareTime("");
				} else
				{
					doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(thead, "create_time")))));
				}
				OptionBean major = new OptionBean();
				if (JsonUtils.has(thead, "job_title_name"))
				{
					major.setOption(JsonUtils.getString(thead, "job_title_name"));
				} else
				{
					major.setOption("");
				}
				doc.setDocMajor(major);
				doc.setAudit_status(JsonUtils.getInt(thead, "audit_status")); // 是否认证0未认证1认证通过2认证中3认证失败
				doc.setIsVip(JsonUtils.getInt(thead, "vip"));
				bean.setCaseShareDoc(doc);
				break;

			case 3: /** {hospital部分} */
				HospitalBean hospital = new HospitalBean();
				hospital.setId(JsonUtils.getString(thead, "uid"));
				hospital.setHosName(JsonUtils.getString(thead, "realname"));
				hospital.setHosAddress(JsonUtils.getString(thead, "geolocation"));
				hospital.setHosHeadUrl(JsonUtils.getString(thead, "user_photo_url"));
				hospital.setAudit_status(JsonUtils.getInt(thead, "audit_status")); // 是否认证0未认证1认证通过2认证中3认证失败
				hospital.setIsVip(JsonUtils.getInt(thead, "vip")); // 是否是vip用户(专家)1是0不是
				if (JsonUtils.getString(thead, "create_time") == null || "".equals(JsonUtils.getString(thead, "create_time")))
				{
					hospital.setHosShareTime("");
				} else
				{
					hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil.convert(Long.parseLong(JsonUtils.getString(thead, "create_time")))));
				}
				bean.setCaseShareHos(hospital);
				break;
		}
		// Set only when present, so without text the bean keeps any share text set by an earlier
		// detail entry.
		if (JsonUtils.has(thead, "text"))
		{
			bean.setcShareText(JsonUtils.getString(thead, "text"));
		}
	}

	/***
	 * 赞
	 */
	private void parseLike(JSONObject data)
	{
		JSONObject like = JsonUtils.getJSONObject(data, "like");
		AppLog.i("赞列表数据" + like.toString());
		praiseCount = JsonUtils.getInt(like, "number");
		// A new list is made whenever like is present, so the list is empty rather than null when
		// like has no list.
		praiseList = new ArrayList<ContactBean>();
		if (JsonUtils.has(like, "list"))
		{
			JSONArray list = JsonUtils.getJSONArray(like, "list");
			for (int i = 0; i < list.length(); i++)
			{
				ContactBean pariser = new ContactBean();
				JSONObject obj = JsonUtils.getJSONObject(list, i);

				// The type is kept as text, so account_type 2 becomes "2"; only types 2 and 3 get
				// a user bean attached.
				pariser.setType(JsonUtils.getInt(obj, "account_type") + "");
				if (2 == JsonUtils.getInt(obj, "account_type"))
				{
					DoctorBean doc = new DoctorBean();
					doc.setId(JsonUtils.getString(obj, "uid"));
					doc.setDocHeadUrl(JsonUtils.getString(obj, "user_photo_url"));
					doc.setIsVip(JsonUtils.getInt(obj, "vip"));
					doc.setAudit_status(JsonUtils.getInt(obj, "audit_status")); // 是否认证0未认证1认证通过2认证中3认证失败
					pariser.setDoctorBean(doc);
				} else if (3 == JsonUtils.getInt(obj, "account_type"))
				{
					HospitalBean hos = new HospitalBean();
					hos.setId(JsonUtils.getString(obj, "uid"));
					hos.setHosHeadUrl(JsonUtils.getString(obj, "user_photo_url"));
					hos.setIsVip(JsonUtils.getInt(obj, "vip"));
					hos.setAudit_status(JsonUtils.getInt(obj, "audit_status")); // 是否认证0未认证1认证通过2认证中3认证失败
					pariser.setHospitalBean(hos);
				}
				praiseList.add(pariser);
			}

		}
	}

	/**
	 * 评论列表
	 */
	private void parseComment(JSONObject dataJsonObject)
	{
		// Replaced on each call, so the list holds only this reply's comments.
		comments = new ArrayList<CommentBean>();
		JSONArray commentArray = JsonUtils.getJSONArray(dataJsonObject, "comment");

		for (int i = 0; i < commentArray.length(); i++)
		{
			JSONObject obj = JsonUtils.getJSONObject(commentArray, i);

			CommentBean comment = new CommentBean();

			comment.setId(JsonUtils.getString(obj, "id"));
			comment.setComTime(JsonUtils.getString(obj, "createtime"));
			comment.setComContent(JsonUtils.getString(obj, "text"));

			int uType = JsonUtils.getInt(obj, "account_type");
			// Account types other than 1 to 3 leave uType unset and attach no user, but the
			// comment is still added.
			switch (uType)
			{
				case 1:
					comment.setuType(1);
					SickBean sick = new SickBean();
					sick.setId(JsonUtils.getString(obj, "uid"));
					sick.setNickName(JsonUtils.getString(obj, "realname"));
					sick.setHeadImageUrl(JsonUtils.getString(obj, "user_photo_url"));
					comment.setSickBean(sick);
					break;

				case 2:
					comment.setuType(2);
					DoctorBean doctor = new DoctorBean();
					doctor.setId(JsonUtils.getString(obj, "uid"));
					doctor.setDocName(JsonUtils.getString(obj, "realname"));
					doctor.setDocHeadUrl(JsonUtils.getString(obj, "user_photo_url"));
					doctor.setIsVip(JsonUtils.getInt(obj, "vip"));
					comment.setDoctorBean(doctor);
					break;

				case 3:
					comment.setuType(3);
					HospitalBean hospital = new HospitalBean();
					hospital.setId(JsonUtils.getString(obj, "uid"));
					hospital.setHosName(JsonUtils.getString(obj, "realname"));
					hospital.setHosHeadUrl(JsonUtils.getString(obj, "user_photo_url"));
					hospital.setIsVip(JsonUtils.getInt(obj, "vip"));
					comment.setHospitalBean(hospital);
					break;
			}

			// parent is read for uid, realname and vip only, with no photo URL.
			if (JsonUtils.has(obj, "parent")) // 被回复的评论者
			{
				JSONObject parent = JsonUtils.getJSONObject(obj, "parent");

				int commentType = JsonUtils.getInt(parent, "account_type");
				switch (commentType)
				{
					case 1:
						comment.setCommentType(1);
						SickBean sick = new SickBean();
						sick.setId(JsonUtils.getString(parent, "uid"));
						sick.setNickName(JsonUtils.getString(parent, "realname"));
						comment.setCommentSickBean(sick);
						break;

					case 2:
						comment.setCommentType(2);
						DoctorBean doctor = new DoctorBean();
						doctor.setId(JsonUtils.getString(parent, "uid"));
						doctor.setDocName(JsonUtils.getString(parent, "realname"));
						doctor.setIsVip(JsonUtils.getInt(parent, "vip"));
						comment.setCommentDoctorBean(doctor);
						break;

					case 3:
						comment.setCommentType(3);
						HospitalBean hospital = new HospitalBean();
						hospital.setId(JsonUtils.getString(parent, "uid"));
						hospital.setHosName(JsonUtils.getString(parent, "realname"));
						hospital.setIsVip(JsonUtils.getInt(parent, "vip"));
						comment.setCommentHospitalBean(hospital);
						break;
				}
			}

			comments.add(comment);
		}

	}

	/**
	 * 如果医生描述字段有医生信息，先解析医生信息字段，将解析结果赋值给bean
	 */
	private DoctorBean parseUheadByDoc(CaseBean bean, JSONObject uhead)
	{
		// The same entity_id becomes both the case id and the doctor's id.
		bean.setId(JsonUtils.getString(uhead, "entity_id"));

		DoctorBean doc = new DoctorBean();
		doc.setId(JsonUtils.getString(uhead, "entity_id"));
		doc.setDocName(JsonUtils.getString(uhead, "realname"));
		doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
		doc.setDocHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
		if (JsonUtils.getString(uhead, "create_time") == null || "".equals(JsonUtils.getString(uhead, "create_time")))
		{
			doc.setDocShareTime("");
		} else
		{
			doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time")))));
		}
		OptionBean depart = new OptionBean();
		depart.setId(JsonUtils.getString(uhead, "dept_id"));
		depart.setOption(JsonUtils.getString(uhead, "dept_name"));
		doc.setDocDepartment(depart);

		// Each doctor tag keeps its tag_id next to its tag_name.
		JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");
		List<AdeptTag> tags = new ArrayList<AdeptTag>();
		for (int m = 0; m < account_tag.length(); m++)
		{
			String tag = JsonUtils.getString(account_tag, m, "tag_name");
			String tagId = JsonUtils.getString(account_tag, m, "tag_id");
			AdeptTag adept = new AdeptTag(tagId, tag);
			tags.add(adept);
		}
		doc.setAdeptTags(tags);
		OptionBean major = new OptionBean();
		if (JsonUtils.has(uhead, "job_title_name"))
		{
			major.setOption(JsonUtils.getString(uhead, "job_title_name"));
		} else
		{
			major.setOption("");
		}
		doc.setDocMajor(major);
		doc.setAudit_status(JsonUtils.getInt(uhead, "audit_status")); // 是否认证0未认证1认证通过2认证中3认证失败
		doc.setDocDistance(JsonUtils.getString(uhead, "distance")); // 距离
		doc.setDocForHospital(JsonUtils.getString(uhead, "hospital_name")); // 机构名称
		doc.setIsVip(JsonUtils.getInt(uhead, "vip"));
		doc.setDocTextDetail(JsonUtils.getString(uhead, "desc"));

		return doc;

	}

	/**
	 * 如果医院描述字段有医院信息，先解析医院信息字段，将解析结果赋值给bean
	 */
	private HospitalBean parseUheadByHos(CaseBean bean, JSONObject uhead)
	{
		bean.setId(JsonUtils.getString(uhead, "entity_id"));

		HospitalBean hospital = new HospitalBean();
		hospital.setId(JsonUtils.getString(uhead, "entity_id"));
		// Hospital fields come from name, address and logo_uri, not from the realname, geolocation
		// and user_photo_url keys that thead uses.
		hospital.setHosName(JsonUtils.getString(uhead, "name"));
		hospital.setHosAddress(JsonUtils.getString(uhead, "address"));
		hospital.setHosHeadUrl(JsonUtils.getString(uhead, "logo_uri"));
		// 该医院被分享时间
		if (JsonUtils.getString(uhead, "create_time") == null || "".equals(JsonUtils.getString(uhead, "create_time")))
		{
			hospital.setHosShareTime("");
		} else
		{
			hospital.setHosShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time")))));
		}
		// 医院标签tag
		JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");
		List<AdeptTag> tags = new ArrayList<AdeptTag>();
		for (int m = 0; m < account_tag.length(); m++)
		{
			String tag = JsonUtils.getString(account_tag, m, "tag_name");
			// Hospital tags take their position as id, so the second tag's id is "1".
			AdeptTag adept = new AdeptTag("" + m, tag);
			tags.add(adept);
		}
		hospital.setHosAdeptTags(tags);
		hospital.setHosDistance(JsonUtils.getString(uhead, "distance"));
		hospital.setHosEasyDetail(JsonUtils.getString(uhead, "short_desc"));
		hospital.setAudit_status(JsonUtils.getInt(uhead, "audit_status")); // 是否认证0未认证1认证通过2认证中3认证失败
		hospital.setIsVip(JsonUtils.getInt(uhead, "vip"));
		hospital.setHosStarLevel(JsonUtils.getString(uhead, "star_level"));

		return hospital;
	}

	/**
	 * 获取评论列表
	 */
	public List<CommentBean> getCommentBeans()
	{
		// Returns the field itself, so callers share the list; it is null when the reply had no
		// comment key.
		return comments;
	}

	/**
	 * 获取喜欢列表
	 */
	public List<ContactBean> getLikeBeans()
	{
		// Null when the reply had no like key, empty when like had no list.
		return praiseList;
	}

	public CaseBean getCaseBean()
	{
		// Null until responseJsonResult reaches the step that creates the bean.
		return caseBean;
	}
}
