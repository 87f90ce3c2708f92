/*
 * Describes an available app update: the download address, the new and old version, a change log
 * and a forced flag. The versions are strings, so any comparison between them is up to the caller.
 * The forced flag is an int rather than a boolean, so the caller decides which value means a
 * forced update.
 */
package com.zenmetro.doctor.c1x.beans;

public class UpdateApkBean {
    private String downLoadUrl;
    private int isforced;
    private String newVersion;
    private String oldVersion;
    private String updateLog;

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public int getIsforced() {
        return isforced;
    }

    public void setIsforced(int isforced) {
        this.isforced = isforced;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }
}
