/*
 * Receives push events from the Urban Airship SDK. Most callbacks only log the event. A tap on a
 * notification opens the splash screen and passes it the alert data read from the push bundle. A
 * tap on a notification button is logged and returns false.
 */
package com.alravik.bonnie.urban_airship;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alravik.bonnie.SplashScreenActivity_;
import com.alravik.bonnie.models.PushAlertData;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

public class PushAlertsIntentReceiver extends BaseIntentReceiver {
    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
        // Only logs the id; it is not stored.
        Log.i("AlertsIntentReceiver", "Channel registration updated. Channel Id:" + channelId + ".");
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
        Log.i("AlertsIntentReceiver", "Channel registration failed.");
    }

    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        Log.i("AlertsIntentReceiver", "Received push notification. Alert: " + message.getAlert() + ". Notification ID: " + notificationId);
    }

    @Override
    protected void onBackgroundPushReceived(Context context, PushMessage message) {
        // Background pushes show no notification here, so logging is the only handling.
        Log.i("AlertsIntentReceiver", "Received background push message: " + message);
    }

    @Override
    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        // The receiver's Context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // an activity from it.
        SplashScreenActivity_.builder(context)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withPushAlertData(PushAlertData.fromBundle(message.getPushBundle()))
                .start();

        // Returning true reports to the SDK that this receiver has already launched an activity
        // for the tap.
        return true;
    }

    @Override
    protected boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId, String buttonId, boolean isForegroundAction) {
        Log.i("AlertsIntentReceiver", "User clicked notification button. Button ID: " + buttonId + " Alert: " + message.getAlert());
        // Returns false, leaving any launch for a button tap to the SDK.
        return false;
    }

    @Override
    protected void onNotificationDismissed(Context context, PushMessage message, int notificationId) {
        Log.i("AlertsIntentReceiver", "Notification dismissed. Alert: " + message.getAlert() + ". Notification ID: " + notificationId);
    }

}
