/*
 * Builds the list of banners to show and tracks which ones the user has dismissed. loadBanners
 * walks the configured banner models, skips disabled categories, fetches each model's URL through
 * fetchBanner, and keeps the results that shouldShow allows. setResults then stores that list and
 * notifies listeners that the banners are shown. dismiss and dismissAll save dismissal times into
 * BannerPreferences as a JSON set, remove the banners from the stored list, and notify listeners
 * that they were dismissed. config, preferences and context must be filled in before init or
 * loadBanners runs.
 */
package com.alravik.bonnie.banners;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.banners.results.BannerResult;
import com.alravik.bonnie.utils.HeaderUtils;
import com.alravik.bonnie.utils.NetworkClients;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import okhttp3.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BannerManager {

    /**
     * One parser is shared by every instance and every call.
     */
    private static JsonParser jsonParser = new JsonParser();
    private final List<BannerListener> listeners = new ArrayList<>();
    ConfigManager config;
    BannerPreferences preferences;
    Context context;
    private List<BannerResult> results;

    void init() {
        loadBanners();
    }

    public interface BannerListener {
        void onBannersShown(List<BannerResult> banners);
        void onBannersDismissed(List<BannerResult> banners);
    }

    public void loadBanners() {
        // Loading needs the injected config, so without it this throws rather than quietly
        // iterating nothing.
        if (config == null) {
            throw new RuntimeException("Tried to get bannerModels before config was injected");
        }

        List<BannerResult> bannerResults = new ArrayList<>();
        for (BannerModel banner : config.getBanners()) {
            // A model in a disabled category is never fetched, so it costs no network call.
            if (!isCategoryDisabled(banner)) {
                BannerResult result = fetchBanner(banner);
                if (result != null && shouldShow(banner, result)) {
                    bannerResults.add(result);
                }
            }
        }

        // When no banner qualifies, the previous results stay in place and no listener is
        // notified.
        if (bannerResults.size() > 0) {
            setResults(bannerResults);
        }
    }

    private boolean isCategoryDisabled(BannerModel banner) {
        // The stored set stays empty until a category is switched off in the dialog, and getOr
        // covers a missing value.
        Set<String> disabledCats = preferences.getDisabledCategories().getOr(new HashSet<String>());
        return disabledCats.contains(banner.category);
    }

    public boolean hasResults() {
        return results != null && !results.isEmpty();
    }

    public List<BannerResult> getResults() {
        return results;
    }

    void setResults(List<BannerResult> results) {
        this.results = results;
        notifyListeners(results, false);
    }

    private boolean shouldShow(BannerModel model, BannerResult result) {
        // A result is hidden only when a stored dismissed entry equals it (by BannerResult.equals)
        // and the model refuses to show it again; with no match it is shown.
        Set<BannerResult> dismissedResults = loadDismissed();
        for (BannerResult dismissedResult : dismissedResults) {
            if (dismissedResult.equals(result)) {
                if (!model.canShowBannerAgain(dismissedResult)) {
                    return false;
                }
            }
        }
        return true;
    }

    private Set<BannerResult> loadDismissed() {
        String json = preferences.getDismissedBanners().get();
        Type setType = new TypeToken<Set<BannerResult>>() {}.getType();
        // The stored default "[]" parses to an empty set, so a first run has no dismissals.
        return new Gson().fromJson(json, setType);
    }

    private void saveDismissed(List<BannerResult> bannerResults) {
        Set<BannerResult> dismissedResults = loadDismissed();
        for (BannerResult result : bannerResults) {
            // Set.add keeps an existing equal element, so the old entry is removed first;
            // otherwise the new dismissed time would be lost and the earlier one saved again.
            dismissedResults.remove(result);
            result.updateDismissedTime();
            dismissedResults.add(result);
        }
        String json = new Gson().toJson(dismissedResults);
        preferences.getDismissedBanners().put(json);
    }

    public void dismiss(BannerResult result) {
        dismissAll(Collections.singletonList(result));
    }

    public void dismissAll(List<BannerResult> banners) {
        saveDismissed(banners);
        results.removeAll(banners);
        notifyListeners(banners, true);
    }


    <T extends BannerResult> T fetchBanner(BannerModel<T> model) {
        Request request = new Request.Builder().url(model.url)
                .headers(HeaderUtils.getDefaultHeaders(context)).build();

        String body = "";

        try {
            // This is a blocking call: it runs on the calling thread until the whole response body
            // is read.
            body = NetworkClients.loggingHttpClient.newCall(request).execute().body().string();
            JsonElement json = jsonParser.parse(body);
            // If the model judges the response disabled, no banner is produced, just as on a
            // failure.
            if (model.isEnabled(json)) {
                return model.getBannerResult(json);
            }

        } catch (Exception e) {
            Log.e("BannerFactory", "URL: " + request.url().toString());
            Log.e("BannerFactory", "Method: " + request.method());
            Log.e("BannerFactory", "Body: " + request.body());
            Log.e("BannerFactory", "Response: " + body);
            e.printStackTrace();
        }

        return null;
    }

    void notifyListeners(List<BannerResult> results, boolean dismissed) {
        for (BannerListener listener : listeners) {
            // Null entries are logged and skipped, so the loop still reaches the other listeners.
            if (listener == null) {
                Log.d("BannerFactory", "Attempted to notify a null listener");
            } else {
                if (dismissed) {
                    listener.onBannersDismissed(results);
                } else {
                    listener.onBannersShown(results);
                }
            }
        }
    }

    public void addListener(BannerListener listener) {
        // Adding the same listener twice leaves one entry, so it is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BannerListener listener) {
        listeners.remove(listener);
    }
}
