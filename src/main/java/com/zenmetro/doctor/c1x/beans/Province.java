/*
 * Parcelable province holding a list of City objects, a pid, a province name and an id, so it can
 * travel in Intents and Bundles. writeToParcel and the private Parcel constructor must keep the
 * same field order (cities, pid, province, id), or the read strings land in the wrong fields.
 */
package com.zenmetro.doctor.c1x.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class Province implements Parcelable {
    private List<City> cities;
    private String pid;
    private String province;
    private String id;

    public Province() {
    }

    private Province(Parcel in) {
        // Each City was written as a Serializable by writeList and comes back through City's class
        // loader in a new ArrayList; a null list is written as -1 and read back as null.
        cities = in.readArrayList(City.class.getClassLoader());
        pid = in.readString();
        province = in.readString();
        id = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(cities);
        dest.writeString(pid);
        dest.writeString(province);
        dest.writeString(id);
    }

    public static final Creator<Province> CREATOR = new Creator<Province>() {
        @Override
        public Province createFromParcel(Parcel in) {
            return new Province(in);
        }

        @Override
        public Province[] newArray(int size) {
            return new Province[size];
        }
    };

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Equal by pid: selections are matched against list items with contains/remove. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Province && TextUtils.equals(pid, ((Province) o).pid);
    }

    @Override
    public int hashCode() {
        // 0 for a null pid, consistent with equals treating two null pids as equal.
        return pid == null ? 0 : pid.hashCode();
    }
}
