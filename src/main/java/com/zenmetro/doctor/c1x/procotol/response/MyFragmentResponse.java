/*
 * Turns the JSON reply for a doctor's home page into beans that the page reads through the
 * getters. responseJsonResult is the one entry point. It stores the status code and message, then
 * hands each section of "data" that is present to its own private parser: base, resume, stats,
 * share, friend and comment. Each parser replaces one or more fields, and sections missing from
 * the reply leave their fields untouched, so on a fresh instance they stay null. Feed items in
 * "share" go through parseShare, which picks a uhead parser by entity_type and then applies
 * parseContent, parseThead and parseUfoot to the same CaseBean. The getters return meaningful data
 * only after responseJsonResult has run.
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

public class MyFragmentResponse extends BaseJsonResponse {
    /**
     * Profile built by parseBase from the "base" section; stays null when the reply has no "base".
     */
    private DoctorBean doctor;
    /**
     * Resume entries in server order, rebuilt by parseResume each time a "resume" array arrives.
     */
    private List<IntroduceBean> introduces;
    private int isMe;
    /**
     * Feed items from the "share" array, one CaseBean per element, including elements whose
     * entity_type matches no known case.
     */
    private List<CaseBean> caseList;
    /**
     * Chart data for stats.follow: series colours, titles and values, plus the x and y axis
     * labels.
     */
    private FollowBean followBean;
    /**
     * Created at declaration so code and message always have a target and getStatusData never
     * returns null, even before a reply is parsed.
     */
    private ResponseStatusData statusData = new ResponseStatusData();
    /**
     * Contact distribution from stats.contacts, held as three parallel lists of names, counts and
     * colours.
     */
    private ReportContactBean contactBean;
    /**
     * Today's figures from stats.today, one entry per array element.
     */
    private List<RealtimeUpdateInfos> infos;
    public ReportContactBean getContactBean() {
        return contactBean;
    }

    public List<CaseBean> getCaseList() {
        return caseList;
    }


    /**
     * Circle counts keyed by category name ("newfriend", "doctor" and so on), with the values kept
     * as strings.
     */
    private Map<String,String> circle;
    /**
     * Rebuilt only when the reply carries a "comment" array; otherwise it keeps whatever it held
     * before.
     */
    public List<CommentBean> commentBeans;
    public List<RealtimeUpdateInfos> getInfos() {
        return infos;
    }

    /**
     * Sections are parsed in the fixed order base, resume, stats, share, friend, comment, each
     * behind its own has check. A missing section skips only its own parser. A
     * NumberFormatException thrown while parsing any section stops all the sections after it.
     */
    @Override
    public void responseJsonResult(JSONObject result, int statusCode) {
        AppLog.e("我的个人主页"+result.toString());
        // Code and message are copied before "data" is examined, so the status is stored even when
        // "data" has no usable sections.
        statusData.resultId = JsonUtils.getString(result, "code");
        statusData.resultMsg = JsonUtils.getString(result, "message");
        JSONObject data = JsonUtils.getJSONObject(result, "data");

        if (JsonUtils.has(data, "base")) {
            JSONObject base = JsonUtils.getJSONObject(data, "base");
            parseBase(base);
        }
        if (JsonUtils.has(data, "resume")) {
            JSONArray resumes = JsonUtils.getJSONArray(data, "resume");
            parseResume(resumes);
        }
        if (JsonUtils.has(data,"stats")){
            JSONObject stats = JsonUtils.getJSONObject(data,"stats");
            parseStats(stats);
        }
        if(JsonUtils.has(data,"share")){
            JSONArray share = JsonUtils.getJSONArray(data,"share");
            parseShare(share);
        }
        if (JsonUtils.has(data,"friend")){
            JSONArray friend = JsonUtils.getJSONArray(data,"friend");
            parseFriend(friend);
        }
        if (JsonUtils.has(data,"comment")) {
            JSONArray commentArray = JsonUtils.getJSONArray(data, "comment");
            // A fresh list replaces any earlier one, so an empty "comment" array yields an empty
            // list, not null.
            commentBeans = new ArrayList<>();
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject object = JsonUtils.getJSONObject(commentArray, i);
                CommentBean commentBean = new CommentBean();

                // The commenter's identity comes from the same comment object (creator_uid,
                // user_photo_url, realname) and is attached below through setSickBean.
                SickBean sickBean=new SickBean();
                sickBean.setId(JsonUtils.getString(object,"creator_uid"));
                sickBean.setHeadImageUrl(JsonUtils.getString(object,"user_photo_url"));
                sickBean.setNickName(JsonUtils.getString(object,"realname"));
                commentBean.setComContent(JsonUtils.getString(object, "comment"));
                // A null or empty create_time leaves the comment time unset; otherwise it must be a
                // numeric epoch value.
                String createTime = JsonUtils.getString(object, "create_time");
                if (createTime != null && !"".equals(createTime)) {
                    // commentBeans was assigned before the loop. If parseLong fails here, the
                    // exception leaves responseJsonResult with the list holding only the comments
                    // parsed so far.
                    commentBean.setComTime(TimeUtil.convert(Long.parseLong(createTime)));
                }
                // Score is kept as the raw string, with no numeric conversion.
                commentBean.setScore(JsonUtils.getString(object,"score"));

                commentBean.setSickBean(sickBean);
                //得到集合
                commentBeans.add(commentBean);
            }
        }
    }

    /**
     * 解析圈子数量
     *
     * @param friend
     */
    private void parseFriend(JSONArray friend) {
        // Each array element is expected to carry one category key. Keys are tried in the order
        // newfriend, doctor, teacher, student, hospital, union, patient, and only the first match
        // is stored. For example, {"doctor":"3","teacher":"1"} records only doctor=3. Elements
        // with none of these keys are skipped, and a later element with the same key overwrites
        // the earlier value.
        AppLog.i("医生人脉"+friend.toString());
        // A new map on every call; a category that never appears has no entry, so circle.get
        // returns null for it.
        circle=new HashMap<>();
        for (int i = 0; i <friend.length() ; i++) {
            JSONObject jsonObject= JsonUtils.getJSONObject(friend,i);
            if (jsonObject.has("newfriend")){
                circle.put("newfriend", JsonUtils.getString(jsonObject,"newfriend"));
            }
            else if (jsonObject.has("doctor")){
                circle.put("doctor", JsonUtils.getString(jsonObject,"doctor"));
            }
            else if (jsonObject.has("teacher")){
                circle.put("teacher", JsonUtils.getString(jsonObject,"teacher"));
            }
            else if (jsonObject.has("student")){
                circle.put("student", JsonUtils.getString(jsonObject,"student"));
            }
            else if (jsonObject.has("hospital")){
                circle.put("hospital", JsonUtils.getString(jsonObject,"hospital"));
            }
            else if (jsonObject.has("union")){
                circle.put("union", JsonUtils.getString(jsonObject,"union"));
            }
            else if (jsonObject.has("patient")){
                circle.put("patient", JsonUtils.getString(jsonObject,"patient"));
            }
        }
    }

    /**
     * Returns null until a reply with a "friend" array has been parsed.
     */
    public Map<String, String> getCircle() {
        return circle;
    }

    /**
     * Rebuilds caseList from the share array. For each item, entity_type picks the bean type and
     * uhead parser, feed_type picks praiseOrShare, and then the shared content, thead and ufoot
     * parsers fill in the rest.
     */
    private void parseShare(JSONArray datas) {
        caseList = new ArrayList<CaseBean>();
        for (int i = 0; i < datas.length(); i++) {
            CaseBean bean = new CaseBean();
            JSONObject data = JsonUtils.getJSONObject(datas, i);
            // feed_type is read as an int, while entity_type below is read as a string and parsed
            // with Integer.parseInt, which throws on non-numeric text and ends the whole parse.
            final int feed_type = JsonUtils.getInt(data, "feed_type");
            int entity_type;
            if (JsonUtils.has(data,"entity_type")){
                 entity_type = Integer.parseInt(JsonUtils.getString(data, "entity_type"));
            } else {
                // -1 matches no switch case, so such an item gets no type, praiseOrShare or uhead
                // data but still gets content, thead and ufoot and is added to the list.
                entity_type = -1;
            }
            JSONObject contents = JsonUtils.getJSONObject(data, "contents");
            bean.setEntityType(entity_type);
            bean.setFeed_type(feed_type);
            // For entity_type 1, the type depends on feed_type: 2 gives type 1 with praiseOrShare
            // 7, 3 gives type 1 with praiseOrShare 6, and 1 gives type 0. Entity types 2, 3 and 7
            // copy the entity_type into type and use the same 2→7, 3→6 praiseOrShare rule. For
            // example, entity_type 3 with feed_type 2 gives type 3 and praiseOrShare 7.
            switch (entity_type) {
                // Any feed_type other than 1, 2 or 3 leaves both type and praiseOrShare unset for
                // this entity type.
                case 1:

                    if (feed_type == 2) {
                        bean.setType(1);
                        bean.setPraiseOrShare(7);
                    } else if (feed_type ==3) {
                        bean.setType(1);
                        bean.setPraiseOrShare(6);
                    }else if (feed_type == 1){
                        bean.setType(0);
                    }
                    if (JsonUtils.has(contents, "uhead")) {
                        JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
                        parseUheadByArticle(bean, uhead);
                    }
                    break;
                case 2:
                    bean.setType(2);
                    if (feed_type == 2) {
                        bean.setPraiseOrShare(7);
                    } else if (feed_type == 3) {
                        bean.setPraiseOrShare(6);
                    }
                    if (JsonUtils.has(contents, "uhead")) {
                        JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
                        // parseUheadByDoc also writes the entity id onto the bean itself and
                        // returns the doctor card stored as the share detail.
                        DoctorBean doc = parseUheadByDoc(bean, uhead);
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
                    if (JsonUtils.has(contents, "uhead")) {
                        JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
                        // Same pattern as the doctor case: bean id set inside the parser, hospital
                        // card returned and stored.
                        HospitalBean hospital = parseUheadByHos(bean, uhead);
                        bean.setcShareHosDetail(hospital);
                    }
                    break;
                // Uses the article uhead parser like entity_type 1, but the type is fixed at 7
                // whatever the feed_type.
                case 7:
                    bean.setType(7);
                    if (feed_type == 2) {
                        bean.setPraiseOrShare(7);
                    } else if (feed_type == 3) {
                        bean.setPraiseOrShare(6);
                    }
                    if (JsonUtils.has(contents, "uhead")) {
                        JSONObject uhead = JsonUtils.getJSONObject(contents, "uhead");
                        parseUheadByArticle(bean, uhead);
                    }
                    break;
            }
            // These three sections are applied to every item, whichever switch case ran or none.
            if (JsonUtils.has(contents, "content")) {
                JSONObject content = JsonUtils.getJSONObject(contents, "content");
                parseContent(bean,content);
            }
            if (JsonUtils.has(contents,"thead")){
                JSONObject thead = JsonUtils.getJSONObject(contents,"thead");
                parseThead(bean,thead);
            }
            if (JsonUtils.has(contents,"ufoot")){
                JSONObject ufoot = JsonUtils.getJSONObject(contents,"ufoot");
                parseUfoot(bean,ufoot);
            }
            // Every element is appended, so caseList has exactly as many entries as the share
            // array.
            caseList.add(bean);
        }
    }

    public FollowBean getFollowBean() {
        return followBean;
    }

    /**
     * Sets the feed id, then builds the sharer from the same object. user_type 2 makes a
     * DoctorBean stored as caseShareDoc, 3 makes a HospitalBean stored as caseShareHos, and any
     * other value sets neither. The share text is handled separately from the user type.
     */
    private void parseThead(CaseBean bean, JSONObject thead) {
        bean.setFid(JsonUtils.getString(thead,"feed_id"));
        int uType = JsonUtils.getInt(thead, "user_type");

        switch (uType) {
            case 2:
                DoctorBean doc = new DoctorBean();
                doc.setId(JsonUtils.getString(thead, "uid"));
                doc.setDocName(JsonUtils.getString(thead, "realname"));
                doc.setDocAddress(JsonUtils.getString(thead, "geolocation"));
                doc.setDocHeadUrl(JsonUtils.getString(thead, "user_photo_url"));
                // A non-empty create_time must parse as a long epoch value. The doctor time uses
                // friendly_time1 while the hospital branch below uses friendly_time, so the two
                // sharer kinds can show times in different formats.
                if (JsonUtils.getString(thead, "create_time") != null && !"".equals(JsonUtils.getString(thead, "create_time"))){
                    doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(thead, "create_time")))));
                }else{
                    doc.setDocShareTime("");
                }
                OptionBean major = new OptionBean();
                // A missing job title gives an option with an empty string rather than an unset
                // option.
                if (JsonUtils.has(thead,"job_title_name"))major.setOption(JsonUtils.getString(thead,"job_title_name"));
                else major.setOption("");
                doc.setDocMajor(major);
                doc.setAudit_status(JsonUtils.getInt(thead,"audit_status"));
                doc.setIsVip(JsonUtils.getInt(thead,"vip"));
                bean.setCaseShareDoc(doc);
                break;

            case 3:
                HospitalBean hospital = new HospitalBean();
                hospital.setId(JsonUtils.getString(thead, "uid"));
                hospital.setHosName(JsonUtils.getString(thead, "realname"));
                hospital.setHosAddress(JsonUtils.getString(thead, "geolocation"));
                hospital.setHosHeadUrl(JsonUtils.getString(thead, "user_photo_url"));
                hospital.setAudit_status(JsonUtils.getInt(thead,"audit_status"));
                hospital.setIsVip(JsonUtils.getInt(thead,"vip"));
                if (JsonUtils.getString(thead, "create_time") != null && !"".equals(JsonUtils.getString(thead, "create_time"))) {
                    hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil.convert(Long.parseLong(JsonUtils.getString(thead, "create_time")))));
                } else {
                    hospital.setHosShareTime("");
                }
                bean.setCaseShareHos(hospital);
                break;
            default:
                break;
        }
        // cShareText is written only when "text" exists; otherwise the bean keeps its current
        // value.
        if (JsonUtils.has(thead,"text")){
            bean.setcShareText(JsonUtils.getString(thead,"text"));
        }
    }

    /**
     * Copies the footer counters as ints and turns if_like into a boolean: 0 gives false and any
     * other value, such as 1, gives true.
     */
    private void parseUfoot(CaseBean bean, JSONObject ufoot) {
        bean.setcPraiseCount(JsonUtils.getInt(ufoot,"like"));
        bean.setcCommentCount(JsonUtils.getInt(ufoot,"comment"));
        bean.setcIsCollect(JsonUtils.getInt(ufoot,"if_collect"));
        bean.setcShareCount(JsonUtils.getInt(ufoot,"share"));
        int isPraise = JsonUtils.getInt(ufoot,"if_like");
        if (isPraise == 0){
            bean.setcIsPraised(false);
        }else{
            bean.setcIsPraised(true);
        }
    }


    /**
     * Sets the text, then derives contentType from resources.type: 1 gives 8 (voice), 2 gives 9
     * (video), and 3 gives 11 when there is more than one resource or 10 otherwise. With no
     * "resources" key the type is 12, and any other resources.type value leaves contentType unset.
     */
    private void parseContent(CaseBean bean, JSONObject content) {
        bean.setcTextDetail(JsonUtils.getString(content,"text"));
        // The link URL is set only when present, so items without it keep the bean's existing
        // value.
        if (JsonUtils.has(content,"link_url")){
            bean.setAd_link_url(JsonUtils.getString(content,"link_url"));
        }
            if (JsonUtils.has(content, "resources")) {
                JSONObject resources = JsonUtils.getJSONObject(content, "resources");
                int mediaType = JsonUtils.getInt(resources, "type");
                JSONArray resource = JsonUtils.getJSONArray(resources, "resource");
                switch (mediaType) {
                    case 1:
                        bean.setContentType(8);
                        // Voice and video read only the first resource element; further elements
                        // are ignored.
                        bean.setcVoiceUrl(JsonUtils.getString(resource, 0,"media_url"));
                        break;
                    case 2:
                        bean.setContentType(9);
                        bean.setcVideoUrl(JsonUtils.getString(resource, 0,"media_url"));
                        bean.setcVideothumbnail(JsonUtils.getString(resource, 0,"thumbnail"));
                        break;
                    case 3:
                        if (resource.length()>1){
                            bean.setContentType(11);
                            List<String> images = new ArrayList<>();
                            List<String> thumbnails = new ArrayList<>();
                            JSONObject res;
                            // Images and thumbnails are filled in step, so index k in both lists
                            // refers to the same resource. For example, three resources give two
                            // lists of three.
                            for (int k = 0; k < resource.length(); k++) {
                                res = JsonUtils.getJSONObject(resource,k);
                                images.add(JsonUtils.getString(res,"media_url"));
                                thumbnails.add(JsonUtils.getString(res, "thumbnail"));
                            }
                            bean.setcImagesUrls(images);
                            bean.setcImagesthumbnail(thumbnails);
                        }else{
                            // A one-element resource array lands here, and its first entry becomes
                            // the single image.
                            bean.setContentType(10);
                            bean.setcOneImageUrl(JsonUtils.getString(resource, 0,"media_url"));
                            bean.setcOneImagethumbnail(JsonUtils.getString(resource,0,"thumbnail"));
                        }
                        break;
                }
            }else{
                bean.setContentType(12);
            }

    }

    /**
     * Writes entity_id onto the bean and into a new HospitalBean, which is returned for the caller
     * to attach. Tag ids are positional: only tag_name is read, so two tags get ids "0" and "1".
     */
    private HospitalBean parseUheadByHos(CaseBean bean, JSONObject uhead) {
        bean.setId(JsonUtils.getString(uhead,"entity_id"));
        HospitalBean hospital = new HospitalBean();
        hospital.setId(JsonUtils.getString(uhead,"entity_id"));
        hospital.setHosName(JsonUtils.getString(uhead,"name"));
        hospital.setHosAddress(JsonUtils.getString(uhead, "address"));
        hospital.setHosHeadUrl(JsonUtils.getString(uhead,"logo_uri"));
        // A non-empty create_time must be numeric; here it is formatted with friendly_time1.
        if (JsonUtils.getString(uhead, "create_time") != null && !"".equals(JsonUtils.getString(uhead, "create_time"))){
            hospital.setHosShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time")))));
        }else{
            hospital.setHosShareTime("");
        }
        JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");
        List<AdeptTag> tags = new ArrayList<>();
        String tag;
        AdeptTag adept;
        for (int m = 0; m < account_tag.length(); m++) {
            tag = JsonUtils.getString(account_tag, m, "tag_name");
            adept = new AdeptTag("" + m, tag);
            tags.add(adept);
        }
        hospital.setHosAdeptTags(tags);
        hospital.setHosDistance(JsonUtils.getString(uhead,"distance"));
        hospital.setHosEasyDetail(JsonUtils.getString(uhead, "short_desc"));
        hospital.setAudit_status(JsonUtils.getInt(uhead,"audit_status"));
        hospital.setIsVip(JsonUtils.getInt(uhead,"vip"));
        hospital.setHosStarLevel(JsonUtils.getString(uhead,"star_level"));
        return hospital;
    }

    /**
     * Mirrors parseUheadByHos for a doctor card, except that tag ids come from each tag's own
     * tag_id rather than its position.
     */
    private DoctorBean parseUheadByDoc(CaseBean bean, JSONObject uhead) {
        bean.setId(JsonUtils.getString(uhead,"entity_id"));
        DoctorBean doc = new DoctorBean();
        doc.setId(JsonUtils.getString(uhead,"entity_id"));
        doc.setDocName(JsonUtils.getString(uhead,"realname"));
        doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
        doc.setDocHeadUrl(JsonUtils.getString(uhead,"user_photo_url"));
        if (JsonUtils.getString(uhead, "create_time") != null && !"".equals(JsonUtils.getString(uhead, "create_time"))){
            doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time")))));
        }else{
            doc.setDocShareTime("");
        }
        // The department is kept as an id and name pair from dept_id and dept_name.
        OptionBean depart = new OptionBean();
        depart.setId(JsonUtils.getString(uhead,"dept_id"));
        depart.setOption(JsonUtils.getString(uhead, "dept_name"));
        doc.setDocDepartment(depart);
        JSONArray account_tag = JsonUtils.getJSONArray(uhead, "account_tag");
        List<AdeptTag> tags = new ArrayList<>();
        String tag,tagId;
        AdeptTag adept;
        for (int m = 0; m < account_tag.length(); m++) {
            tag = JsonUtils.getString(account_tag, m, "tag_name");
            tagId = JsonUtils.getString(account_tag, m, "tag_id");
            adept = new AdeptTag(tagId, tag);
            tags.add(adept);
        }
        doc.setAdeptTags(tags);
        OptionBean major = new OptionBean();
        // As in parseThead, a missing job title becomes an empty option, not an unset one.
        if (JsonUtils.has(uhead,"job_title_name"))major.setOption(JsonUtils.getString(uhead,"job_title_name"));
        else major.setOption("");
        doc.setDocMajor(major);
        doc.setAudit_status(JsonUtils.getInt(uhead,"audit_status"));
        doc.setDocDistance(JsonUtils.getString(uhead,"distance"));
        doc.setDocForHospital(JsonUtils.getString(uhead, "hospital_name"));
        doc.setIsVip(JsonUtils.getInt(uhead,"vip"));
        doc.setDocTextDetail(JsonUtils.getString(uhead, "desc"));
        doc.setDocLevel(JsonUtils.getString(uhead,"star_level"));
        return doc;
    }

    /**
     * Sets the feed id, entity id and a message tag from type_tag, then records the author.
     * user_type 2 sets caseWriterDoc and 3 sets caseWriterHos; other values set no author. It
     * builds the same cards as parseThead but fills the writer fields instead of the sharer
     * fields.
     */
    private void parseUheadByArticle(CaseBean bean, JSONObject uhead) {
        bean.setFid(JsonUtils.getString(uhead,"feed_id"));
        bean.setId(JsonUtils.getString(uhead,"entity_id"));
        MessageTag tag = new MessageTag();
        tag.setMsgInfo(JsonUtils.getString(uhead,"type_tag"));
        bean.setcMessageTag(tag);
        int uType = JsonUtils.getInt(uhead, "user_type");

        switch (uType) {
            case 2:
                DoctorBean doc = new DoctorBean();
                doc.setId(JsonUtils.getString(uhead, "uid"));
                doc.setDocName(JsonUtils.getString(uhead, "realname"));
                doc.setDocAddress(JsonUtils.getString(uhead, "geolocation"));
                doc.setDocHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
                // Doctor authors get friendly_time1 formatting; the hospital branch below uses
                // friendly_time.
                if (JsonUtils.getString(uhead, "create_time") != null && !"".equals(JsonUtils.getString(uhead, "create_time"))){
                    doc.setDocShareTime(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time")))));
                }else{
                    doc.setDocShareTime("");
                }
                doc.setAudit_status(JsonUtils.getInt(uhead,"audit_status"));
                doc.setIsVip(JsonUtils.getInt(uhead,"vip"));
                OptionBean major = new OptionBean();
                if (JsonUtils.has(uhead,"job_title_name"))major.setOption(JsonUtils.getString(uhead,"job_title_name"));
                else major.setOption("");
                doc.setDocMajor(major);
                bean.setCaseWriterDoc(doc);
                break;

            case 3:
                HospitalBean hospital = new HospitalBean();
                hospital.setId(JsonUtils.getString(uhead, "uid"));
                hospital.setHosName(JsonUtils.getString(uhead, "realname"));
                hospital.setHosAddress(JsonUtils.getString(uhead, "geolocation"));
                hospital.setHosHeadUrl(JsonUtils.getString(uhead, "user_photo_url"));
                hospital.setAudit_status(JsonUtils.getInt(uhead,"audit_status"));
                hospital.setIsVip(JsonUtils.getInt(uhead,"vip"));
                // Same rule as above: an empty or missing create_time gives an empty share time,
                // and anything else must parse as a long.
                if (JsonUtils.getString(uhead, "create_time") != null && !"".equals(JsonUtils.getString(uhead, "create_time"))) {
                    hospital.setHosShareTime(TimeUtil.friendly_time(TimeUtil.convert(Long.parseLong(JsonUtils.getString(uhead, "create_time")))));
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
     * 解析stats
     * @param stats
     */
    private void parseStats(JSONObject stats) {
        // All three stats parts are read without has checks and handled independently, each
        // replacing its own field: contactBean, followBean and infos.
        JSONArray contact = JsonUtils.getJSONArray(stats,"contacts");
        parseContacts(contact);
        JSONObject follow = JsonUtils.getJSONObject(stats,"follow");
        parseFollow(follow);
        JSONArray today = JsonUtils.getJSONArray(stats,"today");
        parseToday(today);
    }

    /**
     * 解析stats的today，今日数据
     * @param today
     */
    private void parseToday(JSONArray today) {
        // Each call replaces infos. Every element gives one entry with its text, its number kept
        // as a string, and its image URI.
        infos = new ArrayList<>();
        for (int i = 0; i <today.length() ; i++) {
            RealtimeUpdateInfos info = new RealtimeUpdateInfos();
            JSONObject obj = JsonUtils.getJSONObject(today,i);
            info.setDescription(JsonUtils.getString(obj,"text"));
            info.setDocVisitedCount(JsonUtils.getString(obj,"number"));
            info.setPhotoUri(JsonUtils.getString(obj,"image"));
            infos.add(info);
        }

    }

    /**
     * 解析stats的关注度
     * @param follow
     */
    private void parseFollow(JSONObject follow) {
        // Each element of follow.value is one series: its colour, title and point list land at the
        // same index of three parallel lists. For example, two series of seven points give two
        // colours, two titles and two lists of seven strings. The x and y axis labels are read
        // afterwards from follow.x and follow.y.
        followBean = new FollowBean();
        JSONArray value = JsonUtils.getJSONArray(follow,"value");
        List<String> colors = new ArrayList<>();
        List<String> title = new ArrayList<>();
        List<List<String>> values = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            JSONObject obj  = JsonUtils.getJSONObject(value,i);
            colors.add(JsonUtils.getString(obj,"color"));
            title.add(JsonUtils.getString(obj,"title"));
            JSONArray valueArray = JsonUtils.getJSONArray(obj,"value");
            List<String> vs = new ArrayList<>();
            for (int j = 0; j < valueArray.length(); j++) {
                // Point values are stored as strings, not numbers.
                vs.add(JsonUtils.getString(valueArray,j));
            }
            values.add(vs);
        }
        followBean.setColors(colors);
        followBean.setTitle(title);
        followBean.setValues(values);

        JSONArray xs = JsonUtils.getJSONArray(follow,"x");
        List<String> xValue = new ArrayList<>();
        for (int i = 0; i <xs.length() ; i++) {
            xValue.add(JsonUtils.getString(xs,i));
        }
        followBean.setX(xValue);

        // The y labels are taken in array order, like the x labels above.
        List<String> yValue = new ArrayList<>();
        JSONArray ys = JsonUtils.getJSONArray(follow,"y");
        for (int i = 0; i <ys.length() ; i++) {
            yValue.add(JsonUtils.getString(ys,i));
        }
        followBean.setY(yValue);

    }

    /**
     * 解析stats的contacts，联系人分布
     * @param contact
     */
    private void parseContacts(JSONArray contact) {
        // Builds three parallel lists, so index i of names, count and colors describes the same
        // contact.
        contactBean = new ReportContactBean();
        List<String> names = new ArrayList<>();
        List<String> count = new ArrayList<>();
        List<String> colors = new ArrayList<>();
        for (int i = 0; i < contact.length(); i++) {
            JSONObject obj = JsonUtils.getJSONObject(contact,i);
            names.add(JsonUtils.getString(obj,"name"));
            count.add(JsonUtils.getString(obj,"num"));
            colors.add(JsonUtils.getString(obj,"color"));
        }
        contactBean.setNames(names);
        contactBean.setCount(count);
        contactBean.setColors(colors);
    }

    /**
     * Builds the profile DoctorBean from flat keys. Related pairs become OptionBeans holding an id
     * and a display name: specialty, degree, work life, company, department, hospital nature and
     * job title. The flags are stored as ints.
     */
    private void parseBase(JSONObject base) {
            doctor = new DoctorBean();
            OptionBean majorBean = new OptionBean();
            doctor.setId(JsonUtils.getString(base,"entity_id"));
            doctor.setDocCollectionCount(JsonUtils.getString(base, "collection"));

            doctor.setDocTextDetail(JsonUtils.getString(base, "short_desc"));
            // hospital_name is used twice: as the doctor's hospital text and as the name of the
            // company option below.
            doctor.setDocForHospital(JsonUtils.getString(base, "hospital_name"));

            OptionBean specialty = new OptionBean();
            specialty.setId(JsonUtils.getString(base,"profession_id"));
            specialty.setOption(JsonUtils.getString(base, "profession_name"));
            doctor.setDocSpecialty(specialty);

            OptionBean degree = new OptionBean();
            degree.setId(JsonUtils.getString(base,"education_level_id"));
            degree.setOption(JsonUtils.getString(base, "education_level_name"));
            doctor.setDocDegree(degree);

            OptionBean workLife = new OptionBean();
            workLife.setId(JsonUtils.getString(base, "working_life_id"));
            workLife.setOption(JsonUtils.getString(base, "working_life_name"));
            doctor.setDocWorkLife(workLife);

            OptionBean company = new OptionBean();
            company.setId(JsonUtils.getString(base, "hospital_id"));
            company.setOption(JsonUtils.getString(base, "hospital_name"));
            doctor.setCompany(company);

            OptionBean depart = new OptionBean();
            depart.setId(JsonUtils.getString(base,"dept_id"));
            depart.setOption(JsonUtils.getString(base, "dept_name"));
            doctor.setDocDepartment(depart);

            OptionBean nature = new OptionBean();
            nature.setId(JsonUtils.getString(base, "property_id"));
            nature.setOption(JsonUtils.getString(base, "property_name"));
            doctor.setHospitalNature(nature);

            doctor.setDocDistance(JsonUtils.getString(base,"distance"));
            doctor.setDocPraiseCount(JsonUtils.getString(base,"like"));
            doctor.setDocName(JsonUtils.getString(base, "realname"));
            doctor.setDocHeadUrl(JsonUtils.getString(base, "user_photo_url"));
            doctor.setJid(JsonUtils.getString(base, "jid"));
            doctor.setIsFull(JsonUtils.getString(base, "homepage_full"));

            doctor.setDocLevel(JsonUtils.getString(base,"star_level"));
            doctor.setIsCollect(JsonUtils.getInt(base, "if_collect"));
            // Unlike parseUfoot, the like flag is kept as an int rather than turned into a
            // boolean.
            doctor.setIsPraised(JsonUtils.getInt(base,"if_like"));

            doctor.setIsFriend(JsonUtils.getInt(base,"if_firend"));

            doctor.setIsShield(JsonUtils.getInt(base,"if_shield"));
            doctor.setIsTeacher(JsonUtils.getInt(base,"if_teacher"));
            majorBean.setId(JsonUtils.getString(base,"job_title_id"));
            majorBean.setOption(JsonUtils.getString(base,"job_title_name"));
            doctor.setDocMajor(majorBean);

            doctor.setAudit_status(JsonUtils.getInt(base,"audit_status"));
            doctor.setIsVip(JsonUtils.getInt(base,"vip"));
            doctor.setDocFameRanking(JsonUtils.getString(base,"reputation_rank"));

            AdeptTag tag;
            List<AdeptTag> adeptTags = new ArrayList<>();
            JSONArray tags;
            // Tags are optional here: without "account_tag" the doctor gets an empty list, not
            // null.
            if(JsonUtils.has(base, "account_tag")){
                tags = JsonUtils.getJSONArray(base, "account_tag");
                for (int i = 0; i < tags.length(); i++) {
                    tag = new AdeptTag();
                    tag.setId(JsonUtils.getString(tags, i, "tag_id"));
                    tag.setAdeptInfo(JsonUtils.getString(tags, i, "tag_name"));
                    adeptTags.add(tag);
                }
            }
            doctor.setAdeptTags(adeptTags);
    }

    /**
     * Rebuilds introduces from the resume array. The media type uses the same code values as
     * parseContent: 1 gives 8 (audio), 2 gives 9 (video), 3 gives 11 when there are several
     * resources or 10 otherwise, and no "resources" key gives 12. Entries with any other media
     * type get no type but are still added.
     */
    private void parseResume(JSONArray resumes) {
            introduces = new ArrayList<IntroduceBean>();
            JSONObject resume;
            for (int i = 0; i < resumes.length(); i++) {
                resume = JsonUtils.getJSONObject(resumes, i);

                IntroduceBean introduce = new IntroduceBean();
                introduce.setId(JsonUtils.getString(resume, "id"));
                introduce.setTitle(JsonUtils.getString(resume, "title"));
                introduce.setTextDetail(JsonUtils.getString(resume, "description"));
                if (JsonUtils.has(resume, "resources")) {
                    JSONObject resources = JsonUtils.getJSONObject(resume, "resources");
                    // Here the type is read as a string and parsed, so a non-numeric value throws
                    // NumberFormatException and ends the whole parse.
                    int mediaType = Integer.parseInt(JsonUtils.getString(resources, "type"));
                    JSONArray resource = JsonUtils.getJSONArray(resources, "resource");
                    switch (mediaType) {
                        case 1:
                            ImageBean imageBean = new ImageBean();
                            introduce.setType(8);
                            // Audio and video read only the first resource element, and their
                            // ImageBean picType matches the entry's type (8 or 9).
                            imageBean.setId(JsonUtils.getString(resource, 0, "id"));
                            imageBean.setAudioUrl(JsonUtils.getString(resource, 0,"media_url"));
                            imageBean.setPicType(8);
                            introduce.setImageBean(imageBean);
                            break;
                        case 2:
                            imageBean = new ImageBean();
                            introduce.setType(9);
                            imageBean.setId(JsonUtils.getString(resource, 0, "id"));
                            imageBean.setVideoUrl(JsonUtils.getString(resource, 0,"media_url"));
                            imageBean.setThumbPath(JsonUtils.getString(resource,0,"thumbnail"));
                            imageBean.setPicType(9);
                            introduce.setImageBean(imageBean);
                            break;
                        case 3:
                            if (resource.length() > 1) {
                                introduce.setType(11);
                                List<ImageBean> imageBeans = new ArrayList<ImageBean>();
                                JSONObject res;
                                for (int k = 0; k < resource.length(); k++) {
                                    res = JsonUtils.getJSONObject(resource, k);
                                    imageBean = new ImageBean();
                                    imageBean.setId(JsonUtils.getString(res, "id"));
                                    imageBean.setPicPath(JsonUtils.getString(res, "media_url"));
                                    imageBean.setThumbPath(JsonUtils.getString(res, "thumbnail"));
                                    // In a multi-image entry each ImageBean gets picType 2 while
                                    // the entry itself has type 11.
                                    imageBean.setPicType(2);
                                    imageBeans.add(imageBean);
                                }
                                introduce.setImageBeans(imageBeans);

                            } else {
                                // A single image keeps picType equal to the entry type, 10.
                                imageBean = new ImageBean();
                                imageBean.setId(JsonUtils.getString(resource, 0, "id"));
                                introduce.setType(10);
                                imageBean.setPicType(10);
                                imageBean.setPicPath(JsonUtils.getString(resource, 0,"media_url"));
                                imageBean.setThumbPath(JsonUtils.getString(resource,0,"thumbnail"));
                                introduce.setImageBean(imageBean);
                            }
                            break;
                    }
                }else{
                    introduce.setType(12);
                }
                introduces.add(introduce);
            }
    }


    public DoctorBean getDoctor() {
        return doctor;
    }

    public int getIsMe() {
        return isMe;
    }

    public List<IntroduceBean> getIntroduces() {
        return introduces;
    }

    /**
     * Holds the code and message written by responseJsonResult, or empty values before any reply
     * has been parsed.
     */
    public ResponseStatusData getStatusData(){
        return statusData;
    }
}
