/*
 * Concrete paywall fragment that connects PaywallDialogFragment to its layout and arguments.
 * onCreate reads the card and overridePaywall from the arguments, restores overridePaywall from
 * saved state, and registers with a notifier. onCreateView supplies fragment_paywall_dialog when
 * the parent returns no view. onViewCreated then fires onViewChanged, which finds the views, sets
 * click handlers and calls populate. Instances come from Builder, which stores the card and flag
 * as fragment arguments.
 */
package com.alravik.bonnie.paywall;

import android.os.Bundle;
import android.view.View;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.cards.Card;

public final class PaywallFragment extends PaywallDialogFragment implements
    org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private View contentView;
  private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is current only around initArguments and super.onCreate. That way the
    // registration inside initArguments lands on this fragment's notifier, and the previous
    // notifier is restored afterwards.
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifiers =
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
    initArguments(savedInstanceState);
    super.onCreate(savedInstanceState);

    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifiers);
  }

  @Override
  public View findViewById(int viewId) {
    // Lets onViewChanged look views up through this fragment. Before onCreateView and after
    // onDestroyView, every lookup returns null.
    return (contentView == null) ? null : contentView.findViewById(viewId);
  }

  @Override
  public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
    // The parent is asked first, and the paywall layout is inflated here only when the parent
    // returns null.
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView == null) {
      contentView = inflater.inflate(R.layout.fragment_paywall_dialog, container, false);
    }
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing every view reference lets the old hierarchy be released while the fragment instance
    // survives. The next onViewChanged sets them again, and card and overridePaywall are kept.
    contentView = null;
    overlay = null;
    paywallView = null;
    dialogContainer = null;
    articleContainer = null;
    taglineView = null;
    optionsButton = null;
    noThanksView = null;
    alreadySubscriberView = null;
    loginView  = null;
  }

  private void initArguments(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    readArguments();
    strings = SingletonConfigManager.getInstance(getActivity());
    // Runs after readArguments, so a saved overridePaywall replaces the value from the arguments.
    restoreState(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // onViewChanged runs only once the content view exists, so findViewById can resolve the
    // children.
    notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews injectionSource) {
    overlay = injectionSource.findViewById(R.id.overlay);
    paywallView = injectionSource.findViewById(R.id.paywall);
    dialogContainer = (android.widget.FrameLayout) injectionSource.findViewById(R.id.dialog_container);
    articleContainer = (android.widget.FrameLayout) injectionSource.findViewById(R.id.article_container);
    taglineView = (android.widget.TextView) injectionSource.findViewById(R.id.tv_tagline);
    optionsButton = (android.widget.Button) injectionSource.findViewById(R.id.btn_options);
    noThanksView = (android.widget.TextView) injectionSource.findViewById(R.id.tv_no_thanks);
    alreadySubscriberView = (android.widget.TextView) injectionSource.findViewById(R.id.tv_already_subscriber);
    loginView = (android.widget.TextView) injectionSource.findViewById(R.id.tv_login);
    View view = injectionSource.findViewById(R.id.login_container);

    // Any view missing from the layout is skipped. The login container is looked up only to
    // receive its click handler.
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          showLoginDialog();
        }
      });
    }

    if (noThanksView != null) {
      noThanksView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onNoThanksClick();
        }
      });
    }

    if (optionsButton != null) {
      optionsButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onSeeOptionsClick();
        }
      });
    }

    // populate comes last because it uses the view fields assigned above.
    populate();
  }

  private void readArguments() {
    Bundle arguments = getArguments();
    // Keys missing from the arguments leave the defaults: a null card, which populate treats as no
    // content, and a false override.
    if (arguments != null) {
      if (arguments.containsKey("card")) {
        card = (Card)arguments.getSerializable("card");
      }
      if (arguments.containsKey("overridePaywall")) {
        overridePaywall = arguments.getBoolean("overridePaywall");
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only overridePaywall is saved. card is read again from the arguments, which a fragment keeps
    // across recreation.
    outState.putBoolean("overridePaywall", overridePaywall);
  }

  private void restoreState(Bundle savedInstanceState) {
    if (null != savedInstanceState) {
      overridePaywall = savedInstanceState.getBoolean("overridePaywall");
    }
  }

  /**
   * Fills FragmentBuilder's argument bundle and returns a PaywallFragment typed as
   * PaywallDialogFragment. For example, builder().setCard(c).setOverridePaywall(true).build()
   * gives a fragment whose readArguments sets card to c and overridePaywall to true.
   */
  public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, PaywallDialogFragment> {
    public PaywallDialogFragment build() {
      PaywallFragment fragment = new PaywallFragment();
      fragment.setArguments(args);
      return fragment;
    }

    public Builder setCard(Card value) {
      args.putSerializable("card", value);
      return this;
    }

    public Builder setOverridePaywall(boolean value) {
      args.putBoolean("overridePaywall", value);
      return this;
    }
  }
}
