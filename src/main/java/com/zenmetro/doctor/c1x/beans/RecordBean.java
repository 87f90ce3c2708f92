/*
 * Serializable record entry with an id, detail text, time, comment and rating count, plus media: a
 * list of image URLs and one media item described by mediaType, mediaUrl and mediaThumbUrl.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.List;

public class RecordBean implements Serializable {
    private String comment;
    private String id;
    /**
     * Null until set, so callers iterating it must check for null first.
     */
    private List<String> imageUrls;
    private String mediaThumbUrl;
    /**
     * An int that reads 0 when unset; the values that select a media kind are not defined in this
     * class.
     */
    private int mediaType;
    private String mediaUrl;
    /**
     * Kept as a String, so counting or sorting by it needs parsing first, and an empty value must
     * be handled.
     */
    private String ratingCount;
    private String recDetail;
    private String recTime;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getMediaThumbUrl() {
        return mediaThumbUrl;
    }

    public void setMediaThumbUrl(String mediaThumbUrl) {
        this.mediaThumbUrl = mediaThumbUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(String ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String getRecDetail() {
        return recDetail;
    }

    public void setRecDetail(String recDetail) {
        this.recDetail = recDetail;
    }

    public String getRecTime() {
        return recTime;
    }

    public void setRecTime(String recTime) {
        this.recTime = recTime;
    }
}
