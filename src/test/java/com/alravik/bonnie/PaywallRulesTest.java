package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alravik.bonnie.card_front.CardListHolder;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.cincinnati.IndyPacers.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paywall over an article page: only paywalled && !subscribed && !overridePaywall (job 6). */
@RunWith(RobolectricTestRunner.class)
public class PaywallRulesTest {

    @Before
    public void startService() throws Exception {
        AppRun.service();
        AppRun.launch();
        // The reset comes after the launch, so subscription state left by the launch is cleared
        // before each check.
        SubscriptionManager2.reset();
    }

    @After
    public void endFreeMode() {
        // Free mode is static state, so it is switched off here to keep it from leaking into the
        // next test.
        SubscriptionManager2.setFreeMode(false);
    }

    /** Opens the card alone in the pager and tells whether its page shows the paywall. */
    private static boolean paywallShown(boolean paywalled, boolean override) throws Exception {
        TextCard card = new TextCard();
        // The id must match the one passed to articleWebView and page below and the article path
        // in mobileUrl.
        card.id = 1004;
        card.paywalled = paywalled;
        card.mobileUrl = AppRun.service().getBaseUrl() + "/article/1004";
        // Replacing the static list with a one-element list makes card 1004 the pager's only page.
        CardListHolder.cards = Collections.<Card>singletonList(card);
        Intent intent = CardViewPagerActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .overridePaywall(override).get();
        CardViewPagerActivity_ pager = Robolectric.buildActivity(CardViewPagerActivity_.class, intent).setup().get();
        AppRun.articleWebView(pager, 1004);
        // findViewById returns null when the page holds no paywall view, so a non-null result
        // means the paywall is shown.
        boolean shown = AppRun.page(pager, 1004).getView().findViewById(R.id.paywall) != null;
        // The page must agree with the card's own lock-icon rule minus the override; for example,
        // paywalled, no override and not subscribed gives true on both sides.
        assertEquals(shown, card.shouldShowLockIcon() && !override);
        return shown;
    }

    @Test
    public void paywallOnlyForPaywalledUnsubscribedWithoutOverride() throws Exception {
        assertEquals(true, paywallShown(true, false));
        assertEquals(false, paywallShown(true, true));
        assertEquals(false, paywallShown(false, false));
        SubscriptionManager2.setFreeMode(true);
        // With free mode on, even a paywalled card opened without the override shows no paywall.
        assertEquals(false, paywallShown(true, false));
    }
}
