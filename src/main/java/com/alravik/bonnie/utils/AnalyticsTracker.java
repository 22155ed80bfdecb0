package com.alravik.bonnie.utils;

import com.localytics.android.Localytics;

import java.util.Map;

/**
 * Localytics events, such as "Opened Article" or "Pay Walled". The attributes may be null.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void trackEvent(String eventName, Map<String, String> attributes) {
        Localytics.tagEvent(eventName, attributes);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        trackEvent(eventName, attributes);
    }
}
