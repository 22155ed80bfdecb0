// Stand-in for Localytics (not served on Maven Central), an analytics and push service that is not
// rebuilt here: every call is a no-op.
package com.localytics.android;

import android.app.Application;

import java.util.Map;

public class Localytics {

    public static void autoIntegrate(Application application) {
    }

    public static void registerPush(String senderId) {
    }

    public static void setCustomDimension(int dimension, String value) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
    }
}
