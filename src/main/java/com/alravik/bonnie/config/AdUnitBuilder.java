/*
 * Builds ad unit paths and ad request URLs for a configured ad position from the loaded config. A
 * position's own property id and app name take priority over the config-wide ones. The device type
 * comes from a boolean resource, and the tags come from DeviceUtils.formatTags. buildAdRequestUrl
 * puts the standard path and the position's size into a query string.
 */
package com.alravik.bonnie.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.models.config.ConfigHolder;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.utils.DeviceUtils;

import java.util.Locale;

public class AdUnitBuilder {

    /**
     * STANDARD yields the full slash-separated path, and REDUCED keeps only the last segment.
     */
    enum AdUnitStyle {
        STANDARD, REDUCED
    }
    private final ConfigHolder config;
    private final Context context;

    public AdUnitBuilder(ConfigHolder config, Context context) {
        this.config = config;
        this.context = context;
    }

    public Dfp.Position findPosition(String positionId) {
        return config.dfp.getPositionByName(positionId);
    }

    public String getTargeting() {
        return DeviceUtils.formatTags(config.a9, context);
    }

    public String getAdUnitPath(Dfp.Position position) {
        return buildAdUnitPath(position, AdUnitStyle.STANDARD);
    }

    public String getTargetingTags(Dfp.Position position) {
        return DeviceUtils.formatTags(position.tags, context);
    }

    /**
     * Example: on a phone with testing off, an empty position propertyId, config propertyId
     * "news", appName "app" and tags "t", STANDARD gives "/7103/news/android_phone_app-t" and
     * REDUCED gives "android_phone_app-t".
     */
    public String buildAdUnitPath(Dfp.Position position, AdUnitStyle style) {
        // /<network-code>/<property-id>/<device-type>_<app-name>-<tags>
        String deviceType = "android_phone";
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        String targetingTags = getTargetingTags(position);
        if (isTablet) {
            deviceType = "android_tablet";
        }
        // The config's testing flag picks which of the two network codes starts the path.
        String networkCode = config.dfp.testing ? "7070" : "7103";
        String propertyId;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the config-wide
        // value.
        if (!TextUtils.isEmpty(position.propertyId)) {
            propertyId = position.propertyId;
        } else {
            propertyId = config.dfp.propertyId;
        }
        String appName;
        if (!TextUtils.isEmpty(position.appName)) {
            appName = position.appName;
        } else {
            appName = config.dfp.appName;
        }
        return style == AdUnitStyle.STANDARD ?
            String.format("/%s/%s/%s_%s-%s", networkCode, propertyId, deviceType, appName, targetingTags) :
            String.format("%s_%s-%s", deviceType, appName, targetingTags);
    }

    public String buildAdRequestUrl(Dfp.Position position) {
        String adunitPath = buildAdUnitPath(position, AdUnitStyle.STANDARD);
        // Locale.US keeps the digits ASCII whatever the device locale, so 300 by 250 gives
        // "300x250".
        String sz = String.format(Locale.US, "%dx%d", position.width, position.height);
        // appendQueryParameter percent-encodes each value, so the slashes in the iu path are
        // escaped in the final URL.
        return Uri.parse("http://pubads.g.doubleclick.net/gampad/ads").buildUpon()
            .appendQueryParameter("env", "vp")
            .appendQueryParameter("gdfp_req", "1")
            .appendQueryParameter("impl", "s")
            .appendQueryParameter("unviewed_position_start", "1")
            .appendQueryParameter("output", "xml_vast2")
            .appendQueryParameter("sz", sz)
            .appendQueryParameter("iu", adunitPath)
            .build().toString();
    }
}
