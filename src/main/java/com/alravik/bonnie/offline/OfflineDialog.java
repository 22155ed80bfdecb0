/*
 * Shows a dialog about offline mode. Its positive button opens the preferences screen through
 * OfflineDialogCallback, and its negative button dismisses the dialog.
 */
package com.alravik.bonnie.offline;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.preferences.PreferenceActivity_;

public class OfflineDialog {

    public static void showOfflineDialog(Context context) {
        new MaterialDialog.Builder(context).content(R.string.offline_dialog_content)
                .positiveText(R.string.offline_settings)
                .onPositive(OfflineDialogCallback.create(context))
                .negativeText(R.string.dismiss)
                .show();
    }

    /**
     * The dialog and the pressed button are accepted to match the callback's signature but are not
     * read; only the context is used, to start the settings activity.
     */
    static void openOfflineSettings(Context context, MaterialDialog dialog, DialogAction which) {
        PreferenceActivity_.intent(context).start();
    }
}
