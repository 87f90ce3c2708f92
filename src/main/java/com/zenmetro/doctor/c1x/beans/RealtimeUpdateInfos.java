/*
 * Plain holder for a description, a visited count kept as a String, and a photo URI; photoUri has
 * a setter but no getter.
 */
package com.zenmetro.doctor.c1x.beans;

public class RealtimeUpdateInfos {
    private String description;
    private String docVisitedCount;
    private String photoUri;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDocVisitedCount() {
        return docVisitedCount;
    }

    public void setDocVisitedCount(String docVisitedCount) {
        this.docVisitedCount = docVisitedCount;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
