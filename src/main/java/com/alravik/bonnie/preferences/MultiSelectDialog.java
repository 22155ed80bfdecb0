/*
 * Edits a MultiSelectListPreference in a dialog. onPrepareDialogBuilder copies the stored values
 * into newValues and checks the matching boxes, and each tap adds or removes one entry value.
 * onDialogClosed saves the set only after the positive button, and only if the change listener
 * accepts it. Cancelling leaves the stored values as they were.
 */
package com.alravik.bonnie.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceDialogFragmentCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * A support-library dialog for a MultiSelectListPreference: the support library's own one is a
 * platform DialogFragment, which a PreferenceFragmentCompat cannot show.
 */
public class MultiSelectDialog extends PreferenceDialogFragmentCompat {

    /**
     * Working copy of the selection, kept apart from the preference so cancelling throws the taps
     * away.
     */
    private final Set<String> newValues = new HashSet<>();

    public static MultiSelectDialog newInstance(String key) {
        return withKey(new MultiSelectDialog(), key);
    }

    /** Gives the dialog the key of the preference it edits. */
    static <T extends MultiSelectDialog> T withKey(T dialog, String key) {
        // The base class finds the preference to edit by the key stored under ARG_KEY.
        Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        MultiSelectListPreference preference = (MultiSelectListPreference) getPreference();
        final CharSequence[] entryValues = preference.getEntryValues();
        // Cleared first, so values from an earlier preparation of this fragment are not kept.
        newValues.clear();
        newValues.addAll(preference.getValues());

        boolean[] checked = new boolean[entryValues.length];
        // Example: stored values {b} over entry values [a, b, c] give checked [false, true,
        // false].
        for (int i = 0; i < entryValues.length; i++) {
            checked[i] = newValues.contains(entryValues[i].toString());
        }
        builder.setMultiChoiceItems(preference.getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    newValues.add(entryValues[which].toString());
                } else {
                    newValues.remove(entryValues[which].toString());
                }
            }
        });
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        MultiSelectListPreference preference = (MultiSelectListPreference) getPreference();
        // The listener sees newValues before anything is stored; a false result cancels the save.
        if (positiveResult && preference.callChangeListener(newValues)) {
            // A copy is stored, so the set the preference holds is separate from this dialog's
            // working set.
            preference.setValues(new HashSet<>(newValues));
        }
    }
}
