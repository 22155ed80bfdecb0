/*
 * Turns the link or intent that opened it into a PushAlertData, passes that on when starting the
 * splash screen, and finishes at once. onInjected has to read the intent before onCreate starts
 * the splash screen.
 */
package com.alravik.bonnie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.subscription.SubscriptionStore;

/**
 * Entry point without a layout: it hands what it was opened with to the splash screen and closes.
 * A link or intent carrying the push keys (id, openfront, url) opens that card, front or page
 * once the app has started.
 */
public class DeepLinkActivity extends Activity {

    ConfigManager configRepository;

    SubscriptionStore subscriptionManager;

    private PushAlertData pushAlertData;

    /** Runs after the fields are set and before onCreate. */
    void onInjected() {
        pushAlertData = readPushAlertData(getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null alert is passed on as well; the main screen's handlePushAlert then does nothing.
        SplashScreenActivity_.builder(this).withPushAlertData(pushAlertData).start();
        finish();
    }

    /**
     * The keys come from the link's query, else from the extras. Null when none of them is set.
     */
    private static PushAlertData readPushAlertData(Intent intent) {
        Bundle keys = new Bundle();
        Uri link = intent.getData();
        // An opaque URI has no query to read, so the extras are used instead.
        if (link != null && link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                // When a name appears twice, getQueryParameter keeps only its first value.
                keys.putString(name, link.getQueryParameter(name));
            }
        } else if (intent.getExtras() != null) {
            keys.putAll(intent.getExtras());
        }
        PushAlertData data = PushAlertData.fromBundle(keys);
        // Keys other than the push ones do not count toward this check.
        return data.hasCard() || data.hasFront() || data.hasUrl() ? data : null;
    }
}
