/*
 * Sorts the mixed entries of the response's "data" array into separate typed result lists. An
 * entry that has a numeric account_type goes to doctors (2), hospitals (3) or patients (1). An
 * entry without that key goes by its act_type: "newfriend" fills the one NewFriends record, and
 * anything else becomes a RoomBean. The status code and message are stored first. The five result
 * fields are then recreated before the loop, so entries from an earlier response never mix with
 * the new ones. Callers read the public fields directly once responseJsonResult returns. Entries
 * whose account_type is none of 1, 2 or 3 are dropped.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.downloader.utils.LogUtil;
import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.NewFriends;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现圈子
 */

public class GetDoctorFriendsResponse extends BaseJsonResponse {
    public ResponseStatusData responseStatusData;
    /**
     * Doctor entries in server order. The list is empty, not null, when the data has no doctors,
     * as long as parsing reached the point where the lists are created.
     */
    public List<DoctorBean> doctorBeans;
    public List<HospitalBean> hospitalBeans;

    public List<SickBean> sickBeans;
    public List<RoomBean> roomBeans;
    /**
     * Holds the data of the last "newfriend" entry. If no such entry arrives, it stays a fresh
     * NewFriends whose setters were never called.
     */
    public NewFriends friends;

    @Override
    public void responseJsonResult(JSONObject jsonObject, int statusCode) {

        AppLog.d("发现圈子" + jsonObject.toString());
        // Any exception ends parsing at once and is swallowed. Lists keep the entries added before
        // it, so a malformed element partway through shortens the results and does not fail the
        // call.
        try {

            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(jsonObject
                    , "code");
            responseStatusData.resultMsg = JsonUtils.getString(jsonObject,
                    "message");

            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "data");

            // The lists are created only after status and data have been read, so they are new
            // objects on every call that gets this far.
            doctorBeans = new ArrayList<>();
            hospitalBeans = new ArrayList<>();
            sickBeans = new ArrayList<>();
            roomBeans = new ArrayList<>();
            friends = new NewFriends();

            // Each element lands in at most one list or record, chosen by the branches below.
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject doctorJsonObject = JsonUtils.getJSONObject(
                        jsonArray, i);

                // has is checked first because org.json's getInt throws JSONException on a missing
                // key, which would abort the whole loop. Entries without the key are handled as
                // new-friend or room records instead.
                if (doctorJsonObject.has("account_type")) {

                    // getInt is called again in each else-if, and a value that cannot be read as a
                    // number throws and stops parsing. For example, account_type 4 matches none of
                    // 2, 3 or 1, and the entry is skipped.
                    if (2 == doctorJsonObject.getInt("account_type")) {

                        DoctorBean doctorBean = new DoctorBean();
                        // The job title is stored as an OptionBean's option text only; its id is
                        // never set.
                        OptionBean majorBean = new OptionBean();

                        doctorBean.setId(JsonUtils.getString(doctorJsonObject,
                                "uid"));
                        doctorBean.setDocHeadUrl(JsonUtils.getString(doctorJsonObject,
                                "user_photo_url"));
                        doctorBean.setDocName(JsonUtils.getString(doctorJsonObject,
                                "realname"));
                        majorBean.setOption(JsonUtils.getString(doctorJsonObject,
                                "job_title_name"));
                        doctorBean.setDocMajor(majorBean);
                        // has_homepage is read as a string here, while the hospital branch reads
                        // the same key as an int.
                        doctorBean.setIsFull(JsonUtils.getString(doctorJsonObject,
                                "has_homepage"));
                        doctorBean.setDocForHospital(JsonUtils.getString(doctorJsonObject,
                                "hospital_name"));
                        doctorBean.setDocDistance(JsonUtils.getString(doctorJsonObject, "distance"));
                        // Like the major, the department carries only its name in the option text.
                        OptionBean depart = new OptionBean();
                        depart.setOption(JsonUtils.getString(doctorJsonObject,
                                "dept_name"));
                        doctorBean.setDocDepartment(depart);
                        doctorBean.setDocFameRanking(JsonUtils.getString(doctorJsonObject, "star_level"));

                        doctorBean.setIsVip(JsonUtils.getInt(doctorJsonObject,
                                "vip"));

                        doctorBean.setDocTextDetail(JsonUtils.getString(doctorJsonObject,
                                "short_desc"));
                        doctorBean.setAudit_status(JsonUtils.getInt(doctorJsonObject,
                                "audit_status"));
                        // Unlike the hospital branch, there is no has check on account_tag here.
                        // Each tag keeps both tag_id and tag_name.
                        JSONArray adeptArrays = JsonUtils.getJSONArray(doctorJsonObject,
                                "account_tag");

                        List<AdeptTag> adeptTags = new ArrayList<>();

                        for (int j = 0; j < adeptArrays.length(); j++) {

                            JSONObject adeptObject = JsonUtils.getJSONObject(adeptArrays,
                                    j);
                            AdeptTag tag = new AdeptTag();
                            tag.setId(JsonUtils.getString(adeptObject, "tag_id"));
                            tag.setAdeptInfo(JsonUtils.getString(adeptObject, "tag_name"));

                            adeptTags.add(tag);
                        }
                        doctorBean.setAdeptTags(adeptTags);

                        doctorBeans.add(doctorBean);

                    } else if (3 == doctorJsonObject.getInt("account_type")) {

                        // Hospital entries share the uid, distance, star_level, vip and
                        // audit_status keys with doctors, but they fill a different bean.
                        HospitalBean hospitalBean = new HospitalBean();

                        hospitalBean.setId(JsonUtils.getString(doctorJsonObject,
                                "uid"));
                        // City, county and province are stored as separate fields; no combined
                        // address is built here.
                        String areaNameCity = JsonUtils.getString(doctorJsonObject,
                                "area_name_city");
                        hospitalBean.setHos_area_name_city(areaNameCity);

                        String areaNameCounty = JsonUtils.getString(doctorJsonObject,
                                "area_name_county");
                        hospitalBean.setHos_area_name_county(areaNameCounty);

                        String areaNameProvince = JsonUtils.getString(doctorJsonObject,
                                "area_name_province");
                        hospitalBean.setHos_area_name_province(areaNameProvince);

                        hospitalBean.setHos_area_street(JsonUtils.getString(doctorJsonObject, "area_street"));


                        String shortDesc = JsonUtils.getString(doctorJsonObject,
                                "short_desc");
                        hospitalBean.setHosEasyDetail(shortDesc);

                        String distance = JsonUtils.getString(doctorJsonObject,
                                "distance");
                        hospitalBean.setHosDistance(distance);

                        hospitalBean.setIsFull(JsonUtils.getInt(doctorJsonObject,
                                "has_homepage"));
                        hospitalBean.setHosName(JsonUtils.getString(doctorJsonObject,
                                "name"));

                        // if_collect is read as an int, like vip and audit_status below.
                        hospitalBean.setIsCollect(JsonUtils.getInt(doctorJsonObject,
                                "if_collect"));
                        hospitalBean.setHosStarLevel(JsonUtils.getString(doctorJsonObject, "star_level"));
                        String headUrl = JsonUtils.getString(doctorJsonObject,
                                "user_photo_url");
                        hospitalBean.setHosHeadUrl(headUrl);

                        hospitalBean.setIsVip(JsonUtils.getInt(doctorJsonObject,
                                "vip"));
                        hospitalBean.setAudit_status(JsonUtils.getInt(doctorJsonObject,
                                "audit_status"));

                        List<AdeptTag> adeptTags = new ArrayList<>();

                        // Tags are read only when the key exists, and only tag_name is kept, so
                        // these AdeptTag objects have no id. Without the key, the hospital gets an
                        // empty tag list.
                        if (JsonUtils.has(doctorJsonObject, "account_tag")) {
                            JSONArray tagArray = JsonUtils.getJSONArray(doctorJsonObject,
                                    "account_tag");
                            for (int j = 0; j < tagArray.length(); j++) {
                                AdeptTag bean = new AdeptTag();
                                bean.setAdeptInfo(JsonUtils.getString(tagArray,
                                        j, "tag_name"));
                                adeptTags.add(bean);

                            }
                        }
                        hospitalBean.setHosAdeptTags(adeptTags);

                        hospitalBeans.add(hospitalBean);

                    } else if (1 == doctorJsonObject.getInt("account_type")) {


                        SickBean sickBean = new SickBean();
                        // A patient's id comes from patient_uid rather than uid. The age is stored
                        // as the birthday_num string as given, with no conversion.
                        sickBean.setId(JsonUtils.getString(doctorJsonObject, "patient_uid"));
                        sickBean.setJid(JsonUtils.getString(doctorJsonObject, "jid"));
                        sickBean.setNickName(JsonUtils.getString(doctorJsonObject, "realname"));
                        sickBean.setAge(JsonUtils.getString(doctorJsonObject, "birthday_num"));
                        sickBean.setHeadImageUrl(JsonUtils.getString(doctorJsonObject, "user_photo_url"));
                        sickBean.setSex(JsonUtils.getString(doctorJsonObject, "gender_name"));

                        sickBeans.add(sickBean);

                    }
                } else {
                    // Calling equals on the literal means a null act_type falls through to the
                    // room branch instead of throwing.
                    if ("newfriend".equals(JsonUtils.getString(doctorJsonObject, "act_type"))) {

                        LogUtil.e("hhhhhhhhhh", doctorJsonObject.toString());
                        // Each "newfriend" entry overwrites update_book and the friend list on the
                        // shared friends object. With two such entries, only the later one
                        // survives.
                        friends.setUpdate_book(JsonUtils.getInt(doctorJsonObject, "update_book"));
                        JSONArray array = JsonUtils.getJSONArray(doctorJsonObject, "user_list");
                        ArrayList<NewFriends.Friend> friendArrayList = new ArrayList<>();
                        // Friends are built in user_list order; relationship is the only numeric
                        // field.
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject obj = JsonUtils.getJSONObject(array, j);
                            NewFriends.Friend friend = new NewFriends.Friend();

                            friend.setHospital_name(JsonUtils.getString(obj, "hospital_name"));
                            friend.setJid(JsonUtils.getString(obj, "jid"));
                            friend.setJob_title_name(JsonUtils.getString(obj, "job_title_name"));
                            friend.setRealname(JsonUtils.getString(obj, "realname"));
                            friend.setRelationship(JsonUtils.getInt(obj, "relationship"));
                            friend.setRelationship_title(JsonUtils.getString(obj, "relationship_title"));
                            friend.setUid(JsonUtils.getString(obj, "uid"));
                            friend.setUser_photo_url(JsonUtils.getString(obj, "user_photo_url"));

                            friendArrayList.add(friend);
                        }

                        friends.setFriendList(friendArrayList);
                    } else {

                        // Every entry without account_type that is not "newfriend" is treated as a
                        // room, and nothing checks that room_id is present.
                        RoomBean bean = new RoomBean();

                        bean.setId(JsonUtils.getString(doctorJsonObject,
                                "room_id"));
                        bean.setJid(JsonUtils.getString(doctorJsonObject,
                                "room_jid"));
                        bean.setRoom_name(JsonUtils.getString(doctorJsonObject,
                                "room_name"));
                        bean.setRoom_icon(JsonUtils.getString(doctorJsonObject,
                                "room_icon"));
                        bean.setPassword(JsonUtils.getString(doctorJsonObject,
                                "password"));
                        bean.setRoom_type(JsonUtils.getString(doctorJsonObject,
                                "room_type"));
                        // total is stored as a string; callers parse it if they need a count.
                        bean.setTotal(JsonUtils.getString(doctorJsonObject,
                                "total"));
                        roomBeans.add(bean);
                    }

                }

            }
        } catch (Exception e) {

        }


    }
}
