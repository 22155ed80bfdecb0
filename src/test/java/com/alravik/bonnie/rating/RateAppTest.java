/*
 * Checks the start-up rating prompt that ServiceManager drives from counters kept in
 * RateAppPreferences: launch count, first-launch time, days before the next prompt, and a rated
 * flag. Tests seed these preferences before AppRun.launch(), look up the RateAppDialog by its
 * fragment tag, and press its buttons. The final test exercises the counting rules directly on
 * ServiceManager.
 */
package com.alravik.bonnie.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.feedback.FeedbackDialogFragment;
import com.alravik.bonnie.prefs.RateAppPreferences;
import com.alravik.bonnie.service.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rate-app prompt at start-up and its answers. */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

    /**
     * Milliseconds in a day: 86,400,000.
     */
    private static final long DAY = 24L * 60L * 60L * 1000L;
    private RateAppPreferences prefs;

    @Before
    public void startService() throws Exception {
        AppRun.service();
        AppRun.newProcess();
        prefs = new RateAppPreferences(RuntimeEnvironment.getApplication());
    }

    private static RateAppDialog prompt(BonnieActivity_ main) {
        return AppRun.dialogFragment(main.getSupportFragmentManager(), "rate_app_dialog_fragment");
    }

    @Test
    public void fifthLaunchPromptsAndRateOpensStorePage() {
        // Four earlier launches are seeded, so this launch is the fifth, and the first launch was
        // a day ago, so the prompt shows.
        prefs.getLaunchCount().put(4L);
        prefs.getFirstLaunch().put(System.currentTimeMillis() - DAY);
        BonnieActivity_ main = AppRun.launch();
        MaterialDialog dialog = (MaterialDialog) prompt(main).getDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the main looper so the click's posted work has started the store activity before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(prefs.getUserHasRated().get());
    }

    @Test
    public void feedbackAnswerOpensNegativeFeedbackFormAndLaterPostpones() {
        prefs.getLaunchCount().put(4L);
        BonnieActivity_ main = AppRun.launch();
        MaterialDialog dialog = (MaterialDialog) prompt(main).getDialog();
        // The negative answer opens the negative-feedback form and also marks the user as rated.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        FeedbackDialogFragment form = AppRun.dialogFragment(main.getSupportFragmentManager(), "feedback_dialog_fragment");
        assertTrue(AppRun.shownTexts(form.getDialog().getWindow().getDecorView())
                .contains("Sorry to hear that. Tell us what we can do better."));
        assertTrue(prefs.getUserHasRated().get());

        // Resets both counters, so the second launch prompts again.
        prefs.getUserHasRated().put(false);
        prefs.getLaunchCount().put(4L);
        BonnieActivity_ again = AppRun.launch();
        ((MaterialDialog) prompt(again).getDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The neutral answer postpones: the launch count goes back to 0, the wait is set to
        // DAYS_AFTER_POSTPONE, and the rated flag stays false.
        assertEquals(0L, (long) prefs.getLaunchCount().get());
        assertEquals(ServiceManager.DAYS_AFTER_POSTPONE, (int) prefs.getDaysBeforeNextPrompt().get());
        assertFalse(prefs.getUserHasRated().get());
    }

    @Test
    public void scheduleCountsLaunchesAndDaysAndStopsOnceRated() {
        ServiceManager prompter = ServiceManager.getInstance(RuntimeEnvironment.getApplication());
        // Four launches do not prompt; the fifth does.
        for (int i = 0; i < 4; i++) {
            prompter.onAppLaunched();
            assertFalse(prompter.shouldPromptForRating());
        }
        prompter.onAppLaunched();
        assertTrue(prompter.shouldPromptForRating());

        // After a postpone, five more launches still do not prompt. Moving the first launch back
        // just past seven days makes the prompt due again.
        prompter.postpone(ServiceManager.DAYS_AFTER_POSTPONE);
        for (int i = 0; i < 5; i++) {
            prompter.onAppLaunched();
        }
        assertFalse(prompter.shouldPromptForRating());
        prefs.getFirstLaunch().put(System.currentTimeMillis() - 7 * DAY - 1000L);
        assertTrue(prompter.shouldPromptForRating());

        // Once rated, the prompt is never due again.
        prompter.setRated();
        assertFalse(prompter.shouldPromptForRating());
    }

    @Test
    public void settingsRowOpensRateDialog() {
        BonnieActivity_ main = AppRun.launch();
        android.support.v7.preference.PreferenceFragmentCompat fragment = AppRun.openSettings(main);
        fragment.findPreference("pref_rate_app").performClick();
        // The dialog fragment is added after the click's work runs, so the test waits for its tag.
        AppRun.idleUntil(() -> fragment.getFragmentManager().findFragmentByTag("rate_app_dialog_fragment") != null);
        assertNotNull(((RateAppDialog) fragment.getFragmentManager().findFragmentByTag("rate_app_dialog_fragment")).getDialog());
    }
}
