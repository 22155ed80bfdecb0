/*
 * Builds the list of other apps for a section. On first use it fetches each configured app's store
 * page, scrapes the name, description and icon with regexes into an OtherAppItem, and caches the
 * valid ones by slug. loadApps then walks the config in order, keeps cached items whose slug was
 * requested and, optionally, whose date range holds, and reports them through notifyListener.
 * Static helpers check whether a package is installed and either launch it or open its store
 * listing, recording an analytics event each time.
 */
package com.alravik.bonnie.otherapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.OtherApp;
import com.alravik.bonnie.utils.NetworkClients;
import com.newrelic.agent.android.NewRelic;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherAppsProvider {
  ConfigManager appConfig;
  OtherAppsPreferences prefs;
  Context context;
  /**
   * Keyed by slug. The cache is filled only while it is empty, so a fully failed fetch is retried
   * on the next loadApps, while any cached entry stops further fetching.
   */
  private Map<String, OtherAppItem> cache = new HashMap<>();

  public static ApplicationInfo getAppInfo(Context context, String packageName) {
    // Stays null when the package manager does not know the package, which isInstalled reads as
    // not installed.
    ApplicationInfo appInfo = null;

    try {
      appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
    }

    return appInfo;
  }

  public static boolean isInstalled(Context context, String packageName) {
    return getAppInfo(context, packageName) != null;
  }

  /**
   * Returns true when the app was launched and false when the store listing was opened instead.
   */
  public static boolean launchOrInstall(Context context, String packageName) {
    boolean appIsInstalled = isInstalled(context, packageName);

    // New Relic analytics
    Map<String, Object> eventAttributes = new HashMap<>();
    eventAttributes.put("Package Name", packageName);

    if (appIsInstalled) {
      NewRelic.recordEvent("Other App Launch", eventAttributes);
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
      // NEW_TASK is needed on both paths because the context may not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } else {
      NewRelic.recordEvent("Other App Download", eventAttributes);
      // The market scheme opens the store app's listing for the package.
      Uri uri = Uri.parse("market://details?id=" + packageName);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }

    return appIsInstalled;
  }

  /**
   * synchronized, so two loads never fill or read the shared cache at the same time. Example: with
   * config apps A, B and C all cached, slugs [C, A] still yields A then C, because the config
   * order drives the loop.
   */
  public synchronized void loadApps(OtherAppsListener listener, List<String> slugs, boolean ignoreExpired) {
    if (cache.isEmpty()) {
      loadCache();
    }

    List<OtherAppItem> otherAppItems = new ArrayList<>();
    // Nothing could be fetched, so the empty list is passed on and notifyListener reports an
    // error.
    if (cache.isEmpty()) {
      notifyListener(listener, otherAppItems);
    } else {
      for (OtherApp otherApp : appConfig.getOtherApps()) {
        OtherAppItem cachedItem = findCachedApp(slugs, otherApp.slug, ignoreExpired);
        if (cachedItem != null) {
          otherAppItems.add(cachedItem);
        }
      }
      notifyListener(listener, otherAppItems);
    }
  }

  private void loadCache() {
    for (OtherApp otherApp : appConfig.getOtherApps()) {
      OtherAppItem remoteItem = fetchAppInfo(otherApp);
      // Items missing any scraped field are dropped, so every cached item has its app, name,
      // description and icon set.
      if (remoteItem != null && remoteItem.isValid()) {
        cache.put(otherApp.slug, remoteItem);
      }
    }
  }

  private OtherAppItem findCachedApp(List<String> slugs, String slug, boolean ignoreExpired) {
    OtherAppItem cachedItem = null;
    // A null slugs list accepts every slug. When ignoreExpired is true, an item is kept only if
    // its config record's isWithinDateRange returns true.
    if ((slugs == null || slugs.contains(slug))) {
      cachedItem = cache.get(slug);
      if (cachedItem != null && (!ignoreExpired || cachedItem.app.isWithinDateRange())) {
        // valid item found in cache
      } else {
        cachedItem = null;
      }
    }
    return cachedItem;
  }

  /**
   * A null or empty result becomes onError, so listeners never receive an empty list.
   */
  void notifyListener(OtherAppsListener listener, List<OtherAppItem> otherApps) {
    if (listener == null) {
      Log.e("OtherAppsProvider", "Not notifying the OtherAppsListener because it was null");
    } else if (otherApps == null || otherApps.isEmpty()) {
      listener.onError();
    } else {
      listener.onOtherAppsLoaded(otherApps);
    }
  }

  private OtherAppItem fetchAppInfo(OtherApp otherApp) {
    String appUrl = "https://play.google.com/store/apps/details?id=" + otherApp.packageName;

    Request request = new Request.Builder()
        .url(appUrl)
        .build();

    String responseText;
    try {
      // The request runs synchronously with execute, so this must run off the UI thread, which
      // OtherAppsProviderSingleton arranges.
      responseText = NetworkClients.loggingHttpClient.newCall(request).execute().body().string();
    } catch (IOException e) {
      Log.e("OtherAppsProvider", "URL: " + request.url().toString());
      Log.e("OtherAppsProvider", "Body: " + "");
      e.printStackTrace();
      return null;
    }

    OtherAppItem otherAppItem = new OtherAppItem();
    otherAppItem.app = otherApp;
    // A missing name, description or icon stays null, so the item fails isValid and is not cached.
    otherAppItem.name = findFirstMatch(responseText,
        "<div class=\"id-app-title\" tabindex=\"0\">(.*?)</div>");
    otherAppItem.description = findFirstMatch(responseText, "<div jsname=\"C4s9Ed\">(.*?)</div>");
    String iconPath = findFirstMatch(responseText,
        "<img class=\"cover-image\" src=\"(.*?)\" alt=\"Cover art\" aria-hidden=\"true\" itemprop=\"image\">");
    otherAppItem.iconUrl = iconPath == null ? null : "https:" + iconPath;
    return otherAppItem;
  }

  private String findFirstMatch(String input, String matchingRegex) {
    // Compiles the pattern on every call and returns capture group 1 of the first match. The
    // non-greedy groups stop at the first closing tag, and because the dot does not match line
    // breaks by default, a value that spans lines is not found.
    Pattern pattern = Pattern.compile(matchingRegex);
    Matcher matcher = pattern.matcher(input);
    if (matcher.find()) {
      return matcher.group(1);
    } else {
      return null;
    }
  }
}
