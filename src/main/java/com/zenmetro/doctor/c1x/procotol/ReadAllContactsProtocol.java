/*
 * Uploads phone contacts by sending the token plus one local_data pair. The value of local_data is
 * JSON array text with one object per contact. The constructor keeps the caller's list reference,
 * and the pairs are built only when createReqestDataPHP runs. The reply is parsed as
 * ReadAllContactsResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import android.text.TextUtils;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.beans.SystemContacts;
import com.zenmetro.doctor.c1x.procotol.response.ReadAllContactsResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通讯录读取
 *
 */
public class ReadAllContactsProtocol extends BaseRequest {
    private String token;
    private ArrayList<SystemContacts> contactsArrayList;
    public ReadAllContactsProtocol(String reqUrl, String protocolCode,String token,ArrayList<SystemContacts> contactsArrayList) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.contactsArrayList = contactsArrayList;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public String createReqestData() {
        return null;
    }

    private List<NameValuePair> pairs;

    @Override
    public List<NameValuePair> createReqestDataPHP() {
        pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", token));
        JSONArray array = null;
        try {
            array = new JSONArray();
            // A null contact list throws a NullPointerException here, which the JSONException
            // handler does not catch. An empty list sends local_data as "[]".
            for (int i = 0;i<contactsArrayList.size();i++){
                SystemContacts contacts = contactsArrayList.get(i);
                JSONObject jsonObject = new JSONObject();
                // Each field is written only when it is non-empty. A contact with none of the
                // three fields becomes {} but still takes a slot, so the array order matches the
                // list order.
                if (!TextUtils.isEmpty(contacts.getMobile())){
                    jsonObject.put("mobile",contacts.getMobile());
                }
                if (!TextUtils.isEmpty(contacts.getFull_name())){
                    jsonObject.put("full_name",contacts.getFull_name());
                }

                if (!TextUtils.isEmpty(contacts.getEmail())){
                    jsonObject.put("email",contacts.getEmail());
                }
                array.put(jsonObject);
            }
            pairs.add(new BasicNameValuePair("local_data",array.toString()));
        } catch (JSONException e) {
            // On a JSON error the method still returns the list, holding only the token pair and
            // no local_data.
            e.printStackTrace();
        }
        return pairs;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new ReadAllContactsResponse();
    }
}
