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

import d.e_2;
import d.f_2;
import d.t;
import d.x;
import d.y;
import d.z;

import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * urlBuilder and appConfig are not set here; a subclass must assign them before onCreateDialog, as
 * InjectedFeedbackDialogFragment does in onCreate.
 */
public class FeedbackDialogFragment extends DialogFragment {

    public static final t JSON_MEDIA_TYPE
            = t.a("application/json; charset=utf-8");
    ApiUrlBuilder urlBuilder;
    ConfigManager appConfig;
    private MaterialDialog dialog;
    private MaterialDialog sendingDialog;
    /**
     * Stays NEUTRAL unless the arguments carry a "feedbackType".
     */
    FeedbackType feedbackType = FeedbackType.NEUTRAL;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FeedbackFormView feedbackView = InflatedFeedbackFormView.build(getActivity());
        // The label for the current feedbackType is shown above the form.
        String referral = appConfig.getLocalizedString(feedbackType.getLabelRes());
        feedbackView.ratingReferralView.setText(referral);

        dialog = new MaterialDialog.Builder(getActivity())
                .a(appConfig.getLocalizedString(R.string.feedback_title))
                .a(feedbackView, true)
                .c(appConfig.getLocalizedString(R.string.feedback_submit))
                .e(appConfig.getLocalizedString(R.string.feedback_cancel))
                .f(R.color.primaryColor)
                .h(R.color.primaryColor)
                .l(R.color.primaryColor)
                .b(false)
                .a(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void c(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }

                    @Override
                    public void b(MaterialDialog materialDialog) {
                        FeedbackFormView feedbackView = (FeedbackFormView) materialDialog.g();
                        // Nothing is sent when the form is missing or any field fails validation;
                        // validate marks each failing field with its error.
                        if (feedbackView != null) {
                            if (feedbackView.validate()) {
                                submitFeedback(feedbackView.buildModel());
                            }
                        }
                    }
                }).d();

        return dialog;
    }

    private void submitFeedback(FeedbackModel feedbackModel) {
        sendingDialog = new MaterialDialog.Builder(getActivity())
                .b(appConfig.getLocalizedString(R.string.feedback_sending))
                .a(true, 0)
                .l(R.color.primaryColor)
                .a(false)
                .e();

        //create object and convert to json
        String json = new com.google.g.g_2()
                .a(new int[] { Modifier.STATIC })
                .a()
                .b(feedbackModel);

        //build request
        y body = y.a(JSON_MEDIA_TYPE, json);
        // POSTs the JSON to /feedbackservice/feedback with the app's standard headers.
        x request = new x.a_2()
                .url(urlBuilder.buildUrl("/feedbackservice/feedback", false))
                .headers(HeaderUtils.getHeaders(getActivity()))
                .post(body)
                .build();

        //make request
        NetworkClients.loggingHttpClient.a(request).enqueue(new f_2() {
            @Override
            public void onFailure(e_2 request, IOException e) {
                // On failure only the progress dialog closes; the form dialog stays open with its
                // entered text.
                sendingDialog.dismiss();
                showToast(appConfig.getLocalizedString(R.string.feedback_error));
            }

            @Override
            public void onResponse(e_2 response, z r) throws IOException {
                sendingDialog.dismiss();
                // ThankYouDialogFragment is a framework DialogFragment, so it goes through the
                // Activity's framework fragment manager, not the support one.
                InjectedThankYouDialogFragment.builder().a().show(getActivity().getFragmentManager(), "thankYou");
                dialog.dismiss();
            }
        });
    }

    /**
     * Overridden in InjectedFeedbackDialogFragment so the toast is posted to the UI thread when
     * called from the network callback.
     */
    void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
