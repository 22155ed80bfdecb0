// Stand-in for Crashlytics (Fabric kit; not served on Maven Central), a crash-reporting service that
// is not rebuilt here: nothing is sent anywhere; reported exceptions only go to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "stand-in: exception not reported", throwable);
    }
}
