/*
 * Rating prompt built with MaterialDialog, where each of the three buttons updates
 * ServiceManager's prompt state. Rating and sending feedback both mark the app rated, so neither
 * path prompts again. Later restarts the wait instead.
 */
package com.alravik.bonnie.rating;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.feedback.FeedbackType;
import com.alravik.bonnie.feedback.InjectedFeedbackDialogFragment;
import com.alravik.bonnie.service.ServiceManager;
import com.alravik.bonnie.utils.IntentLauncher;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Asks the user to rate the app in the store. "Later" asks again after some days; "Send feedback"
 * opens the feedback form for a negative opinion instead.
 */
public class RateAppDialog extends DialogFragment {

    /**
     * Returns a fresh builder; arguments set on it are handed to the fragment in build.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fetched once per dialog; the one ServiceManager instance is shared by all three button
        // handlers.
        final ServiceManager prompter = ServiceManager.getInstance(getActivity());
        return new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.rate_app_title, getString(R.string.app_name)))
                .content(R.string.rate_app_message)
                .positiveText(R.string.rate_app_rate)
                .onPositive((dialog, action) -> {
                    // Marked rated before the store opens, so the prompt does not return even if
                    // the user leaves the store without rating.
                    prompter.setRated();
                    IntentLauncher.openAppStore(getActivity());
                })
                .neutralText(R.string.rate_app_later)
                .onNeutral((dialog, action) -> prompter.postpone(ServiceManager.DAYS_AFTER_POSTPONE))
                .negativeText(R.string.rate_app_feedback)
                .onNegative((dialog, action) -> {
                    prompter.setRated();
                    // Shown with the activity's fragment manager, so the feedback form is attached
                    // to the activity rather than to this dialog fragment.
                    InjectedFeedbackDialogFragment.builder().feedbackType(FeedbackType.NEGATIVE).build()
                            .show(getActivity().getSupportFragmentManager(), "feedback_dialog_fragment");
                })
                .build();
    }

    public static class Builder extends FragmentBuilder<Builder, RateAppDialog> {
        @Override
        public RateAppDialog build() {
            // The arguments collected by the builder are set before the fragment is returned.
            RateAppDialog fragment = new RateAppDialog();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
