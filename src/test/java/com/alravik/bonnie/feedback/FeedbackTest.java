/*
 * Tests the feedback form reached from the settings screen's feedback row, checking validation,
 * account prefill, the help link for a category with a URL, and how sending behaves on success, on
 * an unreachable service, on an error status and after the settings screen is recreated. The
 * service from AppRun.service() records each accepted post as a JsonObject. Each test reads that
 * list's size first and compares it afterwards. openForm walks main screen → settings → feedback
 * row and returns the dialog fragment, and the small helpers reach its MaterialDialog and
 * TextInputLayout fields.
 */
package com.alravik.bonnie.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.alravik.bonnie.utils.NetworkClients;
import com.alravik.newsservice.NewsServiceStandIn;
import com.alravik.samdroid.AccountManager;
import com.alravik.samdroid.models.UserData;
import com.cincinnati.IndyPacers.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Send feedback: settings' feedback row opens the form; a filled form reaches the feedback service. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public final AppRun.ServiceRule withService = new AppRun.ServiceRule();

    private NewsServiceStandIn service;

    @Before
    public void startService() throws Exception {
        service = AppRun.service();
        // Clearing the account before each test keeps name and email blank; only the prefill test
        // sets one.
        AccountManager.setAccountForTest(null);
        SubscriptionManager2.reset();
    }

    /** From the main screen through settings to the feedback form. */
    private static FeedbackDialogFragment openForm() {
        BonnieActivity_ main = AppRun.launch();
        PreferenceFragmentCompat fragment = AppRun.openSettings(main);
        Preference row = fragment.findPreference("pref_feedback");
        row.performClick();
        // The form is looked up by its fragment tag in the settings fragment's manager after the
        // row click.
        return AppRun.dialogFragment(fragment.getFragmentManager(), "feedback_dialog_fragment");
    }

    private static MaterialDialog dialog(FeedbackDialogFragment form) {
        return (MaterialDialog) form.getDialog();
    }

    private static TextInputLayout field(FeedbackDialogFragment form, int id) {
        // The fields are TextInputLayouts inside the dialog's custom view; their getError carries
        // the validation messages.
        return (TextInputLayout) dialog(form).getCustomView().findViewById(id);
    }

    private static void fill(FeedbackDialogFragment form, String name, String email, String comment) {
        field(form, R.id.name_wrapper).getEditText().setText(name);
        field(form, R.id.email_wrapper).getEditText().setText(email);
        field(form, R.id.comment_wrapper).getEditText().setText(comment);
    }

    @Test
    public void filledFormPostsFeedbackAndThanks() {
        int before = service.getFeedback().size();
        FeedbackDialogFragment form = openForm();
        assertTrue(AppRun.shownTexts(dialog(form).getCustomView()).contains("We'd love to hear what you think."));
        fill(form, "Ada Reader", "ada@example.com", "Great app");
        // The settings activity is captured while the form is still attached, because the
        // thank-you dialog is looked up in that activity's fragment manager after the form is
        // gone.
        android.app.Activity settings = form.getActivity();
        dialog(form).getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idleUntil(() -> settings.getFragmentManager().findFragmentByTag("thankYou") != null);
        assertTrue(AppRun.shownTexts(((android.app.DialogFragment) settings.getFragmentManager()
                .findFragmentByTag("thankYou")).getDialog().getWindow().getDecorView()).contains("Thank you!"));

        assertEquals(before + 1, service.getFeedback().size());
        // The new post is at index before, since the service appends each accepted post.
        JsonObject sent = service.getFeedback().get(before);
        assertEquals("Ada Reader", sent.get("customerName").getAsString());
        assertEquals("ada@example.com", sent.get("customerEmail").getAsString());
        assertEquals("Great app", sent.get("feedbackBody").getAsString());
        // The category spinner was left untouched, so the first category is sent.
        assertEquals("General feedback", sent.get("feedbackCategory").getAsString());
        assertEquals("3.2.106", sent.getAsJsonObject("diagnosticsInformation").get("AppVersion").getAsString());
    }

    @Test
    public void signedInAccountPrefillsNameAndEmail() {
        UserData account = new UserData();
        account.response = new UserData.Response();
        account.response.fullName = "Robin Reader";
        account.response.email = "robin@example.com";
        // The account must be set before openForm, because the fields are filled from it when the
        // form is built.
        AccountManager.setAccountForTest(account);
        FeedbackDialogFragment form = openForm();
        assertEquals("Robin Reader", field(form, R.id.name_wrapper).getEditText().getText().toString());
        assertEquals("robin@example.com", field(form, R.id.email_wrapper).getEditText().getText().toString());
    }

    @Test
    public void eachInvalidFieldShowsItsMessageAndNothingIsSent() {
        int before = service.getFeedback().size();
        FeedbackDialogFragment form = openForm();
        // Submitting all-empty fields sets all three errors at once instead of stopping at the
        // first one.
        fill(form, "", "", "");
        dialog(form).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please enter your name", String.valueOf(field(form, R.id.name_wrapper).getError()));
        assertEquals("Email", String.valueOf(field(form, R.id.email_wrapper).getError()));
        assertEquals("Please enter a comment", String.valueOf(field(form, R.id.comment_wrapper).getError()));

        // A well-formed name and comment with a malformed email leave only the email error.
        fill(form, "Ada", "not-an-email", "Hi");
        dialog(form).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please enter a valid email address", String.valueOf(field(form, R.id.email_wrapper).getError()));
        assertTrue(dialog(form).isShowing());
        // Neither failed submit posted anything to the service.
        assertEquals(before, service.getFeedback().size());
    }

    @Test
    public void categoryWithUrlShowsItsDescriptionAndHelpLinkOpensIt() {
        FeedbackDialogFragment form = openForm();
        View view = dialog(form).getCustomView();
        // The redirect block is hidden for the default category.
        assertEquals(View.GONE, view.findViewById(R.id.redirect_wrapper).getVisibility());
        Spinner categories = view.findViewById(R.id.feedback_subject_spinner);
        // Category 1 carries a URL, so choosing it shows its description and help button.
        categories.setSelection(1);
        // The selection listener runs from a posted main-thread message, so the looper is idled
        // before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.redirect_wrapper).getVisibility());
        assertEquals("Questions about your subscription are answered on our help page.",
                ((TextView) view.findViewById(R.id.redirect_text_view)).getText().toString());
        view.findViewById(R.id.redirect_button).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        // The opened URL is the service's base URL plus the help path.
        assertEquals(service.getBaseUrl() + "/legal/help", opened.getDataString());
    }

    @Test
    public void unreachableServiceShowsErrorToast() throws Exception {
        int before = service.getFeedback().size();
        FeedbackDialogFragment form = openForm();
        // Stopping the service after the form is open makes only the submit fail.
        service.stop();
        try {
            fill(form, "Ada", "ada@example.com", "Hi");
            dialog(form).getActionButton(DialogAction.POSITIVE).performClick();
            AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Your feedback could not be sent. Please try again.", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog(form).isShowing());
        } finally {
            // Restarting in finally brings the service back even when an assertion fails, and the
            // feedback count at the end is read from the restarted service.
            AppRun.restartService();
        }
        assertEquals(before, service.getFeedback().size());
    }

    /** The service answers the post with an error status: the feedback was not taken, so the form stays. */
    @Test
    public void errorStatusShowsErrorToastAndKeepsTheForm() {
        // Rewrites only the feedback post to a path the service does not serve; every other
        // request goes through untouched.
        NetworkClients.loggingHttpClient = withService.client.newBuilder().addInterceptor(chain ->
                chain.proceed(chain.request().url().encodedPath().equals("/feedbackservice/feedback")
                        ? chain.request().newBuilder().url(service.getBaseUrl() + "/feedbackservice/none").build()
                        : chain.request())).build();
        FeedbackDialogFragment form = openForm();
        fill(form, "Ada", "ada@example.com", "Hi");
        android.app.Activity settings = form.getActivity();
        dialog(form).getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your feedback could not be sent. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog(form).isShowing());
        // No thank-you dialog was added, so the error path never treats the post as accepted.
        assertNull(settings.getFragmentManager().findFragmentByTag("thankYou"));
    }

    /** The reply arrives after the settings screen was recreated (a rotation): the old form takes it quietly. */
    @Test
    public void replyAfterRotationReachesNoDetachedForm() throws Exception {
        int before = service.getFeedback().size();
        CountDownLatch reply = new CountDownLatch(1);
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // Each OkHttp async call runs on this executor. Any exception that escapes a call's run
        // reaches afterExecute and is recorded. The SynchronousQueue with no core threads gives
        // each call its own thread.
        ThreadPoolExecutor calls = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            protected void afterExecute(Runnable call, Throwable failure) {
                if (failure != null) {
                    thrown.add(failure);
                }
            }
        };
        NetworkClients.loggingHttpClient = withService.client.newBuilder().dispatcher(new okhttp3.Dispatcher(calls))
                .addInterceptor(chain -> {
                    if (chain.request().url().encodedPath().equals("/feedbackservice/feedback")) {
                        try {
                            // Holds the feedback post until the settings screen has been
                            // recreated, so the reply arrives after the rotation.
                            reply.await(20, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            throw new java.io.InterruptedIOException();
                        }
                    }
                    return chain.proceed(chain.request());
                }).build();
        FeedbackDialogFragment form = openForm();
        fill(form, "Ada", "ada@example.com", "Hi");
        dialog(form).getActionButton(DialogAction.POSITIVE).performClick();
        // recreate returns the new settings activity; the old form stays tied to the destroyed
        // one.
        android.app.Activity settings = AppRun.recreate(form.getActivity());
        reply.countDown();
        // Waits until the post is recorded and no call thread is still running its callback.
        AppRun.idleUntil(() -> service.getFeedback().size() == before + 1 && calls.getActiveCount() == 0);
        calls.shutdown();
        // Shutting down and awaiting termination makes sure every callback has finished before
        // thrown is read.
        assertTrue(calls.awaitTermination(20, TimeUnit.SECONDS));
        // An empty list means no callback threw while handling the reply.
        assertEquals("[]", thrown.toString());
        // Runs main-thread work posted by the reply's callback before checking for the thank-you
        // dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The recreated activity shows no thank-you dialog for the old form's reply.
        assertNull(settings.getFragmentManager().findFragmentByTag("thankYou"));
    }
}
