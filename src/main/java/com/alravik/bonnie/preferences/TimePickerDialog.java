/*
 * Dialog with a platform TimePicker for a TimePreference. It opens at the hour and minute of the
 * stored time. On the positive button it builds a new time from the picked values, offers it to
 * the change listener, and stores it only if the listener accepts.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks the hour and minute of a TimePreference. The new time goes through the preference's change
 * listener first, which hands it to Urban Airship.
 */
public class TimePickerDialog extends PreferenceDialogFragmentCompat {

    private TimePicker timePicker;

    @Override
    protected View onCreateDialogView(Context context) {
        timePicker = new TimePicker(context);
        // Follows the device's 12- or 24-hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        return timePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Calendar uses the default time zone, so the picker shows the local hour of the stored
        // millis, always 0 to 23 for HOUR_OF_DAY.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimePreference().getTime());
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }
        TimePreference preference = getTimePreference();
        // Only the hour and minute change; the date part of the old time is kept.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(preference.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        // Example: an old time at 22:15 and a picked 06:30 give 06:30 on the same day, with the
        // old seconds and milliseconds kept.
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        long millis = calendar.getTimeInMillis();
        // If the listener returns false, neither the time nor the summary changes.
        if (preference.callChangeListener(millis)) {
            preference.setTime(millis);
        }
    }

    private TimePreference getTimePreference() {
        return (TimePreference) getPreference();
    }
}
