// Stand-in for Urban Airship's UAirship (urbanairship-sdk 7.x is not served on Maven Central), part
// of a push service that is not rebuilt here: one process-wide instance holding the in-memory
// PushManager.
package com.urbanairship;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sharedAirship;

    private final PushManager pushManager = new PushManager();
    AirshipConfigOptions configOptions;

    public static synchronized UAirship shared() {
        // Created on demand; Urban Airship's shared() instead waits for takeOff.
        if (sharedAirship == null) {
            sharedAirship = new UAirship();
        }
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
