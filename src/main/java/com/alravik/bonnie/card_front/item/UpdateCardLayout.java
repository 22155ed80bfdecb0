/*
 * Sets up an UpdateCardView from the update_card layout, injecting the configuration and a
 * main-thread update checker. The constructor injects and registers this view on its own notifier.
 * build then inflates once and notifies it, which finds the thumbnail, message and what's-new
 * views and sets the white background.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.update.MainThreadUpdateChecker;

public final class UpdateCardLayout extends UpdateCardView
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

	public UpdateCardLayout(Context context) {
		super(context);
		injectDependencies();
	}

	public static UpdateCardView build(Context context) {
		UpdateCardLayout instance = new UpdateCardLayout(context);
		instance.onFinishInflate();
		return instance;
	}

  @Override public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      // Inflating with this view as root adds the layout as a child, and bindCard later reveals
      // getChildAt(0), the first child.
      inflate(getContext(), R.layout.update_card, this);
      viewBinder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

	private void injectDependencies() {
		final org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBinder);
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    appConfig = SingletonConfigManager.getInstance(getContext());
    // The checker's answer comes back through onResult or onFailure in UpdateCardView.
    updateChecker = MainThreadUpdateChecker.create(getContext());
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
	}

	private boolean inflated = false;

	@Override public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {
		initViews(finder);
    // The background is set once, during view setup, not on every bind.
    applyBackground();
	}

	private void initViews(final org.androidannotations.api.view.HasViews finder) {
		this.thumbnail = (ImageView) finder.findViewById(R.id.iv_thumbnail);
		this.messageView = (TextView) finder.findViewById(R.id.tv_message);
		this.whatsNewView = (TextView) finder.findViewById(R.id.tv_whats_new);
	}

	private final org.androidannotations.api.view.OnViewChangedNotifier viewBinder = new org.androidannotations.api.view.OnViewChangedNotifier();
}
