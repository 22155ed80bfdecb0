/*
 * Sets up the settings screen. onCreate fills the fragment's collaborators and lets the parent
 * switch to the settings file. It then loads the preference XML, and bindPreferences looks up each
 * preference by key and attaches click and change handlers before initialize runs. Change handlers
 * either pass the new value on at once (notifications, quiet hours, text size) or defer a refresh
 * (offline settings). A Handler on the main looper moves event callbacks and deferred refreshes
 * onto the UI thread.
 */
package com.alravik.bonnie.preferences;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;

import com.cincinnati.IndyPacers.R;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import com.alravik.bonnie.banners.CategoryDialogController;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.offline.ApplicationOfflineDownloader;
import com.alravik.bonnie.prefs.ArticleTextPreferences;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.Navigator;
import com.alravik.bonnie.utils.NetworkStatus;

/**
 * Subclass that fills SettingsFragment's beans and preferences (res/xml/settings.xml), wires its
 * click and change handlers, then runs initialize().
 */
public final class SettingsFragment_ extends SettingsFragment {

    /**
     * Bound to the main looper rather than the creating thread, so posts from background threads
     * still land on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All collaborators are set before the later steps here, so initialize and the bound
        // handlers can use them.
        appConfig = SingletonConfigManager.getInstance(getActivity());
        bannerController = CategoryDialogController.create(getActivity());
        eventTracker = AsyncAnalyticsTracker.getInstance(getActivity());
        navigator = Navigator.getInstance(getActivity());
        networkStatus = NetworkStatus.getInstance(getActivity());
        offlineSettings = new OfflineSettings(getActivity());
        offlineSyncManager = ApplicationOfflineDownloader.getInstance(getActivity());
        // SettingsFragment.onCreate switches to the "SettingsPrefs" file, so the preferences are
        // added only after it.
        super.onCreate(savedInstanceState);
        // bindPreferences needs the preferences from this XML and initialize needs the bound
        // fields, so these three calls must keep this order.
        addPreferencesFromResource(R.xml.settings);
        bindPreferences();
        initialize();
    }

    // The download posts its events from background threads; the dialogs they drive need the UI
    // thread.
    @Override
    public void onEvent(final com.alravik.bonnie.offline.DownloadProgressEvent event) {
        // The event is final so the Runnable can capture it; the parent's handler runs on a later
        // pass of the UI thread.
        handler.post(new Runnable() { public void run() { SettingsFragment_.super.onEvent(event); } });
    }

    @Override
    public void onEvent(final com.alravik.bonnie.offline.DownloadFinishedEvent event) {
        handler.post(new Runnable() { public void run() { SettingsFragment_.super.onEvent(event); } });
    }

    private void bindPreferences() {
        // Each cast must match the preference type in settings.xml; a key that is not found gives
        // null, and the first listener set on it throws NullPointerException.
        accountCategory = (PreferenceCategory) findPreference("pref_category_account");
        accountPreference = findPreference("pref_account");
        loginPreference = findPreference("pref_activate_account");
        logoutPreference = findPreference("pref_manage_account");
        subscriptionPreference = findPreference("pref_subscription");
        purchaseCategory = (PreferenceCategory) findPreference("pref_category_purchases");
        restorePurchasesPreference = findPreference("pref_restore_purchases");
        offlineCategory = (PreferenceCategory) findPreference("pref_category_offline");
        offlineModeSwitch = (SwitchPreference) findPreference("offlineModeEnabled");
        offlineSectionsPreference = (MultiSelectListPreference) findPreference("offlineFronts");
        syncIntervalPreference = (ListPreference) findPreference("syncIntervalHours");
        whenToSyncPreference = (MultiSelectListPreference) findPreference("whenToSync");
        lastSyncedPreference = findPreference("pref_offline_sync_now");
        storagePreference = (StoragePreference) findPreference("pref_offline_storage");
        quietHoursSwitch = (SwitchPreference) findPreference("pref_quiet_hours");
        quietStartPreference = (TimePreference) findPreference("pref_quiet_start");
        quietEndPreference = (TimePreference) findPreference("pref_quiet_end");
        versionPreference = findPreference("pref_version");
        legalCategory = (PreferenceCategory) findPreference("pref_category_legal");

        // Clicks on these keys go to the parent's action methods; the last-synced preference
        // starts a sync rather than only showing a time.
        onClick(accountPreference, new Runnable() { public void run() { onLoginClicked(); } });
        onClick(loginPreference, new Runnable() { public void run() { showActivateAccount(); } });
        onClick(logoutPreference, new Runnable() { public void run() { openAccount(); } });
        onClick(lastSyncedPreference, new Runnable() { public void run() { syncOffline(); } });
        onClick(findPreference("pref_alert_topics"), new Runnable() { public void run() { openNotificationSettings(); } });
        onClick(findPreference("pref_banners"), new Runnable() { public void run() { openBanners(); } });
        onClick(findPreference("pref_rate_app"), new Runnable() { public void run() { showRateAppDialog(); } });
        onClick(findPreference("pref_feedback"), new Runnable() { public void run() { showFeedbackDialog(); } });
        onClick(findPreference("pref_app_store"), new Runnable() { public void run() { openAppStore(); } });
        onClick(versionPreference, new Runnable() { public void run() { onVersionClicked(); } });

        findPreference("pref_notifications_enabled").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The switch's value arrives as a Boolean; returning true lets the preference
                // store it after setNotificationsEnabled has run.
                setNotificationsEnabled((Boolean) newValue, preference);
                return true;
            }
        });
        // The switch shows Urban Airship's quiet-time state (setupQuietHours), so a change goes there.
        quietHoursSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The push manager gets the change first; returning true then lets the switch
                // store it as well.
                com.urbanairship.UAirship.shared().getPushManager().setQuietTimeEnabled((Boolean) newValue);
                return true;
            }
        });
        // The text size lives in ArticleTextPreferences, so the list is set from it here and each
        // change is written back there.
        final StringPrefField textSize = new ArticleTextPreferences(getActivity()).getArticleTextSize();
        ListPreference textSizePreference = (ListPreference) findPreference(getString(R.string.pref_key_article_text_size));
        textSizePreference.setValue(textSize.get());
        textSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                textSize.put((String) newValue);
                return true;
            }
        });
        // One listener serves both start and end; the value is the Long of millis that
        // TimePickerDialog passes to callChangeListener.
        Preference.OnPreferenceChangeListener quietTimeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                onQuietTimeChanged((Long) newValue, preference);
                return true;
            }
        };
        quietStartPreference.setOnPreferenceChangeListener(quietTimeListener);
        quietEndPreference.setOnPreferenceChangeListener(quietTimeListener);

        // A change listener runs before the value is stored; onPreferenceUpdated reads the stored
        // values, so it runs right after.
        Preference.OnPreferenceChangeListener offlineListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, Object newValue) {
                // The preference is final so the posted Runnable can use it; newValue itself is
                // not passed on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPreferenceUpdated(preference);
                    }
                });
                return true;
            }
        };
        // offlineModeSwitch gets no listener in this method; only these four settings lead to
        // onPreferenceUpdated.
        offlineSectionsPreference.setOnPreferenceChangeListener(offlineListener);
        syncIntervalPreference.setOnPreferenceChangeListener(offlineListener);
        whenToSyncPreference.setOnPreferenceChangeListener(offlineListener);
        findPreference("downloadImages").setOnPreferenceChangeListener(offlineListener);
    }

    /**
     * Wraps an action as a click listener that always reports the click as handled, so the
     * preference does no further click handling of its own; a null preference throws
     * NullPointerException.
     */
    private static void onClick(Preference preference, final Runnable action) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                action.run();
                return true;
            }
        });
    }
}
