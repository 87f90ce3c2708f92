/*
 * Describes a like request for an entity, sent as form pairs: token, feed id, entity id and type,
 * optional GPS coordinates and place text, and the like flag. The two constructors differ only in
 * whether a feed id is given. The JSON-body and header hooks return null, and the reply is parsed
 * as PraiseResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import android.text.TextUtils;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.PraiseResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PraiseProtocol extends BaseRequest {

    private String token;
    /**
     * Defaults to the empty string, so the first constructor, which never sets it, still sends a
     * feed_id pair with an empty value.
     */
    private String feed_id = "";
    private String entity_id;
    private int entity_type;
    private String lng;
    private String lat;
    private String geolocation;
    private int if_like;

    private List<NameValuePair> praisePairs;

    public PraiseProtocol(String reqUrl, String protocolCode, String token, String entity_id, int entity_type,
                          String lng, String lat, String geolocation, int if_like) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.entity_id = entity_id;
        this.entity_type = entity_type;
        this.lng = lng;
        this.lat = lat;
        this.geolocation = geolocation;
        this.if_like = if_like;
    }

    public PraiseProtocol(String reqUrl, String protocolCode, String token, String feed_id, String entity_id,
                          int entity_type,
                          String lng, String lat,
                          String geolocation, int if_like) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.feed_id = feed_id;
        this.entity_id = entity_id;
        this.entity_type = entity_type;
        this.lng = lng;
        this.lat = lat;
        this.geolocation = geolocation;
        this.if_like = if_like;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public String createReqestData() {
        return null;
    }

    @Override
    public List<NameValuePair> createReqestDataPHP() {
        // Rebuilt on every call. The int fields are turned into decimal text, so an entity_type of
        // 2 is sent as "2".
        praisePairs = new ArrayList<NameValuePair>();
        praisePairs.add(new BasicNameValuePair("token", token));
        praisePairs.add(new BasicNameValuePair("feed_id", feed_id));
        praisePairs.add(new BasicNameValuePair("entity_id", entity_id));
        praisePairs.add(new BasicNameValuePair("entity_type", entity_type + ""));
        // A location pair is left out when its value is null or empty. The pair count therefore
        // runs from five, with no location data, to eight, with all three location values present.
        if (!TextUtils.isEmpty(lng)) {
            praisePairs.add(new BasicNameValuePair("gps_lng", lng));
        }
        if (!TextUtils.isEmpty(lat)) {
            praisePairs.add(new BasicNameValuePair("gps_lat", lat));
        }
        if (!TextUtils.isEmpty(geolocation)) {
            praisePairs.add(new BasicNameValuePair("geolocation", geolocation));
        }
        // if_like is always added, and always last, after any location pairs.
        praisePairs.add(new BasicNameValuePair("if_like", if_like + ""));

        return praisePairs;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new PraiseResponse();
    }
}
