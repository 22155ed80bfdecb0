/*
 * Dialog preference holding a time of day in memory only; setTime also rewrites the summary in the
 * device's time format.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Date;

/**
 * A time of day (quiet hours start or end), edited in TimePickerDialog. The time is kept as the
 * millis of a Date, whose hour and minute are what counts; Urban Airship's PushManager holds the
 * stored value, so nothing is persisted here.
 */
public class TimePreference extends DialogPreference {

    /**
     * Stays 0 until setTime is called, so before then the picker opens at the local hour and
     * minute of the epoch.
     */
    private long time;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long millis) {
        time = millis;
        setSummary(DateFormat.getTimeFormat(getContext()).format(new Date(millis)));
    }
}
