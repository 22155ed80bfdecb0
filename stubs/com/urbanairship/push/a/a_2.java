// Stand-in for Urban Airship's DefaultNotificationFactory (here under its obfuscated name
// com.urbanairship.push.a.a_2; urbanairship-sdk 7.x is not served on Maven Central), part of a push
// service that is not rebuilt here: it only keeps the icons and color it is given, since the
// stand-in posts no notifications. a(int) is setSmallIconId, b(int) setLargeIcon, c(int) setColor.
package com.urbanairship.push.a;

import android.content.Context;

public class a_2 {
    private final Context context;
    private int smallIconId;
    private int largeIcon;
    private int color;

    public a_2(Context context) {
        this.context = context;
    }

    public void a(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void b(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void c(int color) {
        this.color = color;
    }
}
