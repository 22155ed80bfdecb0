/*
 * Shows a feedback form in a MaterialDialog and posts the completed form as JSON. onCreateDialog
 * builds the form view and sets its referral text from feedbackType. Pressing submit validates the
 * form and, if it is valid, calls submitFeedback. That shows a progress dialog the user cannot
 * cancel, serializes the model with Gson and enqueues a POST on a shared OkHttp client. The
 * callback closes the progress dialog; on success it shows a thank-you dialog and closes the form,
 * and on failure or an error status it shows a toast and leaves the form open. urlBuilder and
 * appConfig must be set before onCreateDialog runs, as the Injected subclass does in onCreate.
 */
package com.alravik.bonnie.feedback;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.FeedbackModel;
import com.alravik.bonnie.utils.HeaderUtils;
import com.alravik.bonnie.utils.ApiUrlBuilder;
import com.alravik.bonnie.utils.NetworkClients;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Modifier;

public class FeedbackDialogFragment extends DialogFragment {

    /**
     * Content type of the request body: JSON encoded as UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");
    ApiUrlBuilder urlBuilder;
    ConfigManager appConfig;
    private MaterialDialog dialog;
    private MaterialDialog sendingDialog;
    /**
     * Stays NEUTRAL unless a type is supplied; it decides which referral text appears above the
     * form.
     */
    FeedbackType feedbackType = FeedbackType.NEUTRAL;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FeedbackFormView feedbackView = InflatedFeedbackFormView.build(getActivity());
        // Looked up by the type's string resource id, so each FeedbackType gets its own localized
        // line.
        String referral = appConfig.getLocalizedString(feedbackType.getLabelRes());
        feedbackView.ratingReferralView.setText(referral);

        // autoDismiss(false) keeps the dialog open after any button press, so each callback must
        // dismiss it itself; this lets a failed validation leave the form on screen with its field
        // errors.
        dialog = new MaterialDialog.Builder(getActivity())
                .title(appConfig.getLocalizedString(R.string.feedback_title))
                .customView(feedbackView, true)
                .positiveText(appConfig.getLocalizedString(R.string.feedback_submit))
                .negativeText(appConfig.getLocalizedString(R.string.feedback_cancel))
                .positiveColorRes(R.color.primaryColor)
                .negativeColorRes(R.color.primaryColor)
                .widgetColorRes(R.color.primaryColor)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        // The custom view is the form passed to customView, so the cast holds; a
                        // null view makes submit do nothing.
                        FeedbackFormView feedbackView = (FeedbackFormView) materialDialog.getCustomView();
                        if (feedbackView != null) {
                            // validate runs all three field checks, so every invalid field shows
                            // its error; the send happens only when all pass.
                            if (feedbackView.validate()) {
                                submitFeedback(feedbackView.buildModel());
                            }
                        }
                    }
                }).build();

        return dialog;
    }

    private void submitFeedback(FeedbackModel feedbackModel) {
        // An indeterminate spinner (progress(true, 0)) that the user cannot cancel; only the
        // network callback closes it.
        sendingDialog = new MaterialDialog.Builder(getActivity())
                .content(appConfig.getLocalizedString(R.string.feedback_sending))
                .progress(true, 0)
                .widgetColorRes(R.color.primaryColor)
                .cancelable(false)
                .show();

        //create object and convert to json
        String json = new com.google.gson.GsonBuilder()
                .excludeFieldsWithModifiers(new int[] { Modifier.STATIC })
                .create()
                .toJson(feedbackModel);

        //build request
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        // The body carries the JSON above; Gson here skips only static fields, which replaces its
        // default of skipping static and transient, so transient model fields are serialized too.
        Request request = new Request.Builder()
                .url(urlBuilder.buildUrl("/feedbackservice/feedback", false))
                .headers(HeaderUtils.getDefaultHeaders(getActivity()))
                .post(body)
                .build();

        //make request
        NetworkClients.loggingHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the progress dialog and leaves the form open for
                // another try.
                sendingDialog.dismiss();
                showToast(appConfig.getLocalizedString(R.string.feedback_error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read, so the response is closed first to release the
                // connection; only the status code is used after that.
                response.close();
                sendingDialog.dismiss();
                // An error status is a failed send: the form stays open, as in onFailure.
                if (!response.isSuccessful()) {
                    showToast(appConfig.getLocalizedString(R.string.feedback_error));
                    return;
                }
                // ThankYouDialogFragment is a framework DialogFragment, so it goes through the
                // Activity's framework fragment manager, not the support one. A fragment detached
                // meanwhile has no Activity to show it in.
                android.app.Activity activity = getActivity();
                if (activity != null) {
                    InjectedThankYouDialogFragment.builder().build().show(activity.getFragmentManager(), "thankYou");
                }
                // The form closes only on a successful response.
                dialog.dismiss();
            }
        });
    }

    /**
     * Package-private so the Injected subclass can override it to run on the UI thread.
     */
    void showToast(String message) {
        // Nothing is shown once the fragment is detached (getActivity() is null then).
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
