/*
 * Downloads, parses, caches and post-processes the app's remote config, then answers lookups on
 * it. loadConfig fetches the JSON in up to three attempts and parses it through GsonFactory. It
 * saves responses that are not overrides to ConfigPrefs and then runs onConfigLoaded, which strips
 * null sections, indexes them, assigns parents, loads section images and passes settings to push,
 * analytics, ads and the account manager. initFromCache does the same with the cached JSON. Nearly
 * every getter reads the shared config field and so needs a successful parse first, and the
 * section walks rely on removeNullSections having given every section a list.
 */
package com.alravik.bonnie.config;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ExpandableListView;

import com.alravik.bonnie.prefs.ConfigListener;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.bonnie.models.config.ConfigContainer;
import com.alravik.bonnie.models.config.ConfigHolder;
import com.alravik.bonnie.models.config.Feedback;
import com.alravik.bonnie.models.config.IapItem;
import com.alravik.bonnie.models.config.Legal;
import com.alravik.bonnie.models.config.MonetizationType;
import com.alravik.bonnie.models.config.Omniture;
import com.alravik.bonnie.models.config.OtherApp;
import com.alravik.bonnie.models.config.RateAppRedirect;
import com.alravik.bonnie.models.config.UrbanAirship;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.sections.NoTypeSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.alravik.bonnie.urban_airship.UrbanAirshipPrefs;
import com.alravik.bonnie.utils.AdManager;
import com.alravik.bonnie.utils.ApiUrlBuilder;
import com.alravik.bonnie.utils.HeaderUtils;
import com.alravik.bonnie.utils.ImageUtils;
import com.alravik.bonnie.utils.NetworkClients;
import com.alravik.samdroid.AccountManager;
import com.localytics.android.Localytics;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the parsed config, caches the service response in prefs and post-processes each newly
 * loaded config. prefs, apiUrlBuilder and context must be set before any method runs.
 */
public class ConfigManager {

    /**
     * Cache for the raw JSON, its save time and its version. hasCachedConfig reads it and
     * saveToCache writes it.
     */
    ConfigPrefs prefs;
    ApiUrlBuilder apiUrlBuilder;

    Context context;
    private ConfigHolder config;
    private AdUnitBuilder adUnitBuilder;
    /**
     * Stays "Cached" until a container response is parsed. saveToCache stores whatever value this
     * holds at that moment, which after a successful non-override parse is the container's
     * version.
     */
    private String configVersion = "Cached";

    /**
     * Sends the cached JSON through the same parse and post-processing as a download. A cached
     * string that no longer parses is wiped, so later starts do not try it again.
     */
    void initFromCache() {

        Log.d("Config", "afterInject()");
        if (hasCachedConfig()) {
            Log.d("Config", "Loading cached config");
            String jsonString = prefs.getConfigJsonPref().get();
            if (!parseConfig(jsonString)) {
                Log.e("Config", "Error processing stored config JSON");
                // clear() removes every key in the prefs file, including lastUpdated, so
                // hasCachedConfig returns false afterwards.
                clearCachedConfig();
            } else {
                onConfigLoaded();
            }

        }
    }

    /**
     * A null url makes loadConfig build the default service URL, so this is the path whose result
     * gets cached.
     */
    public void fetchConfig(ConfigListener listener) {
        loadConfig(listener, null);
    }

    /**
     * A non-empty url marks an override. Its body is parsed as a bare ConfigHolder rather than a
     * container and is never written to the cache, so a restart loads the last cached service
     * config again.
     */
    public void loadConfig(ConfigListener listener, String url) {
        boolean loadedSucessfully = false;
        boolean loadingOverride = false;
        if (TextUtils.isEmpty(url)) {
            url = apiUrlBuilder.buildUrl("/configservice/config", true);
        } else {
            loadingOverride = true;
        }

        String configJson = null;
        int tries = 0;
        // Example: if every attempt fails, tries goes 0, 1, 2 and ends at 3, so the download runs
        // three times and the listener gets failed=true. A success on the first attempt stops the
        // loop with tries at 1.
        do {
            configJson = downloadConfig(url);
            if (parseConfig(configJson, loadingOverride)) {
                loadedSucessfully = true;
                if (!loadingOverride) {
                    saveToCache(configJson);
                }
                onConfigLoaded();
            } else {
                Log.d("Config", url);
                Log.e("Config", "There was a problem loading or processing the config string. Try #"+tries);
            }
            tries += 1;
        } while (!loadedSucessfully && tries < 3);

        Log.d("Config", "Config loaded: "+loadedSucessfully);
        // The listener is told once, after the loop, not once per attempt.
        notifyListener(listener, !loadedSucessfully);
    }

    public boolean isConfigLoaded() {
        return config != null;
    }

    public boolean hasCachedConfig() {
        long ts = prefs.getLastUpdatedPref().get();
        String jsonString = prefs.getConfigJsonPref().get();
        // The prefs defaults of -1 and "" mean nothing has been saved, and both must differ from
        // them for a cache to count.
        return ts != -1 && !TextUtils.isEmpty(jsonString);
    }

    private void clearCachedConfig() {
        Log.d("Config", "Clearing the config");
        prefs.edit().clear().apply();
    }

    private void saveToCache(String configJson) {
        ConfigPrefs.ConfigPrefsEditor editor = prefs.edit();
        editor.configJsonPref().put(configJson);
        // Milliseconds since the epoch; any value other than -1 satisfies hasCachedConfig.
        editor.lastUpdatedPref().put(System.currentTimeMillis());
        editor.versionPref().put(configVersion);
        editor.apply();
    }

    /**
     * Returns null when the request throws IOException, and parseConfig then treats null as a
     * failed attempt.
     */
    private String downloadConfig(String url) {
        String jsonString = null;
        Request request = new Request.Builder().url(url)
            .headers(HeaderUtils.getDefaultHeaders(context))
            .build();

        try {
            jsonString = NetworkClients.loggingHttpClient.newCall(request).execute().body().string();
        } catch (IOException ioe) {
            Log.e("Config", "Error loading config", ioe);
        }

        return jsonString;
    }

    boolean parseConfig(String jsonString) {
        return parseConfig(jsonString, false);
    }

    /**
     * Returns true only after the config field has been replaced; on failure the previous config
     * stays in place. Gson's parse errors are RuntimeExceptions, so the catch covers malformed
     * JSON as well as the container error thrown below.
     */
    boolean parseConfig(String jsonString, boolean isOverride) {
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        try {
            com.google.gson.Gson gson = GsonFactory.createGson();
            if (isOverride) {
                config = gson.fromJson(jsonString, ConfigHolder.class);
            } else {
                ConfigContainer configContainer = gson.fromJson(jsonString, ConfigContainer.class);
                // A container flagged as an error, or one with no config, is turned into an
                // exception so it takes the same failure path as bad JSON.
                if (!configContainer.error && configContainer.config != null) {
                    configVersion = configContainer.version;
                    config = configContainer.config;
                } else {
                    throw new RuntimeException("Error processing ConfigContainer");
                }
            }
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("Config", jsonString, e);
            return false;
        }
    }

    /**
     * Order matters. Nulls are removed before indexing, parent assignment and image loading walk
     * the tree. The AdUnitBuilder is rebuilt so it holds this config rather than one from an
     * earlier load.
     */
    void onConfigLoaded() {
        Log.d("Config", "Post processing config");

        removeNullSections(config.sections);
        adUnitBuilder = new AdUnitBuilder(config, context);

        SectionUtils.indexSections(config.sections);
        SectionUtils.assignParents(config.sections, null);

        UrbanAirshipPrefs.saveAirshipKeys(context, config.urbanairship);

        loadSectionImages(config.sections);

        AdManager.init(context);

        // Reads the push sender from the new config, so urbanairship and its tokens must be
        // present here.
        Localytics.registerPush(getUrbanAirship().tokens.gcmSender);
        Localytics.setCustomDimension(1, getLocalyticsMarket());
        Localytics.setCustomDimension(0, getMonetization().toString());

        // Runs last so that free mode and the account options come from this config's monetization
        // and sam settings.
        configureSam();
    }

    private static void removeNullSections(List<SectionModel> sections) {
        if (sections == null) {
            return;
        }
        // Removes every null at this level, then recurses. A null subsections list becomes an
        // empty one, since the later walks (home section, drawer) read every list.
        sections.removeAll(Collections.singleton((SectionModel) null));
        for (SectionModel section : sections) {
            if (section.subsections == null) {
                section.subsections = new ArrayList<>();
            }
            removeNullSections(section.subsections);
        }
    }

    /**
     * Free mode is on only when monetization is FREE. Invalid sam options are logged but are still
     * passed to AccountManager.
     */
    private void configureSam() {
        SubscriptionManager2.setFreeMode(getMonetization() == MonetizationType.FREE);
        if (!config.sam.isValid()) {
            Log.w("Config", "Attempting to set SAMConfigOptions that aren't valid");
        }

        AccountManager.setConfigOptions(config.sam.getSAMConfigOptions(context));
    }

    /**
     * Walks the whole tree depth-first. Only sections whose hasImage is true get an image resolved
     * for the current context.
     */
    private void loadSectionImages(List<SectionModel> sections) {
        if (sections == null || sections.size() == 0) {
            return;
        }

        for (SectionModel section : sections) {
            if (section.hasImage()) {
                ImageUtils.setImage(section, ImageUtils.resolveImage(section, context));
            }
            loadSectionImages(section.subsections);
        }
    }

    /**
     * failed=true calls onFailure and false calls onSuccess. With a null listener only the log
     * line runs.
     */
    public void notifyListener(ConfigListener listener, boolean failed) {
        Log.d("Config", "Notifying config listener");
        if (listener != null) {
            if (failed)
                listener.onFailure();
            else
                listener.onSuccess();
        }
    }

    /**
     * Looks the name up in the config's i18n map for the device language, with the fallbacks of
     * I18n.getLocalizedString. It needs a loaded config.
     */
    public String getI18nString(String name) {
        return I18n.getLocalizedString(context, config.i18n, name);
    }

    /**
     * The resource's text, not its name, becomes the i18n key.
     */
    public String getLocalizedString(int resId) {
        return getI18nString(context.getString(resId));
    }

    /**
     * The local config hides the field. It is the device Configuration, and its locale governs how
     * args are formatted, for example decimal separators.
     */
    public String formatLocalizedString(int resId, Object... args) {

        Configuration config = context.getResources().getConfiguration();
        return String.format(
            config.locale,
            getI18nString(context.getString(resId)),
            args
        );
    }

    public List<String> getSubscriptionFeatures() {
        return I18n.getLocalizedList(context, config.subscriptionFeaturesI18n);
    }

    /**
     * Searches the section list and its subsections for the home section and returns it,
     * or null if no section is marked as home
     */
    public SectionModel findHomeSection() {
        // Searches only roots and their direct children; a home section deeper down is not found.
        // Every root has a subsections list here (removeNullSections gives one to each).
        for (SectionModel rootSection : config.sections) {
            // Roots are checked in list order, and a root marked as home wins over any home child
            // of a later or the same root.
            if (rootSection.isHomeSection) {
                return rootSection;
            }

            for (SectionModel subSection : rootSection.subsections) {
                if (subSection.isHomeSection) {
                    return subSection;
                }
            }

        }

        return null;
    }

    /**
     * Get the packed position of a given section.
     *
     * @param section The section to search for
     * @return The packed position as defined by ExpandableListView.getPackedPositionForGroup(groupPosition),
     * ExpandableListView.getPackedPositionForChild(groupPosition, childPosition) or -1 if the section is not found.
     */
    public long getPackedPosition(SectionModel section) {

        // Compares by identity, so an equal but distinct section object does not match. Example:
        // the second child of the first root gives getPackedPositionForChild(0, 1).
        for (SectionModel rootSection : config.sections) {
            int rootPosition = config.sections.indexOf(rootSection);
            if (rootSection == section) {
                return ExpandableListView.getPackedPositionForGroup(rootPosition);
            }

            for (SectionModel subSection : rootSection.subsections) {
                if (subSection == section) {
                    int subPosition = rootSection.subsections.indexOf(subSection);
                    return ExpandableListView.getPackedPositionForChild(rootPosition, subPosition);
                }
            }

        }

        return -1L;
    }

    /**
     * A -1 from getColor means no color was found, so the given resource is used instead.
     */
    public int getColorOrDefault(String colorKey, ColorCombo.ColorType colorType, int defaultColorResId) {
        int color = getColor(colorKey, colorType);
        if (color == -1) {
            return android.support.v4.content.ContextCompat.getColor(context, defaultColorResId);
        }
        return color;
    }

    public int getColor(String colorKey, ColorCombo.ColorType colorType) {
        // Returns -1 when the palette has no entry for the key or the color type matches no case.
        ColorCombo colorCombo = config.palette.get(colorKey);
        if (colorCombo == null)
            return -1;
        switch (colorType) {
            case BACKGROUND:
                return colorCombo.backgroundColor;
            case FOREGROUND:
                return colorCombo.foregroundColor;
            case TEXT:
                return colorCombo.textColor;
            case HINT:
                return colorCombo.hintColor;
        }
        return -1;
    }

    public String getWebserviceOverride() {
        // Unlike the other getters, this one works before any config is loaded and returns null
        // then.
        return config == null ? null : config.webserviceOverride;
    }

    /**
     * Null until the first onConfigLoaded has run.
     */
    public AdUnitBuilder getAdUnitBuilder() {
        return adUnitBuilder;
    }

    public List<SectionModel> getSections() {
        return config.sections;
    }

    public UrbanAirship getUrbanAirship() {
        return config.urbanairship;
    }

    public List<IapItem> getIapItems() {
        return config.iap;
    }

    public List<BannerModel> getBanners() {
        return config.banners;
    }

    public String getLocalyticsMarket() {
        return config.localytics.market;
    }

    public Omniture getOmniture() {
        return config.omniture;
    }

    public List<OtherApp> getOtherApps() {
        return config.otherApps;
    }

    public List<Legal> getLegal() {
        return config.legal;
    }

    public String getSite() {
        return config.site;
    }

    /**
     * Example: layout "grid" with 3 columns reads the "col_3" list from the "grid" map. An unknown
     * layout makes the first get return null, so the chained get throws.
     */
    public List<CardPattern> getCardPatterns(String layout, int columns) {
        return config.cardPatterns.get(layout).get("col_" + columns);
    }

    public ArrayList<Feedback.Category> getFeedbackCategories() {
        return config.feedback.categories;
    }

    /**
     * Searches depth-first, each parent before its children. NoTypeSectionModel entries are never
     * compared themselves, but their subsections are still searched. The uuid is compared as a
     * string ignoring case, and a null list gives null.
     */
    public static SectionModel findSectionByUuid(List<SectionModel> sections, String uuid) {
        if (sections != null) {
            for (SectionModel sectionModel : sections) {
                if ((!(sectionModel instanceof NoTypeSectionModel))) {
                    if (sectionModel.uuid.toString().equalsIgnoreCase(uuid))
                        return sectionModel;
                }
                SectionModel foundSectionModel = findSectionByUuid(sectionModel.subsections, uuid);
                if (foundSectionModel != null)
                    return foundSectionModel;
            }
        }
        return null;
    }

    public String getGooglePlayIapLicenseKey() {
        return config.google_play_iap_license_key;
    }

    public MonetizationType getMonetization() {
        return config.monetization;
    }

    public RateAppRedirect getRateAppRedirect() {
        return config.feedback.rateAppRedirect;
    }

    public String getSponsorImage() {
        return config.sponsorImage;
    }
}
