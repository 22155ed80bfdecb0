/*
 * Concrete breaking-news banner, wired through the AndroidAnnotations view notifier. The
 * constructor registers this view with a notifier and loads the shared typeface. create() then
 * calls onFinishInflate, which inflates banner_item into this view and fires the notifier. The
 * notifier calls onViewChanged, which finds the message and buttons, attaches the click handlers
 * and binds the text. Build views with create(): the constructor alone inflates nothing, and
 * messageView stays null until onViewChanged runs.
 */
package com.alravik.bonnie.banners.views;

import android.content.Context;
import android.view.View;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.models.config.banners.BreakingNewsBanner;
import com.alravik.bonnie.models.config.banners.results.BreakingNewsBannerResult;

public final class BreakingNewsBannerLayout extends BreakingNewsBannerView implements
    org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  /**
   * Keeps the layout from being inflated and wired a second time if onFinishInflate is called
   * again.
   */
  private boolean inflated = false;
  private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

  public BreakingNewsBannerLayout(Context context, BreakingNewsBanner banner,
      BreakingNewsBannerResult result, BannerActionListener listener) {
    super(context, banner, result, listener);
    setupNotifier();
  }

  public static BreakingNewsBannerView create(Context context, BreakingNewsBanner banner,
      BreakingNewsBannerResult result, BannerActionListener listener) {
    BreakingNewsBannerLayout view = new BreakingNewsBannerLayout(context, banner, result, listener);
    view.onFinishInflate();
    return view;
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.banner_item, this);
      notifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Installs this view's notifier as the current one only long enough for
   * registerOnViewChangedListener to attach this view to it. It then restores the previous
   * notifier so that other registrations go to their own notifier.
   */
  private void setupNotifier() {
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier =
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);

    loadTypeface();
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews injectionSource) {
    // A missing container or close button is skipped. bindMessage at the end still needs the
    // message view to be present in banner_item.
    messageView = (android.widget.TextView) injectionSource.findViewById(R.id.message);
    View mainContainer = injectionSource.findViewById(R.id.main_container);
    View closeButton = injectionSource.findViewById(R.id.btn_close);

    if (mainContainer != null) {
      mainContainer.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onMainClick();
        }
      });
    }

    if (closeButton != null) {
      closeButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onCloseClick();
        }
      });

      // Returning true consumes the long press, so releasing the finger does not also fire the
      // ordinary close click.
      closeButton.setOnLongClickListener(new View.OnLongClickListener() {
        public boolean onLongClick(View view) {
          onCloseLongClick();
          return true;
        }
      });
    }

    bindMessage();
  }
}
