package com.alravik.bonnie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.urban_airship.SingleCardResolverActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Open one card by id (job 13). */
@RunWith(RobolectricTestRunner.class)
public class SingleCardResolverTest {

    @Before
    public void startService() throws Exception {
        AppRun.service();
        AppRun.launch();
    }

    private static SingleCardResolverActivity_ resolve(String cardId) {
        // setup() runs the activity through create, start and resume, with the card id as its only
        // extra.
        return Robolectric.buildActivity(SingleCardResolverActivity_.class, SingleCardResolverActivity_
                .intentBuilder(RuntimeEnvironment.getApplication()).cardId(cardId).get()).setup().get();
    }

    @Test
    public void cardIdOpensThatCard() {
        SingleCardResolverActivity_ resolver = resolve("2001");
        // The resolver starts the pager and finishes itself, so both are checked after it has run.
        CardViewPagerActivity_ pager = AppRun.next(CardViewPagerActivity_.class);
        assertTrue(resolver.isFinishing());
        assertNotNull(AppRun.articleWebView(pager, 2001));
    }

    @Test
    public void emptyIdAndFailedLoadShowErrorWhoseCloseGoesToMainScreen() {
        // The empty id and an id the service does not hold both end in the same error.
        for (String cardId : new String[] {"", "999999"}) {
            SingleCardResolverActivity_ resolver = resolve(cardId);
            // The dialog appears only after the load fails, so the test waits for a MaterialDialog
            // carrying the error text rather than for any dialog.
            AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                    && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()
                            .equals("This story could not be opened."));
            MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
            error.getActionButton(com.afollestad.materialdialogs.DialogAction.NEUTRAL).performClick();
            // The card id is the failure message, so a failing assertion names the case.
            assertTrue(cardId, resolver.isFinishing());
            // The neutral button opens the main screen as well as finishing the resolver.
            AppRun.next(BonnieActivity_.class);
            error.dismiss();
        }
    }
}
