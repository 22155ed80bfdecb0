/*
 * Subclass used to start the settings screen. Its IntentBuilder_ targets this class, and
 * startForResult chooses how to launch from the kind of context it was given.
 */
package com.alravik.bonnie.preferences;

import android.app.Activity;
import android.content.Context;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * The started form of PreferenceActivity; build its intent with intent(context) or
 * intentBuilder(context), two names for one builder.
 */
public final class PreferenceActivity_ extends PreferenceActivity {

    public static PreferenceActivity_.IntentBuilder_ intent(Context context) {
        return new PreferenceActivity_.IntentBuilder_(context);
    }

    public static PreferenceActivity_.IntentBuilder_ intentBuilder(Context context) {
        return intent(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PreferenceActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, PreferenceActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result, so it goes through ActivityCompat; any other
            // context, such as an application context, starts the activity plainly, the request
            // code is dropped and no result comes back.
            if (context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // The returned starter wraps the same context, so the caller can chain follow-up calls
            // after the launch.
            return new PostActivityStarter(context);
        }
    }
}
