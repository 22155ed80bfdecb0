// Stand-in for Urban Airship's BaseIntentReceiver (urbanairship-sdk 7.x is not served on Maven
// Central), part of a push service that is not rebuilt here. Like the real one it is a
// BroadcastReceiver: it takes off through Autopilot, then hands the broadcasts of PushManager's
// actions to the subclass's callbacks, with the PushMessage, notification id, button and channel
// taken from the intent's extras. Nothing here sends those broadcasts; a test or a tool may.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.urbanairship.Autopilot;

public abstract class BaseIntentReceiver extends BroadcastReceiver {
    public static final int RESULT_ACTIVITY_LAUNCHED = 1;
    public static final int RESULT_ACTIVITY_NOT_LAUNCHED = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Autopilot.automaticTakeOff(context);
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (PushManager.ACTION_CHANNEL_UPDATED.equals(action)) {
            if (intent.hasExtra(PushManager.EXTRA_ERROR)) {
                onChannelRegistrationFailed(context);
            } else {
                String channelId = intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID);
                if (channelId != null) {
                    onChannelRegistrationSucceeded(context, channelId);
                }
            }
            return;
        }
        PushMessage message = intent.getParcelableExtra(PushManager.EXTRA_PUSH_MESSAGE);
        if (message == null) {
            Log.e("BaseIntentReceiver", "Intent is missing push message for: " + action);
            return;
        }
        int notificationId = intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1);
        if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
            if (intent.hasExtra(PushManager.EXTRA_NOTIFICATION_ID)) {
                onPushReceived(context, message, notificationId);
            } else {
                onBackgroundPushReceived(context, message);
            }
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            boolean launched;
            if (intent.hasExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_ID)) {
                launched = onNotificationActionOpened(context, message, notificationId,
                        intent.getStringExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_ID),
                        intent.getBooleanExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_FOREGROUND, false));
            } else {
                launched = onNotificationOpened(context, message, notificationId);
            }
            if (isOrderedBroadcast() && getResultCode() != RESULT_ACTIVITY_LAUNCHED) {
                setResultCode(launched ? RESULT_ACTIVITY_LAUNCHED : RESULT_ACTIVITY_NOT_LAUNCHED);
            }
        } else if (PushManager.ACTION_NOTIFICATION_DISMISSED.equals(action)) {
            onNotificationDismissed(context, message, notificationId);
        }
    }

    protected abstract void onChannelRegistrationSucceeded(Context context, String channelId);

    protected abstract void onChannelRegistrationFailed(Context context);

    protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);

    protected abstract void onBackgroundPushReceived(Context context, PushMessage message);

    protected abstract boolean onNotificationOpened(Context context, PushMessage message, int notificationId);

    protected abstract boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId, String buttonId, boolean isForeground);

    protected void onNotificationDismissed(Context context, PushMessage message, int notificationId) {
    }
}
