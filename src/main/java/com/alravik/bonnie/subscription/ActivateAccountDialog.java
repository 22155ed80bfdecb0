/*
 * Builds a Material dialog that, when AccountManager has no account URL, only says activation is
 * unavailable, and otherwise shows the activation message with a button that opens that URL in the
 * browser path of IntentLauncher; Cancel is offered in both cases.
 */
package com.alravik.bonnie.subscription;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.utils.IntentLauncher;
import com.alravik.samdroid.AccountManager;

/**
 * Tells existing subscribers how to activate digital access and opens the account page where
 * they do it.
 */
public class ActivateAccountDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once per dialog build; the final value is captured by the button's lambda, so a
        // click opens the URL as it was when the dialog was created.
        final String accountUrl = AccountManager.getAccountUrl(getActivity());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.activate_account_title)
                .negativeText(android.R.string.cancel);
        // Without a configured account service there is no page to open.
        if (accountUrl == null) {
            builder.content(R.string.activate_account_unavailable);
        } else {
            builder.content(R.string.activate_account_message)
                    .positiveText(R.string.activate_account_open)
                    .onPositive((dialog, action) -> IntentLauncher.openUrl(getActivity(), accountUrl));
        }
        return builder.build();
    }
}
