package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.widget.Spinner;
import android.widget.TextView;

import com.alravik.bonnie.preferences.SettingsFragment;
import com.alravik.bonnie.prefs.ArticleTextPreferences;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;
import com.alravik.newsservice.NewsServiceStandIn;
import com.alravik.samdroid.AccountManager;
import com.alravik.samdroid.models.Environment;
import com.cincinnati.IndyPacers.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (job 19) and the hidden debug screen behind its version row (job 23). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final AppRun.ServiceRule withService = new AppRun.ServiceRule();

    private static SettingsFragment openSettings() {
        return AppRun.openSettings(AppRun.launch());
    }

    @Test
    public void settingsOpenFromDrawerHeaderWithLegalLinksAndTextSize() throws Exception {
        SettingsFragment settings = openSettings();
        PreferenceCategory legal = (PreferenceCategory) settings.findPreference("pref_category_legal");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < legal.getPreferenceCount(); i++) {
            titles.add(legal.getPreference(i).getTitle().toString());
        }
        // The category holds exactly these two entries in this order, so index 1 below is the
        // privacy link.
        assertEquals("[Terms of Service, Privacy Policy]", titles.toString());
        legal.getPreference(1).performClick();
        Intent opened = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(AppRun.service().getBaseUrl() + "/legal/privacy", opened.getDataString());

        ListPreference textSize = (ListPreference) settings.findPreference(settings.getString(R.string.pref_key_article_text_size));
        // callChangeListener runs the preference's listener directly, and that listener stores the
        // value that ArticleTextPreferences then reads back as "125".
        textSize.callChangeListener("125");
        assertEquals("125", new ArticleTextPreferences(settings.getActivity()).getArticleTextSize().get());
    }

    @Test
    public void siteFilledIntoLegalLinksAndStorePageFallsBackToTheWeb() throws Exception {
        NewsServiceStandIn.configChange = config -> {
            config.addProperty("site", "https://bonnie.example");
            config.getAsJsonArray("legal").get(0).getAsJsonObject().addProperty("url", "{{SITE}}/terms");
        };
        SettingsFragment settings = openSettings();
        ((PreferenceCategory) settings.findPreference("pref_category_legal")).getPreference(0).performClick();
        assertEquals("https://bonnie.example/terms", shadowOf(settings.getActivity()).getNextStartedActivity().getDataString());

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String web = "https://play.google.com/store/apps/details?id=" + pkg;
        // With checkActivities(true), the shadow application will not start an intent that nothing
        // resolves, so only the URIs registered below can be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        // While only the web URL resolves, the store row falls back to the store's web page.
        settings.findPreference("pref_app_store").performClick();
        assertEquals(web, shadowOf(settings.getActivity()).getNextStartedActivity().getDataString());
        String market = "market://details?id=" + pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), new ResolveInfo());
        // Once the market URI resolves as well, the same click opens it in preference to the web
        // page.
        settings.findPreference("pref_app_store").performClick();
        assertEquals(market, shadowOf(settings.getActivity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionTapsCountDownFromTheSixth() throws Exception {
        SettingsFragment settings = openSettings();
        Preference version = settings.findPreference("pref_version");
        // The first five taps show no toast. Tap six reports four taps left, and taps seven, eight
        // and nine bring it down to 1.
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertEquals(0, ShadowToast.shownToastCount());
        version.performClick();
        assertEquals(settings.getString(R.string.pref_debug_toast_clicks, 4), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            version.performClick();
        }
        assertEquals(settings.getString(R.string.pref_debug_toast_clicks, 1), ShadowToast.getTextOfLatestToast());
        // Nine taps are not enough to start the debug screen.
        assertNull(shadowOf(settings.getActivity()).getNextStartedActivity());
    }

    @Test
    public void tenVersionTapsOpenDebugScreenWhereEnvironmentSwitches() throws Exception {
        SettingsFragment settings = openSettings();
        for (int i = 0; i < 10; i++) {
            settings.findPreference("pref_version").performClick();
        }
        // The tenth tap starts the debug screen, which AppRun.next returns.
        DebugScreenActivity_ debug = AppRun.next(DebugScreenActivity_.class);
        // The service URL field is filled asynchronously, so the test waits until it has text.
        AppRun.idleUntil(() -> ((TextView) debug.findViewById(R.id.web_service_version_tv)).length() > 0);
        TextView url = debug.findViewById(R.id.web_service_version_tv);
        // The URL built before the switch is kept so it can be compared with the one built
        // afterwards.
        String before = ApiUrlBuilderFactory.getInstance(debug).buildUrl("/configservice/config", true);
        assertEquals(AppRun.service().getBaseUrl(), url.getText().toString());
        assertEquals("41424c66c15354160be5c325e4e0b30f08dbd337",
                ((TextView) debug.findViewById(R.id.tv_gitrev)).getText().toString());

        Spinner environments = debug.findViewById(R.id.web_service_spinner);
        // Position 1 of the environment spinner points the URL builder at a local server on port
        // 8089, as the assertion on after shows.
        environments.setSelection(1);
        // Stripping the path from before gives the old base URL; the wait ends when the displayed
        // URL differs from it.
        AppRun.idleUntil(() -> !url.getText().toString().equals(before.replace("/configservice/config", "")));
        String after = ApiUrlBuilderFactory.getInstance(debug).buildUrl("/configservice/config", true);
        assertNotEquals(before, after);
        assertEquals("http://localhost:8089/configservice/config", after);

        // The sign-in spinner starts on the config's environment; a pick switches it until the next config.
        Spinner signIn = debug.findViewById(R.id.sam_environment_spinner);
        assertEquals(Environment.STAGING, signIn.getSelectedItem());
        // Selecting by ordinal relies on the spinner listing the Environment values in declaration
        // order.
        signIn.setSelection(Environment.DEVELOPMENT.ordinal());
        // The pick reaches AccountManager asynchronously, so the test waits for it.
        AppRun.idleUntil(() -> AccountManager.getEnvironment() == Environment.DEVELOPMENT);

        debug.findViewById(R.id.btn_copy_gitrev).performClick();
        assertEquals("41424c66c15354160be5c325e4e0b30f08dbd337", ((android.content.ClipboardManager) debug
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // A banner is marked dismissed first so the reset button has something to clear.
        new com.alravik.bonnie.banners.BannerPreferences(debug).getDismissedBanners().put("standin-banner");
        debug.findViewById(R.id.btn_reset_banners).performClick();
        assertFalse(new com.alravik.bonnie.banners.BannerPreferences(debug).getDismissedBanners().exists());
        // Reloading the config ends with a toast, and afterwards the sign-in environment is back
        // to the config's STAGING, undoing the DEVELOPMENT pick.
        debug.findViewById(R.id.btn_reset_config).performClick();
        String loaded = debug.getString(R.string.debug_config_loaded);
        AppRun.idleUntil(() -> loaded.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Environment.STAGING, AccountManager.getEnvironment());

        // The home button finishes only the debug screen; the settings activity keeps running.
        shadowOf(debug).clickMenuItem(android.R.id.home);
        assertTrue(debug.isFinishing());
        assertFalse(settings.getActivity().isFinishing());
    }
}
