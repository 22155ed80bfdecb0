/*
 * Drives the article pager: opening a card, following links, reading a saved body offline,
 * sharing, the paywall, and the pager's menu. Each test launches the main screen through AppRun,
 * opens a card by id into CardViewPagerActivity_, and then inspects pages, web view shadows and
 * started intents. Setup clears the owned store subscriptions, resets SubscriptionManager2 and
 * calls AppRun.clearStore before every test. The paywall test depends on starting unsubscribed, so
 * subscription state from an earlier test must not reach it.
 */
package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.paywall.PaywallDialogFragment;
import com.alravik.bonnie.prefs.ArticleTextPreferences;
import com.alravik.bonnie.subscription.SubscriptionOptionsActivity_;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.cincinnati.IndyPacers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Open an article (job 5), share (job 10) and the paywall over it (job 6). */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Before
    public void startService() throws Exception {
        AppRun.service();
        // The paywall test adds an owned subscription partway through. Clearing it here keeps it
        // out of every later test.
        BillingProcessor.clearOwnedSubscriptionsForTest();
        SubscriptionManager2.reset();
        AppRun.clearStore();
    }

    @Test
    public void tappedCardOpensPagerOnItAndSwipesMarkRead() throws Exception {
        CardViewPagerActivity_ pager = AppRun.openCard(AppRun.launch(), 1003);

        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        // Card 1003 sits at pager index 4. The menu indicator is one-based over six pages, so it
        // reads "5/6".
        assertEquals(4, viewPager.getCurrentItem());
        WebView web = AppRun.articleWebView(pager, 1003);
        // The article URL is loaded asynchronously, so the main looper is run until the web view's
        // shadow records a load.
        AppRun.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(AppRun.service().getBaseUrl() + "/article/1003", shadowOf(web).getLastLoadedUrl());
        assertEquals("5/6", shadowOf(pager).getOptionsMenu().findItem(R.id.page_indicator).getTitle().toString());

        // Index 5 is the last page, card 1004. Reaching it must mark that card read and move the
        // indicator to "6/6".
        viewPager.setCurrentItem(5);
        AppRun.idleUntil(() -> AppRun.page(pager, 1004) != null);
        assertTrue(AppRun.page(pager, 1004).getCard().hasBeenRead());
        assertEquals("6/6", shadowOf(pager).getOptionsMenu().findItem(R.id.page_indicator).getTitle().toString());
    }

    /**
     * A web link in an article opens in its page, another scheme in its app; each tap is the action
     * of the analytics event it sends.
     */
    @Test
    public void articleLinksOpenAndEachTapIsTheTrackedAction() throws Exception {
        CardViewPagerActivity_ pager = AppRun.openCard(AppRun.launch(), 1003);
        WebView web = AppRun.articleWebView(pager, 1003);
        // Reads the private static params map of AnalyticsTracker by reflection. The reference is
        // read once, so the waits below rely on the tracker filling that same map on each tap.
        java.lang.reflect.Field params = com.alravik.bonnie.utils.AnalyticsTracker.class.getDeclaredField("params");
        params.setAccessible(true);
        java.util.Map<?, ?> sent = (java.util.Map<?, ?>) params.get(null);

        // A false return lets the web view load the web link itself. A true return means the
        // client handled the link, here by starting an activity whose data is the mailto URI.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/first"));
        // The tracked action is "article|" followed by the tapped URL.
        AppRun.idleUntil(() -> "article|https://example.com/first".equals(sent.get("a.action")));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:desk@example.com"));
        assertEquals("mailto:desk@example.com", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        AppRun.idleUntil(() -> "article|mailto:desk@example.com".equals(sent.get("a.action")));
        // No value in the map is the bare first URL, so the link is only ever sent inside the
        // action string.
        assertFalse(sent.containsValue("https://example.com/first"));
    }

    /** Without a connection a saved card's page shows the body stored when it was saved. */
    @Test
    public void savedCardOpensItsStoredBodyWithoutConnection() throws Exception {
        BonnieActivity_ main = AppRun.launch();
        // Saving through the card's favorite button writes a stored record. Index 1 of that record
        // holds the body read here, and index 0 holds the saved flag checked in the menu test.
        AppRun.cardView(main, 1003).findViewById(R.id.btn_favorite).performClick();
        AppRun.idleUntil(() -> AppRun.storedCard(1003) != null && AppRun.storedCard(1003)[1] != null);
        String body = (String) AppRun.storedCard(1003)[1];

        // With the network off, the page must not load the URL. It must load the stored body as
        // data, using the article URL as base, so relative references in the body resolve against
        // the article.
        AppRun.networkOff();
        WebView web = AppRun.articleWebView(AppRun.openCard(main, 1003), 1003);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(body, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(AppRun.service().getBaseUrl() + "/article/1003", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void shareButtonAndPagerShareOpenChooserWithHeadlineAndUrl() throws Exception {
        BonnieActivity_ main = AppRun.launch();
        AppRun.cardView(main, 1003).findViewById(R.id.btn_share).performClick();
        // The card's share button and the pager's share menu item must produce the same chooser.
        assertShare(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 1003);

        CardViewPagerActivity_ pager = AppRun.openCard(main, 1003);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        assertShare(shadowOf(pager).getNextStartedActivity(), 1003);
    }

    /**
     * Expects a chooser that wraps an ACTION_SEND text/plain intent. The subject is compared with
     * a fixed headline, so callers must pass the card carrying that headline. Only the share URL
     * is built from the id.
     */
    private static void assertShare(Intent chooser, int id) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Local bakery chain opens its tenth shop", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AppRun.service().getBaseUrl() + "/share/" + id, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void paywalledCardShowsPaywallUnlessSubscribed() {
        // Not subscribed: the lock sends the tap to the paywall dialog; in the pager the paywalled
        // page has the paywall over the article.
        BonnieActivity_ main = AppRun.launch();
        // Card 1004 is locked on the list. The null check on the next started activity shows that
        // the tap opened no article.
        AppRun.cardView(main, 1004).performClick();
        AppRun.idleUntil(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
        CardViewPagerActivity_ pager = AppRun.openCard(main, 1003);
        ((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(5);
        AppRun.idleUntil(() -> AppRun.page(pager, 1004) != null);
        PaywallDialogFragment page = AppRun.page(pager, 1004);
        assertNotNull(page.getView().findViewById(R.id.paywall));
        assertTrue(AppRun.shownTexts(page.getView()).toString(), AppRun.shownTexts(page.getView()).contains("Log in"));

        // Subscribed through the store: the same card opens as the plain article.
        BillingProcessor.addOwnedSubscriptionForTest("bonnie.subscription.monthly");
        // A fresh launch after the store subscription was added. The pager opened on card 1004
        // must show the article web view and neither the paywall nor the overlay view.
        CardViewPagerActivity_ subscribed = AppRun.openCard(AppRun.launch(), 1004);
        PaywallDialogFragment plain = AppRun.page(subscribed, 1004);
        assertNull(plain.getView().findViewById(R.id.paywall));
        assertNull(plain.getView().findViewById(R.id.overlay));
        assertNotNull(AppRun.articleWebView(subscribed, 1004));
    }

    @Test
    public void pagerMenuSavesCardSetsTextSizeAndGoesUp() {
        CardViewPagerActivity_ pager = AppRun.openCard(AppRun.launch(), 1003);
        MenuItem favorite = shadowOf(pager).getOptionsMenu().findItem(R.id.favorite);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.favorite));
        AppRun.idleUntil(() -> AppRun.storedCard(1003) != null && Boolean.TRUE.equals(AppRun.storedCard(1003)[0]));
        // The shadow reports the resource each icon was created from, so this checks that the icon
        // flipped to the filled favorite drawable.
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(favorite.getIcon()).getCreatedFromResId());
        assertTrue(shadowOf(pager).clickMenuItem(R.id.favorite));
        // After the second tap, the card counts as unsaved whether its record is removed or its
        // flag turns false.
        AppRun.idleUntil(() -> AppRun.storedCard(1003) == null || Boolean.FALSE.equals(AppRun.storedCard(1003)[0]));
        assertEquals(R.drawable.ic_article_not_favorite, shadowOf(favorite.getIcon()).getCreatedFromResId());

        assertTrue(shadowOf(pager).clickMenuItem(R.id.textSize));
        ListView sizes = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the third row of the size list (position and id both 2). That row stores "125" as
        // the article text size.
        sizes.performItemClick(sizes.getAdapter().getView(2, null, sizes), 2, 2);
        assertEquals("125", new ArticleTextPreferences(pager).getArticleTextSize().get());

        // Up from a pager opened over the main screen just closes it; with the extra it starts the main screen.
        assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));
        assertTrue(pager.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The same intent with the up-navigation extra set. Up then both finishes the pager and
        // starts BonnieActivity_ with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above
        // an existing main screen.
        Intent fromLink = new Intent(pager.getIntent()).putExtra("upNavigationStartsBonnieActivity", true);
        CardViewPagerActivity_ linked = Robolectric.buildActivity(CardViewPagerActivity_.class, fromLink).setup().get();
        assertTrue(shadowOf(linked).clickMenuItem(android.R.id.home));
        assertTrue(linked.isFinishing());
        Intent up = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BonnieActivity_.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void paywallButtonsOpenOptionsLoginAndNoThanks() {
        BonnieActivity_ main = AppRun.launch();
        CardViewPagerActivity_ pager = AppRun.openCard(main, 1003);
        ((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(5);
        AppRun.idleUntil(() -> AppRun.page(pager, 1004) != null);
        PaywallDialogFragment page = AppRun.page(pager, 1004);

        // The options button must start SubscriptionOptionsActivity_. The login container adds a
        // fragment tagged "login_dialog_fragment" to the page's fragment manager.
        page.getView().findViewById(R.id.btn_options).performClick();
        assertNotNull(AppRun.next(SubscriptionOptionsActivity_.class));
        page.getView().findViewById(R.id.login_container).performClick();
        AppRun.idleUntil(() -> page.getFragmentManager().findFragmentByTag("login_dialog_fragment") != null);
        // Over an article the paywall cannot be declined: "no thanks" is hidden and does nothing.
        View noThanks = page.getView().findViewById(R.id.tv_no_thanks);
        assertEquals(View.GONE, noThanks.getVisibility());
        noThanks.performClick();
        assertNotNull(page.getView().findViewById(R.id.paywall));
        assertTrue(page.isAdded());

        // The lock on the card list opens the paywall as a dialog without a card: "no thanks" closes it.
        Fragment front = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // On the card list the lock shows the paywall in the front fragment's child manager.
        // Pending transactions are run so the tag lookup sees the dialog both after it opens and
        // after it is dismissed.
        AppRun.cardView(main, 1004).performClick();
        front.getChildFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) front.getChildFragmentManager().findFragmentByTag("paywall_dialog_fragment");
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.tv_no_thanks).getVisibility());
        dialog.getView().findViewById(R.id.tv_no_thanks).performClick();
        front.getChildFragmentManager().executePendingTransactions();
        assertNull(front.getChildFragmentManager().findFragmentByTag("paywall_dialog_fragment"));
    }
}
