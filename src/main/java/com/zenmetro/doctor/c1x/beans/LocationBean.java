/*
 * Serializable location with latitude, longitude and a location text, all kept as strings; the
 * class has getters only, and BaseActivity reads one from the location store in onCreate.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;

public class LocationBean implements Serializable {
    private String latitude;
    private String location;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }
}
