/*
 * Drawer header showing account state, an offline notice and shortcut buttons. Its views and
 * config are assigned by DrawerHeaderView_, which also routes clicks to the open and show methods.
 * While attached, the header is registered with SubscriptionManager2, and each user data callback,
 * each attach and applyStatusBarHeight re-run refreshState, which recomputes every visibility and
 * colour from the current user and config.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.prefs.UserDataCallback;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.favorites.FavoritesActivity_;
import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.bonnie.models.config.MonetizationType;
import com.alravik.bonnie.offline.OfflineDialog;
import com.alravik.bonnie.preferences.PreferenceActivity_;
import com.alravik.bonnie.subscription.ActivateAccountDialog;
import com.alravik.bonnie.subscription.LoginDialog2;
import com.alravik.bonnie.subscription.SubscriptionOptionsActivity_;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.alravik.bonnie.utils.DisplayUtils;
import com.alravik.samdroid.models.UserDataBase;

import java.util.Set;

public class DrawerHeaderLayout extends LinearLayout implements UserDataCallback {

    /**
     * This field and the view fields below are assigned by the subclass; refreshState dereferences
     * them, so they must be bound before the view is attached.
     */
    ConfigManager config;

    LinearLayout loggedInContainer;

    LinearLayout loggedOutContainer;

    LinearLayout activateAccountContainer;

    TextView offlineText;

    View statusBarSpacer;

    TextView alreadySubscriberText;

    TextView activateDigitalAccessText;

    TextView arrowActivateText;

    TextView primaryUserText;

    TextView secondaryUserText;

    Button subscribeButton;

    Button loginButton;

    ImageButton preferencesButton;

    ImageButton favoritesButton;

    public DrawerHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOfflineTextVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the notice's space, so the rest of the header does not
        // shift when it toggles.
        offlineText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void applyStatusBarHeight() {
        // Sets the spacer's layout height to the status bar height from DisplayUtils, so content
        // starts below the status bar, and then refreshes the header.
        ViewGroup.LayoutParams lp = statusBarSpacer.getLayoutParams();
        lp.height = DisplayUtils.getStatusBarHeight(getContext());
        refreshState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with detach, so user data callbacks reach the header only while
        // it is on screen.
        SubscriptionManager2.register(this);
        refreshState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionManager2.unregister(this);
    }

    private void refreshState() {
        UserDataBase user = SubscriptionManager2.getCurrentUser();
        boolean loggedIn = user != null;
        // Example: no user gives displayLogin and displaySubscribe both true; a user with access
        // and neither display option gives both false, hiding the logged-out container.
        boolean displayLogin = !loggedIn || user.displayLoginOption();
        // The null check short-circuits, so user methods are only called for a logged-in user.
        boolean displaySubscribe = !loggedIn || !user.hasAccess() || user.displaySubscribeOption();
        int primaryColor = config.getColorOrDefault("main", ColorCombo.ColorType.FOREGROUND, R.color.primaryTextColor);
        int strokeWidth = DisplayUtils.dpToPx(getContext(), 1.0f);
        loggedInContainer.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // The logged-out container is shown whenever at least one of its buttons will be.
        loggedOutContainer.setVisibility(displayLogin || displaySubscribe ? View.VISIBLE : View.GONE);
        activateAccountContainer.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        ((GradientDrawable) loginButton.getBackground()).setStroke(strokeWidth, primaryColor);
        loginButton.setTextColor(primaryColor);
        ((GradientDrawable) subscribeButton.getBackground()).setStroke(strokeWidth, primaryColor);
        subscribeButton.setTextColor(primaryColor);
        // SRC_IN replaces the icon colours with the primary colour while keeping the icon's shape.
        preferencesButton.getDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        favoritesButton.getDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        loginButton.setVisibility(displayLogin ? View.VISIBLE : View.GONE);
        subscribeButton.setVisibility(displaySubscribe ? View.VISIBLE : View.GONE);
        offlineText.setText(config.getLocalizedString(R.string.drawer_offline_msg));
        offlineText.setTextColor(primaryColor);
        primaryUserText.setTextColor(primaryColor);
        secondaryUserText.setTextColor(primaryColor);
        alreadySubscriberText.setTextColor(primaryColor);
        activateDigitalAccessText.setTextColor(primaryColor);
        arrowActivateText.setTextColor(primaryColor);
        // Account text is only set for a logged-in user; otherwise its container is hidden and
        // older text is not shown.
        if (loggedIn) {
            primaryUserText.setText(user.getPrimaryAccountInfo());
            secondaryUserText.setText(user.getSecondaryAccountInfo());
        }
        // Applied last so it overrides the visibilities above: free monetization or the layout
        // editor preview hides both account containers.
        if (isInEditMode() || config.getMonetization() == MonetizationType.FREE) {
            loggedInContainer.setVisibility(View.GONE);
            loggedOutContainer.setVisibility(View.GONE);
        }
    }

    void openOfflineHelp() {
        OfflineDialog.showOfflineDialog(getContext());
    }

    void openPreferences() {
        PreferenceActivity_.intentBuilder(getContext()).start();
    }

    void openFavorites() {
        FavoritesActivity_.intentBuilder(getContext()).start();
    }

    void openSubscriptionOptions() {
        SubscriptionOptionsActivity_.intentBuilder(getContext()).start();
    }

    void showActivateAccountDialog() {
        // The context must be an AppCompatActivity; the tag names the dialog fragment in that
        // activity's fragment manager.
        FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        ActivateAccountDialog activateAccountDialog = new ActivateAccountDialog();
        activateAccountDialog.show(fm, "activate_account_dialog_fragment");
    }

    void showLoginDialog() {
        FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        LoginDialog2 loginDialog = new LoginDialog2();
        loginDialog.show(fm, "login_dialog_fragment");
    }

    @Override
    public void onUserDataReady(Set<UserDataBase> users) {
        refreshState();
    }
}
