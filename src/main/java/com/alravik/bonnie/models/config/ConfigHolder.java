package com.alravik.bonnie.models.config;

import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Root of the app config. No field carries SerializedName, so each field name must match its JSON
 * key exactly.
 */
public class ConfigHolder {

    public Sam sam;

    public String site;

    public String google_play_iap_license_key;

    public Dfp dfp;

    public List<Legal> legal;

    public Feedback feedback;

    public Map<String, String> a9;

    public UrbanAirship urbanairship;

    public Localytics localytics;

    public Omniture omniture;

    public List<SectionModel> sections;

    public List<OtherApp> otherApps;

    public Map<String, ColorCombo> palette;

    /**
     * Maps a language to a map that in turn maps a phrase key to a translated phrase for
     * that language.
     */
    public Map<String, Map<String, String>> i18n;

    public Map<String, List<String>> subscriptionFeaturesI18n;

    public MonetizationType monetization;

    public List<IapItem> iap;

    // make sure that the member list is never null
    public List<BannerModel> banners = new ArrayList<>();

    public String webserviceOverride;

    public String sponsorImage;

    public Map<String, Map<String, List<CardPattern>>> cardPatterns;
}
