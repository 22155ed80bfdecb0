package com.alravik.bonnie.subscription;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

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
        final String accountUrl = AccountManager.getAccountUrl(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.activate_account_title)
                .setNegativeButton(android.R.string.cancel, null);
        // Without a configured account service there is no page to open.
        if (accountUrl == null) {
            builder.setMessage(R.string.activate_account_unavailable);
        } else {
            builder.setMessage(R.string.activate_account_message);
            builder.setPositiveButton(R.string.activate_account_open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IntentLauncher.openUrl(getActivity(), accountUrl);
                }
            });
        }
        return builder.create();
    }
}
