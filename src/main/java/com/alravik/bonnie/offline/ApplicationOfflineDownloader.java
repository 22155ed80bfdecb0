/*
 * Provides one application-wide OfflineDownloader whose settings, section source and context are
 * filled in from the application context, and whose startDownload hands the inherited download
 * work to a background executor instead of running it on the caller's thread. getInstance builds
 * the instance lazily on its first call and wires its dependencies before returning it, so it must
 * be called before the downloader is used.
 */
package com.alravik.bonnie.offline;

import android.content.Context;

import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.preferences.OfflineSettings;

public final class ApplicationOfflineDownloader extends OfflineDownloader {

    private static ApplicationOfflineDownloader instance;

    private Context appContext;

    private ApplicationOfflineDownloader(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument. The application context is stored rather than the one passed in, so a passed
     * Activity is not retained.
     */
    public static ApplicationOfflineDownloader getInstance(Context context) {
        if (instance == null) {
            // Swap out the current notifier while the singleton is built, then restore it
            org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance = new ApplicationOfflineDownloader(context.getApplicationContext());
            instance.initDependencies();

            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    /**
     * Fills the inherited package-private fields that runDownload reads; until this runs,
     * userPreferences and sectionRepository are null.
     */
    private void initDependencies() {
        userPreferences = new OfflineSettings(appContext);
        sectionRepository = SingletonConfigManager.getInstance(appContext);
        context = appContext;
    }

    // Runs the download on a background executor
    @Override
    public void startDownload() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ApplicationOfflineDownloader.super.startDownload();
                } catch (Throwable throwable) {
                    // An error thrown on the background thread is handed to the default
                    // uncaught-exception handler instead of being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
