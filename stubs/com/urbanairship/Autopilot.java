// Stand-in for Urban Airship's Autopilot (urbanairship-sdk 7.x is not served on Maven Central), part
// of a push service that is not rebuilt here. As in the real library, automaticTakeOff reads the
// manifest's "com.urbanairship.autopilot" meta-data once per process, builds the config through the
// named subclass and hands it the shared UAirship; nothing registers with any push server.
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Autopilot {
    private static boolean tookOff;

    public static synchronized void automaticTakeOff(Context context) {
        if (tookOff) {
            return;
        }
        tookOff = true;
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Autopilot autopilot;
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString("com.urbanairship.autopilot");
            if (className == null) {
                return;
            }
            autopilot = (Autopilot) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("Autopilot", "stand-in: unable to create the autopilot", e);
            return;
        }
        UAirship airship = UAirship.shared();
        // A null config stays null here, whereas Urban Airship's takeOff builds one from
        // airshipconfig.properties instead.
        airship.configOptions = autopilot.createAirshipConfigOptions(appContext);
        autopilot.onAirshipReady(airship);
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }

    public void onAirshipReady(UAirship airship) {
    }
}
