/*
 * Tests the other-apps feature. The "More Apps" section lists apps served by the service, each
 * with an open or install button. The card module on the front promotes a single app and leads to
 * that section. OtherAppsProviderSingleton filters apps by slug and by date range. A ServiceRule
 * starts the service for each test and exposes the HTTP client that the failure test wraps.
 */
package com.alravik.bonnie.otherapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.card_front.CardFrontTest;
import com.alravik.bonnie.card_front.item.OtherAppsCardItemView;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.utils.NetworkClients;
import com.cincinnati.IndyPacers.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Other apps from the publisher: the other-apps section and the other-apps card module. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class OtherAppsTest {

    /**
     * Its client is the base for the failing client built in the store-failure test.
     */
    @Rule
    public final AppRun.ServiceRule withService = new AppRun.ServiceRule();

    /**
     * Polls until at least one OtherAppItemView is shown in content_frame. The list is cleared on
     * every poll, so it holds only the last pass's rows.
     */
    private static List<OtherAppItemView> rows(BonnieActivity_ main) {
        List<OtherAppItemView> rows = new ArrayList<>();
        AppRun.idleUntil(() -> {
            rows.clear();
            rows.addAll(AppRun.shown(main.findViewById(R.id.content_frame), OtherAppItemView.class));
            return !rows.isEmpty();
        });
        return rows;
    }

    @Test
    public void sectionListsServedAppsAndOpensOrInstalls() {
        // Installs a package whose name matches the weather app, so that row shows the open label
        // instead of install.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.alravik.weather";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        BonnieActivity_ main = AppRun.launch();
        AppRun.openSection(main, "More Apps", null);
        List<OtherAppItemView> rows = rows(main);

        List<String> names = new ArrayList<>();
        for (OtherAppItemView row : rows) {
            names.add(row.nameView.getText() + " | " + row.descriptionView.getText() + " | " + row.installButton.getText());
        }
        // Rows appear in the order the service lists them. Only the installed app gets the open
        // label.
        assertEquals("[Bonnie Weather | Hour-by-hour forecasts and storm alerts for your area. | "
                + main.getString(R.string.other_apps_open) + ", "
                + "Daily Puzzles | A new crossword and word search every day. | "
                + main.getString(R.string.other_apps_install) + ", "
                + "Bonnie Almanac 2017 | Tides, sunrise and the 2017 events calendar. | "
                + main.getString(R.string.other_apps_install) + "]", names.toString());

        // Row 1 is the puzzles app, which is not installed, so its button starts the store listing
        // by market URI.
        rows.get(1).installButton.performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.alravik.puzzles", store.getDataString());

        // From a context that is no Activity the store listing opens in a new task.
        OtherAppsProvider.launchOrInstall(RuntimeEnvironment.getApplication(), "com.alravik.puzzles");
        store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Masks the flags so only the new-task bit is compared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** A failed store-page fetch shows the error view, and a retry without a connection the offline view. */
    @Test
    public void storeFailureShowsErrorViewAndNoConnectionTheOfflineView() throws Exception {
        // Every request to the store details path fails with an IOException. All other requests
        // pass through unchanged, so only the store lookup fails.
        NetworkClients.loggingHttpClient = withService.client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals("/store/apps/details")) {
                throw new java.io.IOException("down");
            }
            return chain.proceed(chain.request());
        }).build();
        BonnieActivity_ main = AppRun.launch();
        AppRun.openSection(main, "More Apps", null);
        View content = main.findViewById(R.id.content_frame);
        // The error view may not be inflated yet, so it is checked for null before isShown.
        AppRun.idleUntil(() -> content.findViewById(R.id.error_swipe_refresh) != null
                && content.findViewById(R.id.error_swipe_refresh).isShown());
        CardFrontTest.snackbarShows(main, SingletonConfigManager.getInstance(main).getLocalizedString(R.string.networking_load_error));
        assertEquals(View.GONE, content.findViewById(R.id.recycler_swipe_refresh).getVisibility());

        AppRun.networkOff();
        // A retry with the network off must swap the error view for the offline view.
        content.findViewById(R.id.btn_error_retry).performClick();
        AppRun.idleUntil(() -> content.findViewById(R.id.offline_swipe_refresh).isShown());
        CardFrontTest.snackbarShows(main, SingletonConfigManager.getInstance(main).getLocalizedString(R.string.networking_no_connection));
        assertEquals(View.GONE, content.findViewById(R.id.error_swipe_refresh).getVisibility());
    }

    @Test
    public void moduleShowsOnlyPromotedCurrentAppAndOpensItsFront() {
        BonnieActivity_ main = AppRun.launch();
        // One-element array, so the lambda can assign the card it finds.
        OtherAppsCardItemView[] card = new OtherAppsCardItemView[1];
        AppRun.idleUntil(() -> {
            List<OtherAppsCardItemView> cards = AppRun.shown(main.findViewById(R.id.content_frame), OtherAppsCardItemView.class);
            card[0] = cards.isEmpty() ? null : cards.get(0);
            // Waits until the card exists and its app container has become visible.
            return card[0] != null && card[0].findViewById(R.id.other_app_container).getVisibility() == View.VISIBLE;
        });
        // promoted: weather (current) and almanac (ended 2017); puzzles is not promoted.
        assertEquals("Bonnie Weather", ((TextView) card[0].findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(main.getString(R.string.more_from, "Bonnie News"),
                ((TextView) card[0].findViewById(R.id.tv_more_from)).getText().toString());

        // The view-apps button switches to the More Apps section, and the activity title is used
        // as the signal.
        card[0].findViewById(R.id.btn_view_apps).performClick();
        AppRun.idleUntil(() -> "More Apps".equals(String.valueOf(main.getTitle())));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof OtherAppsSectionFragment);
    }

    @Test
    public void providerFiltersBySlugAndDateRangeInConfigOrder() {
        AppRun.launch();
        // Worked cases: almanac and weather with ignoreExpired gives only weather, because almanac
        // has ended. Almanac and puzzles without it gives puzzles then almanac, which is config
        // order rather than argument order. Null slugs gives all three. Almanac alone with
        // ignoreExpired leaves nothing, and the listener's onError is recorded as null.
        assertEquals("[weather]", slugs(loaded(java.util.Arrays.asList("almanac", "weather"), true)));
        assertEquals("[puzzles, almanac]", slugs(loaded(java.util.Arrays.asList("almanac", "puzzles"), false)));
        assertEquals("[weather, puzzles, almanac]", slugs(loaded(null, false)));
        assertEquals("[null]", slugs(loaded(java.util.Arrays.asList("almanac"), true)));
    }

    private static String slugs(List<OtherAppItem> items) {
        List<String> slugs = new ArrayList<>();
        for (OtherAppItem item : items) {
            // A null entry, from onError, prints as "null".
            slugs.add(item == null ? null : item.app.slug);
        }
        return slugs.toString();
    }

    /** What the provider hands a listener for these slugs; null stands for onError. */
    private static List<OtherAppItem> loaded(List<String> slugs, boolean ignoreExpired) {
        List<OtherAppItem> items = new ArrayList<>();
        OtherAppsProviderSingleton.getInstance(RuntimeEnvironment.getApplication()).loadApps(new OtherAppsListener() {
            @Override
            public void onOtherAppsLoaded(List<OtherAppItem> otherApps) {
                items.addAll(otherApps);
            }

            @Override
            public void onError() {
                items.add(null);
            }
        }, slugs, ignoreExpired);
        // Waits until the provider has answered through either callback.
        AppRun.idleUntil(() -> !items.isEmpty());
        return items;
    }
}
