/*
 * Decides whether a newer app version is listed on the store page, caching the answer in
 * UpdatePrefs for four hours. checkForUpdate answers from the cache while it is fresh; otherwise
 * it fetches the page synchronously, pulls out the version and recent-change text with regexes,
 * compares the version with 3.2.106 and stores the outcome. Subclasses override notifyResult and
 * notifyFailure to choose the thread the callback runs on.
 */
package com.alravik.bonnie.update;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.alravik.bonnie.utils.NetworkClients;

import okhttp3.Request;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateChecker {

    UpdatePrefs prefs;
    Context context;

    public void checkForUpdate(UpdateCallback callback) {
        if(isCacheFresh()) {
            Boolean needsUpdate = prefs.getNeedsUpdate().get();
            Log.d("AppUpdateCheck", "Using cached value, needs update: " + needsUpdate);
            notifyResult(callback, needsUpdate, prefs.getWhatsNew().get());
        } else {
            String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            final Request request = new Request.Builder().url(url).build();

            String body;
            try {
                // execute() blocks, so this must run off the main thread, as
                // MainThreadUpdateChecker arranges.
                body = NetworkClients.loggingHttpClient.newCall(request).execute().body().string();
            } catch (IOException e) {
                Log.e("AppUpdateCheck", "URL: " + request.url().toString());
                Log.e("AppUpdateCheck", "Body: " + "");
                e.printStackTrace();

                notifyFailure(callback);
                return;
            }

            Pattern versionPattern = Pattern.compile("itemprop=\"softwareVersion\">\\s*(.*?)\\s*</div>");
            Matcher matcher = versionPattern.matcher(body);

            if(matcher.find()) {
                String versionString = matcher.group(1);
                Version latest = new Version(versionString);
                Version current = new Version("3.2.106");

                // Only a strictly newer store version needs an update: 3.2.107 gives 1 and true,
                // 3.2.106 gives 0 and false.
                boolean needsUpdate = latest.compareVersions(current) == 1;

                // The timestamp is saved only after a version is parsed, so failed checks are
                // retried on the next call.
                prefs.getLastChecked().put(System.currentTimeMillis());
                prefs.getNeedsUpdate().put(needsUpdate);

                String whatsNew = "";
                Pattern whatsNewPattern = Pattern.compile("class=\"recent-change\">(.*?)</div>");
                matcher = whatsNewPattern.matcher(body);
                // When no recent-change text matches, the callback gets an empty string but the
                // stored whatsNew keeps its earlier value.
                if(matcher.find()) {
                    whatsNew = matcher.group(1);
                    prefs.getWhatsNew().put(whatsNew);
                }

                notifyResult(callback, needsUpdate, whatsNew);
            } else {
                notifyFailure(callback);
            }
        }
    }

    boolean isCacheFresh() {
        final long CACHE_DURATION = 4 * DateUtils.HOUR_IN_MILLIS; // Every four hours

        long lastChecked = prefs.getLastChecked().get();
        // With the default lastChecked of -1 the cache is stale on the first call; checked at
        // 10:00, it stays fresh until 14:00.
        return lastChecked + CACHE_DURATION > System.currentTimeMillis();
    }

    void notifyResult(UpdateCallback callback, boolean needsUpdate, String whatsNew) {
        if(callback != null) {
            callback.onResult(needsUpdate, whatsNew);
        }
    }

    void notifyFailure(UpdateCallback callback) {
        if(callback != null) {
            callback.onFailure();
        }
    }
}
