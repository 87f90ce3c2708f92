/*
 * Serializes a collaboration demand into one JSON object holding the token, custom info pairs,
 * selected content labels, a free-text description and a list of matching criteria. The
 * constructor only stores the inputs. createJsonData walks them and writes keys only for the parts
 * that are present; any exception during the build makes it return null. The form-pair and header
 * hooks return null, so the parameters exist only in the JSON text, and the reply is parsed as
 * PublishDemandResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import android.text.TextUtils;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.beans.City;
import com.zenmetro.doctor.c1x.beans.CollaborateContent;
import com.zenmetro.doctor.c1x.beans.CollaborateFactor;
import com.zenmetro.doctor.c1x.beans.HospitalProperty;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.procotol.response.PublishDemandResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布一个协同的请求
 */
public class PublishDemandRequest extends BaseJsonRequest {

    private String token;
    private List<CollaborateFactor> infoList;
    private CollaborateContent collaborateContent;
    private String contentDesc;
    private List<CollaborateFactor> factorList;
    private int match_object;

    public PublishDemandRequest(String reqUrl, String protocolCode, String token,
                                List<CollaborateFactor> infoList, CollaborateContent content, String desc,
                                List<CollaborateFactor> collaboratecretira, int match_object) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.contentDesc = desc;
        this.infoList = infoList;
        this.factorList = collaboratecretira;
        this.collaborateContent = content;
        this.match_object = match_object;
    }

    private ArrayList<NameValuePair> pairs;

    @Override
    public String createJsonData() {
        try {
            JSONObject paramsJsonObject = new JSONObject();
            paramsJsonObject.put("token", token);

            // A null list leaves out base_custom, while an empty list sends an empty array.
            if (infoList != null) {
                JSONArray infoJsonArray = new JSONArray();
                for (int i = 0; i < infoList.size(); i++) {
                    JSONObject infoObject = new JSONObject();
                    infoObject.put("info_key", infoList.get(i).getCustomKey());
                    infoObject.put("info_val", infoList.get(i).getCustomValue());
                    infoJsonArray.put(infoObject);
                }
                paramsJsonObject.put("base_custom", infoJsonArray);
            }

            // The description and the criteria are also read inside this check. With a null
            // content object, only the token and base_custom are sent.
            if (collaborateContent != null) {
                JSONArray ccJsonArray = new JSONArray();
                if (collaborateContent.getOptionBeans() != null) {
                    for (int i = 0; i < collaborateContent.getOptionBeans().size(); i++) {
                        JSONObject ccObject = new JSONObject();
                        // The option's id is written first. For an option whose id is null or
                        // empty, the next block replaces it with "0" and adds the option text.
                        ccObject.put("cooperation_id", collaborateContent.getOptionBeans().get(i).getId());

                        // options without an id are custom entries sent by name
                        if (TextUtils.isEmpty(collaborateContent.getOptionBeans().get(i).getId())) {
                            ccObject.put("cooperation_id", "0");
                            ccObject.put("cooperation_name", collaborateContent.getOptionBeans().get(i)
                                    .getOption());
                        }

                        ccJsonArray.put(ccObject);
                    }

                    // content_label is sent only when the option list is non-null; an empty option
                    // list sends an empty array.
                    paramsJsonObject.put("content_label", ccJsonArray);
                }

                if (!TextUtils.isEmpty(contentDesc)) {
                    paramsJsonObject.put("content_describe", contentDesc);
                }

                if (factorList != null) {
                    JSONArray customJsonArray = new JSONArray();
                    for (CollaborateFactor coll : factorList) {
                        // Written once per factor, always with the same value. The key is present
                        // only when factorList has at least one element.
                        paramsJsonObject.put("match_object", match_object);

                        // Only the first non-null field in this order is read from each factor, so
                        // a factor that holds both a type and a department sends only match_type.
                        // For the single-value and array keys, a later factor of the same kind
                        // replaces the earlier value, because put overwrites an existing key.
                        if (coll.getCollaborateType() != null) {
                            paramsJsonObject.put("match_type", coll.getCollaborateType().getId());
                        } else if (coll.getDepartmentBean() != null) {
                            paramsJsonObject.put("dept_id", coll.getDepartmentBean().getId());

                        } else if (coll.getOptionBeans() != null) {
                            JSONArray opJsonArray = new JSONArray();
                            for (OptionBean option : coll.getOptionBeans()) {
                                opJsonArray.put(option.getId());
                            }

                            paramsJsonObject.put("job_title_id", opJsonArray);
                        } else if (coll.getMajor() != null) {
                            paramsJsonObject.put("profession_id", coll.getMajor().getId());

                        } else if (coll.getEducation() != null) {
                            paramsJsonObject.put("education_level_id", coll.getEducation().getId());

                        } else if (coll.getWorkAge() != null) {
                            paramsJsonObject.put("working_life_id", coll.getWorkAge().getId());

                        } else if (coll.getHospitalScale() != null) {
                            paramsJsonObject.put("people_scale_id", coll.getHospitalScale().getId());

                        } else if (coll.getHospitalProperties() != null) {
                            JSONArray hpJsonArray = new JSONArray();
                            for (HospitalProperty hp : coll.getHospitalProperties()) {
                                hpJsonArray.put(hp.getId());
                            }

                            paramsJsonObject.put("hospital_level_id", hpJsonArray);
                        } else if (coll.getCityMap() != null) {
                            // Flattens the province-to-cities map into one object per city and
                            // repeats the province key in each. For example, key "11" mapped to
                            // cities with cid "101" and "102" gives two objects: area_id_province
                            // "11" with area_id_city "101", and area_id_province "11" with
                            // area_id_city "102". Their order follows the map's own iteration
                            // order.
                            Iterator<Map.Entry<String, List<City>>> ci = coll.getCityMap().entrySet().iterator();
                            JSONArray cityArray = new JSONArray();

                            while (ci.hasNext()) {
                                Map.Entry<String, List<City>> entry = ci.next();
                                for (City city : entry.getValue()) {
                                    JSONObject cityObject = new JSONObject();
                                    cityObject.put("area_id_province", entry.getKey());
                                    cityObject.put("area_id_city", city.getCid());
                                    cityArray.put(cityObject);
                                }
                            }

                            paramsJsonObject.put("option_address", cityArray);
                        } else if (!TextUtils.isEmpty(coll.getCustomKey())
                                && !TextUtils.isEmpty(coll.getCustomValue())) {
                            // A factor reaches this branch only when every field checked above is
                            // null. It is then skipped unless both its custom key and its custom
                            // value are non-empty.
                            JSONObject infoObject = new JSONObject();
                            infoObject.put("info_key", coll.getCustomKey());
                            infoObject.put("info_val", coll.getCustomValue());
                            customJsonArray.put(infoObject);
                            // Custom criteria collect in one array, which is put again after each
                            // addition, so the key always holds all of them. The key is absent
                            // when no factor reaches this branch.
                            paramsJsonObject.put("option_custom", customJsonArray);
                        }
                    }
                }
            }
            return paramsJsonObject.toString();
        } catch (Exception e) {
            // Any exception while building returns null instead of partial JSON. This includes a
            // JSON error or a null element inside one of the lists.
            return null;
        }
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        return null;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new PublishDemandResponse();
    }
}
