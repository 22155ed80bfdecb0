/*
 * Base for banners defined in config, with result type T. A subclass builds its result from JSON
 * and then its view from that result. The base decides whether a banner is enabled, by resolving
 * the enabled template and matching it against the regex, and whether a dismissed banner may
 * appear again.
 */
package com.alravik.bonnie.models.config.banners;

import android.content.Context;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.banners.views.BannerView;
import com.alravik.bonnie.models.config.banners.results.BannerResult;
import com.alravik.bonnie.utils.TemplateUtils;
import com.google.gson.JsonElement;

import java.io.Serializable;

public abstract class BannerModel<T extends BannerResult> implements Serializable {

    /**
     * Banner type.
     */
    public String bannerType;

    public String category;

    public String position;

    /**
     * Template resolved against the given JSON.
     */
    public String enabled;

    /**
     * Regex pattern to evaluate the result against.
     */
    public String enabledPattern;

    public String url;

    public BannerAction action;

    public String actionDataPath;

    public int resetDuration = 24 * 60 * 60; // seconds

    /**
     * String.matches anchors at both ends, so the whole resolved string must match the pattern.
     */
    public boolean isEnabled(JsonElement myJson) {
        return TemplateUtils.resolve(enabled, myJson).matches(enabledPattern);
    }

    /**
     * resetDuration is in seconds and is converted to milliseconds; with the default of 86400, the
     * banner may show again once more than 86,400,000 ms have passed since the dismissal time.
     */
    public boolean canShowBannerAgain(BannerResult result){
        return System.currentTimeMillis()
                > result.getDismissedTime() + (resetDuration * 1000);
    }

    public abstract BannerView onCreateView(Context context, BannerActionListener listener, T result);

    public abstract T getBannerResult(JsonElement myJson);
}
