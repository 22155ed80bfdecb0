/*
 * Every tracking method first writes its keys into the shared static params map through an
 * add*Params builder, then sends the whole map to Adobe Analytics as a state or an action. Views
 * clear a.action and set pagename; actions set a.action after the builder so it is the value sent.
 * Device keys come only from sendAppStart, while the section, card and slide builders also refresh
 * the hour and day keys. Nothing here synchronises access to the map.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adobe.mobile.Analytics;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.PodcastItem;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.localytics.android.Localytics;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds parameters for each event and passes them with a page or action name to Analytics. appInfo and
 * context must be set before sendAppStart, which reads both. The static trackEvent sends
 * Localytics events, such as "Opened Article" or "Pay Walled"; their attributes may be null.
 */
public class AnalyticsTracker {

    /**
     * Static and shared by every event. It is written but never cleared, so keys set by one event
     * remain in later ones unless overwritten. For example, gnt.Title from an article card stays
     * on a later section view.
     */
    private static HashMap<String, Object> params = new HashMap<>();

    /**
     * addDeviceParams reads its market and Omniture app name.
     */
    ConfigManager appInfo;

    /**
     * Used for the package info and the window service.
     */
    Context context;

    public static void trackEvent(String eventName, Map<String, String> attributes) {
        // Attributes go to Localytics unchanged; this path never touches params.
        Localytics.tagEvent(eventName, attributes);
    }

    /**
     * Sends nothing itself; it only fills the device and time keys that travel with every later
     * event.
     */
    public void sendAppStart() {
        addDeviceParams();
    }

    public void trackSectionView(SectionModel section) {
        addSectionParams(section);
        // Sent under the bare section name, which is also the pagename param just written.
        Analytics.trackState(section.name, params);
    }

    public void trackCardView(Card card) {
        // For headline "Storm" in section "news" this is "news|Storm", matching the pagename
        // param; without ssts the page is "section_unavailable" while the param becomes
        // "section_unavailable|Storm".
        String pagename = card.ssts != null ? buildPageName(card.ssts.section, card.headline) : "section_unavailable";
        addCardParams(card);
        Analytics.trackState(pagename, params);
    }

    public void trackSlideView(Slide slide, GalleryCard gallery) {
        String pagename = gallery.ssts != null ? buildPageName(gallery.ssts.section, gallery.headline) : "section_unavailable";
        // Gives section|headline|slideId, e.g. "news|Storm|12". Without ssts it is
        // "section_unavailable|12". The pagename param set by addSlideParams stays
        // section|headline.
        pagename = buildPageName(pagename, Integer.toString(slide.id));
        addSlideParams(slide, gallery);
        Analytics.trackState(pagename, params);
    }

    public void trackPodcastPlay(PodcastItem item) {
        // The same name addPodcastParams writes as the pagename param.
        String pagename = buildPageName("podcast", item.title);
        addPodcastParams(item);
        Analytics.trackState(pagename, params);
    }

    public void trackSectionRefresh(SectionModel section) {
        addSectionParams(section);
        // Set after addSectionParams, which clears a.action, so this value is the one sent.
        String actionName = "refreshcontent";
        params.put("a.action", actionName);
        Analytics.trackAction(actionName, params);
    }

    public void trackCardSave(Card card) {
        addCardParams(card);
        // The a.action value is type|savedarticle, e.g. "text|savedarticle", while the name passed
        // is just "savedarticle".
        String actionName = buildPageName(card.type, "savedarticle");
        params.put("a.action", actionName);
        Analytics.trackAction("savedarticle", params);
    }

    public void trackCardShare(Card card) {
        addCardParams(card);
        // As with saving, a.action is type|share, e.g. "gallery|share", while the action name is
        // just "share".
        String actionName = buildPageName(card.type, "share");
        params.put("a.action", actionName);
        Analytics.trackAction("share", params);
    }

    public void trackWebViewClick(String url) {
        // No builder runs, so pagename and every other key from the last view go with this click;
        // a.action becomes article|url.
        String actionName = buildPageName("article", url);
        params.put("a.action", actionName);
        Analytics.trackAction("webviewclick", params);
    }

    public void trackArticleScroll(String type) {
        // Also carries the previous view's keys; for type "text" a.action is "articlescroll|text".
        String actionName = buildPageName("articlescroll", type);
        params.put("a.action", actionName);
        Analytics.trackAction("articlescroll", params);
    }

    public void trackSwipe(String type, int old, int current) {
        if (old != current) {
            // A lower new index counts as "right": going from 3 to 2 gives type|right. Equal
            // indices send nothing.
            String actionType = old > current ? "right" : "left";
            String actionName = buildPageName(type, actionType);
            params.put("a.action", actionName);
            // The action name sent is the type itself, with the direction only in a.action.
            Analytics.trackAction(type, params);
        }
    }

    public void trackMenuOpen() {
        // Like the other bare actions, this carries whatever page keys the previous view left.
        String actionName = "menu";
        params.put("a.action", actionName);
        Analytics.trackAction(actionName, params);
    }

    public void trackVideoCompletion(int duration, int timePlayed, VideoCard videoCard) {
        // For example, 45 of 60 gives 75.0, sent as "75". A duration of zero gives Infinity, which
        // rounds to Integer.MAX_VALUE. With zero also played it gives NaN, which rounds to 0.
        float percentComplete = timePlayed * 100.0F / duration;
        int videoComplete = Math.round(percentComplete);
        addCardParams(videoCard);
        // Set after addCardParams so it is sent; it is never removed, so later events keep it.
        params.put("c24", Integer.toString(videoComplete));
        Analytics.trackAction("videocompletion", params);
    }



    private void addDeviceParams() {
        String deviceName = getDeviceName();
        String osVersion = getOsVersion();
        String appVersion = getAppVersion();
        String appName = getAppName();
        // appInfo must be set, or this throws NullPointerException.
        String marketName = appInfo.getLocalyticsMarket();

        String androidIdLabel = getAndroidIdLabel();
        String resolution = getScreenResolution();

        params.put("a.DeviceName", deviceName);
        params.put("a.OSVersion", osVersion);
        params.put("a.AppID", appVersion);
        params.put("gnt.MarketName", marketName);
        params.put("gnt.ProductName", appName);
        params.put("a.Resolution", resolution);
        // v75 gets the fixed label from getAndroidIdLabel.
        params.put("v75", androidIdLabel);
        // Ends with the time keys, so the app start also stamps hour and day.
        addTimeParams();
    }

    private void addSectionParams(SectionModel section) {
        // Clearing a.action keeps an earlier action from being sent with this view; HashMap
        // accepts the null value.
        params.put("a.action", null);

        // Unlike cards, a section's pagename is its bare name with no separator.
        params.put("pagename", section.name);

        params.put("gnt.ContentType", "sectionfront");
        params.put("gnt.ssts.Section", section.name);

        // Copied last, so these props override any same-named key set above.
        if (section.omniture != null && section.omniture.props != null) {
            for (Map.Entry<String, String> entry : section.omniture.props.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        addTimeParams();
    }

    private void addCardParams(Card card) {
        String section = "section_unavailable";
        String subSection = "subsection_unavailable";
        String topic = "topic_unavailable";
        // Only subsection and topic fall back when null. A null ssts.section is used as is, giving
        // "null|headline".
        if (card.ssts != null) {
            section = card.ssts.section;
            subSection = card.ssts.subsection != null ? card.ssts.subsection : subSection;
            topic = card.ssts.topic != null ? card.ssts.topic : topic;
        }

        // Uses the values after fallback, e.g. "news|Storm", or "section_unavailable|Storm"
        // without ssts.
        String pagename = buildPageName(section, card.headline);

        params.put("a.action", null);

        params.put("pagename", pagename);

        params.put("gnt.ssts.Section", section);
        params.put("gnt.ssts.SubSection", subSection);
        params.put("gnt.ssts.Topic", topic);

        // Written even when null, which then replaces the previous card's value instead of keeping
        // it.
        params.put("gnt.ContentId", card.id);

        params.put("gnt.Byline", card.byline);

        // Cards that are neither TextCard nor GalleryCard keep gnt.ContentType and gnt.Title from
        // the previous event.
        if (card instanceof TextCard) {
            params.put("gnt.ContentType", "article");

            params.put("gnt.Title", card.headline);
        }

        if (card instanceof GalleryCard) {
            params.put("gnt.ContentType", "gallery");

            params.put("gnt.Title", card.headline);

            // Set only for galleries and kept on later events; the slides list must not be null.
            params.put("gnt.ItemNumber", ((GalleryCard) card).slides.size());
        }

        addTimeParams();
    }

    private void addSlideParams(Slide slide, GalleryCard gallery) {
        String section = "section_unavailable";
        String subSection = "subsection_unavailable";
        String topic = "topic_unavailable";
        if (gallery.ssts != null) {
            // Same fallback rules as addCardParams, applied to the gallery's ssts.
            section = gallery.ssts.section;
            subSection = gallery.ssts.subsection != null ? gallery.ssts.subsection : subSection;
            topic = gallery.ssts.topic != null ? gallery.ssts.topic : topic;
        }

        String pagename = buildPageName(section, gallery.headline);

        params.put("a.action", null);

        params.put("pagename", pagename);

        // The content type comes from the slide, not the gallery.
        params.put("gnt.ContentType", slide.type);

        params.put("gnt.ssts.Section", section);
        params.put("gnt.ssts.SubSection", subSection);
        params.put("gnt.ssts.Topic", topic);

        // The slide's id, not the gallery's; gnt.Title and gnt.ItemNumber stay as the last card
        // left them.
        params.put("gnt.ContentId", slide.id);

        params.put("gnt.Byline", slide.byline);

        addTimeParams();
    }

    /**
     * Unlike the other builders, this sets no time keys, so hour and day come from the last call
     * that did.
     */
    private void addPodcastParams(PodcastItem item) {
        String pagename = buildPageName("podcast", item.title);

        params.put("a.action", null);

        params.put("pagename", pagename);

        // gnt.videoDuration is set only here and stays on every later event.
        params.put("gnt.videoDuration", item.duration);
    }

    @NonNull
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String platformLabel = "android";
        // The prefix check is case-sensitive. For maker "Maker", model "Maker X1" gives
        // "android|Maker X1" and model "X1" gives "android|Maker|X1".
        return model.startsWith(manufacturer) ?
                platformLabel + "|" + model :
                platformLabel + "|" + manufacturer + "|" + model;
    }

    private String buildPageName(String section, String type) {
        // A plain join with no escaping; a null part becomes the text "null", and a "|" inside a
        // part is sent as is.
        return section + "|" + type;
    }

    @NonNull
    private String getOsVersion() {
        String platformLabel = "android";
        // For release "9" this gives "android|9".
        return platformLabel + "|" + Build.VERSION.RELEASE;
    }

    @NonNull
    private String getAppVersion() {
        // Stays "-1" only if this package cannot be found.
        String appVersion = "-1";
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed and the default kept, so tracking continues.
            e.printStackTrace();
        }
        return appVersion;
    }

    @NonNull
    private String getAppName() {
        String appName = appInfo.getOmniture().appName;
        // Joined as appName|suffix; a null appName gives "null|" followed by the suffix.
        String productSuffix = DisplayUtils.getProductSuffix(context);
        return appName + "|" + productSuffix;
    }

    private int getHourOfDay() {
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so this is the local hour, 0 to 23.
        return c.get(Calendar.HOUR_OF_DAY);
    }

    private String getDayOfWeek() {
        Calendar c = Calendar.getInstance();
        // Locale.US keeps day names in English, e.g. "Monday", whatever the device language.
        return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
    }

    @NonNull
    private String getScreenResolution() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Pixels in the current orientation, e.g. "1080x1920" in portrait.
        return width + "x" + height;
    }

    @NonNull
    private String getAndroidIdLabel() {
        // A constant label, the same on every device.
        return "android_id";
    }

    private void addTimeParams() {
        // The hour is stored as an Integer and the day as a String; both are overwritten on every
        // call.
        params.put("a.HourOfDay", getHourOfDay());
        params.put("a.DayOfWeek", getDayOfWeek());
    }
}
