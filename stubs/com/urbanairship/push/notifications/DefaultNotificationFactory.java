// Stand-in for Urban Airship's DefaultNotificationFactory (urbanairship-sdk 7.x is not served on Maven
// Central), part of a push service that is not rebuilt here: it only keeps the icons and color it is
// given, since the stand-in posts no notifications.
package com.urbanairship.push.notifications;

import android.content.Context;

public class DefaultNotificationFactory {
    private final Context context;
    private int smallIconId;
    private int largeIcon;
    private int color;

    public DefaultNotificationFactory(Context context) {
        this.context = context;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
