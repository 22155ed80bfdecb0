package com.alravik.bonnie.rating;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.feedback.FeedbackType;
import com.alravik.bonnie.feedback.InjectedFeedbackDialogFragment;
import com.alravik.bonnie.service.ServiceManager;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Asks the user to rate the app in the store. "Later" asks again after some days; "Send feedback"
 * opens the feedback form for a negative opinion instead.
 */
public class RateAppDialog extends DialogFragment {

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ServiceManager prompter = ServiceManager.getInstance(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.rate_app_title, getString(R.string.app_name)))
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prompter.setRated();
                        openStore();
                    }
                })
                .setNeutralButton(R.string.rate_app_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prompter.postpone(ServiceManager.DAYS_AFTER_POSTPONE);
                    }
                })
                .setNegativeButton(R.string.rate_app_feedback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prompter.setRated();
                        InjectedFeedbackDialogFragment.builder().feedbackType(FeedbackType.NEGATIVE).build()
                                .show(getActivity().getSupportFragmentManager(), "feedback_dialog_fragment");
                    }
                })
                .create();
    }

    /** The store app when there is one, else the store's web page. */
    private void openStore() {
        String packageName = getActivity().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static class Builder extends FragmentBuilder<Builder, RateAppDialog> {
        @Override
        public RateAppDialog build() {
            RateAppDialog fragment = new RateAppDialog();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
