/*
 * Shows debug values and lets a developer switch servers. populate fills the screen, the spinner
 * callbacks store a new web-service type or sign-in environment, and loadConfig fetches the config
 * again and refreshes the shown values. The shown service URL is rebuilt after every change of
 * type and after every loaded config, so the text follows each change.
 */
package com.alravik.bonnie;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.banners.BannerPreferences;
import com.alravik.bonnie.config.ConfigPrefs;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.prefs.ConfigListener;
import com.alravik.bonnie.prefs.WlnaWebservicePreferences;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;
import com.alravik.bonnie.utils.AppBaseActivity;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.samdroid.AccountManager;
import com.alravik.samdroid.models.Environment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Hidden developer screen: the cached config's time and version, the web service in use, the git
 * revision, and switches for the web-service and sign-in environments. DebugScreenActivity_ fills
 * the fields and views.
 */
public class DebugActivity extends AppBaseActivity {

    private static final String GIT_REVISION = "41424c66c15354160be5c325e4e0b30f08dbd337";

    ConfigPrefs configPrefs;
    BannerPreferences bannerPrefs;
    ClipboardManager clipboard;
    AsyncAnalyticsTracker sectionTracker;
    SingletonConfigManager configLoader;
    ApiUrlBuilderFactory urlBuilder;

    TextView configUpdatedText;
    TextView configVersionText;
    Button reloadButton;
    TextView versionText;
    TextView gitRevisionText;
    Spinner webServiceSpinner;
    Spinner environmentSpinner;

    private WlnaWebservicePreferences webservicePrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // populate reads webservicePrefs, so it has to run after onCreate.
        webservicePrefs = new WlnaWebservicePreferences(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void populate() {
        showConfigInfo();
        // The URL built for an empty path stands for the web service in use.
        showVersionText(urlBuilder.buildUrl("", true));
        gitRevisionText.setText(GIT_REVISION);

        // The spinners start on the values in use, so their first selection event changes nothing.
        List<String> types = Arrays.asList(getResources().getStringArray(R.array.webservice_environment_types));
        webServiceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, types));
        // A stored type that is missing from the array gives index -1, which Math.max turns into
        // the first entry.
        webServiceSpinner.setSelection(Math.max(0, types.indexOf(webservicePrefs.getCurrentEnvironmentType().get())));

        List<Environment> environments = Arrays.asList(Environment.values());
        environmentSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, environments));
        Environment current = AccountManager.getEnvironment();
        // Without a current environment the spinner keeps its default first entry.
        if (current != null) {
            environmentSpinner.setSelection(environments.indexOf(current));
        }
    }

    private void showConfigInfo() {
        long lastUpdated = configPrefs.getLastUpdatedPref().get();
        // -1 means no config was ever cached. Otherwise the millisecond time is shown as a date
        // and a time in the device's formats, joined by a space.
        configUpdatedText.setText(lastUpdated == -1L ? getString(R.string.debug_config_not_cached)
                : DateFormat.getDateFormat(this).format(new Date(lastUpdated)) + " "
                + DateFormat.getTimeFormat(this).format(new Date(lastUpdated)));
        configVersionText.setText(configPrefs.getVersionPref().get());
    }

    /**
     * May be called from any thread: DebugScreenActivity_ runs it on the UI thread.
     */
    void showVersionText(String text) {
        versionText.setText(text);
    }

    void setWebServiceType(boolean selected, String type) {
        // Nothing happens unless the item was selected and differs from the stored type, so the
        // initial selection made in populate stores nothing.
        if (!selected || type.equals(webservicePrefs.getCurrentEnvironmentType().get())) {
            return;
        }
        webservicePrefs.getCurrentEnvironmentType().put(type);
        showVersionText(urlBuilder.buildUrl("", true));
        // The toast hints that the config should be reloaded for the new service.
        Toast.makeText(this, R.string.debug_reload_config_hint, Toast.LENGTH_SHORT).show();
    }

    void setEnvironment(boolean selected, Environment environment) {
        // Enum values are compared by identity; this is the same guard as for the web-service
        // type.
        if (!selected || environment == AccountManager.getEnvironment()) {
            return;
        }
        AccountManager.setEnvironment(environment);
    }

    void loadConfig() {
        // The button stays off while a fetch runs, so a second tap cannot start another fetch;
        // both callbacks enable it again.
        reloadButton.setEnabled(false);
        configLoader.fetchConfig(new ConfigListener() {
            @Override
            public void onSuccess() {
                reloadButton.setEnabled(true);
                // On success the cached time, the version and the service URL are all read again.
                showConfigInfo();
                showVersionText(urlBuilder.buildUrl("", true));
                Toast.makeText(DebugActivity.this, R.string.debug_config_loaded, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                reloadButton.setEnabled(true);
                Toast.makeText(DebugActivity.this, R.string.debug_config_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forgets dismissed banners and disabled banner categories.
     */
    void resetBanners() {
        bannerPrefs.clear();
        Toast.makeText(this, R.string.debug_banners_reset, Toast.LENGTH_SHORT).show();
    }

    void copyGitRevision() {
        // Copies the text that gitRevisionText shows, labelled with the debug_git_revision string.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.debug_git_revision), gitRevisionText.getText()));
        Toast.makeText(this, R.string.debug_git_revision_copied, Toast.LENGTH_SHORT).show();
    }

    void closeScreen() {
        finish();
    }
}
