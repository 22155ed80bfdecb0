/*
 * Gives every activity built on this class the app's fonts through Calligraphy's wrapped context.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's activities: applies the Calligraphy fonts and holds the analytics tracker,
 * which the generated subclasses assign.
 */
public class AppBaseActivity extends AppCompatActivity {

    protected AnalyticsTracker analyticsTracker;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping happens here, before super attaches the context, so views inflated later go
        // through the wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }
}
