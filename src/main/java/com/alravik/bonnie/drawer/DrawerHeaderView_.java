/*
 * Drawer header created from XML. The constructor injects config and registers with this
 * instance's notifier. onFinishInflate inflates drawer_header once and triggers onViewChanged,
 * which looks up every header view, wires click listeners to the open and show methods, and
 * applies the status bar height.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;

public final class DrawerHeaderView_ extends com.alravik.bonnie.drawer.DrawerHeaderLayout implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Guards inflation, so repeated onFinishInflate calls do not add the layout again.
     */
    private boolean initialized = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    public DrawerHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            // The layout must exist before the notification, since onViewChanged finds its views
            // by id.
            inflate(getContext(), R.layout.drawer_header, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registering while this notifier is current ties the listener to this view; restoring the
        // previous notifier keeps enclosing views' registrations intact.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.notifier);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        config = com.alravik.bonnie.config.SingletonConfigManager.getInstance(getContext());
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Every DrawerHeaderLayout field is filled here, before refreshState first runs.
        loggedInContainer = ((LinearLayout) hasViews.findViewById(R.id.container_logged_in));
        loggedOutContainer = ((LinearLayout) hasViews.findViewById(R.id.container_logged_out));
        activateAccountContainer = ((LinearLayout) hasViews.findViewById(R.id.activate_account_container));
        offlineText = ((TextView) hasViews.findViewById(R.id.offline_text));
        statusBarSpacer = hasViews.findViewById(R.id.status_bar_spacer);
        alreadySubscriberText = ((TextView) hasViews.findViewById(R.id.tv_already_subscriber));
        activateDigitalAccessText = ((TextView) hasViews.findViewById(R.id.tv_activate_digital_access));
        arrowActivateText = ((TextView) hasViews.findViewById(R.id.tv_arrow_activate_digital_access));
        primaryUserText = ((TextView) hasViews.findViewById(R.id.tv_user_data_primary));
        secondaryUserText = ((TextView) hasViews.findViewById(R.id.tv_user_data_secondary));
        subscribeButton = ((Button) hasViews.findViewById(R.id.btn_subscribe));
        loginButton = ((Button) hasViews.findViewById(R.id.btn_login));
        preferencesButton = ((ImageButton) hasViews.findViewById(R.id.btn_preferences));
        favoritesButton = ((ImageButton) hasViews.findViewById(R.id.btn_favorites));
        // Each listener is attached only when its view exists in the inflated layout, so a missing
        // id skips that click action.
        if (offlineText != null) {
            offlineText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    openOfflineHelp();
                }
            });
        }
        if (preferencesButton != null) {
            preferencesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    openPreferences();
                }
            });
        }
        if (favoritesButton != null) {
            favoritesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    openFavorites();
                }
            });
        }
        if (subscribeButton != null) {
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    openSubscriptionOptions();
                }
            });
        }
        if (activateAccountContainer != null) {
            activateAccountContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Clicking anywhere in the activate-account container opens the dialog, not
                    // only its text.
                    showActivateAccountDialog();
                }
            });
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showLoginDialog();
                }
            });
        }
        // Runs last because it calls refreshState, which reads every view bound above.
        applyStatusBarHeight();
    }

}
