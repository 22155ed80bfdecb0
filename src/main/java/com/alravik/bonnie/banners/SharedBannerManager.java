/*
 * Process-wide BannerManager that loads banners on a background executor and delivers results and
 * notifications on the UI thread. getInstance builds it once with the application context, injects
 * preferences and config, and starts the first load. fetchBanner insists on a background thread,
 * which loadBanners provides.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.banners.results.BannerResult;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class SharedBannerManager extends BannerManager {

    private Context appContext;
    private static SharedBannerManager instance;

    private SharedBannerManager(Context appContext) {
        this.appContext = appContext;
    }

    public static SharedBannerManager getInstance(Context context) {
        if (instance == null) {
            // Clears the current view notifier while the manager is built, because
            // BannerView_.init_ calls this with its own notifier installed; the previous notifier
            // is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the singleton from holding on to an activity.
            instance = new SharedBannerManager(context.getApplicationContext());
            instance.setUp();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private void setUp() {
        preferences = new BannerPreferences(appContext);
        config = SingletonConfigManager.getInstance(appContext);
        context = appContext;
        init();
    }

    @Override
    void setResults(final List<BannerResult> results) {
        // Both the stored list and the notification are handled on the UI thread. super.setResults
        // calls the overridden notifyListeners, so listeners run in a later UI task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedBannerManager.super.setResults(results);
            }
        }, 0L);

    }

    @Override
    void notifyListeners(final List<BannerResult> results, final boolean dismissed) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedBannerManager.super.notifyListeners(results, dismissed);
            }
        }, 0L);
    }

    @Override
    public void loadBanners() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SharedBannerManager.super.loadBanners();
                } catch (Throwable e) {
                    // Errors from the background load, such as missing config, go to the default
                    // uncaught handler instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    <T extends BannerResult> T fetchBanner(final BannerModel<T> model) {
        BackgroundExecutor.checkBgThread();
        return super.fetchBanner(model);
    }
}
