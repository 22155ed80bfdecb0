/*
 * Robolectric tests of subscription state as the drawer header, the paywall and the settings show
 * it. In these tests the user becomes subscribed through free mode in the config, through an
 * account whose response has access, or through a restored purchase owned in the test
 * BillingProcessor. Each test clears all three sources first. The tests click buttons and dialogs,
 * then use AppRun.idleUntil to wait for the background work those clicks start. The paywall is
 * found as a tagged child fragment of the card front fragment.
 */
package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alravik.bonnie.preferences.SettingsFragment;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.alravik.bonnie.subscription.SubscriptionOptionsActivity_;
import com.alravik.newsservice.NewsServiceStandIn;
import com.alravik.samdroid.AccountManager;
import com.alravik.samdroid.models.UserData;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.cincinnati.IndyPacers.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Subscribe, log in and restore purchases (jobs 17 and 6), from the drawer header and the paywall. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class SubscriptionTest {

    @Rule
    public final AppRun.ServiceRule withService = new AppRun.ServiceRule();

    @Before
    public void clean() {
        // This static state would otherwise carry over from earlier tests.
        SubscriptionManager2.reset();
        BillingProcessor.clearOwnedSubscriptionsForTest();
        AccountManager.setAccountForTest(null);
    }

    @Test
    public void paywallStaysUntilRestoredPurchase() {
        BonnieActivity_ main = AppRun.launch();
        main.findViewById(R.id.btn_subscribe).performClick();
        SubscriptionOptionsActivity_ options = AppRun.next(SubscriptionOptionsActivity_.class);
        List<String> shown = AppRun.shownTexts(options.getWindow().getDecorView());
        assertEquals(2, ((ViewGroup) options.findViewById(R.id.subscription_products_container)).getChildCount());
        assertTrue(shown.toString(), shown.contains("Breaking-news alerts"));
        ((ViewGroup) options.findViewById(R.id.subscription_products_container)).getChildAt(0).performClick();
        // Tapping a product starts a purchase that does not complete here, so the user is still
        // not subscribed afterwards.
        AppRun.idleUntil(() -> true);
        assertFalse(SubscriptionManager2.isSubscribed());

        // The paywall is added to the front fragment's child manager, so the front is kept for the
        // paywall lookups below.
        Fragment front = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Card 1002 is locked, so tapping it raises the paywall.
        AppRun.cardView(main, 1002).performClick();
        DialogFragment paywall = paywall(front);
        assertNotNull(paywall);

        paywall.getView().findViewById(R.id.login_container).performClick();
        // The paywall adds the login dialog to its own fragment manager, and it appears only after
        // pending work runs.
        AppRun.idleUntil(() -> paywall.getFragmentManager().findFragmentByTag("login_dialog_fragment") != null);
        DialogFragment login = (DialogFragment) paywall.getFragmentManager().findFragmentByTag("login_dialog_fragment");
        AppRun.idleUntil(() -> login.getView() != null);
        ((EditText) login.getView().findViewById(R.id.et_login_email)).setText("reader@example.com");
        ((EditText) login.getView().findViewById(R.id.et_login_password)).setText("secret");
        login.getView().findViewById(R.id.btn_login_submit).performClick();
        // The login fails with an error text, and the paywall stays up.
        AppRun.idleUntil(() -> ((TextView) login.getView().findViewById(R.id.tv_login_error)).length() > 0);
        assertNotNull(paywall(front));

        // The owned subscription is registered before the restore, so the restore finds it; the
        // paywall then closes and the user counts as subscribed.
        BillingProcessor.addOwnedSubscriptionForTest("bonnie.subscription.monthly");
        paywall.getView().findViewById(R.id.btn_options).performClick();
        SubscriptionOptionsActivity_ fromPaywall = AppRun.next(SubscriptionOptionsActivity_.class);
        fromPaywall.findViewById(R.id.btn_restore_purchases).performClick();
        AppRun.idleUntil(() -> paywall(front) == null);
        assertTrue(SubscriptionManager2.isSubscribed());
    }

    @Test
    public void freeModeFromConfigNeedsNoSubscription() {
        // Setting "free" monetization in the config makes the user subscribed at launch, hides the
        // logged-out header container and lets locked card 1002 open with no paywall.
        NewsServiceStandIn.configChange = config -> config.addProperty("monetization", "free");
        BonnieActivity_ main = AppRun.launch();
        assertTrue(SubscriptionManager2.isSubscribed());
        assertEquals(View.GONE, main.findViewById(R.id.container_logged_out).getVisibility());
        Fragment front = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppRun.cardView(main, 1002).performClick();
        AppRun.idleUntil(() -> true);
        assertNull(paywall(front));
    }

    /** A new start with a signed-in account that has access opens the locked card without the paywall. */
    @Test
    public void signedInAccountWithAccessIsKnownOnANewStart() {
        UserData account = new UserData();
        account.response = new UserData.Response();
        account.response.hasAccess = true;
        // The account is set before the launch, so it stands for a stored sign-in.
        AccountManager.setAccountForTest(account);
        BonnieActivity_ main = AppRun.launch();
        // The account's access is picked up after the launch, not during it.
        AppRun.idleUntil(SubscriptionManager2::isSubscribed);
        Fragment front = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppRun.cardView(main, 1002).performClick();
        AppRun.idleUntil(() -> true);
        assertNull(paywall(front));
    }

    @Test
    public void headerAndSettingsFollowTheUser() {
        BonnieActivity_ main = AppRun.launch();
        View login = main.findViewById(R.id.btn_login);
        View subscribe = main.findViewById(R.id.btn_subscribe);
        // While signed out, both login and subscribe show; the activate-account row opens its own
        // dialog.
        assertTrue(shown(login) && shown(subscribe));
        main.findViewById(R.id.activate_account_container).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("activate_account_dialog_fragment"));

        // An account without access: logged in, subscribe still offered, no login.
        UserData account = new UserData();
        account.response = new UserData.Response();
        account.response.fullName = "Robin Reader";
        account.response.email = "robin@example.com";
        // Submitting the login dialog, with its fields left empty, then makes this account the
        // current user.
        AccountManager.setAccountForTest(account);
        login.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("login_dialog_fragment");
        dialog.getView().findViewById(R.id.btn_login_submit).performClick();
        AppRun.idleUntil(() -> SubscriptionManager2.getCurrentUser() == account);
        // The account has no access, so the login button hides but subscribe stays.
        assertFalse(SubscriptionManager2.isSubscribed());
        assertFalse(shown(login));
        assertTrue(shown(subscribe));
        assertEquals("Robin Reader", ((TextView) main.findViewById(R.id.tv_user_data_primary)).getText().toString());

        // The settings refresh the session and keep the account.
        SettingsFragment fragment = AppRun.openSettings(main);
        String logOut = fragment.getString(R.string.pref_log_out);
        // The account row's title turns into the log-out text once the session refresh finishes.
        AppRun.idleUntil(() -> logOut.equals(fragment.findPreference("pref_account").getTitle().toString()));
        assertTrue(SubscriptionManager2.getUsers().contains(account));

        // With access the account unlocks; logging out in the settings removes it.
        account.response.hasAccess = true;
        assertTrue(SubscriptionManager2.isSubscribed());
        // While someone is signed in, a click on the account row logs out, clearing both the
        // current user and access.
        fragment.findPreference("pref_account").performClick();
        assertNull(SubscriptionManager2.getCurrentUser());
        assertFalse(SubscriptionManager2.isSubscribed());
        assertTrue(shown(login) && shown(subscribe));

        // A restored purchase gives access but is no account: login stays, subscribe goes.
        BillingProcessor.addOwnedSubscriptionForTest("bonnie.subscription.yearly");
        subscribe.performClick();
        AppRun.next(SubscriptionOptionsActivity_.class).findViewById(R.id.btn_restore_purchases).performClick();
        AppRun.idleUntil(SubscriptionManager2::isSubscribed);
        assertTrue(shown(login));
        assertFalse(shown(subscribe));
    }

    private static boolean shown(View button) {
        // A button counts as shown only if its direct parent is visible too, because a hidden
        // container hides the buttons inside it.
        return button.getVisibility() == View.VISIBLE && ((View) button.getParent()).getVisibility() == View.VISIBLE;
    }

    private static DialogFragment paywall(Fragment front) {
        FragmentManager fm = front.getChildFragmentManager();
        // Pending transactions run first so a paywall just added or removed is reflected; the
        // result is null when none is attached.
        fm.executePendingTransactions();
        return (DialogFragment) fm.findFragmentByTag("paywall_dialog_fragment");
    }
}
