package com.alravik.bonnie.offline;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.preferences.PreferenceActivity_;

public class OfflineDialog {

    /**
     * The callback from OfflineDialogCallback opens the settings screen through
     * openOfflineSettings below.
     */
    public static void showOfflineDialog(Context context) {
        new MaterialDialog.Builder(context).b(R.string.offline_dialog_content)
                .e(R.string.offline_settings)
                .a(OfflineDialogCallback.create(context))
                .i(R.string.dismiss)
                .e();
    }

    /**
     * The dialog and which arguments are unused; the parameters match the callback's onClick.
     */
    static void openOfflineSettings(Context context, MaterialDialog dialog, DialogAction which) {
        PreferenceActivity_.intent(context).a();
    }
}
