/*
 * Serializable media record that can carry a picture (local path, thumbnail path, remote URL),
 * audio and video URLs, a video time string, a creation time and a caption text, with picType as
 * an int whose values are not defined in this class.
 */
package com.zenmetro.doctor.c1x.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String audioUrl;
    private String id;
    private String picPath;
    /**
     * Reads 0 when never set.
     */
    private int picType;
    private String picUrl;
    private String thumbPath;
    private String videoTime;
    private String videoUrl;
    /**
     * transient, so the Bitmap is skipped when the object is serialized and a deserialized copy
     * has mBitmap null; the paths and URLs are the fields that survive.
     */
    private transient Bitmap mBitmap;
    private String createTime;
    /**
     * Has a setter but no getter.
     */
    private String imageInfoText;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setImageInfoText(String imageInfoText) {
        this.imageInfoText = imageInfoText;
    }
}
