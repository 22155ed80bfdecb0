/*
 * Multi-select dialog that rebuilds its front list just before it is shown.
 */
package com.alravik.bonnie.preferences;

import android.support.v7.app.AlertDialog;

/**
 * The offline fronts dialog: lists the fronts of the config loaded when it opens.
 */
public class FrontSelectDialog extends MultiSelectDialog {

    public static FrontSelectDialog newInstance(String key) {
        return withKey(new FrontSelectDialog(), key);
    }

    /**
     * The fronts are reloaded before super builds the checkbox list from the entries; the cast
     * throws ClassCastException if the preference is of any other type.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        ((FrontMultiSelectListPreference) getPreference()).loadFronts();
        super.onPrepareDialogBuilder(builder);
    }
}
