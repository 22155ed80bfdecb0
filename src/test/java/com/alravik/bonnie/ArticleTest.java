package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.paywall.PaywallDialogFragment;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.cincinnati.IndyPacers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Open an article (job 5), share (job 10) and the paywall over it (job 6). */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Before
    public void startService() throws Exception {
        AppRun.service();
        BillingProcessor.clearOwnedSubscriptionsForTest();
        SubscriptionManager2.reset();
    }

    @Test
    public void tappedCardOpensPagerOnItAndSwipesMarkRead() throws Exception {
        CardViewPagerActivity_ pager = AppRun.openCard(AppRun.launch(), 1003);

        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        assertEquals(4, viewPager.getCurrentItem());
        WebView web = AppRun.articleWebView(pager, 1003);
        AppRun.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(AppRun.service().getBaseUrl() + "/article/1003", shadowOf(web).getLastLoadedUrl());
        assertEquals("5/6", shadowOf(pager).getOptionsMenu().findItem(R.id.page_indicator).getTitle().toString());

        viewPager.setCurrentItem(5);
        AppRun.idleUntil(() -> AppRun.page(pager, 1004) != null);
        assertTrue(AppRun.page(pager, 1004).getCard().hasBeenRead());
        assertEquals("6/6", shadowOf(pager).getOptionsMenu().findItem(R.id.page_indicator).getTitle().toString());
    }

    @Test
    public void shareButtonAndPagerShareOpenChooserWithHeadlineAndUrl() throws Exception {
        BonnieActivity_ main = AppRun.launch();
        AppRun.cardView(main, 1003).findViewById(R.id.btn_share).performClick();
        assertShare(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 1003);

        CardViewPagerActivity_ pager = AppRun.openCard(main, 1003);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        assertShare(shadowOf(pager).getNextStartedActivity(), 1003);
    }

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
        CardViewPagerActivity_ subscribed = AppRun.openCard(AppRun.launch(), 1004);
        PaywallDialogFragment plain = AppRun.page(subscribed, 1004);
        assertNull(plain.getView().findViewById(R.id.paywall));
        assertNull(plain.getView().findViewById(R.id.overlay));
        assertNotNull(AppRun.articleWebView(subscribed, 1004));
    }
}
