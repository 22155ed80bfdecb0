/*
 * Drives the card-front screen under Robolectric against the card service held by the ServiceRule.
 * The tests check which item view and headline each section shows, the grid column spans, the
 * toolbar fade on scroll, pull-to-refresh, and the error, offline and empty-state views. Each test
 * launches the main activity through AppRun, takes the CardFrontFragment from the content frame
 * and waits with waitForState until the wanted state view is visible before asserting. Tests that
 * swap NetworkClients.loggingHttpClient install their interceptor before launching, so even the
 * first section load passes through it.
 */
package com.alravik.bonnie.card_front;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.card_front.item.CenterAlignThumbCardView;
import com.alravik.bonnie.card_front.item.CenterAlignThumbTextCardView;
import com.alravik.bonnie.card_front.item.FullImageTextCard;
import com.alravik.bonnie.card_front.item.GalleryCardItemView;
import com.alravik.bonnie.card_front.item.InjectedAdCardView;
import com.alravik.bonnie.card_front.item.LeftAlignTextCard;
import com.alravik.bonnie.card_front.item.OtherAppsCardView;
import com.alravik.bonnie.card_front.item.StaticImageCardView;
import com.alravik.bonnie.card_front.item.UpdateCardLayout;
import com.alravik.bonnie.card_front.item.VideoCardLayout;
import com.alravik.bonnie.card_front.item.WeatherCardLayout;
import com.alravik.bonnie.card_front.layouts.CardLayoutRegistry;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.utils.NetworkClients;
import com.cincinnati.IndyPacers.R;

import java.util.ArrayList;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 4 (browse a section), 12 (search), 24/25 (modules in the list). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp-xhdpi")
public class CardFrontTest {

    /**
     * Its client field is the HTTP client that several tests rebuild with an extra interceptor and
     * install as NetworkClients.loggingHttpClient.
     */
    @Rule
    public final AppRun.ServiceRule withService = new AppRun.ServiceRule();

    /** Taps a section in the drawer by group and child name (child null: the group itself). */
    static CardFrontFragment pick(BonnieActivity_ main, String group, String child) {
        // Opening the section only replaces the fragment, so callers still need waitForState
        // before they read its list.
        AppRun.openSection(main, group, child);
        return shown(main);
    }

    static CardFrontFragment shown(BonnieActivity_ main) {
        // Casts whatever fragment sits in the content frame, so this throws ClassCastException
        // when a non-card screen is showing.
        return (CardFrontFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits until the fragment shows the state view with this id. */
    static void waitForState(CardFrontFragment fragment, int id) {
        // The view is null-checked first because polling can start before the fragment has created
        // its view. For the list state, visibility alone is not enough: the condition also needs
        // at least one attached child, because the swipe layout can become visible before the
        // adapter has laid out any item.
        AppRun.idleUntil(() -> fragment.getView() != null
                && fragment.getView().findViewById(id).getVisibility() == View.VISIBLE
                && (id != R.id.recycler_swipe_refresh || fragment.recyclerView.getChildCount() > 0));
    }

    static List<Class<?>> itemViews(RecyclerView list) {
        List<Class<?>> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            views.add(list.getChildAt(i).getClass());
        }
        return views;
    }

    /**
     * Children without a tv_headline view are skipped, so an index into this list counts
     * headline-bearing cards, not adapter positions.
     */
    static List<String> headlines(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView headline = list.getChildAt(i).findViewById(R.id.tv_headline);
            if (headline != null) {
                texts.add(headline.getText().toString());
            }
        }
        return texts;
    }

    /** Waits for the snackbar with this text and the retry action. */
    public static void snackbarShows(BonnieActivity_ main, String text) {
        // The retry label is read from the same localized config the app uses, and it is compared
        // ignoring case, so an upper-cased action button still matches.
        String retry = com.alravik.bonnie.config.SingletonConfigManager.getInstance(main)
                .getLocalizedString(R.string.networking_retry);
        // Both conditions re-read the decor view's texts on every poll, so the snackbar and its
        // action must both be on screen at the same moment.
        AppRun.idleUntil(() -> AppRun.shownTexts(main.getWindow().getDecorView()).contains(text)
                && AppRun.shownTexts(main.getWindow().getDecorView()).stream().anyMatch(retry::equalsIgnoreCase));
    }

    @Test
    public void pickedSectionListsServedCards() {
        BonnieActivity_ main = AppRun.launch();
        CardFrontFragment sports = pick(main, "News", "Sports");
        waitForState(sports, R.id.recycler_swipe_refresh);

        // The activity title is taken from the picked child section's name.
        assertEquals("Sports", main.getTitle().toString());
        // The shown texts are the failure message, so a mismatch prints everything the fragment
        // displayed.
        assertEquals(AppRun.shownTexts(sports.getView()).toString(), 
                java.util.Arrays.asList("Pacers rally late to win in overtime", "High school playoff brackets set",
                        "Highlights: Pacers overtime win"), headlines(sports.recyclerView));
        // The section's static-image module sits in its pattern slot, after the lead card.
        assertSame(StaticImageCardView.class, itemViews(sports.recyclerView).get(1));
    }

    /** The card type (and the pattern's slot) picks each item view; an unfilled ad leaves the list. */
    @Test
    public void cardTypePicksItemViewAndAdLeavesTheList() {
        BonnieActivity_ main = AppRun.launch();
        CardFrontFragment top = shown(main);
        waitForState(top, R.id.recycler_swipe_refresh);
        // The wait needs both conditions: the last module has appeared, and the ad view is gone.
        // The ad view is removed only after the ad request is answered, so asserting any earlier
        // would still find InjectedAdCardView in its slot.
        AppRun.idleUntil(() -> itemViews(top.recyclerView).contains(OtherAppsCardView.class)
                && !itemViews(top.recyclerView).contains(InjectedAdCardView.class));

        List<Class<?>> views = itemViews(top.recyclerView);
        // Only the first eight views are compared; Math.min keeps subList in range if fewer
        // children are attached.
        assertEquals(views.toString(), java.util.Arrays.asList(FullImageTextCard.class, LeftAlignTextCard.class,
                UpdateCardLayout.class, GalleryCardItemView.class, VideoCardLayout.class,
                LeftAlignTextCard.class, OtherAppsCardView.class, LeftAlignTextCard.class),
                views.subList(0, Math.min(8, views.size())));
        // The ad left after DFP's answer to a request for the front_1 position's ad unit and size.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("PublisherAdView").stream().anyMatch(log ->
                log.msg.startsWith("loadAd /7070/bonnie/android_phone_bonnie-pos=front_1 [300x250]")));
    }

    /** On a two-column screen each card spans its pattern's columns. */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h4000dp-mdpi")
    public void cardPatternSetsColumnSpan() {
        BonnieActivity_ main = AppRun.launch();
        CardFrontFragment top = shown(main);
        waitForState(top, R.id.recycler_swipe_refresh);

        // The cast relies on this layout using a GridLayoutManager; the sw600dp qualifier is what
        // gives it two spans.
        GridLayoutManager grid = (GridLayoutManager) top.recyclerView.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // The lookup maps an adapter position to the number of columns it occupies out of the two
        // spans.
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        assertEquals(2, spans.getSpanSize(0));  // lead FullImage, colSpan 2
        assertEquals(1, spans.getSpanSize(1));  // Thumb, colSpan 1
        assertEquals(2, spans.getSpanSize(3));  // update module, colSpan 2
    }

    /** The classification picks the layout (alert list, search list) and the empty view. */
    @Test
    public void classificationPicksLayoutAndEmptyView() {
        BonnieActivity_ main = AppRun.launch();
        CardFrontFragment alerts = pick(main, "Alerts", null);
        waitForState(alerts, R.id.recycler_swipe_refresh);
        // The layout provider comes from the classification of the loaded container, not from the
        // section that was picked.
        assertSame(CardLayoutRegistry.ALERT_LAYOUT, alerts.cardContainer.classification.layoutProvider);
        // Alert cards take the alert view; the section's weather module keeps its own.
        assertEquals(java.util.Arrays.asList(CenterAlignThumbCardView.class, CenterAlignThumbCardView.class,
                WeatherCardLayout.class), itemViews(alerts.recyclerView));
        assertEquals("Example weather module", headlines(alerts.recyclerView).get(2));
        // alertMode is set on the fragment once alert-classified cards are loaded.
        assertTrue(alerts.alertMode);

        // Search (no screen starts it): the matching cards in the search layout.
        alerts.cardFactory.fetchSearch("pacers", alerts, alerts.cardFrontSection);
        // Search results replace the list only after the search answer arrives, so the test polls
        // for a headline that only the search returns.
        AppRun.idleUntil(() -> headlines(alerts.recyclerView).contains("Highlights: Pacers overtime win"));
        assertEquals(java.util.Arrays.asList("Pacers rally late to win in overtime", "Highlights: Pacers overtime win"),
                headlines(alerts.recyclerView).subList(0, 2));
        // Text cards take the search view; a video keeps its own.
        assertEquals(java.util.Arrays.asList(CenterAlignThumbTextCardView.class, VideoCardLayout.class),
                itemViews(alerts.recyclerView).subList(0, 2));

        // An empty alert list shows the no-alerts view; an empty front shows the error view.
        alerts.onCardsLoaded(container("{\"classification\":\"alert\",\"cards\":[]}", alerts));
        // A container with no cards is built through container() and fed straight to
        // onCardsLoaded. With the alert classification it shows the no-alerts view and hides the
        // list.
        assertEquals(View.VISIBLE, alerts.getView().findViewById(R.id.empty_alerts_swipe_refresh).getVisibility());
        assertEquals(View.GONE, alerts.getView().findViewById(R.id.recycler_swipe_refresh).getVisibility());
        // The same fragment given an empty front-classified container shows the error view
        // instead, so the empty state follows the container's classification.
        alerts.onCardsLoaded(container("{\"classification\":\"front\",\"cards\":[]}", alerts));
        assertEquals(View.VISIBLE, alerts.getView().findViewById(R.id.error_swipe_refresh).getVisibility());
    }

    /** Drags a finger over the view from y to y + dy in ten moves, as touch events (past the touch slop). */
    static void drag(View view, int y, int dy) {
        // All events share the DOWN time as their downTime; only the event times advance.
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag runs down the horizontal middle of the view, so it hits whichever child spans
        // the centre.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move advances 20 ms and a tenth of dy. With y = 800 and dy = -100 the moves go
            // to 790, 780, … 700, and the UP event at 220 ms lands on 700.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static int toolbarAlpha(BonnieActivity_ main) {
        // This assumes the toolbar background is a ColorDrawable; its alpha runs from 0 (clear) to
        // 255 (opaque).
        return ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getAlpha();
    }

    /** The toolbar over the list is clear at the top and turns opaque as the list scrolls up. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void scrollingTheListFadesTheToolbarIn() {
        BonnieActivity_ main = AppRun.launch();
        CardFrontFragment top = shown(main);
        waitForState(top, R.id.recycler_swipe_refresh);
        // Waits for the clear toolbar because the list starts at its top.
        AppRun.idleUntil(() -> toolbarAlpha(main) == 0);

        // A 100 px upward drag scrolls the list part way, which only has to make the toolbar
        // partly opaque.
        drag(top.recyclerView, 800, -100);
        assertTrue(String.valueOf(toolbarAlpha(main)), toolbarAlpha(main) > 0);
        // A further 500 px takes the list past the point where the fade completes.
        drag(top.recyclerView, 800, -500);
        assertEquals(255, toolbarAlpha(main));
        // The downward drag of 650 px exceeds the 600 px dragged upward, so the list ends back at
        // its top and the toolbar is clear again.
        drag(top.recyclerView, 100, 650);
        assertEquals(0, toolbarAlpha(main));

        // Over another section the toolbar is opaque.
        AppRun.openSection(main, "More Apps", null);
        assertEquals(255, toolbarAlpha(main));
    }

    /** Pulling the list down at its top reloads the section from the service. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pullToRefreshReloadsTheSection() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        // Counts only section loads (paths under /cardservice/front) and passes every request
        // through unchanged.
        NetworkClients.loggingHttpClient = withService.client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().startsWith("/cardservice/front")) {
                loads.incrementAndGet();
            }
            return chain.proceed(chain.request());
        }).build();
        BonnieActivity_ main = AppRun.launch();
        CardFrontFragment top = shown(main);
        waitForState(top, R.id.recycler_swipe_refresh);
        // Exactly one load has happened once the first list is shown, because the counting client
        // was installed before launch.
        assertEquals(1, loads.get());

        // Dragging 900 px down from near the top, while the list is already at its top, is the
        // pull gesture.
        drag(top.recyclerView, 100, 900);
        // The pull starts the spinner's settle animation; Robolectric draws no frames, so its end
        // (which tells the refresh listener) comes from here.
        SwipeRefreshLayout swipe = top.getView().findViewById(R.id.recycler_swipe_refresh);
        // The spinner is taken to be whichever of the swipe layout's first two children is not the
        // list.
        View spinner = swipe.getChildAt(0) == top.recyclerView ? swipe.getChildAt(1) : swipe.getChildAt(0);
        // onAnimationEnd is a protected View method, so it is reached by reflection and made
        // accessible before it is invoked.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        // The reloaded cards end the spinner.
        AppRun.idleUntil(() -> loads.get() == 2 && !swipe.isRefreshing());
    }

    private static MultipleCardContainer container(String json, CardFrontFragment fragment) {
        // The JSON is parsed with the same parser the card front uses. init then ties the
        // container to the fragment's own section before the container is handed to onCardsLoaded.
        MultipleCardContainer container = CardFrontJson.getParser().fromJson(json, MultipleCardContainer.class);
        container.init(fragment.cardFrontSection);
        return container;
    }

    /** A failed load shows the error view and the load-error snackbar; retry reloads the cards. */
    @Test
    public void failedLoadShowsErrorViewAndRetryReloads() {
        // Every section load fails with an IOException, while other requests still reach the
        // service.
        NetworkClients.loggingHttpClient = withService.client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().startsWith("/cardservice/front")) {
                throw new java.io.IOException("down");
            }
            return chain.proceed(chain.request());
        }).build();
        BonnieActivity_ main = AppRun.launch();
        CardFrontFragment top = shown(main);
        waitForState(top, R.id.error_swipe_refresh);
        // The snackbar must show the load-error text and the retry action.
        snackbarShows(main, com.alravik.bonnie.config.SingletonConfigManager.getInstance(main).getLocalizedString(R.string.networking_load_error));

        // The plain client is restored before the retry click, so the reload goes through and
        // fills the list.
        NetworkClients.loggingHttpClient = withService.client;
        top.getView().findViewById(R.id.btn_error_retry).performClick();
        waitForState(top, R.id.recycler_swipe_refresh);
        assertTrue(headlines(top.recyclerView).contains("City council approves new riverfront park"));
    }

    /** Without a connection and without downloaded data the section shows the offline view. */
    @Test
    public void offlineShowsOfflineView() throws Exception {
        BonnieActivity_ main = AppRun.launch();
        // The network is switched off only after launch, so the first section loads online and
        // only the picked section is requested offline.
        AppRun.networkOff();
        CardFrontFragment sports = pick(main, "News", "Sports");
        waitForState(sports, R.id.offline_swipe_refresh);
        snackbarShows(main, com.alravik.bonnie.config.SingletonConfigManager.getInstance(main).getLocalizedString(R.string.networking_no_connection));
        // isShown is false here because the list's swipe layout is not the visible state view.
        assertFalse(sports.recyclerView.isShown());
    }
}
