/*
 * Configures the Urban Airship SDK at startup from the keys and tag lists that UrbanAirshipPrefs
 * keeps in shared preferences. onAirshipReady reads the Context saved by
 * createAirshipConfigOptions, so it depends on that method having run first. Once ready, it
 * enables push, sets the notification icons and color, and merges the stored tag sets into the
 * channel's tags.
 */
package com.alravik.bonnie.urban_airship;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.cincinnati.IndyPacers.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.Set;

public class Autopilot extends com.urbanairship.Autopilot {
    private String tag = "Autopilot";
    /**
     * Set only in createAirshipConfigOptions and null until then; onAirshipReady passes it to the
     * notification factory and the tag lookups.
     */
    private Context context;

    @Override
    public void onAirshipReady(UAirship airship) {
        Log.d(tag, "onAirshipReady()");
        PushManager pushManager = airship.getPushManager();
        pushManager.setPushEnabled(true);

        DefaultNotificationFactory notificationBuilder = new DefaultNotificationFactory(context);
        notificationBuilder.setSmallIconId(R.drawable.ic_notification);
        notificationBuilder.setLargeIcon(R.mipmap.ic_launcher);
        notificationBuilder.setColor(Color.TRANSPARENT);
        pushManager.setNotificationFactory(notificationBuilder);

        // Each set is empty when saveAirshipKeys has never stored it.
        Set<String> mandatoryTags = UrbanAirshipPrefs.getMandatoryTags(context);
        Set<String> defaultTags = UrbanAirshipPrefs.getDefaultTags(context);
        Set<String> currentTags = pushManager.getTags();

        // Make sure there's at least one tag so it isn't completely empty.
        if (currentTags.size() == 0) {
            // With no current tags, defaults {a, b} and mandatory {m}, the channel ends with {a,
            // b, m}; with current tags {x}, the defaults are skipped and it ends with {x, m}.
            currentTags.addAll(defaultTags);
        }

        // Make sure mandatory tags are always there.
        currentTags.addAll(mandatoryTags);
        pushManager.setTags(currentTags);
    }

    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        Log.d(tag, "createAirshipConfigOptions()");

        // Keep a context so we can access SharedPreferences in onAirshipReady
        this.context = context;

        // The stored keys are set on the builder after the defaults are applied, so they replace
        // any key the defaults supplied.
        AirshipConfigOptions.Builder builder = new AirshipConfigOptions.Builder().applyDefaultProperties(context);

        UrbanAirshipPrefs.loadAirshipKeys(context, builder);

        return builder.build();
    }
}
