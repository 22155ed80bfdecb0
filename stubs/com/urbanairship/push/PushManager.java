// Stand-in for Urban Airship's PushManager (urbanairship-sdk 7.x is not served on Maven Central),
// part of a push service that is not rebuilt here: it keeps the push switches, tags and quiet time
// in memory and registers nothing with any server. The action and extra names are the real ones,
// which BaseIntentReceiver reads.
package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class PushManager {
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_PUSH_MESSAGE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE";
    public static final String EXTRA_NOTIFICATION_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_FOREGROUND = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_FOREGROUND";
    public static final String EXTRA_ERROR = "com.urbanairship.push.EXTRA_ERROR";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";

    private boolean pushEnabled;
    private boolean userNotificationsEnabled;
    private boolean quietTimeEnabled;
    private Date[] quietTimeInterval;
    private final Set<String> tags = new HashSet<>();
    private DefaultNotificationFactory notificationFactory;

    public synchronized void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public synchronized void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public synchronized void setNotificationFactory(DefaultNotificationFactory factory) {
        notificationFactory = factory;
    }

    /** Returns a copy; change the tags with setTags. */
    public synchronized Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public synchronized void setTags(Set<String> newTags) {
        tags.clear();
        // Tags are kept exactly as given, whereas Urban Airship trims each one and drops empty or
        // overlong ones.
        tags.addAll(newTags);
    }

    public synchronized void setQuietTimeEnabled(boolean enabled) {
        quietTimeEnabled = enabled;
    }

    public synchronized boolean isQuietTimeEnabled() {
        return quietTimeEnabled;
    }

    /** Returns null until an interval is set, else a copy of {start, end}. */
    public synchronized Date[] getQuietTimeInterval() {
        if (quietTimeInterval == null) {
            return null;
        }
        return new Date[] { new Date(quietTimeInterval[0].getTime()), new Date(quietTimeInterval[1].getTime()) };
    }

    public synchronized void setQuietTimeInterval(Date startTime, Date endTime) {
        // Full dates are kept, whereas Urban Airship keeps only each time's hour and minute and
        // returns them on the current day.
        quietTimeInterval = new Date[] { new Date(startTime.getTime()), new Date(endTime.getTime()) };
    }
}
