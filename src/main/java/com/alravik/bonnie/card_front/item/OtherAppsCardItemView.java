/*
 * Shows one promoted app, picked at random from a list that is loaded asynchronously, and links to
 * a section that lists more. bindCard asks otherAppsProvider to load apps with this view as the
 * listener. The result arrives in onOtherAppsLoaded, which fills the texts and icon, or in
 * onError, which logs and calls the base class's notifyListener. The view and helper fields are
 * package-visible and are left empty here; a subclass must fill them before binding.
 */
package com.alravik.bonnie.card_front.item;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cincinnati.IndyPacers.R;
import com.crashlytics.android.Crashlytics;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.drawer.DrawerCallbacks;
import com.alravik.bonnie.models.config.modules.OtherAppsModule;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.otherapps.OtherAppItem;
import com.alravik.bonnie.otherapps.OtherAppsListener;
import com.alravik.bonnie.otherapps.OtherAppsProvider;

import java.util.List;
import java.util.Random;

public class OtherAppsCardItemView extends BaseCardItemView<OtherAppsModule> implements OtherAppsListener {
    TextView appNameView;
    TextView appDescView;
    ImageView appIconView;
    TextView moreFromView;
    LinearLayout otherAppContainer;

    ConfigManager configStore;
    OtherAppsProvider otherAppsProvider;

    public OtherAppsCardItemView(Context context) {
        super(context);
    }

    private OtherAppItem selectedApp;

    /**
     * Relies on selectedApp, which is set only once onOtherAppsLoaded has run.
     */
    void openSelectedApp() {
        OtherAppsProvider.launchOrInstall(getContext(), selectedApp.app.packageName);
    }

    @Override
    public void bindCard(OtherAppsModule module, int position) {
        otherAppsProvider.loadApps(this, module.promoted, true);
    }

    /**
     * Expects a non-empty list, because Random.nextInt(0) throws IllegalArgumentException; with
     * three apps the pick is index 0, 1 or 2, each equally likely.
     */
    @Override
    public void onOtherAppsLoaded(List<OtherAppItem> otherApps) {
        // Show one randomly picked app from the loaded list
        selectedApp = otherApps.get(new Random().nextInt(otherApps.size()));
        otherAppContainer.setVisibility(View.VISIBLE);
        moreFromView.setText(this.getContext().getString(R.string.more_from, configStore.getSite()));
        appNameView.setText(selectedApp.getNameHtml());
        appDescView.setText(selectedApp.getDescriptionHtml());
        // Resource 0 clears the drawable, so an icon left from an earlier bind is not shown while
        // the new one loads.
        appIconView.setImageResource(0);
        // Glide refuses to start a load for a destroyed Activity, so the load is skipped in that
        // case and the icon stays empty.
        if (!isActivityDestroyed()) {
            Glide.with(this.getContext())
                    .load(selectedApp.iconUrl)
                    .into(appIconView);
        }
    }

    private boolean isActivityDestroyed() {
        // Activity.isDestroyed exists only from API 17, so older devices and non-Activity contexts
        // always report false.
        return getContext() instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity)getContext()).isDestroyed();
    }

    void openFront() {
        // front is null when no configured section has the card's frontUuid.
        SectionModel front = ConfigManager.findSectionByUuid(configStore.getSections(), card.frontUuid);
        // If the context is not a DrawerCallbacks, nothing happens, even when front was found.
        if (getContext() instanceof DrawerCallbacks) {
            DrawerCallbacks drawerCallbacks = (DrawerCallbacks) getContext();
            if (front != null) {
                drawerCallbacks.openSection(front);
            } else {
                Crashlytics.logException(new IllegalArgumentException("Unable to find front with UUID " + card.frontUuid + " wanted by the Other Apps module"));
            }
        }
    }


    @Override
    public void onError() {
        Log.e("OtherAppsCardItemView", "Other apps load error");
        // Only logs locally, then calls the base class's notifyListener.
        notifyListener();
    }
}
