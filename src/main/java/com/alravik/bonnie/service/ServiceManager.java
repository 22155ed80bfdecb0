/*
 * Rating prompt logic kept on stored counters. onAppLaunched counts launches and stamps the first
 * one. shouldPromptForRating compares these with LAUNCHES_BEFORE_PROMPT and the waiting days.
 * setRated stops the prompt for good, and postpone restarts both the count and the wait. All state
 * lives in preferences, so it survives restarts.
 */
package com.alravik.bonnie.service;

import android.content.Context;
import android.text.format.DateUtils;

import com.alravik.bonnie.prefs.RateAppPreferences;

/**
 * Decides when to ask the user to rate the app, from the launches and days counted in
 * RateAppPreferences.
 */
public final class ServiceManager {

    /** Launches to count before the first prompt. */
    private static final long LAUNCHES_BEFORE_PROMPT = 5L;

    /** Days to wait again after the user postpones. */
    public static final int DAYS_AFTER_POSTPONE = 7;

    private static ServiceManager instance;

    private final RateAppPreferences preferences;

    private ServiceManager(Context context) {
        preferences = new RateAppPreferences(context);
    }

    /** One per process. */
    public static synchronized ServiceManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the single instance does not hold on to an
            // activity.
            instance = new ServiceManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Counts one launch. The first one starts the waiting time. */
    public void onAppLaunched() {
        // A stored 0 means no first launch yet; only then is the current time saved.
        if (preferences.getFirstLaunch().get() == 0L) {
            preferences.getFirstLaunch().put(System.currentTimeMillis());
        }
        preferences.getLaunchCount().put(preferences.getLaunchCount().get() + 1L);
    }

    /**
     * True once the user has not rated yet, enough launches were counted and the waiting days
     * have passed.
     */
    public boolean shouldPromptForRating() {
        // Example: after a postpone at time T with 7 days stored, the prompt is due at T plus 7
        // times 86,400,000 ms, and only once five launches are also counted.
        long due = preferences.getFirstLaunch().get() + preferences.getDaysBeforeNextPrompt().get() * DateUtils.DAY_IN_MILLIS;
        return !preferences.getUserHasRated().get()
                && preferences.getLaunchCount().get() >= LAUNCHES_BEFORE_PROMPT
                && System.currentTimeMillis() >= due;
    }

    /** The user went to rate the app (or gave feedback instead): never prompt again. */
    public void setRated() {
        preferences.getUserHasRated().put(true);
    }

    /** Prompt again after the given days and as many launches as before the first prompt. */
    public void postpone(int days) {
        // Now becomes the new start, so the wait counts from the postpone and the launch count
        // begins again at 0.
        preferences.getFirstLaunch().put(System.currentTimeMillis());
        preferences.getLaunchCount().put(0L);
        preferences.getDaysBeforeNextPrompt().put(days);
    }
}
