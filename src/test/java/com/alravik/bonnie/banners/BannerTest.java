package com.alravik.bonnie.banners;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.card_front.CardFrontFragment;
import com.alravik.bonnie.urban_airship.SingleCardResolverActivity_;
import com.alravik.newsservice.NewsServiceStandIn;
import com.google.gson.JsonObject;
import com.alravik.bonnie.preferences.SettingsFragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Breaking-news banners: the configured feed's banner on the card front and its tap action. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Rule
    public final AppRun.ServiceRule withService = new AppRun.ServiceRule();

    @Before
    public void setUp() {
        AppRun.newProcess();
    }

    /** Serves a second banner: the Sports front's feed, whose tap opens that front. */
    private static void serveSportsBanner() {
        NewsServiceStandIn.configChange = config -> {
            // deepCopy leaves the first banner untouched while the copy's fields are replaced, and
            // swapping /alerts for /sports points the copy at a different feed.
            JsonObject sports = config.getAsJsonArray("banners").get(0).getAsJsonObject().deepCopy();
            sports.addProperty("category", "Sports");
            sports.addProperty("url", sports.get("url").getAsString().replace("/alerts", "/sports"));
            sports.addProperty("action", "front");
            // The front action resolves a front UUID from the feed and opens that section.
            sports.addProperty("actionDataPath", "{{breaking.frontUuid}}");
            // The tag appears upper-cased before the message, as in the "SPORTS ..." text below.
            sports.addProperty("tag", "sports");
            config.getAsJsonArray("banners").add(sports);
        };
    }

    /** The pages of the shown strip once it holds count banners, by message. */
    private static java.util.Map<String, View> pages(BonnieActivity_ main, int count) {
        View bannerView = main.findViewById(R.id.banner_view);
        ViewPager pager = main.findViewById(R.id.banner_pager);
        // TreeMap orders pages by message, so the key strings compared below do not depend on the
        // pager's child order.
        java.util.Map<String, View> pages = new java.util.TreeMap<>();
        AppRun.idleUntil(() -> {
            // The map is rebuilt on every poll so pages from an earlier pass do not linger.
            pages.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                pages.put(((TextView) pager.getChildAt(i).findViewById(R.id.message)).getText().toString(), pager.getChildAt(i));
            }
            // Both counts must match: ViewPager holds only the pages near the current one as
            // children, while the adapter count is the number of banners.
            return bannerView.isShown() && pages.size() == count && pager.getAdapter().getCount() == count;
        });
        return pages;
    }

    @Test
    public void closeDismissesOneBannerAndIndicatorShowsFromTwo() {
        serveSportsBanner();
        BonnieActivity_ main = AppRun.launch();
        java.util.Map<String, View> pages = pages(main, 2);
        assertEquals("[LIVE Winter storm warning issued for tonight, SPORTS Highlights: Pacers overtime win]",
                pages.keySet().toString());
        // The page indicator appears only once there are at least two banners.
        assertEquals(View.VISIBLE, main.findViewById(R.id.pager_indicator).getVisibility());

        // Closing one banner removes only that banner; with a single page left the indicator
        // hides.
        pages.get("SPORTS Highlights: Pacers overtime win").findViewById(R.id.btn_close).performClick();
        assertEquals("[LIVE Winter storm warning issued for tonight]", pages(main, 1).keySet().toString());
        assertEquals(View.GONE, main.findViewById(R.id.pager_indicator).getVisibility());
    }

    @Test
    public void longPressOnCloseDismissesAllBanners() {
        serveSportsBanner();
        BonnieActivity_ main = AppRun.launch();
        // A long press on close removes every banner, leaving the strip hidden and its adapter
        // empty.
        pages(main, 2).get("SPORTS Highlights: Pacers overtime win").findViewById(R.id.btn_close).performLongClick();
        AppRun.idleUntil(() -> !main.findViewById(R.id.banner_view).isShown());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.banner_pager)).getAdapter().getCount());
    }

    @Test
    public void frontActionOpensThatSection() {
        serveSportsBanner();
        BonnieActivity_ main = AppRun.launch();
        pages(main, 2).get("SPORTS Highlights: Pacers overtime win").findViewById(R.id.main_container).performClick();
        AppRun.idleUntil(() -> "Sports".equals(String.valueOf(main.getTitle()))
                && main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CardFrontFragment);
        // The tapped banner is dismissed, so the new front's strip shows only the other one.
        assertEquals("[LIVE Winter storm warning issued for tonight]", pages(main, 1).keySet().toString());
    }

    @Test
    public void configuredFeedShowsBannerOnCardFrontAndTapOpensItsCard() {
        BonnieActivity_ main = AppRun.launch();
        View bannerView = main.findViewById(R.id.banner_view);
        ViewPager pager = main.findViewById(R.id.banner_pager);
        AppRun.idleUntil(() -> bannerView.isShown() && pager.getChildCount() > 0);

        View page = pager.getChildAt(0);
        TextView message = page.findViewById(R.id.message);
        assertEquals("LIVE Winter storm warning issued for tonight", message.getText().toString());
        // With a single banner there is no page indicator.
        assertEquals(View.GONE, main.findViewById(R.id.pager_indicator).getVisibility());

        // The card action starts the resolver with the feed's card id, and the strip then hides
        // because the tapped banner was its only one.
        page.findViewById(R.id.main_container).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleCardResolverActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("5001", started.getStringExtra("cardId"));
        AppRun.idleUntil(() -> !bannerView.isShown());
    }

    @Test
    public void settingsCategoryDialogSwitchesCategoryOff() {
        BonnieActivity_ main = AppRun.launch();
        SettingsFragment fragment = AppRun.openSettings(main);

        // The dialog lists banner categories with the enabled ones preselected; clearing the
        // selection and confirming stores "Breaking news" as disabled.
        fragment.findPreference("pref_banners").performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Breaking news", dialog.getListView().getAdapter().getItem(0).toString());
        assertArrayEquals(new Integer[] { 0 }, dialog.getSelectedIndices());
        dialog.setSelectedIndices(new Integer[0]);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(Collections.singleton("Breaking news"),
                new BannerPreferences(main).getDisabledCategories().get());
    }
}
