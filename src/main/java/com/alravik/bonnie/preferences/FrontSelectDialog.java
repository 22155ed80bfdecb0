package com.alravik.bonnie.preferences;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/**
 * The offline fronts dialog: lists the fronts of the config loaded when it opens.
 */
public class FrontSelectDialog extends MultiSelectDialog {

    public static FrontSelectDialog newInstance(String key) {
        FrontSelectDialog dialog = new FrontSelectDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        ((FrontMultiSelectListPreference) getPreference()).loadFronts();
        super.onPrepareDialogBuilder(builder);
    }
}
