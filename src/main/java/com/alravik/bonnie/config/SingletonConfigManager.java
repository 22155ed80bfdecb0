/*
 * Supplies one process-wide ConfigManager bound to the application context and moves its work onto
 * other threads. Downloads and post-processing run on the AndroidAnnotations background executor,
 * and listener callbacks are posted to the UI thread. Errors in background tasks go to the default
 * uncaught exception handler. onConfigLoaded is queued as a separate task, so loadConfig notifies
 * the listener without waiting for post-processing to finish.
 */
package com.alravik.bonnie.config;

import android.content.Context;

import com.alravik.bonnie.prefs.ConfigListener;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;

public final class SingletonConfigManager extends ConfigManager {

    private static SingletonConfigManager instance;

    private Context appContext;

    private SingletonConfigManager(Context context) {
        appContext = context;
    }

    /**
     * The first call builds and initializes the instance, which loads any cached config. Later
     * calls return the same instance and ignore their context.
     */
    public static SingletonConfigManager getInstance(Context context) {
        if (instance == null) {
            // Swap out the current notifier while the instance is built, then restore it
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context means the singleton does not hold on to a caller's
            // activity.
            instance = new SingletonConfigManager(context.getApplicationContext());
            instance.initialize();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    /**
     * These fields must be set before initFromCache, which reads prefs and context.
     */
    private void initialize() {
        prefs = new ConfigPrefs(appContext);
        apiUrlBuilder = ApiUrlBuilderFactory.getInstance(appContext);
        context = appContext;
        initFromCache();
    }

    @Override
    public void notifyListener(final ConfigListener listener, final boolean failed) {
        // Posts to the main thread with no delay, so listeners can touch views.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SingletonConfigManager.super.notifyListener(listener, failed);
            }
        }, 0L);
    }

    @Override
    public void fetchConfig(final ConfigListener listener) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // A background task has no caller to catch errors, so any Throwable is passed
                    // to the thread's default handler.
                    SingletonConfigManager.super.fetchConfig(listener);
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), t);
                }

            }
        });
    }

    @Override
    public void loadConfig(final ConfigListener listener, final String configOverride) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SingletonConfigManager.super.loadConfig(listener, configOverride);
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), t);
                }

            }
        });
    }

    @Override
    void onConfigLoaded() {
        // Also reached through initFromCache during initialize, so post-processing of a cached
        // config runs in the background and may still be running when getInstance returns.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SingletonConfigManager.super.onConfigLoaded();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), t);
                }

            }
        });
    }
}
