/*
 * Serializable id-and-option pair whose equality and hash ignore the option text.
 */
package com.zenmetro.doctor.c1x.beans;

import android.text.TextUtils;

import java.io.Serializable;

public class OptionBean implements Serializable {
    private String id;
    private String option;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    /** Equal by id: selections are matched against list items with contains/remove. */
    @Override
    public boolean equals(Object o) {
        // Two options with null ids are equal and both hash to 0; an option with id "3" equals any
        // other with id "3" whatever its text.
        return o instanceof OptionBean && TextUtils.equals(id, ((OptionBean) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
