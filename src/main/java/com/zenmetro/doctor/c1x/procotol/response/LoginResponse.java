/*
 * Builds the login result from a JSON reply. responseJsonResult first stores the code and message.
 * If a "data" object exists, it reads account_type and passes the "base" object to parseDoctorBase
 * for type "2" or to parseHospitalBase for type "3", then passes "setting" to parseSetting.
 * parseSetting relies on this order, because it puts the precise-search switch on whichever bean
 * the base step created. All three helpers throw into the one catch in responseJsonResult, which
 * ignores the exception; a failure stops every later step and leaves the fields as far as they
 * got.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.ConfigBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResponse extends BaseJsonResponse {

    /**
     * Holds the reply's code and message strings. They are set before anything else, so they can
     * be read even if later parsing fails.
     */
    public ResponseStatusData responseStatusData;

    //账号类型
    public String userType;

    /**
     * Filled only for account type "2"; stays null for other types on a new instance.
     */
    public DoctorBean doctorBean;
    /**
     * Filled only for account type "3"; stays null for other types on a new instance.
     */
    public HospitalBean hospitalBean;

    /**
     * Holds the switch settings read from "setting". It is created only when parseSetting is
     * reached, so a failure in a base parser leaves it null on a new instance.
     */
    public ConfigBean configBean;

    @Override
    public void responseJsonResult(JSONObject data, int code) {
        AppLog.d("登陆成功"+data.toString());
        try {
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(data, "code");
            responseStatusData.resultMsg =  JsonUtils.getString(data, "message");


            JSONObject dataJsonObject = JsonUtils.getJSONObject(data, "data");
            // Without a "data" object, only the status is set, and no bean or config is created.
            if (dataJsonObject != null) {
                // account_type is compared as text with "2" and "3". Any other value builds
                // neither bean but still reaches parseSetting.
                userType = JsonUtils.getString(dataJsonObject, "account_type");
                JSONObject baseJsonObject = JsonUtils.getJSONObject(dataJsonObject, "base");
                JSONObject settingJsonObject = JsonUtils.getJSONObject(dataJsonObject, "setting");

                //类型是2  ，说明 是医生登录
                if (null != userType && "2".equals(userType)) {
                    // The doctor bean must exist before parseSetting runs so that it receives
                    // precise_switch.
                    parseDoctorBase(baseJsonObject);
                    //类型是3  说明是  医院 登录
                } else if (null != userType && "3".equals(userType)) {
                    // The hospital bean must exist before parseSetting runs so that it receives
                    // precise_switch.
                    parseHospitalBase(baseJsonObject);
                }

                // Runs for every account type after the base step, because it reads doctorBean and
                // hospitalBean to decide where the precise switch goes.
                parseSetting(settingJsonObject);


            }


        } catch (Exception e) {

        }
    }

    /**
     * Copies the doctor's "base" fields into a new DoctorBean. Plain strings and ints go straight
     * across. Each id/name pair (profession, education, working life, hospital, department,
     * hospital level, job title) goes into its own OptionBean. A failing getter leaves doctorBean
     * assigned but only partly filled.
     */
    private void parseDoctorBase(JSONObject baseJsonObject){
        doctorBean = new DoctorBean();

        // Not used until the job title id and name fill it further down.
        OptionBean optionBean = new OptionBean();

        doctorBean.setId(JsonUtils.getString(baseJsonObject, "uid"));
        doctorBean.setBase_full(JsonUtils.getInt(baseJsonObject, "base_full"));
        doctorBean.setOpenfire_ip(JsonUtils.getString(baseJsonObject, "openfire_ip"));
        doctorBean.setToken(JsonUtils.getString(baseJsonObject, "token"));
        // Read as a long, unlike most fields here, which are strings or ints.
        doctorBean.setLastUpdateTime(JsonUtils.getLong(baseJsonObject, "update_time"));
        doctorBean.setIsSetDepart(JsonUtils.getInt(baseJsonObject, "isset_dept"));
        doctorBean.setDocCollectionCount(JsonUtils.getString(baseJsonObject, "collection"));
        doctorBean.setDocTextDetail(JsonUtils.getString(baseJsonObject, "short_desc"));

        //专业
        OptionBean professionBean = new OptionBean();
        professionBean.setId(JsonUtils.getString(baseJsonObject, "profession_id"));
        professionBean.setOption(JsonUtils.getString(baseJsonObject, "profession_name"));
        doctorBean.setDocSpecialty(professionBean);

        //学历
        OptionBean educationLevelBean = new OptionBean();
        educationLevelBean.setId(JsonUtils.getString(baseJsonObject, "education_level_id"));
        educationLevelBean.setOption(JsonUtils.getString(baseJsonObject, "education_level_name"));
        doctorBean.setDocDegree(educationLevelBean);

        //工作年限信息
        OptionBean workingLifeBean = new OptionBean();
        workingLifeBean.setId(JsonUtils.getString(baseJsonObject, "working_life_id"));
        workingLifeBean.setOption(JsonUtils.getString(baseJsonObject, "working_life_name"));
        doctorBean.setDocWorkLife(workingLifeBean);

        //工作单位信息
        OptionBean companyBean = new OptionBean();
        // hospital_name is read twice: here as the company option's label, and again below as the
        // plain hospital string.
        companyBean.setId(JsonUtils.getString(baseJsonObject, "hospital_id"));
        companyBean.setOption(JsonUtils.getString(baseJsonObject, "hospital_name"));
        doctorBean.setCompany(companyBean);

        //在 什么 单位工作

        doctorBean.setDocForHospital(JsonUtils.getString(baseJsonObject,"hospital_name"));

        //科室信息
        OptionBean departmentBean = new OptionBean();
        departmentBean.setId(JsonUtils.getString(baseJsonObject, "dept_id"));
        departmentBean.setOption(JsonUtils.getString(baseJsonObject, "dept_name"));
        doctorBean.setDocDepartment(departmentBean);

        //医院性质
        OptionBean hospitalLevelBean = new OptionBean();
        hospitalLevelBean.setId(JsonUtils.getString(baseJsonObject, "hospital_level_id"));
        hospitalLevelBean.setOption(JsonUtils.getString(baseJsonObject, "hospital_level_name"));
        doctorBean.setHospitalNature(hospitalLevelBean);

        doctorBean.setSchool(JsonUtils.getString(baseJsonObject, "school_name"));
        doctorBean.setDocDistance(JsonUtils.getString(baseJsonObject, "distance"));
        //被点赞数
        doctorBean.setDocPraiseCount(JsonUtils.getString(baseJsonObject, "like"));
        doctorBean.setDocName(JsonUtils.getString(baseJsonObject, "realname"));
        doctorBean.setDocHeadUrl(JsonUtils.getString(baseJsonObject, "user_photo_url"));
        //jid聊天的ID
        doctorBean.setJid(JsonUtils.getString(baseJsonObject, "jid"));
        //主页信息是否完善
        doctorBean.setIsFull(JsonUtils.getString(baseJsonObject, "homepage_full"));

        // Star level, like distance and like count, is kept as the raw string and not converted to
        // a number.
        doctorBean.setDocLevel(JsonUtils.getString(baseJsonObject, "star_level"));

        doctorBean.setIsCollect(JsonUtils.getInt(baseJsonObject, "if_collect"));
        doctorBean.setIsPraised(JsonUtils.getInt(baseJsonObject, "if_like"));

        doctorBean.setIsFriend(JsonUtils.getInt(baseJsonObject, "if_firend"));
        doctorBean.setIsShield(JsonUtils.getInt(baseJsonObject, "if_shield"));

        //是否是导师
        doctorBean.setIsTeacher(JsonUtils.getInt(baseJsonObject, "if_teacher"));
        // Fills the OptionBean created at the top of the method.
        optionBean.setId(JsonUtils.getString(baseJsonObject, "job_title_id"));
        optionBean.setOption(JsonUtils.getString(baseJsonObject, "job_title_name"));
        doctorBean.setDocMajor(optionBean);
        //审核状态
        doctorBean.setAudit_status(JsonUtils.getInt(baseJsonObject, "audit_status"));

        // VIP status is stored as the int from the reply.
        doctorBean.setIsVip(JsonUtils.getInt(baseJsonObject, "vip"));
        doctorBean.setDocFameRanking(JsonUtils.getString(baseJsonObject, "reputation_rank"));

        // The list is always stored on the bean. When "account_tag" is absent, the doctor gets an
        // empty list rather than no list.
        List<AdeptTag> adeptTags = new ArrayList<AdeptTag>();
        if (JsonUtils.has(baseJsonObject, "account_tag")) {

            //擅长信息
            JSONArray accountTagJsonArray = JsonUtils.getJSONArray(baseJsonObject, "account_tag");
            for (int i = 0; i < accountTagJsonArray.length(); i++) {

                AdeptTag adeptTag = new AdeptTag();
                // Reads the field from the i-th array element by index, so each tag keeps both its
                // id and its name.
                adeptTag.setId(JsonUtils.getString(accountTagJsonArray, i, "tag_id"));
                adeptTag.setAdeptInfo(JsonUtils.getString(accountTagJsonArray, i, "tag_name"));

                adeptTags.add(adeptTag);

            }
        }
        doctorBean.setAdeptTags(adeptTags);

    }

    /**
     * Copies the hospital's "base" fields into a new HospitalBean. Account fields, address parts,
     * counts and flags go in as strings or ints, the established time as a long, and the
     * people-scale and hospital-level id/name pairs as OptionBeans. A failing getter leaves
     * hospitalBean assigned but only partly filled.
     */
    private void parseHospitalBase(JSONObject baseJsonObject){
        hospitalBean = new HospitalBean();

        hospitalBean.setId(JsonUtils.getString(baseJsonObject, "uid"));
        hospitalBean.setBase_full(JsonUtils.getInt(baseJsonObject, "base_full"));
        hospitalBean.setOpenfire_ip(JsonUtils.getString(baseJsonObject, "openfire_ip"));
        hospitalBean.setToken(JsonUtils.getString(baseJsonObject, "token"));
        // Read as a long, like established_time further down.
        hospitalBean.setLastUpdateTime(JsonUtils.getLong(baseJsonObject, "update_time"));

        //医院 地址信息----省市区县
        hospitalBean.setHos_area_name_city(JsonUtils.getString(baseJsonObject, "area_name_city"));
        // The province, city and county names are stored as separate strings; the street is stored
        // on its own below.
        hospitalBean.setHos_area_name_county(JsonUtils.getString(baseJsonObject, "area_name_county"));
        hospitalBean.setHos_area_name_province(JsonUtils.getString(baseJsonObject, "area_name_province"));
        //医院的地址
        hospitalBean.setHos_area_street(JsonUtils.getString(baseJsonObject, "area_street"));
        //收藏数
        hospitalBean.setHosCollectCount(JsonUtils.getString(baseJsonObject, "collection"));

        hospitalBean.setHosEasyDetail(JsonUtils.getString(baseJsonObject, "short_desc"));

        //距离用户的距离
        hospitalBean.setHosDistance(JsonUtils.getString(baseJsonObject, "distance"));

        //主页信息是否完善
        hospitalBean.setIsFull(JsonUtils.getInt(baseJsonObject, "homepage_full"));

        //医院的 名字
        hospitalBean.setHosName(JsonUtils.getString(baseJsonObject, "hospital_name"));
        //jid聊天的ID
        hospitalBean.setJid(JsonUtils.getString(baseJsonObject, "jid"));

        //是否 点击关注
        hospitalBean.setIsCollect(JsonUtils.getInt(baseJsonObject, "if_collect"));

        //医院  规模
        OptionBean hosScale = new OptionBean();
        hosScale.setId(JsonUtils.getString(baseJsonObject, "people_scale_id"));
        hosScale.setOption(JsonUtils.getString(baseJsonObject, "people_scale_name"));
        hospitalBean.setHosScale(hosScale);

        //医院性质
        OptionBean hosLevelName = new OptionBean();
        hosLevelName.setId(JsonUtils.getString(baseJsonObject, "hospital_level_id"));
        hosLevelName.setOption(JsonUtils.getString(baseJsonObject, "hospital_level_name"));
        hospitalBean.setHosLevel_name(hosLevelName);

        //被点赞数
        hospitalBean.setHosPraiseCount(JsonUtils.getString(baseJsonObject, "like"));

        //医院特色
        hospitalBean.setHosSpeciality(JsonUtils.getString(baseJsonObject, "speciality"));

        //医院的等级
        hospitalBean.setHosStarLevel(JsonUtils.getString(baseJsonObject, "star_level"));

        hospitalBean.setHosHeadUrl(JsonUtils.getString(baseJsonObject, "user_photo_url"));

        //医院名气 排名
        hospitalBean.setHos_reputation_rank(JsonUtils.getString(baseJsonObject, "reputation_rank"));

        //是否是VIP
        hospitalBean.setIsVip(JsonUtils.getInt(baseJsonObject, "vip"));

        //审核状态
        hospitalBean.setAudit_status(JsonUtils.getInt(baseJsonObject,  "audit_status"));

        //创建医院的 时间
        hospitalBean.setHosCreateTime(JsonUtils.getLong(baseJsonObject, "established_time"));
        //病床数
        hospitalBean.setHosBedCount(JsonUtils.getInt(baseJsonObject, "bed_number"));

        // Unlike the doctor path, the list is stored only when "account_tag" exists. Otherwise
        // hosAdeptTags is left untouched.
        List<AdeptTag> adeptTags = new ArrayList<AdeptTag>();
        if (JsonUtils.has(baseJsonObject, "account_tag")) {

            //擅长信息
            JSONArray accountTagJsonArray = JsonUtils.getJSONArray(baseJsonObject, "account_tag");
            for (int i = 0; i < accountTagJsonArray.length(); i++) {

                AdeptTag adeptTag = new AdeptTag();
                // Hospital tags carry only the name; no tag id is read.
                adeptTag.setAdeptInfo(JsonUtils.getString(accountTagJsonArray, i, "tag_name"));
                adeptTags.add(adeptTag);

            }
            // Stored after the loop, so a failure inside it leaves the hospital's tags unset.
            hospitalBean.setHosAdeptTags(adeptTags);

        }

    }

    /**
     * Builds a new ConfigBean from six int switches in "setting". It then stores precise_switch on
     * the doctor bean if one exists, otherwise on the hospital bean.
     */
    private void parseSetting(JSONObject settingJsonObject){
        //配置信息
        configBean = new ConfigBean();
        //圈子功能开关
        configBean.setIsCircle(JsonUtils.getInt(settingJsonObject, "circle_switch"));
        //咨询功能开关
        configBean.setIsConsult(JsonUtils.getInt(settingJsonObject, "consult_availble"));
        //推送是否显示具体内容
        configBean.setIsDetail(JsonUtils.getInt(settingJsonObject, "detail_switch"));
        //通知  功能开关
        configBean.setIsNotification(JsonUtils.getInt(settingJsonObject, "notification_switch"));
        //振动功能开关
        configBean.setIsShake(JsonUtils.getInt(settingJsonObject, "vibration_switch"));
        //声音功能开关
        configBean.setIsVoice(JsonUtils.getInt(settingJsonObject, "voice_switch"));

        // The doctor bean is checked first. When both beans are null, for example with
        // account_type "1", precise_switch is not read at all.
        if(doctorBean != null){
            //是否开启精确找医生的功能
            doctorBean.setIsStartedPrecise(JsonUtils.getInt(settingJsonObject, "precise_switch"));
        }else if(hospitalBean != null){
            //是否开启精确找医生的功能
            hospitalBean.setIsStartedPrecise(JsonUtils.getInt(settingJsonObject, "precise_switch"));
        }
    }

}
