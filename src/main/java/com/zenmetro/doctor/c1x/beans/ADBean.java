/*
 * Holds one advertisement's data as plain fields with getters and setters, with no logic or
 * validation of its own. The int ad_type tells apart the three kinds of ad described on that
 * field, and each kind has its own group of media fields: a single image with its thumbnail, lists
 * of images with their thumbnails, or audio, video and a video thumbnail. Fields that a kind does
 * not use stay null, and ad_type stays 0, until a setter fills them. The class is Serializable, so
 * every value it holds must itself be serializable when the bean is written out.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.List;

public class ADBean implements Serializable {
    private String id;

    /**
     * sponsored by 赞助商,...
     */
    private String ad_tag;

    /**
     * 内容描述
     */
    private String ad_title;

    /**
     * 广告类型（单图文、图文集、音视频）
     */
    private int ad_type;

    /**
     * 单图文类单张图片原图
     */
    private String ad_single_image_url;

    /**
     * 单图文类单张图片缩略图
     */
    private String ad_single_image_thumb_url;

    /**
     * 图文集类多张图片原图
     */
    private List<String> ad_images_urls;

    /**
     * 图文集类多张图片缩略图
     */
    private List<String> ad_images_thumb_urls;

    /**
     * 音视频类音频
     */
    private String ad_audio_url;

    /**
     * 音视频类视频
     */
    private String ad_video_url;

    /**
     * 音视频类视频缩略图
     */
    private String ad_video_thumb_url;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAd_tag() {
        return ad_tag;
    }

    public void setAd_tag(String ad_tag) {
        this.ad_tag = ad_tag;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public int getAd_type() {
        return ad_type;
    }

    /**
     * Accepts any int; nothing here checks that the matching media fields are filled for the
     * chosen kind.
     */
    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_single_image_url() {
        return ad_single_image_url;
    }

    public void setAd_single_image_url(String ad_single_image_url) {
        this.ad_single_image_url = ad_single_image_url;
    }

    public String getAd_single_image_thumb_url() {
        return ad_single_image_thumb_url;
    }

    public void setAd_single_image_thumb_url(String ad_single_image_thumb_url) {
        this.ad_single_image_thumb_url = ad_single_image_thumb_url;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through the
     * result changes this bean.
     */
    public List<String> getAd_images_urls() {
        return ad_images_urls;
    }

    /**
     * Keeps the caller's list reference as given; nothing here keeps this list and
     * ad_images_thumb_urls the same length or in the same order, so a reader pairing them by index
     * must check both sizes.
     */
    public void setAd_images_urls(List<String> ad_images_urls) {
        this.ad_images_urls = ad_images_urls;
    }

    public List<String> getAd_images_thumb_urls() {
        return ad_images_thumb_urls;
    }

    public void setAd_images_thumb_urls(List<String> ad_images_thumb_urls) {
        this.ad_images_thumb_urls = ad_images_thumb_urls;
    }

    public String getAd_audio_url() {
        return ad_audio_url;
    }

    public void setAd_audio_url(String ad_audio_url) {
        this.ad_audio_url = ad_audio_url;
    }

    public String getAd_video_url() {
        return ad_video_url;
    }

    public void setAd_video_url(String ad_video_url) {
        this.ad_video_url = ad_video_url;
    }

    public String getAd_video_thumb_url() {
        return ad_video_thumb_url;
    }

    public void setAd_video_thumb_url(String ad_video_thumb_url) {
        this.ad_video_thumb_url = ad_video_thumb_url;
    }
}
