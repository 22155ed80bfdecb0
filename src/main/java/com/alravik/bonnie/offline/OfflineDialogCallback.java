/*
 * Adapts a stored context to the dialog library's single-button callback and forwards each click
 * to OfflineDialog.openOfflineSettings.
 */
package com.alravik.bonnie.offline;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class OfflineDialogCallback implements MaterialDialog.SingleButtonCallback {
    /**
     * Kept for as long as the callback exists, so a later click can start an activity from it.
     */
    private final Context context;

    private OfflineDialogCallback(Context context) {
        this.context = context;
    }

    public static MaterialDialog.SingleButtonCallback create(Context context) {
        return new OfflineDialogCallback(context);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        OfflineDialog.openOfflineSettings(context, dialog, which);
    }
}
