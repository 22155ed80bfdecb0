/*
 * Shows a card's content in a child fragment, with a paywall overlay and panel above it. The
 * overlay is removed when the card is not paywalled, the paywall is overridden, or the user is
 * subscribed. Once the view fields are wired, populate() builds the content and the paywall texts.
 * The buttons track an analytics event and then open the login dialog, open subscription options,
 * or dismiss. While started, the fragment listens to SubscriptionManager2 so that a new
 * subscription strips the paywall, and back navigation goes to the content when it is a
 * WebFragment.
 */
package com.alravik.bonnie.paywall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.prefs.UserDataCallback;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.subscription.LoginDialog2;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.alravik.bonnie.subscription.SubscriptionOptionsActivity_;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.DeviceUtils;
import com.alravik.bonnie.utils.DisplayUtils;
import com.alravik.bonnie.web.WebFragment;
import com.alravik.samdroid.models.UserDataBase;
import com.newrelic.agent.android.NewRelic;

import java.util.HashMap;
import java.util.Set;

public class PaywallDialogFragment extends BasePaywallFragment implements UserDataCallback, WebFragment {
  /**
   * Used here only to supply localized paywall texts.
   */
  ConfigManager strings;

  Card card;
  /**
   * When true, a paywalled card is shown without the paywall.
   */
  boolean overridePaywall;
  View overlay;
  View paywallView;
  FrameLayout dialogContainer;
  FrameLayout articleContainer;
  TextView taglineView;
  Button optionsButton;
  TextView noThanksView;
  TextView alreadySubscriberView;
  TextView loginView;

  private Fragment contentFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    NewRelic.setInteractionName("Display PaywallDialogFragment");
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    Log.d("PaywallDialogFragment", "onStart");
    // The callback is registered before the direct onUserDataReady call below. The direct call
    // handles the current subscription state, and the callback delivers later changes until
    // onStop.
    SubscriptionManager2.addCallback(this);
    super.onStart();

    onUserDataReady(SubscriptionManager2.getUsers());
  }

  @Override
  public void onStop() {
    Log.d("PaywallDialogFragment", "onStop " + card);
    SubscriptionManager2.removeCallback(this);
    super.onStop();
  }

  @SuppressLint("SetTextI18n")
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  void populate() {
    // With a card, the content fragment goes into articleContainer. Without one, there is nothing
    // behind the paywall, so only the overlay is removed and the paywall panel stays.
    if (card != null) {
      Log.d("PaywallDialogFragment", "card: " + card);

      Log.d("PaywallDialogFragment", "Generating fragment");
      contentFragment = card.generateFragment(false);
      FragmentManager fm = getChildFragmentManager();
      fm.beginTransaction().replace(articleContainer.getId(), contentFragment).commit();

      // Making the dialog non-cancelable hides No thanks below and makes onNoThanksClick a no-op,
      // so a paywalled card cannot be waved away.
      setCancelable(false);

      // The early return skips setting the texts, because the paywall views are no longer in the
      // layout.
      if (!card.isPaywalled() || overridePaywall || SubscriptionManager2.isSubscribed()) {
        removePaywallViews();
        return;
      }
    } else {
      dialogContainer.removeView(overlay);
    }

    if (DeviceUtils.supportsElevation()) {
      optionsButton.setElevation(DisplayUtils.dpToPx(getActivity(), 4f));
    }

    // Visibility follows cancelability: it is hidden whenever a card was shown above.
    noThanksView.setVisibility(isCancelable() ? View.VISIBLE : View.GONE);

    optionsButton.setText(strings.getLocalizedString(R.string.paywall_subscription_options));
    taglineView.setText(strings.getLocalizedString(R.string.paywall_tagline));
    alreadySubscriberView.setText(strings.getLocalizedString(R.string.paywall_already_subscriber));
    loginView.setText(strings.getLocalizedString(R.string.paywall_login));
    noThanksView.setText(strings.getLocalizedString(R.string.paywall_no_thanks));
  }

  /**
   * Null without a card, so events are then tracked without card values.
   */
  private HashMap<String, String> getAnalyticsValues() {
    return card == null ? null : card.getLocalyticsValues();
  }

  void showLoginDialog() {
    AnalyticsTracker.trackEvent("Pay Walled > Login", getAnalyticsValues());
    LoginDialog2.newBuilder().build().show(getFragmentManager(), "login_dialog_fragment");
  }

  void onNoThanksClick() {
    AnalyticsTracker.trackEvent("Pay Walled > No Thanks", getAnalyticsValues());
    if (isCancelable()) {
      dismiss();
    }
  }

  void onSeeOptionsClick() {
    AnalyticsTracker.trackEvent("Pay Walled > See More Options", getAnalyticsValues());
    SubscriptionOptionsActivity_.intentBuilder(this).start();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Tracks "Pay Walled" each time the fragment becomes visible to the user, not once per
    // instance.
    if (isVisibleToUser) {
      AnalyticsTracker.trackEvent("Pay Walled", getAnalyticsValues());
    }
  }

  @Override
  public void onUserDataReady(Set<UserDataBase> userData) {
    // If subscribed with no card, there is nothing left to show, so the dialog closes. If
    // subscribed with a card, only the paywall is stripped and the article stays. If not
    // subscribed, nothing changes.
    boolean isSubscribed  = SubscriptionManager2.isSubscribed();
    if (isSubscribed && card == null) {
      dismiss();
    } else if (isSubscribed) {
      removePaywallViews();
    }
  }

  private void removePaywallViews() {
    dialogContainer.removeView(overlay);
    dialogContainer.removeView(paywallView);
  }

  public Card getCard() {
    return card;
  }

  @Override
  public String toString() {
    return "PaywallDialogFragment{" +
        "card=" + card +
        '}';
  }

  @Override
  public boolean canGoBack() {
    // True only when the content is a WebFragment whose own history can go back. Otherwise back is
    // left to the host.
    return (contentFragment != null && contentFragment instanceof WebFragment && ((WebFragment) contentFragment).canGoBack());
  }

  @Override
  public void goBack() {
    if (contentFragment != null && contentFragment instanceof WebFragment) {
      ((WebFragment) contentFragment).goBack();
    }
  }
}
