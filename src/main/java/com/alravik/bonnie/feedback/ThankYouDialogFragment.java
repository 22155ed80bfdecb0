/*
 * Shows a thank-you MaterialDialog with a localized title and text; appConfig must be set before
 * onCreateDialog, which the Injected subclass does in onCreate.
 */
package com.alravik.bonnie.feedback;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;

public class ThankYouDialogFragment extends DialogFragment {

    ConfigManager appConfig;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(appConfig.getLocalizedString(R.string.feedback_thanks_title))
                .content(appConfig.getLocalizedString(R.string.feedback_thanks_content))
                .show();
    }
}
