// Stand-in for Fabric (io.fabric.sdk.android; not served on Maven Central), the kit loader of
// Crashlytics and Twitter Kit, services that are not rebuilt here: with() starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
