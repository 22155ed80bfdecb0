/*
 * Describes another app, keyed by its Android package name, with optional start and end dates.
 */
package com.alravik.bonnie.models.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class OtherApp implements Serializable {

    public String nameOverride;

    @SerializedName("android")
    public String packageName;

    public String slug;

    public Date start;
    public Date end;

    public boolean isValid() { return !TextUtils.isEmpty(packageName); }

    /**
     * Both bounds are inclusive and a null bound is open, so an entry with neither date is always
     * in range.
     */
    public boolean isWithinDateRange() {
        Date now = new Date();
        return (start == null || !now.before(start))
                && (end == null || !now.after(end));
    }
}
