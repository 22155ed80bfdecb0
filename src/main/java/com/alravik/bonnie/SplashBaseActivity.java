/*
 * Starts the config load in onCreate and then waits for the ConfigListener callbacks. Success, or
 * a failure when an earlier config is cached, opens the next screen and finishes. A failure
 * without a cached config shows a retry dialog, which loads again with this same listener. The
 * sponsor area is filled separately, from the cached config.
 */
package com.alravik.bonnie;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.models.Sponsorship;
import com.alravik.bonnie.prefs.ConfigListener;
import com.alravik.bonnie.utils.ApiUrlBuilder;
import com.alravik.bonnie.utils.AppBaseActivity;

/**
 * Splash screen: loads the config (from configOverrideUrl when given) and then opens the main
 * screen with the push alert it was started for. The generated subclass fills the fields.
 */
public class SplashBaseActivity extends AppBaseActivity implements ConfigListener {

    ConfigManager configManager;

    ApiUrlBuilder urlBuilder;

    String configOverrideUrl;

    PushAlertData pushAlertData;

    ImageView sponsorImage;

    View sponsorContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is called on the UI thread after onCreate has returned, so the views are
        // bound by then.
        configManager.loadConfig(this, configOverrideUrl);
    }

    /**
     * The sponsor image comes from the config of an earlier start, when it names one. Without it
     * the sponsor area stays hidden.
     */
    void onViewsBound() {
        // isConfigLoaded guards the read, so a first start has nothing to show.
        String image = configManager.isConfigLoaded() ? configManager.getSponsorImage() : null;
        if (TextUtils.isEmpty(image)) {
            sponsorContainer.setVisibility(View.GONE);
            return;
        }
        sponsorContainer.setVisibility(View.VISIBLE);
        // Glide loads a Sponsorship model that wraps the image string, and puts the result into
        // the view.
        Glide.with(this).load(new Sponsorship(image)).into(sponsorImage);
    }

    @Override
    public void onSuccess() {
        // A callback that arrives after the screen has started finishing opens nothing.
        if (isFinishing()) {
            return;
        }
        // The extra is named pushAlertData, the key that MainActivity later removes; it is null
        // when there is no alert.
        BonnieActivity_.builder(this).extra("pushAlertData", pushAlertData).start();
        finish();
    }

    /**
     * All three tries failed. A config from an earlier start still opens the app; without one
     * the user can try again or leave.
     */
    @Override
    public void onFailure() {
        if (isFinishing()) {
            return;
        }
        if (configManager.isConfigLoaded()) {
            // Falls back to the config already loaded and goes through the same isFinishing check.
            onSuccess();
            return;
        }
        // The dialog cannot be cancelled, so the user must pick retry or close; a retry reports
        // back to these callbacks again.
        new MaterialDialog.Builder(this)
                .content(R.string.splash_load_error)
                .cancelable(false)
                .positiveText(R.string.splash_retry)
                .onPositive((dialog, action) -> configManager.loadConfig(SplashBaseActivity.this, configOverrideUrl))
                .negativeText(R.string.splash_close)
                .onNegative((dialog, action) -> finish())
                .show();
    }
}
