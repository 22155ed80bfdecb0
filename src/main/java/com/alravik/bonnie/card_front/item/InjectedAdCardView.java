/*
 * Completes AdCardView by setting its configuration and ad loader in the constructor, before build
 * or any bind can use them. It has no layout of its own, and onFinishInflate only notifies its
 * notifier once, with nothing registered on it.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;

import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.utils.StringFormatter;

public final class InjectedAdCardView extends AdCardView implements org.androidannotations.api.view.HasViews {

	public InjectedAdCardView(Context context) {
		super(context);
		injectDependencies();
	}

	/**
	 * Calls onFinishInflate at once because the view is built in code rather than from XML.
	 */
	public static AdCardView build(Context context) {
		InjectedAdCardView instance = new InjectedAdCardView(context);
		instance.onFinishInflate();
		return instance;
	}

  @Override public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      viewBinder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

	private void injectDependencies() {
		// The previous notifier is restored before returning, leaving the shared notifier as it
		// was.
		final org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBinder);
    appConfig = SingletonConfigManager.getInstance(getContext());
    // bindCard calls adLoader, so it must be set here before any bind.
    adLoader = StringFormatter.getInstance(getContext());
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
	}

	private boolean inflated = false;

	private final org.androidannotations.api.view.OnViewChangedNotifier viewBinder = new org.androidannotations.api.view.OnViewChangedNotifier();
}
