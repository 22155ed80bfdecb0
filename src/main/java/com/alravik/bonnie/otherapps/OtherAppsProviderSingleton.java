/*
 * Process-wide provider bound to the application context. loadApps moves the synchronized base
 * load onto a background executor, and notifyListener posts the result back to the UI thread, so
 * callers are not blocked and are called back on the UI thread.
 */
package com.alravik.bonnie.otherapps;

import android.content.Context;

import com.alravik.bonnie.config.SingletonConfigManager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class OtherAppsProviderSingleton extends OtherAppsProvider {

  private static OtherAppsProviderSingleton instance;
  private Context appContext;

  private OtherAppsProviderSingleton(Context appContext) {
    this.appContext = appContext;
  }

  /**
   * Creates the instance lazily on the first call from the application context, so the context
   * passed in is not kept. The current view notifier is cleared during construction and restored
   * afterwards.
   */
  public static OtherAppsProviderSingleton getInstance(Context context) {
    if (instance == null) {
      OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(null);
      instance = new OtherAppsProviderSingleton(context.getApplicationContext());
      instance.init();
      OnViewChangedNotifier.replaceNotifier(previousValue);
    }
    return instance;
  }

  /**
   * Sets the fields the base class reads: prefs, the config manager that lists the apps, and the
   * context.
   */
  private void init() {
    prefs = new OtherAppsPreferences(appContext);
    appConfig = SingletonConfigManager.getInstance(appContext);
    context = appContext;
  }

  @Override
  void notifyListener(final OtherAppsListener listener, final List<OtherAppItem> otherApps) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override public void run() {
        OtherAppsProviderSingleton.super.notifyListener(listener, otherApps);
      }
    }, 0);
  }

  @Override
  public void loadApps(final OtherAppsListener listener, final List<String> slugs,
      final boolean ignoreExpired) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          OtherAppsProviderSingleton.super.loadApps(listener, slugs, ignoreExpired);
        } catch (Throwable e) {
          // Any failure in the load is passed to the default uncaught exception handler, on the
          // worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
