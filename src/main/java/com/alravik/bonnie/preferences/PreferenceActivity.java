/*
 * Activity that hosts the settings fragment in its content view; the up button closes it,
 * returning to the activity below.
 */
package com.alravik.bonnie.preferences;

import android.os.Bundle;
import android.view.MenuItem;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.utils.AppBaseActivity;

/**
 * The settings screen: hosts the settings fragment, with up navigation back to where it was opened.
 */
public class PreferenceActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_title_settings);
        // Needs a theme with an action bar; getSupportActionBar returns null otherwise and this
        // call throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment_())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish rather than parent navigation, so the user goes back to whichever screen
            // opened settings.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
