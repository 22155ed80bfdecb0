/*
 * Runs UpdateChecker's check on a background thread and hands its callbacks to the UI thread.
 * checkForUpdate submits the inherited check to a background executor; when that check calls
 * notifyResult or notifyFailure, the overrides here post the inherited delivery to the UI thread,
 * so callbacks don't run on the worker.
 */
package com.alravik.bonnie.update;

import android.content.Context;

public final class MainThreadUpdateChecker extends UpdateChecker {
    private Context appContext;

    private MainThreadUpdateChecker(Context appContext) {
        this.appContext = appContext;
        // Must run before checkForUpdate, because the inherited check reads prefs and context,
        // which this sets.
        initDependencies();
    }

    public static MainThreadUpdateChecker create(Context appContext) {
        return new MainThreadUpdateChecker(appContext);
    }

    private void initDependencies() {
        prefs = new UpdatePrefs(appContext);
        context = appContext;
    }

    // Delivers the result on the UI thread
    @Override
    void notifyResult(final UpdateCallback callback, final boolean needsUpdate, final String whatsNew) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadUpdateChecker.super.notifyResult(callback, needsUpdate, whatsNew);
            }
        }, 0L);
    }

    // Delivers the failure on the UI thread
    @Override
    void notifyFailure(final UpdateCallback callback) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadUpdateChecker.super.notifyFailure(callback);
            }
        }, 0L);
    }

    // Runs the check on a background thread
    @Override
    public void checkForUpdate(final UpdateCallback callback) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainThreadUpdateChecker.super.checkForUpdate(callback);
                } catch (Throwable e) {
                    // Any throwable from the check, such as IllegalArgumentException from an
                    // unparsable version string, goes to the default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
